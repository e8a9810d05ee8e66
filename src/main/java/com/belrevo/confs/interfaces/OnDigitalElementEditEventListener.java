/*
 * Single callback that passes a DigitalElement to whoever handles its editing.
 */
package com.belrevo.confs.interfaces;

import com.belrevo.confs.DigitalElement;

public interface OnDigitalElementEditEventListener {

	public void onDigitalElementEdit(DigitalElement element);
	
}
