/*
 * Drives the Bluetooth parts of MainActivity against Robolectric's shadow adapter, devices and
 * sockets. The tests cover the enable request at start, listing paired devices, discovery through
 * broadcasts, and a full connect in which what the execution screen sends is read back from the
 * socket. The adapter is the shared default one, so each test sets the state it needs before
 * launching or clicking.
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

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ListView;

import com.belrevo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {

	private static BluetoothDevice device(String name, String address) {
		BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
		shadowOf(device).setName(name);
		return device;
	}

	private static BluetoothAdapter adapter() {
		return BluetoothAdapter.getDefaultAdapter();
	}

	/**
	 * With the adapter disabled, launch asks for ACTION_REQUEST_ENABLE; answering RESULT_OK must
	 * show the toast and leave the activity running.
	 */
	@Test
	public void enableRequestAccepted() {
		shadowOf(adapter()).setEnabled(false);
		MainActivity activity = launch();
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());

		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
		assertEquals("ACTIVITY_REQUEST_ENABLE returned OK", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void pairedDevices() {
		MainActivity activity = launch();
		shadowOf(activity).clickMenuItem(R.id.action_bluetooth);
		ListView paired = view(activity, R.id.pairedList);

		// With no bonded devices the list stays empty and "Pas de device" is toasted. After
		// setBondedDevices the same click fills one row, written as the name, a newline and the
		// address.
		view(activity, R.id.pairedButton).performClick();
		assertEquals(0, paired.getCount());
		assertEquals("Pas de device", ShadowToast.getTextOfLatestToast());

		shadowOf(adapter()).setBondedDevices(new HashSet<>(Collections.singleton(device("HC-05", "00:11:22:33:44:55"))));
		view(activity, R.id.pairedButton).performClick();
		assertEquals(1, paired.getCount());
		assertEquals("HC-05\n00:11:22:33:44:55", paired.getItemAtPosition(0));
	}

	@Test
	public void scan() {
		MainActivity activity = launch();
		shadowOf(activity).clickMenuItem(R.id.action_bluetooth);
		ListView scanned = view(activity, R.id.scanList);
		// Discovery started elsewhere, before the first scan.
		found(activity, device("HC-05", "00:11:22:33:44:55"));

		view(activity, R.id.scanButton).performClick();
		assertTrue(adapter().isDiscovering());
		found(activity, device("HC-06", "00:11:22:33:44:66"));
		// Only HC-06 is listed, so the device found before the scan button was clicked is not
		// kept; scan rows read "name : address", unlike the paired rows.
		assertEquals(1, scanned.getCount());
		assertEquals("HC-06 : 00:11:22:33:44:66", scanned.getItemAtPosition(0));

		// A second click while discovering only toasts and keeps the list. After
		// ACTION_DISCOVERY_FINISHED the next click starts over with an empty list.
		view(activity, R.id.scanButton).performClick();
		assertEquals("Already Scanning", ShadowToast.getTextOfLatestToast());
		assertEquals(1, scanned.getCount());

		activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		settle();
		view(activity, R.id.scanButton).performClick();
		assertEquals("getBtDevices", ShadowToast.getTextOfLatestToast());
		assertEquals(0, scanned.getCount());
	}

	/**
	 * Sends ACTION_FOUND with the device extra, as the system does during discovery, then settles
	 * so the receiver runs.
	 */
	private static void found(MainActivity activity, BluetoothDevice device) {
		activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		settle();
	}

	@Test
	public void connectAndSend() throws Exception {
		MainActivity activity = launch();
		ConfsJobsTest.addTemplate(activity);
		shadowOf(activity).clickMenuItem(R.id.action_bluetooth);
		view(activity, R.id.scanButton).performClick();
		found(activity, device("HC-06", "00:11:22:33:44:66"));
		ListView scanned = view(activity, R.id.scanList);
		shadowOf(scanned).populateItems();
		shadowOf(scanned).performItemClick(0);
		// The connect runs on ConnectThread's own thread, so the test polls up to 500 times every
		// 10 ms, about five seconds, until socketThread is set.
		for (int i = 0; i < 500 && (activity.connectThread == null || activity.connectThread.socketThread == null); i++) {
			Thread.sleep(10);
		}
		// The shadow socket exposes what the app wrote through getOutputStreamSink and lets the
		// test feed the bytes the app reads.
		ShadowBluetoothSocket socket = shadowOf(activity.connectThread.socketThread.socket);

		shadowOf(activity).clickMenuItem(R.id.action_confs);
		// Child 13 of the digital grid is the template's D13 toggle. Turning it on writes
		// "d:D13:255" and a newline, and text sent from the string box also goes out followed by a
		// newline.
		option(row((ListView) view(activity, R.id.clv), 0), "EXECUTE");
		((GridLayout) view(activity, R.id.digitalelementexecutelayout)).getChildAt(13).performClick();
		assertEquals("d:D13:255\n", read(socket.getOutputStreamSink()));
		((EditText) view(activity, R.id.stringelementedittext)).setText("hello");
		view(activity, R.id.stringelementsend).performClick();
		assertEquals("hello\n", read(socket.getOutputStreamSink()));

		// Writing "ok" and closing the feeder ends the stream, so read() in ConfsJobsTest's
		// connected ConnectThread returns -1. The loop then settles on each turn, which runs the
		// handler messages posted from that thread, until the "CLOSE" toast appears.
		socket.getInputStreamFeeder().write("ok".getBytes("US-ASCII"));
		socket.getInputStreamFeeder().close();
		for (int i = 0; i < 500 && !"CLOSE".equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(10);
			settle();
		}
		assertEquals("CLOSE", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Reads only what is available at that moment, so the writes must already have reached the
	 * sink.
	 */
	private static String read(InputStream sink) throws Exception {
		byte[] bytes = new byte[sink.available()];
		sink.read(bytes);
		return new String(bytes, "US-ASCII");
	}
}
