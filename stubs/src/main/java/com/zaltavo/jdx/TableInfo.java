// Replacement for the ORM library that JDXStudio is a tool for (the maker's library can't be had):
// a small working implementation of the members the program calls, worked out from its callers.
package com.zaltavo.jdx;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/** A database table: its columns (names match without regard to case) and primary key columns. */
public class TableInfo {

	String name;
	boolean virtual;
	Map<String, ColumnInfo> columns = new TreeMap<String, ColumnInfo>(String.CASE_INSENSITIVE_ORDER);
	Vector<String> primaryKeyColumns = new Vector<String>();

	public TableInfo(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isVirtual() {
		return virtual;
	}

	public Enumeration getColumns() {
		return Collections.enumeration(columns.values());
	}

	public ColumnInfo getColumnInfo(String columnName) {
		return columnName == null ? null : columns.get(columnName);
	}

	public void addColumnInfo(ColumnInfo columnInfo) {
		columns.put(columnInfo.getName(), columnInfo);
	}

	public Vector<String> getPrimaryKeyColumns() {
		return primaryKeyColumns;
	}
}
