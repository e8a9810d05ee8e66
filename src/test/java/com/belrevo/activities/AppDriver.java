/*
 * Helpers shared by the activity tests to start MainActivity and act on its UI through
 * Robolectric. launch() keeps the controller in a static field, so a test can drive later
 * lifecycle steps such as pause. settle() must follow any action that posts work or needs layout,
 * since list rows only exist once the list has laid out.
 */
package com.belrevo.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Drives MainActivity as a user would: starts it, lets its views lay out, picks rows and options.
 */
class AppDriver {

	static ActivityController<MainActivity> controller;

	/** Starts MainActivity past the one-time help dialog. */
	static MainActivity launch() {
		// Set before setup() so the help dialog never opens; otherwise it would be the latest
		// dialog that option() and the tests inspect.
		MainActivity.alreadyStarted = true;
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		return controller.get();
	}

	/** Runs what the main thread has pending, layout passes included. */
	static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	static <T extends View> T view(MainActivity activity, int id) {
		return activity.findViewById(id);
	}

	/** The row that a laid-out list shows at this position. */
	static View row(ListView list, int position) {
		settle();
		// getChildAt counts only the visible children, so the position is made relative to the
		// first visible row; a row that is not on screen gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Taps the row and picks an option of its dialog; returns the dialog. */
	static Dialog option(View row, String label) {
		row.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView options = find(dialog.getWindow().getDecorView(), ListView.class);
		// populateItems makes the dialog's list create its rows, so performItemClick can act on
		// them.
		shadowOf(options).populateItems();
		Adapter adapter = options.getAdapter();
		// Every option whose label matches is clicked, and a label that matches none clicks
		// nothing.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (label.equals(adapter.getItem(i))) {
				shadowOf(options).performItemClick(i);
			}
		}
		settle();
		return dialog;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Depth-first search that returns the first view of the type, the root included, or null if
	 * there is none.
	 */
	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
