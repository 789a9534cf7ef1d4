// Replacement for the ORM library that JDXStudio is a tool for (the maker's library can't be had):
// a small working implementation of the members the program calls, worked out from its callers.
package com.zaltavo.jdx;

/** A simple-valued attribute of a class and the column it is mapped to. */
public class AttribInfo {

	String name;
	String mappedName;
	String typeName;
	String columnName;
	String sqlType;
	boolean nullable;
	boolean ignore;

	public AttribInfo(String name, Class type) {
		this(name, type == null ? null : type.getTypeName());
	}

	public AttribInfo(String name, String typeName) {
		this.name = name;
		this.mappedName = name;
		this.typeName = typeName;
		this.columnName = name;
		this.nullable = !SQLTypes.isPrimitive(typeName);
	}

	public String getName() {
		return name;
	}

	/** The name the mapping uses for the attribute; the attribute name unless renamed. */
	public String getMappedName() {
		return mappedName;
	}

	public void setMappedName(String mappedName) {
		this.mappedName = mappedName;
	}

	public String getTypeName() {
		return typeName;
	}

	/** The Java class of the attribute's type, or null when it can't be loaded here. */
	public Class getReflectionType() {
		return SQLTypes.classForName(typeName);
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	/** The SQL type set for the column, or null when the default for the Java type applies. */
	public String getSQLType() {
		return sqlType;
	}

	/** The column's SQL type: the one set, else the DDL config's name for the Java type, else its default for the database type. */
	public String getSQLType(String dbType, java.util.Properties ddlConfig) {
		if (sqlType != null) {
			return sqlType;
		}
		String override = ddlConfig == null ? null : ddlConfig.getProperty(String.valueOf(typeName));
		return override != null ? override : SQLTypes.defaultSQLType(typeName, dbType);
	}

	public void setSQLType(String sqlType, boolean nullable) {
		this.sqlType = sqlType == null || sqlType.trim().length() == 0 ? null : sqlType.trim();
		this.nullable = nullable;
	}

	public boolean getNullable() {
		return nullable;
	}

	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}

	public boolean getIgnore() {
		return ignore;
	}

	public void setIgnore(boolean ignore) {
		this.ignore = ignore;
	}
}
