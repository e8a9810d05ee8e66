/*
 * Closes the soft keyboard by asking the input method service to hide input for a view's window.
 */
package com.belrevo;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard.
 */
public class KeyBoard {

	/**
	 * Hides the keyboard shown for the activity's focused view, or its window if none has focus.
	 */
	public static void hide(Activity activity) {
		View view = activity.getCurrentFocus();
		// The decor view always has a window token, so the call still works when nothing has
		// focus.
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		hide(view);
	}

	public static void hide(View view) {
		InputMethodManager inputMethodManager = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flags 0 rather than HIDE_IMPLICIT_ONLY, so the keyboard closes even when it was opened
		// explicitly.
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

}
