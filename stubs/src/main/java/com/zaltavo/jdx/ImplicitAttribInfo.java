// Replacement for the ORM library that JDXStudio is a tool for (the maker's library can't be had):
// a small working implementation of the members the program calls, worked out from its callers.
package com.zaltavo.jdx;

/** An attribute whose value JDX sets from a relationship; it may have no field in the class. */
public class ImplicitAttribInfo extends AttribInfo {

	boolean declared;

	public ImplicitAttribInfo(String name, String typeName, boolean declared) {
		super(name, typeName);
		this.declared = declared;
	}

	/** True when the class declares a field of this name. */
	public boolean isAttribDeclared() {
		return declared;
	}
}
