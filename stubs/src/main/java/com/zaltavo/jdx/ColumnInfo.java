// Replacement for the ORM library that JDXStudio is a tool for (the maker's library can't be had):
// a small working implementation of the members the program calls, worked out from its callers.
package com.zaltavo.jdx;

/** A column of a database table as the database describes it. */
public class ColumnInfo {

	String name;
	String typeName;
	boolean isNullable;
	/** The Java type an attribute mapped to this column takes in reverse engineering. */
	String javaTypeName = "java.lang.String";

	public ColumnInfo(String name, String typeName, boolean isNullable) {
		this.name = name;
		this.typeName = typeName;
		this.isNullable = isNullable;
	}

	public String getName() {
		return name;
	}

	/** The SQL type, with its size where the type takes one, e.g. VARCHAR(40). */
	public String getTypeName() {
		return typeName;
	}

	public boolean getIsNullable() {
		return isNullable;
	}
}
