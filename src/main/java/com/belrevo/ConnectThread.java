/*
 * Connects to one Bluetooth device over RFCOMM on the thread it runs on, then turns everything the
 * device sends into handler messages until the stream ends or fails, and finally closes the
 * socket. Once connect() succeeds, socketThread is published so other threads can write to the
 * same socket. cancel() closes that socket from outside, which makes the blocking read throw and
 * the loop end. Both connect() and read() block, so run() has to be entered through start() to
 * keep them off the caller's thread.
 */
package com.belrevo;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Serial link to a Bluetooth device. run() connects, then reads what the device sends until the
 * link closes or fails; meanwhile socketThread writes to it.
 */
public class ConnectThread extends Thread {

	/** Serial port profile */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private BluetoothDevice device;
	private BluetoothAdapter bluetoothAdapter;
	private Handler handler;

	/** Set once connected; null while connecting or after a failed connect. */
	public volatile SocketThread socketThread = null;

	public ConnectThread(BluetoothDevice device, BluetoothAdapter bluetoothAdapter, Handler handler) {
		this.device = device;
		this.bluetoothAdapter = bluetoothAdapter;
		this.handler = handler;
	}

	@Override
	public void run() {
		// Discovery slows the connection down.
		bluetoothAdapter.cancelDiscovery();
		BluetoothSocket socket;
		try {
			socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
			socket.connect();
		} catch (IOException e) {
			// On a failed connect the thread just returns and socketThread stays null, so a caller
			// polling it can tell the link never came up.
			e.printStackTrace();
			return;
		}
		// Published only after connect() returned, so a writer never sees an unconnected socket;
		// volatile makes the assignment visible to the threads that poll or write.
		socketThread = new SocketThread(socket);
		try {
			InputStream in = socket.getInputStream();
			byte[] buffer = new byte[1024];
			int n;
			// Each read is handed to the handler, with the text under "data".
			while ((n = in.read(buffer)) != -1) {
				Bundle bundle = new Bundle();
				// Each chunk is decoded on its own, so text the device sends as one line may
				// arrive split over two or more messages.
				bundle.putString("data", new String(buffer, 0, n, "US-ASCII"));
				Message message = handler.obtainMessage();
				message.setData(bundle);
				handler.sendMessage(message);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached both when read() returns -1 at end of stream and after an IOException, so the
		// socket is closed either way.
		try {
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Closes the connected socket, which ends the read loop of run(). */
	public void cancel() {
		try {
			if (socketThread != null) {
				socketThread.socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes to the connected socket.
	 */
	public static class SocketThread {

		public final BluetoothSocket socket;

		public SocketThread(BluetoothSocket socket) {
			this.socket = socket;
		}

		public void write(byte[] bytes) throws IOException {
			socket.getOutputStream().write(bytes);
		}
	}

}
