/*
 * Runs MainActivity under Robolectric's simulated Android and checks three things: what a fresh
 * launch shows, how a refused Bluetooth request ends the app, and when the ad banner is hidden.
 * Each test sets device state through shadows before it launches, because the outcome under test
 * is decided at launch. The first test also prints the title, the shown screen, the dialog and the
 * list rows so that a run shows the start screen.
 */
package com.belrevo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.belrevo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android would and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void start() {
		// Clears the static flag so that this launch counts as the first, because the test expects
		// only the first launch to show the help dialog.
		MainActivity.alreadyStarted = false;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppDriver.settle();
		String title = activity.getActionBar().getTitle().toString();
		ViewFlipper flipper = activity.findViewById(R.id.confviewflipper);
		ListView list = activity.findViewById(R.id.clv);
		System.out.println("Title: " + title);
		System.out.println("Screen shown: " + flipper.getDisplayedChild() + " (configurations list)");
		System.out.println("Dialog: " + shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		System.out.println("List rows: " + list.getCount());
		// Goes up to getChildCount, not getCount, so only rows that were laid out as views get
		// printed, which can be fewer than the count above.
		for (int i = 0; i < list.getChildCount(); i++) {
			System.out.println("  " + AppDriver.text(list.getChildAt(i), R.id.name2));
		}

		assertEquals("Bluetooth Remote V1.0", title);
		assertEquals(0, flipper.getDisplayedChild());
		assertEquals("Global Help", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		// A second launch in the same test must add no dialog, so the count of shown dialogs stays
		// at the one from the first launch.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void refusedBluetoothClosesTheApp() {
		// With the adapter off, the launch must ask Android to enable Bluetooth, which the next
		// lines check.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		MainActivity activity = AppDriver.launch();
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());

		shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
		assertTrue(activity.isFinishing());
		// The refusal also starts an activity, and a MainActivity built from that intent must
		// already be finishing after create alone.
		Intent exit = shadowOf(activity).getNextStartedActivity();
		assertTrue(Robolectric.buildActivity(MainActivity.class, exit).create().get().isFinishing());
	}

	@Test
	public void adViewHiddenWithoutNetwork() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		assertEquals(View.VISIBLE, AppDriver.launch().findViewById(R.id.adView).getVisibility());
		// Before this line the default shadow network lets the banner show, and with no active
		// network a new launch must hide it.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals(View.GONE, AppDriver.launch().findViewById(R.id.adView).getVisibility());
	}
}
