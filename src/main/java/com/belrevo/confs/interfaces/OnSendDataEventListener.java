/*
 * Single callback that carries the data to be sent as a String.
 */
package com.belrevo.confs.interfaces;

public interface OnSendDataEventListener {

	public void onSendData(String data);

}
