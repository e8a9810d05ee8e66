/*
 * Callbacks for the swipe touch handler: a plain tap executes, a right swipe edits and a left
 * swipe deletes.
 */
package com.belrevo.confs.interfaces;

import android.content.DialogInterface;

public interface OnActionListViewItemListener {

	/**
	 * The handler supplies a dismiss listener that clears the item's highlight and allows deleting
	 * again.
	 */
	public void onDelete(DialogInterface.OnDismissListener onDismissListener);

	public void onEdit();

	public void onExecute();

}
