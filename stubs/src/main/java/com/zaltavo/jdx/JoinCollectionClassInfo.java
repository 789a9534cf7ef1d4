// Replacement for the ORM library that JDXStudio is a tool for (the maker's library can't be had):
// a small working implementation of the members the program calls, worked out from its callers.
package com.zaltavo.jdx;

/**
 * A collection whose elements are reached through a join class: the collection's own element class is
 * the join class, and a view of the original element class on the element table gives the elements.
 */
public class JoinCollectionClassInfo extends CollectionClassInfo {

	String originalElementClassName;
	ClassInfo elementViewClassInfo;

	public JoinCollectionClassInfo(String name, DatabaseInfo databaseInfo, int collectionType, ClassInfo joinClassInfo,
		int elementContainment, TableInfo joinTableInfo, ClassInfo elementClassInfo, TableInfo elementTableInfo) {
		super(name, databaseInfo, collectionType, joinClassInfo, elementContainment, joinTableInfo);
		originalElementClassName = elementClassInfo.getName();
		elementViewClassInfo = new ClassInfo(elementClassInfo.getName(), databaseInfo, elementTableInfo,
			elementClassInfo.getJavaClass());
		elementViewClassInfo.virtual = true;
		elementViewClassInfo.attribs = elementClassInfo.attribs;
		elementViewClassInfo.implicitAttribs = elementClassInfo.implicitAttribs;
		elementViewClassInfo.referenceKeys = elementClassInfo.referenceKeys;
	}

	public String getOriginalElementClassName() {
		return originalElementClassName;
	}

	public ClassInfo getElementViewClassInfo() {
		return elementViewClassInfo;
	}

	public JoinCollectionReferenceKeyInfo getJoinCollectionReferenceKeyInfo() {
		return (JoinCollectionReferenceKeyInfo) getReferenceKeyInfo(PRIMARY_KEY);
	}

	/** Stores the join key: join attributes meeting the element class's key joinReferenceKeyName. */
	public void setJoinCollectionReferenceKeyInfo(String keyName, String[] attribNames, String[] joinKeySourceAttribNames,
		String joinReferenceKeyName, String[] orderByAttribNames, boolean orderByDesc) throws JDXException {
		checkAttribNames(attribNames);
		checkAttribNames(joinKeySourceAttribNames);
		if (orderByAttribNames != null) {
			elementViewClassInfo.checkAttribNames(orderByAttribNames);
		}
		if (elementViewClassInfo.getReferenceKeyInfo(joinReferenceKeyName) == null) {
			throw new JDXException("No reference key " + joinReferenceKeyName + " in class " + originalElementClassName);
		}
		referenceKeys.put(keyName, new JoinCollectionReferenceKeyInfo(keyName, this, attribNames, joinKeySourceAttribNames,
			joinReferenceKeyName, orderByAttribNames, orderByDesc, elementClassInfo));
	}

	/** Prints the join collection's settings to the log. */
	public void Dump() {
		com.zaltavo.jx.JXUtilities.log("JoinCollectionClassInfo " + name + ": join class "
			+ (elementClassInfo == null ? null : elementClassInfo.getName()) + ", element class " + originalElementClassName
			+ ", element table " + elementViewClassInfo.getTableName() + ", type " + collectionType);
	}
}
