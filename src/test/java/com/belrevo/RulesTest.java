/*
 * Robolectric unit tests for pieces used outside the main activity flow: touch gestures on
 * editable list rows, name validation in ConfsService, MainActivity.formatData and the output of
 * UuidGenerator. Each test builds its objects directly on the Robolectric application context.
 */
package com.belrevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belrevo.activities.MainActivity;
import com.belrevo.components.EditableRelativeLayout;
import com.belrevo.confs.Conf;
import com.belrevo.confs.ConfsService;
import com.belrevo.confs.interfaces.OnActionListViewItemListener;
import com.belrevo.confs.interfaces.OnEditableListViewItemListener;
import com.belrevo.exceptions.ValidationException;
import com.belrevo.holder.EditableListViewItemHolder;
import com.belrevo.utils.UuidGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * A tap, a swipe left and a swipe right must call execute, delete and edit in that order, each
	 * exactly once.
	 */
	@Test
	public void listItemGestures() {
		Context context = RuntimeEnvironment.getApplication();
		EditableListViewItemHolder holder = new EditableListViewItemHolder();
		holder.layoutlabel = new TextView(context);
		final StringBuilder calls = new StringBuilder();
		OnEditableListViewItemListener listener = new OnEditableListViewItemListener(holder,
				new OnActionListViewItemListener() {
					public void onDelete(DialogInterface.OnDismissListener onDismissListener) {
						calls.append("delete ");
					}

					public void onEdit() {
						calls.append("edit ");
					}

					public void onExecute() {
						calls.append("execute ");
					}
				});
		View row = new View(context);
		row.setBackground(new ColorDrawable(0xFFFFFFFF));

		gesture(listener, row, 0);
		// The swipe is exactly DISTANCE_SWIPE long, e.g. x goes from 400 to 400 - DISTANCE_SWIPE,
		// and the expected string shows that a move equal to the threshold already counts as a
		// swipe.
		gesture(listener, row, -listener.DISTANCE_SWIPE);
		gesture(listener, row, listener.DISTANCE_SWIPE);
		assertEquals("execute delete edit ", calls.toString());

		// Rows without a background drawable take touches too.
		gesture(listener, new View(context), 0);
		View layout = new EditableRelativeLayout(context);
		long now = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		// The fourth "execute" comes from the tap on the view without background; the touches on
		// the EditableRelativeLayout go to that layout alone, must not throw and add no call here.
		assertEquals("execute delete edit execute ", calls.toString());
	}

	/** Down at x=400, two moves by dx (skipped when 0), up. */
	private static void gesture(OnEditableListViewItemListener listener, View row, float dx) {
		// Every event shares one timestamp and y=10; only x changes, so the gesture is purely
		// horizontal.
		long now = SystemClock.uptimeMillis();
		listener.onTouch(row, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 10, 0));
		if (dx != 0) {
			listener.onTouch(row, MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 400 + dx, 10, 0));
			listener.onTouch(row, MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 400 + dx, 10, 0));
		}
		listener.onTouch(row, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 400 + dx, 10, 0));
		listener.reset();
	}

	/**
	 * init binds the service to a private "CONFS" preferences file and load() reads it. A new Conf
	 * has an empty name and is rejected with "Enter a name", while a named one survives
	 * saveConfs() and a fresh load(). Exactly one conf must be stored, so the rejected add left
	 * nothing behind.
	 */
	@Test
	public void addConfRefusesAnEmptyName() throws ValidationException {
		ConfsService.init(RuntimeEnvironment.getApplication().getSharedPreferences("CONFS", Context.MODE_PRIVATE));
		ConfsService.load();
		try {
			ConfsService.addConf(new Conf());
			fail();
		} catch (ValidationException e) {
			assertEquals("Enter a name", e.getMessage());
		}
		Conf named = new Conf();
		named.setName("Bench");
		ConfsService.addConf(named);
		ConfsService.saveConfs();
		assertEquals("Bench", ConfsService.load().confs.get(0).getName());
		assertEquals(1, ConfsService.load().confs.size());
	}

	@Test
	public void formatData() {
		// formatData joins its two ints with a comma, 13 and 255 giving "13,255". The activity is
		// only built, not created, so no layout is needed.
		assertEquals("13,255", Robolectric.buildActivity(MainActivity.class).get().formatData(13, 255));
	}

	/**
	 * UuidGenerator.main prints to standard error, so the stream is swapped for a buffer and
	 * restored in finally for later tests. The pattern wants "UUID : ", lowercase hex groups of
	 * 8-4-4-4-12, then optional trailing whitespace such as a println newline.
	 */
	@Test
	public void uuidGeneratorPrintsAUuid() {
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setErr(new PrintStream(out));
		try {
			UuidGenerator.main(new String[0]);
		} finally {
			System.setErr(err);
		}
		assertTrue(out.toString(), out.toString().matches("UUID : [0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}\\s*"));
	}
}
