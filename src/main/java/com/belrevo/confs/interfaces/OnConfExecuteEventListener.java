/*
 * Single callback that passes a Conf to its execute handler.
 */
package com.belrevo.confs.interfaces;

import com.belrevo.confs.Conf;

public interface OnConfExecuteEventListener {

	public void onConfExecute(Conf conf);

}
