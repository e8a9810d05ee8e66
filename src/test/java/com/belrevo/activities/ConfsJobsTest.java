/*
 * Tests the configuration screens of MainActivity end to end: creating one by hand or from the
 * "Arduino UNO" template, editing, cancelling, deleting with a confirm dialog, and editing a
 * configuration's digital and analog element lists. Actions go through the same row dialogs a user
 * taps, via AppDriver.option. Results are checked both in the list rows and in what ConfsService
 * loads from storage. The flipper child shows which screen is up: 0 for the list, 2 for the edit
 * form.
 */
package com.belrevo.activities;

import static com.belrevo.activities.AppDriver.launch;
import static com.belrevo.activities.AppDriver.option;
import static com.belrevo.activities.AppDriver.row;
import static com.belrevo.activities.AppDriver.settle;
import static com.belrevo.activities.AppDriver.text;
import static com.belrevo.activities.AppDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.ViewFlipper;

import com.belrevo.R;
import com.belrevo.confs.Conf;
import com.belrevo.confs.ConfsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ConfsJobsTest {

	@Test
	public void addConfiguration() {
		MainActivity activity = launch();
		ViewFlipper flipper = view(activity, R.id.confviewflipper);
		view(activity, R.id.addconfigbutton).performClick();
		assertEquals(2, flipper.getDisplayedChild());

		EditText name = view(activity, R.id.confname);
		// Saving with an empty name puts the error on the name field and stays on the form.
		view(activity, R.id.saveconfedition).performClick();
		assertEquals("Enter a name", name.getError().toString());
		assertEquals(2, flipper.getDisplayedChild());

		name.setText("Kitchen");
		((EditText) view(activity, R.id.digitalformat)).setText("D{id}={value}");
		view(activity, R.id.saveconfedition).performClick();
		// A valid save returns to the list, flipper child 0.
		assertEquals(0, flipper.getDisplayedChild());

		View row = row((ListView) view(activity, R.id.clv), 0);
		assertEquals("Kitchen", text(row, R.id.name2));
		// The row shows today's date as yyyy/MM/dd, so the expected text is built from the clock
		// when the test runs.
		assertEquals("created on " + new SimpleDateFormat("yyyy/MM/dd").format(new Date()), text(row, R.id.datecreation));
		assertEquals("Digital Elements : 0", text(row, R.id.nbdigitalelement));
		assertEquals("Analogic Elements : 0", text(row, R.id.nbanalogicelement));

		// A second activity built from scratch also lists "Kitchen", so the conf was stored and
		// not only held in the first activity's adapter.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		assertEquals("Kitchen", text(row((ListView) view(again, R.id.clv), 0), R.id.name2));
	}

	@Test
	public void addFromTemplate() {
		MainActivity activity = launch();
		// The template gives 14 digital and 12 analog elements, and adding it stores exactly one
		// conf.
		addTemplate(activity);
		View row = row((ListView) view(activity, R.id.clv), 0);
		assertEquals("Arduino UNO", text(row, R.id.name2));
		assertEquals("Digital Elements : 14", text(row, R.id.nbdigitalelement));
		assertEquals("Analogic Elements : 12", text(row, R.id.nbanalogicelement));
		assertEquals(1, ConfsService.load().confs.size());
	}

	@Test
	public void editConfiguration() {
		MainActivity activity = launch();
		addTemplate(activity);
		ListView list = view(activity, R.id.clv);
		// The uid is kept so the test can check that editing changes the conf in place rather than
		// adding a new one.
		String uid = ((Conf) list.getItemAtPosition(0)).getUid();

		// The EDIT dialog is titled with the conf's name, and the form opens filled with it.
		assertEquals("Arduino UNO", shadowOf(option(row(list, 0), "EDIT")).getTitle());
		assertEquals(2, ((ViewFlipper) view(activity, R.id.confviewflipper)).getDisplayedChild());
		EditText name = view(activity, R.id.confname);
		assertEquals("Arduino UNO", name.getText().toString());
		name.setText("Uno bench");
		view(activity, R.id.saveconfedition).performClick();
		assertEquals(1, list.getCount());
		assertEquals("Uno bench", text(row(list, 0), R.id.name2));
		assertEquals(uid, ((Conf) list.getItemAtPosition(0)).getUid());

		option(row(list, 0), "EDIT");
		name.setText("Dropped");
		// Cancel goes back to the list and leaves the stored name unchanged.
		view(activity, R.id.cancelconfedition).performClick();
		assertEquals(0, ((ViewFlipper) view(activity, R.id.confviewflipper)).getDisplayedChild());
		assertEquals("Uno bench", text(row(list, 0), R.id.name2));
	}

	@Test
	public void deleteConfiguration() {
		MainActivity activity = launch();
		addTemplate(activity);
		ListView list = view(activity, R.id.clv);

		// The confirm dialog's negative button keeps the conf; the positive one removes it from
		// both the list and storage.
		option(row(list, 0), "DELETE");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertEquals(1, list.getCount());

		option(row(list, 0), "DELETE");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(0, list.getCount());
		assertEquals(0, ConfsService.load().confs.size());
	}

	@Test
	public void editElements() {
		MainActivity activity = launch();
		view(activity, R.id.addconfigbutton).performClick();
		ListView digital = view(activity, R.id.digitalelements);

		// With both fields empty, the element dialog marks each with an error and stays open.
		// Filled in, it closes and adds a row reading "name : ..." then "id : ...".
		view(activity, R.id.digitaladd).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.save).performClick();
		assertEquals("Enter a name", ((EditText) dialog.findViewById(R.id.name)).getError().toString());
		assertEquals("Enter an id", ((EditText) dialog.findViewById(R.id.id)).getError().toString());
		assertTrue(dialog.isShowing());
		fillElement(dialog, "Led", "D13");
		assertEquals(1, digital.getCount());
		assertEquals("name : Led\nid : D13", text(row(digital, 0), R.id.name));

		// EDIT saves over the same row instead of adding one, and DELETE removes the element
		// without a confirm dialog, unlike configurations.
		option(row(digital, 0), "EDIT");
		fillElement(ShadowDialog.getLatestDialog(), "Red led", "D12");
		assertEquals("name : Red led\nid : D12", text(row(digital, 0), R.id.name));

		option(row(digital, 0), "DELETE");
		assertEquals(0, digital.getCount());

		TabHost tabs = view(activity, R.id.elementtabhost);
		// The analog list sits on the second tab, which is selected before its add button is used.
		tabs.setCurrentTab(1);
		view(activity, R.id.analogicadd).performClick();
		fillElement(ShadowDialog.getLatestDialog(), "Motor", "P9");
		assertEquals("name : Motor\nid : P9", text(row((ListView) view(activity, R.id.analogicelements), 0), R.id.name));

		view(activity, R.id.digitalhelp).performClick();
		assertEquals("Digital Element Help", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		view(activity, R.id.analogichelp).performClick();
		assertEquals("Analogic Element Help", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
	}

	/**
	 * With the rows Led then Fan, DELETE on row 0 acts on Led, as its dialog title shows. Fan then
	 * moves up to row 0, and EDIT there opens a dialog filled with Fan.
	 */
	@Test
	public void elementRowsActOnTheElementTheyShow() {
		MainActivity activity = launch();
		view(activity, R.id.addconfigbutton).performClick();
		ListView digital = view(activity, R.id.digitalelements);
		addDigital(activity, "Led", "D13");
		addDigital(activity, "Fan", "D7");

		assertEquals("Led", shadowOf(option(row(digital, 0), "DELETE")).getTitle());
		option(row(digital, 0), "EDIT");
		assertEquals("Fan", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.name)).getText().toString());
	}

	/**
	 * Opens the template chooser, checks that its first entry is "Arduino UNO" and picks it;
	 * BluetoothTest and ScreensTest reuse it.
	 */
	static void addTemplate(MainActivity activity) {
		view(activity, R.id.addtemplateconfigbutton).performClick();
		ListView templates = AppDriver.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		shadowOf(templates).populateItems();
		assertEquals("Arduino UNO", templates.getItemAtPosition(0));
		shadowOf(templates).performItemClick(0);
		settle();
	}

	static void addDigital(MainActivity activity, String name, String id) {
		view(activity, R.id.digitaladd).performClick();
		fillElement(ShadowDialog.getLatestDialog(), name, id);
	}

	/**
	 * Asserts that the dialog closed, so a rejected save fails the calling test at this point.
	 */
	static void fillElement(Dialog dialog, String name, String id) {
		((EditText) dialog.findViewById(R.id.name)).setText(name);
		((EditText) dialog.findViewById(R.id.id)).setText(id);
		dialog.findViewById(R.id.save).performClick();
		assertFalse(dialog.isShowing());
	}
}
