/*
 * Single callback that passes the Conf whose editing was cancelled.
 */
package com.belrevo.confs.interfaces;

import com.belrevo.confs.Conf;

public interface OnConfEditCancelledEventListener {

	public void onConfEditCancelled(Conf conf);

}
