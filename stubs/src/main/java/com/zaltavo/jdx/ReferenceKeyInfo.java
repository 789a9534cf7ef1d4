// Replacement for the ORM library that JDXStudio is a tool for (the maker's library can't be had):
// a small working implementation of the members the program calls, worked out from its callers.
package com.zaltavo.jdx;

/** A named key of a class: the attributes whose values identify its objects (the primary key is "PrimaryKey"). */
public class ReferenceKeyInfo {

	String keyName;
	ClassInfo classInfo;
	String[] sourceAttribNames;

	public ReferenceKeyInfo(String keyName, ClassInfo classInfo, String[] sourceAttribNames) {
		this.keyName = keyName;
		this.classInfo = classInfo;
		this.sourceAttribNames = sourceAttribNames;
	}

	public String getKeyName() {
		return keyName;
	}

	public ClassInfo getClassInfo() {
		return classInfo;
	}

	/** The key's attribute names, space separated. */
	public String getSourceAttribNames() {
		return String.join(" ", sourceAttribNames);
	}

	public String[] getSourceAttribNameArray() {
		return sourceAttribNames;
	}
}
