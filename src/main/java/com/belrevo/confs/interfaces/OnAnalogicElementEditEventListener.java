/*
 * Single callback that passes an AnalogicElement to whoever handles its editing.
 */
package com.belrevo.confs.interfaces;

import com.belrevo.confs.AnalogicElement;

public interface OnAnalogicElementEditEventListener {

	public void onAnalogicElementEdit(AnalogicElement element);
	
}
