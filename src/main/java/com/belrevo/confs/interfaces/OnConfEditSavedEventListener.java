/*
 * Single callback that receives the saved Conf together with the label it had before the edit.
 */
package com.belrevo.confs.interfaces;

import com.belrevo.confs.Conf;

public interface OnConfEditSavedEventListener {

	public void onConfEditSaved(Conf conf, String oldLabel);

}
