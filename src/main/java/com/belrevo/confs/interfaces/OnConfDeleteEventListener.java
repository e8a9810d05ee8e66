/*
 * Single callback that passes the Conf to be deleted to its implementer.
 */
package com.belrevo.confs.interfaces;

import com.belrevo.confs.Conf;

public interface OnConfDeleteEventListener {

	public void onConfDelete(Conf conf);

}
