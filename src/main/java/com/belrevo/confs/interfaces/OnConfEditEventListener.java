/*
 * Single callback that passes a Conf to its edit handler.
 */
package com.belrevo.confs.interfaces;

import com.belrevo.confs.Conf;

public interface OnConfEditEventListener {

	public void onConfEdit(Conf conf);

}
