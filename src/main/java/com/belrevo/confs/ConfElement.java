/*
 * Plain mutable data holder whose fields start as empty strings and zero rather than null, so a
 * new element can be shown or saved before anything is set.
 */
package com.belrevo.confs;

/**
 * Common part of the digital and analog elements of a Conf: id, name and format are saved by
 * ConfsService; value is the last value set by the execution screen.
 */
public class ConfElement implements Cloneable {

	private String id = "";
	private String name = "";
	private String format = "";
	private int value = 0;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	/**
	 * A field by field copy, used by Conf.clone() to copy each element.
	 */
	@Override
	public ConfElement clone() throws CloneNotSupportedException {
		// super.clone() copies the four fields; the strings are immutable and value is a
		// primitive, so changing the copy's fields leaves the original as it was.
		return (ConfElement) super.clone();
	}

}
