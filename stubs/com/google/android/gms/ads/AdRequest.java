/*
 * Stand-in for the ad service's request, so that the app builds and runs without it.
 * It carries nothing: the stand-in AdView serves no ad.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		/**
		 * Ignores the flag, while the real builder records it.
		 */
		public Builder tagForChildDirectedTreatment(boolean childDirected) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
