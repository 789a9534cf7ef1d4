// Replacement for the ORM library that JDXStudio is a tool for (the maker's library can't be had):
// a small working implementation of the members the program calls, worked out from its callers.
package com.zaltavo.jdx;

import java.util.Collections;
import java.util.Enumeration;

/**
 * A collection class: objects of an element class, held as an ARRAY (1), VECTOR (2), HASHTABLE (3) or
 * JAVACOLLECTION (4), read from the element table by a key on the element class's attributes.
 */
public class CollectionClassInfo extends ClassInfo {

	int collectionType;
	int elementContainment;
	ClassInfo elementClassInfo;

	/** A shell that is not registered in any DatabaseInfo and has no element class yet. */
	public CollectionClassInfo(String name) {
		super(name, null, null, null);
	}

	public CollectionClassInfo(String name, DatabaseInfo databaseInfo, int collectionType, ClassInfo elementClassInfo,
		int elementContainment, TableInfo tableInfo) {
		super(name, databaseInfo, tableInfo, null);
		this.collectionType = collectionType;
		this.elementClassInfo = elementClassInfo;
		this.elementContainment = elementContainment;
	}

	public boolean isEmptyShell() {
		return elementClassInfo == null;
	}

	public int getCollectionType() {
		return collectionType;
	}

	public void setCollectionType(int collectionType) {
		this.collectionType = collectionType;
	}

	public int getElementContainment() {
		return elementContainment;
	}

	public void setElementContainment(int elementContainment) {
		this.elementContainment = elementContainment;
	}

	public ClassInfo getElementClassInfo() {
		return elementClassInfo;
	}

	public void setElementClassInfo(ClassInfo elementClassInfo) {
		this.elementClassInfo = elementClassInfo;
	}

	/** The attributes of a collection are those of its element class. */
	public Enumeration getAttribs() {
		return elementClassInfo == null ? Collections.emptyEnumeration() : elementClassInfo.getAttribs();
	}

	public Enumeration getImplicitAttribs() {
		return elementClassInfo == null ? Collections.emptyEnumeration() : elementClassInfo.getImplicitAttribs();
	}

	public AttribInfo getRegularOrImplicitAttribInfo(String attribName) {
		return elementClassInfo == null ? null : elementClassInfo.getRegularOrImplicitAttribInfo(attribName);
	}

	/** Stores the collection's key, on element attributes, with its ordering. */
	public void setCollectionReferenceKeyInfo(String keyName, String[] attribNames, String[] orderByAttribNames,
		boolean orderByDesc) throws JDXException {
		checkAttribNames(attribNames);
		if (orderByAttribNames != null) {
			checkAttribNames(orderByAttribNames);
		}
		referenceKeys.put(keyName, new CollectionReferenceKeyInfo(keyName, this, attribNames, orderByAttribNames, orderByDesc));
	}
}
