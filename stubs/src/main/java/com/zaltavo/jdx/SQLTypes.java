// Replacement for the ORM library that JDXStudio is a tool for (the maker's library can't be had):
// a small working implementation of the members the program calls, worked out from its callers.
package com.zaltavo.jdx;

import java.util.HashMap;
import java.util.Map;

/** Default SQL types for Java types per database type, and Java types for SQL column types. */
class SQLTypes {

	static final Map<String, Class> PRIMITIVES = new HashMap<String, Class>();
	static {
		Class[] p = { boolean.class, byte.class, char.class, short.class, int.class, long.class, float.class, double.class };
		for (int i = 0; i < p.length; i++) {
			PRIMITIVES.put(p[i].getName(), p[i]);
		}
	}

	static boolean isPrimitive(String typeName) {
		return typeName != null && PRIMITIVES.containsKey(typeName);
	}

	static Class classForName(String typeName) {
		if (typeName == null) {
			return null;
		}
		if (PRIMITIVES.containsKey(typeName)) {
			return PRIMITIVES.get(typeName);
		}
		if (typeName.endsWith("[]")) {
			Class element = classForName(typeName.substring(0, typeName.length() - 2));
			return element == null ? null : java.lang.reflect.Array.newInstance(element, 0).getClass();
		}
		try {
			return Class.forName(typeName, false, Thread.currentThread().getContextClassLoader());
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/** True for the Java types stored in one column; other types are complex attributes. */
	static boolean isSimple(Class c) {
		return c.isPrimitive() || c == byte[].class || c == String.class || Number.class.isAssignableFrom(c)
			|| c == Boolean.class || c == Character.class || java.util.Date.class.isAssignableFrom(c);
	}

	static String defaultSQLType(String javaType, String dbType) {
		String db = dbType == null ? "" : dbType.toUpperCase();
		boolean oracle = db.startsWith("ORACLE");
		boolean msSql = db.startsWith("MSSQL") || db.startsWith("SYBASE");
		String t = javaType == null ? "java.lang.String" : javaType;
		if (t.equals("int") || t.equals("java.lang.Integer")) {
			return oracle ? "NUMBER(10)" : "INTEGER";
		} else if (t.equals("long") || t.equals("java.lang.Long")) {
			return oracle ? "NUMBER(19)" : "BIGINT";
		} else if (t.equals("short") || t.equals("java.lang.Short")) {
			return oracle ? "NUMBER(5)" : "SMALLINT";
		} else if (t.equals("byte") || t.equals("java.lang.Byte")) {
			return oracle ? "NUMBER(3)" : "TINYINT";
		} else if (t.equals("boolean") || t.equals("java.lang.Boolean")) {
			return oracle ? "NUMBER(1)" : msSql ? "BIT" : "BOOLEAN";
		} else if (t.equals("char") || t.equals("java.lang.Character")) {
			return "CHAR(1)";
		} else if (t.equals("float") || t.equals("java.lang.Float")) {
			return "REAL";
		} else if (t.equals("double") || t.equals("java.lang.Double")) {
			return oracle || msSql ? "FLOAT" : "DOUBLE PRECISION";
		} else if (t.equals("java.math.BigDecimal")) {
			return oracle ? "NUMBER(19,4)" : "DECIMAL(19,4)";
		} else if (t.equals("java.math.BigInteger")) {
			return oracle ? "NUMBER(38)" : "DECIMAL(38,0)";
		} else if (t.equals("java.sql.Date")) {
			return "DATE";
		} else if (t.equals("java.sql.Time")) {
			return "TIME";
		} else if (t.equals("java.util.Date") || t.equals("java.sql.Timestamp")) {
			return msSql ? "DATETIME" : oracle ? "DATE" : "TIMESTAMP";
		} else if (t.equals("byte[]")) {
			return oracle ? "RAW(2000)" : "VARBINARY(2000)";
		}
		return oracle ? "VARCHAR2(255)" : "VARCHAR(255)";
	}

	/** The Java type of a column of the given java.sql.Types code. */
	static String javaTypeFor(int sqlType) {
		switch (sqlType) {
			case java.sql.Types.BIT:
			case java.sql.Types.BOOLEAN:
				return "boolean";
			case java.sql.Types.TINYINT:
			case java.sql.Types.SMALLINT:
				return "short";
			case java.sql.Types.INTEGER:
				return "int";
			case java.sql.Types.BIGINT:
				return "long";
			case java.sql.Types.REAL:
				return "float";
			case java.sql.Types.FLOAT:
			case java.sql.Types.DOUBLE:
				return "double";
			case java.sql.Types.NUMERIC:
			case java.sql.Types.DECIMAL:
				return "java.math.BigDecimal";
			case java.sql.Types.DATE:
				return "java.sql.Date";
			case java.sql.Types.TIME:
				return "java.sql.Time";
			case java.sql.Types.TIMESTAMP:
				return "java.sql.Timestamp";
			case java.sql.Types.BINARY:
			case java.sql.Types.VARBINARY:
			case java.sql.Types.LONGVARBINARY:
			case java.sql.Types.BLOB:
				return "byte[]";
			default:
				return "java.lang.String";
		}
	}
}
