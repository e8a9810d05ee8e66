/*
 * Immutable pair of an option label and the row data it applies to; the data is untyped, so
 * receivers cast it.
 */
package com.belrevo;

/**
 * The option chosen in an EditableRelativeLayout dialog ("EXECUTE", "EDIT" or "DELETE") with the
 * data of the row it was chosen on.
 */
public class EditAction {

	private String type;
	private Object data;

	public EditAction(String type, Object data) {
		this.type = type;
		this.data = data;
	}

	public String getType() {
		return type;
	}

	public Object getData() {
		return data;
	}

}
