/*
 * Holds one process-wide Bundle that every caller reaches through the static getter.
 */
package com.belrevo;

import android.os.Bundle;

/**
 * Static session state, kept in the activity's saved state.
 */
public class Session {

	private static Bundle bundle = new Bundle();

	public static Bundle getBundle() {
		return bundle;
	}

}
