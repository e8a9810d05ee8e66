/*
 * Tests the remaining screens and activity-wide behaviour of MainActivity. It covers running a
 * configuration and reading what was sent, switching screens from the options menu and the drawer,
 * registering sensor listeners in step with the lifecycle, and hiding the keyboard when a touch
 * lands outside a text field. No Bluetooth link is connected here, so the sent text is checked on
 * screen.
 */
package com.belrevo.activities;

import static com.belrevo.activities.AppDriver.launch;
import static com.belrevo.activities.AppDriver.option;
import static com.belrevo.activities.AppDriver.row;
import static com.belrevo.activities.AppDriver.settle;
import static com.belrevo.activities.AppDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.belrevo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void executeConfiguration() {
		MainActivity activity = launch();
		ConfsJobsTest.addTemplate(activity);
		option(row((ListView) view(activity, R.id.clv), 0), "EXECUTE");
		// EXECUTE shows flipper child 3, with one toggle per digital element and one slider row
		// per analog element: 14 and 12 for the template.
		assertEquals(3, ((ViewFlipper) view(activity, R.id.confviewflipper)).getDisplayedChild());

		GridLayout toggles = view(activity, R.id.digitalelementexecutelayout);
		LinearLayout sliders = view(activity, R.id.analogicelementexecutelayout);
		assertEquals(14, toggles.getChildCount());
		assertEquals(12, sliders.getChildCount());
		TextView sent = view(activity, R.id.sendeddatatext);

		// A toggle's text is its element id. Each click flips it, sending d:id:255 when on and
		// d:id:0 when off.
		ToggleButton d13 = (ToggleButton) toggles.getChildAt(13);
		assertEquals("D13", d13.getText().toString());
		d13.performClick();
		assertEquals("Sended Datas : d:D13:255", sent.getText().toString());
		d13.performClick();
		assertEquals("Sended Datas : d:D13:0", sent.getText().toString());

		// setProgress fires the listener as a drag would, so both the value label and the sent
		// text "a:A0:100" follow it.
		View a0 = sliders.getChildAt(0);
		((SeekBar) a0.findViewById(R.id.analogicSeekBar)).setProgress(100);
		assertEquals("100", ((TextView) a0.findViewById(R.id.analogicValueText)).getText().toString());
		assertEquals("Sended Datas : a:A0:100", sent.getText().toString());

		((EditText) view(activity, R.id.stringelementedittext)).setText("hello");
		view(activity, R.id.stringelementsend).performClick();
		assertEquals("Sended Datas : hello", sent.getText().toString());
	}

	@Test
	public void menuAndDrawerSwitchScreens() {
		MainActivity activity = launch();
		ViewFlipper flipper = view(activity, R.id.confviewflipper);
		assertTrue(shadowOf(activity).clickMenuItem(R.id.action_bluetooth));
		assertEquals(1, flipper.getDisplayedChild());
		assertTrue(shadowOf(activity).clickMenuItem(R.id.action_confs));
		assertEquals(0, flipper.getDisplayedChild());
		// An id the menu does not handle returns false, as Screen.setScreen does for any other
		// item.
		assertFalse(activity.onOptionsItemSelected(new RoboMenuItem(R.id.clv)));

		DrawerLayout drawer = view(activity, R.id.drawerLayout);
		ListView drawerList = view(activity, R.id.drawerList);
		drawer.openDrawer(Gravity.START);
		settle();
		shadowOf(drawerList).populateItems();
		// Drawer row 0 acts like the Bluetooth menu item and row 1 opens the global help; both
		// close the drawer.
		shadowOf(drawerList).performItemClick(0);
		settle();
		assertEquals(1, flipper.getDisplayedChild());
		assertFalse(drawer.isDrawerOpen(Gravity.START));

		drawer.openDrawer(Gravity.START);
		settle();
		shadowOf(drawerList).performItemClick(1);
		settle();
		assertEquals("Global Help", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		assertFalse(drawer.isDrawerOpen(Gravity.START));
	}

	/**
	 * The sensors are added before launch so the activity finds them as it starts. Each of the
	 * three types must get the same listener, and after pause no listener remains for any of them.
	 */
	@Test
	public void sensorsFollowResumeAndPause() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		int[] types = { Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ROTATION_VECTOR };
		for (int type : types) {
			shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
		}
		MainActivity activity = launch();
		for (int type : types) {
			assertTrue(shadowOf(sensors).hasListener(activity.sensorEventListener, sensors.getDefaultSensor(type)));
		}
		AppDriver.controller.pause();
		assertFalse(shadowOf(sensors).hasListener(activity.sensorEventListener));
	}

	/**
	 * The keyboard is shown for confname. Touching that field leaves it open, while touching the
	 * list closes it.
	 */
	@Test
	public void touchingAViewOtherThanATextBoxHidesTheKeyboard() {
		MainActivity activity = launch();
		InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View name = view(activity, R.id.confname);
		keyboard.showSoftInput(name, 0);

		touch(name);
		assertTrue(shadowOf(keyboard).isSoftInputVisible());
		touch(view(activity, R.id.clv));
		assertFalse(shadowOf(keyboard).isSoftInputVisible());
	}

	/**
	 * Sends only ACTION_DOWN at (1,1) straight to the view, without an up event.
	 */
	private static void touch(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}
}
