package com.belrevo.activities;

import static com.belrevo.activities.AppDriver.launch;
import static com.belrevo.activities.AppDriver.row;
import static com.belrevo.activities.AppDriver.settle;
import static com.belrevo.activities.AppDriver.text;
import static com.belrevo.activities.AppDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.belrevo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ConfsJobsTest {

	@Test
	public void addConfiguration() {
		MainActivity activity = launch();
		ViewFlipper flipper = view(activity, R.id.confviewflipper);
		((ImageButton) view(activity, R.id.addconfigbutton)).performClick();
		assertEquals(2, flipper.getDisplayedChild());

		EditText name = view(activity, R.id.confname);
		view(activity, R.id.saveconfedition).performClick();
		assertEquals("Enter a name", name.getError().toString());
		assertEquals(2, flipper.getDisplayedChild());

		name.setText("Kitchen");
		((EditText) view(activity, R.id.digitalformat)).setText("D{id}={value}");
		view(activity, R.id.saveconfedition).performClick();
		assertEquals(0, flipper.getDisplayedChild());

		android.view.View row = row((ListView) view(activity, R.id.clv), 0);
		assertEquals("Kitchen", text(row, R.id.name2));
		assertEquals("created on " + new SimpleDateFormat("yyyy/MM/dd").format(new Date()), text(row, R.id.datecreation));
		assertEquals("Digital Elements : 0", text(row, R.id.nbdigitalelement));
		assertEquals("Analogic Elements : 0", text(row, R.id.nbanalogicelement));

		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		assertEquals("Kitchen", text(row((ListView) view(again, R.id.clv), 0), R.id.name2));
	}
}
