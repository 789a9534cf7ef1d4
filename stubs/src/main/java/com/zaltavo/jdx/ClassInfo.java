// Replacement for the ORM library that JDXStudio is a tool for (the maker's library can't be had):
// a small working implementation of the members the program calls, worked out from its callers.
package com.zaltavo.jdx;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/** The mapping of one class: its table, attributes, keys, named queries, locking, aggregation and cache. */
public class ClassInfo {

	public static final String PRIMARY_KEY = "PrimaryKey";

	String name;
	DatabaseInfo databaseInfo;
	TableInfo tableInfo;
	Class javaClass;
	boolean virtual;

	Map<String, AttribInfo> attribs = new LinkedHashMap<String, AttribInfo>();
	Map<String, AttribInfo> implicitAttribs = new LinkedHashMap<String, AttribInfo>();
	Map<String, AttribInfo> ignoredAttribs = new LinkedHashMap<String, AttribInfo>();
	Map<String, ComplexAttribInfo> complexAttribs = new LinkedHashMap<String, ComplexAttribInfo>();
	Map<String, ReferenceKeyInfo> referenceKeys = new LinkedHashMap<String, ReferenceKeyInfo>();
	Map<String, String> namedQueries = new LinkedHashMap<String, String>();

	boolean occ;
	Vector<OCCAttribInfo> occAttribs = new Vector<OCCAttribInfo>();

	boolean aggregated;
	String discColumnName;
	String discColumnValue;

	boolean cacheConfigured;
	int cacheConfig;
	int cacheMode;
	long cacheMaxSize;
	String cachePopulatePredicate;
	int secondaryCacheType;
	String secondaryCacheName;

	public ClassInfo(String name, DatabaseInfo databaseInfo, TableInfo tableInfo, Class javaClass) {
		this.name = name;
		this.databaseInfo = databaseInfo;
		this.tableInfo = tableInfo;
		this.javaClass = javaClass;
	}

	public String getName() {
		return name;
	}

	public DatabaseInfo getDatabaseInfo() {
		return databaseInfo;
	}

	public Class getJavaClass() {
		return javaClass;
	}

	public boolean isVirtual() {
		return virtual;
	}

	public String getTableName() {
		return tableInfo == null ? null : tableInfo.getName();
	}

	public TableInfo getTableInfo() {
		return tableInfo;
	}

	public void setTableInfo(TableInfo tableInfo) {
		this.tableInfo = tableInfo;
	}

	// ---------------- attributes

	public Enumeration getAttribs() {
		return Collections.enumeration(attribs.values());
	}

	public Enumeration getImplicitAttribs() {
		return Collections.enumeration(implicitAttribs.values());
	}

	public Enumeration getIgnoredAttribs() {
		return Collections.enumeration(ignoredAttribs.values());
	}

	public Enumeration getComplexAttribs() {
		return Collections.enumeration(complexAttribs.values());
	}

	public AttribInfo getRegularOrImplicitAttribInfo(String attribName) {
		AttribInfo ai = attribs.get(attribName);
		return ai != null ? ai : implicitAttribs.get(attribName);
	}

	public AttribInfo getIgnoredAttribInfo(String attribName) {
		return ignoredAttribs.get(attribName);
	}

	public ComplexAttribInfo getComplexAttribInfo(String attribName) {
		return complexAttribs.get(attribName);
	}

	public void addAttribInfo(AttribInfo attribInfo) {
		attribs.put(attribInfo.getName(), attribInfo);
	}

	public void addComplexAttribInfo(ComplexAttribInfo attribInfo) {
		complexAttribs.put(attribInfo.getName(), attribInfo);
	}

	public void addImplicitAttribInfo(ImplicitAttribInfo attribInfo) {
		implicitAttribs.put(attribInfo.getName(), attribInfo);
	}

	/** Moves the attribute from the regular or implicit attributes to the ignored ones. */
	public void addIgnoredAttribInfo(AttribInfo attribInfo) {
		attribs.remove(attribInfo.getName());
		implicitAttribs.remove(attribInfo.getName());
		ignoredAttribs.put(attribInfo.getName(), attribInfo);
	}

