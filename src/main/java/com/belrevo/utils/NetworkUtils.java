/*
 * Asks the connectivity service for the active network and reports true only when one exists and
 * is connected.
 */
package com.belrevo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the device.
 */
public class NetworkUtils {

	/**
	 * Whether the device has a connected network.
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, so the null test has
		// to come first.
		return networkInfo != null && networkInfo.isConnected();
	}

}
