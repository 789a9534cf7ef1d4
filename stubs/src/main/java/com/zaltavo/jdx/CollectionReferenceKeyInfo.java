// Replacement for the ORM library that JDXStudio is a tool for (the maker's library can't be had):
// a small working implementation of the members the program calls, worked out from its callers.
package com.zaltavo.jdx;

/** The key of a collection class, with the element attributes its elements are ordered by. */
public class CollectionReferenceKeyInfo extends ReferenceKeyInfo {

	String[] orderByAttribNames;
	boolean orderByDesc;

	public CollectionReferenceKeyInfo(String keyName, ClassInfo classInfo, String[] sourceAttribNames,
		String[] orderByAttribNames, boolean orderByDesc) {
		super(keyName, classInfo, sourceAttribNames);
		this.orderByAttribNames = orderByAttribNames;
		this.orderByDesc = orderByDesc;
	}

	/** The element class's attributes for the order-by names, or null when there are none. */
	public AttribInfo[] getOrderByAttribs() {
		if (orderByAttribNames == null) {
			return null;
		}
		// A join collection's own attributes are the join class's; its elements are the element view's.
		ClassInfo elementClass = classInfo instanceof JoinCollectionClassInfo
			? ((JoinCollectionClassInfo) classInfo).getElementViewClassInfo() : classInfo;
		AttribInfo[] attribs = new AttribInfo[orderByAttribNames.length];
		for (int i = 0; i < attribs.length; i++) {
			attribs[i] = elementClass.getRegularOrImplicitAttribInfo(orderByAttribNames[i]);
		}
		return attribs;
	}

	public String[] getOrderByAttribNames() {
		return orderByAttribNames;
	}

	public boolean getOrderByDesc() {
		return orderByDesc;
	}
}
