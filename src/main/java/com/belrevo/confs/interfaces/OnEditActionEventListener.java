/*
 * Single callback that passes an EditAction to its implementer.
 */
package com.belrevo.confs.interfaces;

import com.belrevo.EditAction;

public interface OnEditActionEventListener {

	public abstract void onEditAction(EditAction action);

}
