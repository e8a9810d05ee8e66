/*
 * Checked exception that carries only a detail message, so callers must catch it or declare it.
 */
package com.belrevo.exceptions;

public class ValidationException extends Exception {

	/** serialVersionUID **/
	private static final long serialVersionUID = 2134970349382928119L;

	public ValidationException(String detailMessage) {
		super(detailMessage);
	}

}
