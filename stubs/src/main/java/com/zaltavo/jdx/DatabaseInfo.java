// Replacement for the ORM library that JDXStudio is a tool for (the maker's library can't be had):
// a small working implementation of the members the program calls, worked out from its callers.
package com.zaltavo.jdx;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;

/**
 * The whole mapping: the database settings, its tables, classes (collection classes among them),
 * sequences and stored procedures. Classes load through the loaders table, in the order of its keys,
 * then through the class path.
 */
public class DatabaseInfo {

	Properties properties;
	Hashtable loaders;
	Vector<Connection> connections = new Vector<Connection>();
	String dbVersion;

	Map<String, TableInfo> tables = new LinkedHashMap<String, TableInfo>();
	Map<String, ClassInfo> classes = new LinkedHashMap<String, ClassInfo>();
	Map<String, SequenceInfo> sequences = new LinkedHashMap<String, SequenceInfo>();
	Map<String, SPInfo> storedProcs = new LinkedHashMap<String, SPInfo>();

	public DatabaseInfo(Properties properties, Connection connection, Hashtable loaders) {
		this.properties = properties == null ? new Properties() : properties;
		this.loaders = loaders == null ? new Hashtable() : loaders;
		if (connection != null) {
			connections.addElement(connection);
		}
	}

	public Properties getProperties() {
		return properties;
	}

	public String getDBType() {
		return properties.getProperty("JDX_DBTYPE");
	}

	public String getDBUrl() {
		return properties.getProperty("DBURL");
	}

	/** The database product and version once its metadata was read, else the database type. */
	public String getDBVersion() {
		return dbVersion != null ? dbVersion : getDBType();
	}

	/** Closes the connections this mapping holds. */
	public void disposeAllConnections() throws SQLException {
		for (Connection c : connections) {
			c.close();
		}
		connections.clear();
	}

	// ---------------- tables

	/** The table of that name (names match without regard to case), added when missing. */
	public TableInfo addTable(String tableName) {
		TableInfo ti = getTableInfo(tableName);
		if (ti == null) {
			ti = new TableInfo(tableName);
			tables.put(tableName.toUpperCase(), ti);
		}
		return ti;
	}

	public TableInfo getTableInfo(String tableName) {
		return tableName == null ? null : tables.get(tableName.toUpperCase());
	}

	public Enumeration getTables() {
		return Collections.enumeration(tables.values());
	}

	/** Reads the columns and primary key columns of every table of the mapping from the database. */
	public void addAllTableInfo(DatabaseMetaData metaData) throws SQLException {
		dbVersion = metaData.getDatabaseProductName() + " " + metaData.getDatabaseProductVersion();
		String schema = properties.getProperty("schema");
		for (TableInfo ti : tables.values()) {
			String dbName = JDXSchema2.existingTableName(metaData, schema, ti.getName());
			if (dbName == null) {
				continue;
			}
			ResultSet rs = metaData.getColumns(null, schema, dbName, "%");
			while (rs.next()) {
				String type = rs.getString("TYPE_NAME");
				int sqlType = rs.getInt("DATA_TYPE");
				if (sqlType == java.sql.Types.CHAR || sqlType == java.sql.Types.VARCHAR || sqlType == java.sql.Types.DECIMAL
					|| sqlType == java.sql.Types.NUMERIC || sqlType == java.sql.Types.VARBINARY) {
					int size = rs.getInt("COLUMN_SIZE");
					int scale = rs.getInt("DECIMAL_DIGITS");
					type += "(" + size + (scale > 0 ? "," + scale : "") + ")";
				}
				ColumnInfo ci = new ColumnInfo(rs.getString("COLUMN_NAME"), type,
					rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls);
				ci.javaTypeName = SQLTypes.javaTypeFor(sqlType);
				ti.addColumnInfo(ci);
			}
			rs.close();
			ti.primaryKeyColumns.clear();
			rs = metaData.getPrimaryKeys(null, schema, dbName);
			TreeSet<String> keyColumns = new TreeSet<String>();
			while (rs.next()) {
				keyColumns.add(rs.getShort("KEY_SEQ") + "\t" + rs.getString("COLUMN_NAME"));
			}
			rs.close();
			for (String k : keyColumns) {
				ti.primaryKeyColumns.addElement(k.substring(k.indexOf('\t') + 1));
			}
		}
	}

	// ---------------- classes

	/** Loads the named class through the loaders, in the order of their keys, then the class path. */
	public Class loadClass(String className) throws ClassNotFoundException {
		Vector keys = new Vector(loaders.keySet());
		Collections.sort(keys);
		for (Object key : keys) {
			try {
				return ((ClassLoader) loaders.get(key)).loadClass(className);
			} catch (ClassNotFoundException e) {
				// try the next loader
			}
		}
		return Class.forName(className, false, Thread.currentThread().getContextClassLoader());
	}

