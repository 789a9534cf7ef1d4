// Replacement for the ORM library that JDXStudio is a tool for (the maker's library can't be had):
// a small working implementation of the members the program calls, worked out from its callers.
package com.zaltavo.jdx;

public class JDXException extends Exception {

	public JDXException(String message) {
		super(message);
	}

	public JDXException(String message, Throwable cause) {
		super(message, cause);
	}
}
