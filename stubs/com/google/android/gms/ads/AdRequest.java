/*
 * Stand-in for the ad service's request, so that the app builds and runs without it.
 * It carries the child-directed flag that MainActivity sets and nothing else.
 */
package com.google.android.gms.ads;

public class AdRequest {

	private final boolean childDirected;

	private AdRequest(boolean childDirected) {
		this.childDirected = childDirected;
	}

	public static class Builder {

		private boolean childDirected;

		public Builder tagForChildDirectedTreatment(boolean childDirected) {
			this.childDirected = childDirected;
			return this;
		}

		public AdRequest build() {
			return new AdRequest(childDirected);
		}
	}
}
