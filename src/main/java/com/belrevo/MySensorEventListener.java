/*
 * Forwards every sensor change to a handler as a message, so the readings are processed on the
 * handler's thread rather than inside the sensor callback. Accuracy changes are ignored.
 */
package com.belrevo;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Hands each sensor reading to the handler: a Message whose data holds the sensor type and its
 * values.
 */
public class MySensorEventListener implements SensorEventListener {

	private Handler handler;

	public MySensorEventListener(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		Bundle bundle = new Bundle();
		bundle.putInt("type", event.sensor.getType());
		// The number of values depends on the sensor type, which is why the type travels with them
		// under "type".
		bundle.putFloatArray("values", event.values);
		Message message = handler.obtainMessage();
		message.setData(bundle);
		handler.sendMessage(message);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

}