	/**
	 * Adds a class mapped to the table, with an attribute for each persistent (not static, not
	 * transient) field. With no such Java class, the attributes come from the table's columns.
	 */
	public ClassInfo addClass(String className, TableInfo tableInfo) throws JDXException {
		if (classes.containsKey(className)) {
			throw new JDXException("The class " + className + " is already in the mapping");
		}
		Class javaClass;
		try {
			javaClass = loadClass(className);
		} catch (ClassNotFoundException e) {
			javaClass = null;
		}
		ClassInfo ci = new ClassInfo(className, this, tableInfo, javaClass);
		if (javaClass != null) {
			addFieldAttribs(ci, javaClass);
		} else if (tableInfo != null && tableInfo.getColumns().hasMoreElements()) {
			addColumnAttribs(ci, tableInfo);
		} else {
			throw new JDXException("Can't load the class " + className);
		}
		classes.put(className, ci);
		return ci;
	}

	private void addFieldAttribs(ClassInfo ci, Class javaClass) {
		if (javaClass.getSuperclass() != null && javaClass.getSuperclass() != Object.class) {
			addFieldAttribs(ci, javaClass.getSuperclass());
		}
		Field[] fields = javaClass.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			Field f = fields[i];
			if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers()) || f.isSynthetic()) {
				continue;
			}
			Class type = f.getType();
			if (SQLTypes.isSimple(type)) {
				ci.addAttribInfo(new AttribInfo(f.getName(), type));
			} else {
				int collectionType = ComplexAttribInfo.collectionTypeOf(type);
				String target = type.isArray() ? type.getComponentType().getName() : collectionType == 0 ? type.getName() : null;
				ci.addComplexAttribInfo(new ComplexAttribInfo(f.getName(), type.getTypeName(), collectionType, target));
			}
		}
	}

	/** One attribute per column, typed from the column's SQL type; the table's key becomes the primary key. */
	private void addColumnAttribs(ClassInfo ci, TableInfo tableInfo) throws JDXException {
		Enumeration e = tableInfo.getColumns();
		while (e.hasMoreElements()) {
			ColumnInfo col = (ColumnInfo) e.nextElement();
			AttribInfo ai = new AttribInfo(col.getName().toLowerCase(), col.javaTypeName);
			ai.setColumnName(col.getName());
			ai.setSQLType(col.getTypeName(), col.getIsNullable());
			ci.addAttribInfo(ai);
		}
		if (!tableInfo.primaryKeyColumns.isEmpty()) {
			String[] keys = new String[tableInfo.primaryKeyColumns.size()];
			for (int i = 0; i < keys.length; i++) {
				keys[i] = tableInfo.primaryKeyColumns.elementAt(i).toLowerCase();
			}
			ci.setPrimaryKeyInfo(keys);
		}
	}

	public CollectionClassInfo addCollectionClass(String className, int collectionType, String elementClassName,
		int elementContainment, TableInfo tableInfo) throws JDXException {
		CollectionClassInfo cci = new CollectionClassInfo(className, this, collectionType,
			getKnownClass(elementClassName), elementContainment, tableInfo);
		putNewClass(cci);
		return cci;
	}

	public JoinCollectionClassInfo addJoinCollectionClass(String className, int collectionType, String elementClassName,
		int elementContainment, TableInfo elementTableInfo, String joinClassName, TableInfo joinTableInfo)
		throws JDXException {
		JoinCollectionClassInfo jci = new JoinCollectionClassInfo(className, this, collectionType,
			getKnownClass(joinClassName), elementContainment, joinTableInfo, getKnownClass(elementClassName), elementTableInfo);
		putNewClass(jci);
		return jci;
	}

	private ClassInfo getKnownClass(String className) throws JDXException {
		ClassInfo ci = getClassInfo(className);
		if (ci == null) {
			throw new JDXException("The class " + className + " is not in the mapping");
		}
		return ci;
	}

	private void putNewClass(ClassInfo ci) throws JDXException {
		if (classes.containsKey(ci.getName())) {
			throw new JDXException("The class " + ci.getName() + " is already in the mapping");
		}
		classes.put(ci.getName(), ci);
	}

	public ClassInfo getClassInfo(String className) {
		return className == null ? null : classes.get(className);
	}

	public Enumeration getClasses() {
		return Collections.enumeration(new Vector<ClassInfo>(classes.values()));
	}

	public void deleteClass(String className) {
		classes.remove(className);
	}

	// ---------------- sequences and stored procedures

	public void addSequence(String sequenceName, int startingValue, int maxIncrement) throws JDXException {
		if (sequences.containsKey(sequenceName)) {
			throw new JDXException("The sequence " + sequenceName + " already exists");
		}
		sequences.put(sequenceName, new SequenceInfo(sequenceName, startingValue, maxIncrement));
	}

	public SequenceInfo getSequenceInfo(String sequenceName) {
		return sequences.get(sequenceName);
	}

	public Enumeration getSequences() {
		return Collections.enumeration(new Vector<SequenceInfo>(sequences.values()));
	}

	public void deleteSequence(String sequenceName) {
		sequences.remove(sequenceName);
	}

	public void addStoredProc(SPInfo spInfo) {
		storedProcs.put(spInfo.getName(), spInfo);
	}

	public Enumeration getStoredProcs() {
		return Collections.enumeration(storedProcs.values());
	}
}
