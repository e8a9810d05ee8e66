/*
 * Maps an options-menu item id to a child index of the main view flipper and shows that child. The
 * boolean result matches onOptionsItemSelected, telling whether the item was handled.
 */
package com.belrevo;

import android.app.Activity;
import android.widget.ViewFlipper;

/**
 * Switches the main screen from an options menu item.
 */
public class Screen {

	/**
	 * Shows the configurations list or the Bluetooth screen. Returns false for any other item.
	 */
	public static boolean setScreen(Activity activity, int itemId) {
		// Flipper children: 0 the configurations list, 1 the Bluetooth screen
		int child;
		if (itemId == R.id.action_confs) {
			child = 0;
		} else if (itemId == R.id.action_bluetooth) {
			child = 1;
		} else {
			return false;
		}
		((ViewFlipper) activity.findViewById(R.id.confviewflipper)).setDisplayedChild(child);
		return true;
	}

}
