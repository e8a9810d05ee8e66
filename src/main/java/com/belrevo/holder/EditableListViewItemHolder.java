package com.belrevo.holder;

import android.widget.TextView;

import com.belrevo.components.EditableRelativeLayout;

/**
 * holder to optimize list
 */
public class EditableListViewItemHolder {
	/** label */
	public TextView layoutlabel;

	/** action layout */
	public EditableRelativeLayout layout;
}
