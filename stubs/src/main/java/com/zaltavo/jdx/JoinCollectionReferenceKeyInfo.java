// Replacement for the ORM library that JDXStudio is a tool for (the maker's library can't be had):
// a small working implementation of the members the program calls, worked out from its callers.
package com.zaltavo.jdx;

/** The key of a join collection: the join class's attributes that meet a reference key of the element class. */
public class JoinCollectionReferenceKeyInfo extends CollectionReferenceKeyInfo {

	String[] joinKeySourceAttribNames;
	String joinReferenceKeyName;
	ClassInfo joinClassInfo;

	public JoinCollectionReferenceKeyInfo(String keyName, ClassInfo classInfo, String[] sourceAttribNames,
		String[] joinKeySourceAttribNames, String joinReferenceKeyName, String[] orderByAttribNames,
		boolean orderByDesc, ClassInfo joinClassInfo) {
		super(keyName, classInfo, sourceAttribNames, orderByAttribNames, orderByDesc);
		this.joinKeySourceAttribNames = joinKeySourceAttribNames;
		this.joinReferenceKeyName = joinReferenceKeyName;
		this.joinClassInfo = joinClassInfo;
	}

	/** The join class. */
	public ClassInfo getClassInfo() {
		return joinClassInfo;
	}

	/** The join attributes, space separated. */
	public String getJoinKeySourceAttribNames() {
		return String.join(" ", joinKeySourceAttribNames);
	}

	public String[] getJoinKeySourceAttribNameArray() {
		return joinKeySourceAttribNames;
	}

	/** The name of the element class's reference key that the join attributes meet. */
	public String getjoinReferenceKeyName() {
		return joinReferenceKeyName;
	}
}
