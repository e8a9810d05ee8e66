/*
 * Two no-argument callbacks: one for adding a conf, and one for adding a conf from a template.
 */
package com.belrevo.confs.interfaces;

public interface OnConfAddEventListener {

	public void onConfAdd();

	public void onConfAddFromTemplate();
	
}