	public void removeIgnoredAttribInfo(String attribName) {
		ignoredAttribs.remove(attribName);
	}

	/**
	 * Makes the named attribute implicit: a regular attribute of that name becomes implicit, a new
	 * name becomes a virtual attribute that the class does not declare.
	 */
	public ImplicitAttribInfo createImplicitAttribInfo(String attribName, String typeName) throws JDXException {
		if (attribName == null || attribName.trim().length() == 0) {
			throw new JDXException("No implicit attribute name given for class " + name);
		}
		if (implicitAttribs.containsKey(attribName)) {
			throw new JDXException("The implicit attribute " + attribName + " already exists in class " + name);
		}
		AttribInfo regular = attribs.remove(attribName);
		ImplicitAttribInfo ia = new ImplicitAttribInfo(attribName, typeName, regular != null || declaresField(attribName));
		if (regular != null) {
			ia.setColumnName(regular.getColumnName());
			ia.setSQLType(regular.getSQLType(), regular.getNullable());
		}
		implicitAttribs.put(attribName, ia);
		return ia;
	}

	public void removeImplicitAttribInfo(String attribName) {
		implicitAttribs.remove(attribName);
	}

	private boolean declaresField(String fieldName) {
		for (Class c = javaClass; c != null; c = c.getSuperclass()) {
			try {
				c.getDeclaredField(fieldName);
				return true;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		return false;
	}

	/** Sets the column mapping of a regular, implicit or ignored attribute. */
	public void setSQLType(String attribName, String columnName, String sqlType, boolean nullable) throws JDXException {
		AttribInfo ai = getRegularOrImplicitAttribInfo(attribName);
		if (ai == null) {
			ai = ignoredAttribs.get(attribName);
		}
		if (ai == null) {
			throw new JDXException("No attribute " + attribName + " in class " + name);
		}
		ai.setColumnName(columnName);
		ai.setSQLType(sqlType, nullable);
	}

	/** Sets the whole mapping of a complex attribute; flag bits: 1 reference cast, 2 heterogeneous, 4 auto-instantiate. */
	public void setComplex(String attribName, String targetClassName, String referencedKeyName, int containment,
		int collectionType, String[] sourceAttribNames, String mappedName, long flags) throws JDXException {
		ComplexAttribInfo ca = complexAttribs.get(attribName);
		if (ca == null) {
			throw new JDXException("No complex attribute " + attribName + " in class " + name);
		}
		ca.setTargetClassName(targetClassName);
		ca.setReferencedKeyName(referencedKeyName);
		ca.setAttribContaiment(containment, this);
		ca.collectionType = collectionType;
		ca.setSourceAttribNames(sourceAttribNames);
		if (mappedName != null) {
			ca.setMappedName(mappedName);
		}
		ca.setReferenceCast((flags & 1L) != 0);
		ca.setHeterogeneousTarget((flags & 2L) != 0);
		ca.setAutoInstantiate((flags & 4L) != 0);
	}

	// ---------------- keys

	public Enumeration<ReferenceKeyInfo> getReferenceKeys() {
		return Collections.enumeration(referenceKeys.values());
	}

	public ReferenceKeyInfo getReferenceKeyInfo(String keyName) {
		return referenceKeys.get(keyName);
	}

	/** Defines (or redefines) a key on attributes of this class. */
	public void setReferenceKeyInfo(String keyName, String[] attribNames) throws JDXException {
		checkAttribNames(attribNames);
		referenceKeys.put(keyName, new ReferenceKeyInfo(keyName, this, attribNames));
	}

	void checkAttribNames(String[] attribNames) throws JDXException {
		if (attribNames == null || attribNames.length == 0) {
			throw new JDXException("No key attributes given for class " + name);
		}
		for (int i = 0; i < attribNames.length; i++) {
			if (getRegularOrImplicitAttribInfo(attribNames[i]) == null) {
				throw new JDXException("No attribute " + attribNames[i] + " in class " + name);
			}
		}
	}

	public void removeReferenceKey(String keyName) {
		referenceKeys.remove(keyName);
	}

	public void setPrimaryKeyInfo(String[] attribNames) throws JDXException {
		setReferenceKeyInfo(PRIMARY_KEY, attribNames);
	}

	/** The primary key's attributes, or null when the class has no primary key. */
	public AttribInfo[] getPrimaryKeyAttribs() {
		ReferenceKeyInfo pk = referenceKeys.get(PRIMARY_KEY);
		if (pk == null) {
			return null;
		}
		String[] names = pk.getSourceAttribNameArray();
		AttribInfo[] result = new AttribInfo[names.length];
		for (int i = 0; i < names.length; i++) {
			result[i] = getRegularOrImplicitAttribInfo(names[i]);
		}
		return result;
	}

	public boolean isPrimaryKeyAttrib(AttribInfo attribInfo) {
		ReferenceKeyInfo pk = referenceKeys.get(PRIMARY_KEY);
		return pk != null && java.util.Arrays.asList(pk.getSourceAttribNameArray()).contains(attribInfo.getName());
	}

	// ---------------- named queries

	public Enumeration<String> getNamedQueryKeys() {
		return Collections.enumeration(namedQueries.keySet());
	}

	public String getNamedQueryPredicate(String queryName) {
		return namedQueries.get(queryName);
	}

	public void specifyNamedQuery(String queryName, String predicate) {
		namedQueries.put(queryName, predicate);
	}

	public void removeNamedQuery(String queryName) {
		namedQueries.remove(queryName);
	}

	// ---------------- aggregation (subclasses stored in one table, told apart by a discriminator column)

	public boolean isAggregated() {
		return aggregated;
	}

	public void setAggregatedInfo(String discColumnName, String discColumnValue) {
		aggregated = true;
		this.discColumnName = discColumnName;
		this.discColumnValue = discColumnValue;
	}

	public void resetAggregatedInfo() {
		aggregated = false;
		discColumnName = null;
		discColumnValue = null;
	}

	public String getDiscriminatingColumnName() {
		return discColumnName;
	}

	public String getDiscriminatingColumnValue() {
		return discColumnValue;
	}

	// ---------------- optimistic concurrency control

	public boolean useOCC() {
		return occ;
	}

	/** Turning OCC off drops the locking attributes. */
	public void setOCC(boolean occ) {
		this.occ = occ;
		if (!occ) {
			occAttribs.clear();
		}
	}

	public Enumeration getOCCAttribs() {
		return occAttribs.elements();
	}

	/** Turns OCC on with the given locking attribute in place of any earlier one. */
	public OCCAttribInfo createOCCAttribInfo(String attribName, String typeName, int occAttribType, boolean rdbmsGenerated) {
		OCCAttribInfo oa = new OCCAttribInfo(attribName, typeName, occAttribType, rdbmsGenerated);
		occAttribs.clear();
		occAttribs.addElement(oa);
		occ = true;
		return oa;
	}

	// ---------------- cache (config 1 REGULAR, 2 LRU; mode 1 READONLY, 2 READWRITE; secondary 1 COHERENCE, 2 GIGASPACES)

	public boolean cacheConfigured() {
		return cacheConfigured;
	}

	public void setCache(int cacheConfig, int cacheMode, long maxSize, String populatePredicate) {
		cacheConfigured = true;
		this.cacheConfig = cacheConfig;
		this.cacheMode = cacheMode;
		this.cacheMaxSize = maxSize;
		this.cachePopulatePredicate = populatePredicate;
	}

	public void noCache() {
		cacheConfigured = false;
		cacheConfig = 0;
		cacheMode = 0;
		cacheMaxSize = 0;
		cachePopulatePredicate = null;
		noSecondaryCache();
	}

	public int getCacheConfig() {
		return cacheConfig;
	}

	public int getCacheMode() {
		return cacheMode;
	}

	public long getCacheMaxSize() {
		return cacheMaxSize;
	}

	public String getCachePopulatePredicate() {
		return cachePopulatePredicate;
	}

	public void setSecondaryCache(int type, String cacheName) {
		secondaryCacheType = type;
		secondaryCacheName = cacheName;
	}

	public void noSecondaryCache() {
		secondaryCacheType = 0;
		secondaryCacheName = null;
	}

	public int getSecondaryCacheType() {
		return secondaryCacheType;
	}

	public String getSecondaryCacheName() {
		return secondaryCacheName;
	}
}
