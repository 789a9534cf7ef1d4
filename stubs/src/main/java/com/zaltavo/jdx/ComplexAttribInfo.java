// Replacement for the ORM library that JDXStudio is a tool for (the maker's library can't be had):
// a small working implementation of the members the program calls, worked out from its callers.
package com.zaltavo.jdx;

/**
 * An attribute that refers to objects of another class: a reference (collection type 0), an array (1),
 * a Vector (2), a Hashtable (3) or another java.util.Collection (4).
 */
public class ComplexAttribInfo {

	public static final int EMBEDDED = 0;
	public static final int BYREFERENCE = 1;
	public static final int BYVALUE = 2;
	public static final int INLINE = 3;

	String name;
	String mappedName;
	String complexAttribTypeName;
	int collectionType;
	String targetClassName;
	int containment = BYREFERENCE;
	boolean autoInstantiate;
	boolean referenceCast;
	boolean heterogeneousTarget;
	String referencedKeyName;
	String[] sourceAttribNames;
	boolean ignore;

	public ComplexAttribInfo(String name, String complexAttribTypeName, int collectionType, String targetClassName) {
		this.name = name;
		this.mappedName = name;
		this.complexAttribTypeName = complexAttribTypeName;
		this.collectionType = collectionType;
		this.targetClassName = targetClassName;
	}

	/** The collection type a field of the given Java type holds its objects in. */
	public static int collectionTypeOf(Class type) {
		if (type.isArray()) {
			return 1;
		} else if (java.util.Vector.class.isAssignableFrom(type)) {
			return 2;
		} else if (java.util.Hashtable.class.isAssignableFrom(type)) {
			return 3;
		} else if (java.util.Collection.class.isAssignableFrom(type)) {
			return 4;
		}
		return 0;
	}

	public String getName() {
		return name;
	}

	public String getMappedName() {
		return mappedName;
	}

	public void setMappedName(String mappedName) {
		this.mappedName = mappedName;
	}

	public String getComplexAttribTypeName() {
		return complexAttribTypeName;
	}

	public int getCollectionType() {
		return collectionType;
	}

	/**
	 * Outside reverse engineering the declared Java type fixes the collection type; in reverse
	 * engineering the Java type is still to be generated and follows the new collection type.
	 */
	public void setCollectionType(int type, String targetClassName, boolean reverseEngg) throws JDXException {
		if (type < 0 || type > 4) {
			throw new JDXException("Unknown collection type " + type + " for the attribute " + name);
		}
		Class declared = SQLTypes.classForName(complexAttribTypeName);
		if (!reverseEngg && declared != null && collectionTypeOf(declared) != type) {
			throw new JDXException("The attribute " + name + " of type " + complexAttribTypeName
				+ " can't hold a collection of type " + type);
		}
		collectionType = type;
		this.targetClassName = targetClassName;
	}

	public String getTargetClassName() {
		return targetClassName;
	}

	public void setTargetClassName(String targetClassName) {
		this.targetClassName = targetClassName;
	}

	public int getAttribContainment() {
		return containment;
	}

	public void setAttribContaiment(int containment, ClassInfo classInfo) {
		this.containment = containment;
	}

	public boolean autoInstantiate() {
		return autoInstantiate;
	}

	public void setAutoInstantiate(boolean autoInstantiate) {
		this.autoInstantiate = autoInstantiate;
	}

	public boolean referenceCastDone() {
		return referenceCast;
	}

	public void setReferenceCast(boolean referenceCast) {
		this.referenceCast = referenceCast;
	}

	public boolean heterogeneousTarget() {
		return heterogeneousTarget;
	}

	public void setHeterogeneousTarget(boolean heterogeneousTarget) {
		this.heterogeneousTarget = heterogeneousTarget;
	}

	public String getReferencedKeyName() {
		return referencedKeyName;
	}

	public void setReferencedKeyName(String referencedKeyName) {
		this.referencedKeyName = referencedKeyName;
	}

	public String[] getSourceAttribNames() {
		return sourceAttribNames;
	}

	public void setSourceAttribNames(String[] sourceAttribNames) {
		this.sourceAttribNames = sourceAttribNames;
	}

	public boolean getIgnore() {
		return ignore;
	}

	public void setIgnore(boolean ignore) {
		this.ignore = ignore;
	}
}
