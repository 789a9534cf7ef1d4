// Replacement for the ORM library that JDXStudio is a tool for (the maker's library can't be had):
// a small working implementation of the members the program calls, worked out from its callers.
package com.zaltavo.jdx;

/** The attribute that carries the optimistic lock of a class. */
public class OCCAttribInfo extends AttribInfo {

	public static final int LCK_TIMESTAMP = 0;
	public static final int LCK_VERSION = 1;

	int occAttribType;
	boolean rdbmsGenerated;

	public OCCAttribInfo(String name, String typeName, int occAttribType, boolean rdbmsGenerated) {
		super(name, typeName);
		this.occAttribType = occAttribType;
		this.rdbmsGenerated = rdbmsGenerated;
	}

	/** LCK_TIMESTAMP or LCK_VERSION. */
	public int getOCCAttribType() {
		return occAttribType;
	}

	public boolean isValueRDBMSGenerated() {
		return rdbmsGenerated;
	}
}
