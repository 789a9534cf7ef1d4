// Replacement for the ORM library that JDXStudio is a tool for (the maker's library can't be had):
// a small working implementation of the members the program calls, worked out from its callers.
package com.zaltavo.jdx;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import com.zaltavo.jx.JXUtilities;

/**
 * The database schema of a mapping: a table for each mapped table, a column for each mapped
 * attribute (ignored and complex attributes get none), the primary key from the class's "PrimaryKey"
 * key, the discriminator column of aggregated classes, and the tables collection classes read.
 */
public class JDXSchema2 {

	/** The columns and key of one table; column names match without regard to case. */
	static final class TableDef {
		String name;
		Map<String, String> columns = new LinkedHashMap<String, String>();
		Vector<String> keyColumns = new Vector<String>();

		void addColumn(String column, String definition) {
			if (!columns.containsKey(column.toUpperCase())) {
				columns.put(column.toUpperCase(), column + " " + definition);
			}
		}
	}

	/** The tables of the mapping, in the order the classes name them. */
	static Map<String, TableDef> tableDefs(DatabaseInfo db, Properties ddlConfig) {
		Map<String, TableDef> tables = new LinkedHashMap<String, TableDef>();
		for (Enumeration e = db.getClasses(); e.hasMoreElements();) {
			ClassInfo ci = (ClassInfo) e.nextElement();
			if (ci instanceof JoinCollectionClassInfo) {
				JoinCollectionClassInfo jci = (JoinCollectionClassInfo) ci;
				addClassTable(tables, db, ddlConfig, jci.getElementClassInfo(), jci.getTableName());
				addClassTable(tables, db, ddlConfig, db.getClassInfo(jci.getOriginalElementClassName()),
					jci.getElementViewClassInfo().getTableName());
			} else if (ci instanceof CollectionClassInfo) {
				addClassTable(tables, db, ddlConfig, ((CollectionClassInfo) ci).getElementClassInfo(), ci.getTableName());
			} else if (!ci.isVirtual()) {
				addClassTable(tables, db, ddlConfig, ci, ci.getTableName());
			}
		}
		return tables;
	}

	private static void addClassTable(Map<String, TableDef> tables, DatabaseInfo db, Properties ddlConfig, ClassInfo ci,
		String tableName) {
		if (ci == null || tableName == null) {
			return;
		}
		TableDef t = tables.get(tableName.toUpperCase());
		if (t == null) {
			t = new TableDef();
			t.name = tableName;
			tables.put(tableName.toUpperCase(), t);
		}
		Vector<AttribInfo> attribs = new Vector<AttribInfo>();
		for (Enumeration e = ci.getAttribs(); e.hasMoreElements();) {
			attribs.add((AttribInfo) e.nextElement());
		}
		for (Enumeration e = ci.getImplicitAttribs(); e.hasMoreElements();) {
			attribs.add((AttribInfo) e.nextElement());
		}
		for (Enumeration e = ci.getOCCAttribs(); e.hasMoreElements();) {
			attribs.add((AttribInfo) e.nextElement());
		}
		for (AttribInfo ai : attribs) {
			t.addColumn(ai.getColumnName(), ai.getSQLType(db.getDBType(), ddlConfig) + (ai.getNullable() ? "" : " NOT NULL"));
		}
		if (ci.isAggregated() && ci.getDiscriminatingColumnName() != null) {
			t.addColumn(ci.getDiscriminatingColumnName(), SQLTypes.defaultSQLType("java.lang.String", db.getDBType()));
		}
		AttribInfo[] key = ci.getPrimaryKeyAttribs();
		if (t.keyColumns.isEmpty() && key != null) {
			for (int i = 0; i < key.length; i++) {
				t.keyColumns.add(key[i].getColumnName());
			}
		}
	}

	/** A CREATE TABLE statement for each table of the mapping. */
	public static Vector<String> createStatements(DatabaseInfo db, Properties ddlConfig) {
		Vector<String> statements = new Vector<String>();
		for (TableDef t : tableDefs(db, ddlConfig).values()) {
			StringBuffer sb = new StringBuffer("CREATE TABLE " + t.name + " (");
			String separator = "\n  ";
			for (String column : t.columns.values()) {
				sb.append(separator).append(column);
				separator = ",\n  ";
			}
			if (!t.keyColumns.isEmpty()) {
				sb.append(separator).append("PRIMARY KEY (").append(String.join(", ", t.keyColumns)).append(")");
			}
			statements.add(sb.append("\n)").toString());
		}
		return statements;
	}

	/** The names of the mapping's tables. */
	public static Vector<String> tableNames(DatabaseInfo db) {
		Vector<String> names = new Vector<String>();
		for (TableDef t : tableDefs(db, null).values()) {
			names.add(t.name);
		}
		return names;
	}

	/** A connection made with the settings' JDBC_DRIVER, DBURL, user and password. */
	public static Connection connect(Properties properties) throws ClassNotFoundException, SQLException {
		String driver = properties.getProperty("JDBC_DRIVER");
		if (driver != null && driver.length() > 0) {
			Class.forName(driver);
		}
		return DriverManager.getConnection(properties.getProperty("DBURL"), properties.getProperty("user", ""),
			properties.getProperty("password", ""));
	}

	/** The table's name as the database holds it (as given, in upper or lower case), or null when absent. */
	public static String existingTableName(DatabaseMetaData metaData, String schema, String name) throws SQLException {
		String[] candidates = { name, name.toUpperCase(), name.toLowerCase() };
		for (int i = 0; i < candidates.length; i++) {
			ResultSet rs = metaData.getTables(null, schema, candidates[i], null);
			boolean found = rs.next();
			rs.close();
			if (found) {
				return candidates[i];
			}
		}
		return null;
	}

	/** Drops the mapped tables that exist and creates them all, in the database the settings name. */
	public static void initDatabase(Properties properties, DatabaseInfo databaseInfo, String ormFileName, int purpose,
		int debugLevel) throws Exception {
		Connection c = connect(properties);
		try {
			Statement st = c.createStatement();
			DatabaseMetaData metaData = c.getMetaData();
			for (String table : tableNames(databaseInfo)) {
				String existing = existingTableName(metaData, properties.getProperty("schema"), table);
				if (existing != null) {
					st.execute("DROP TABLE " + existing);
				}
			}
			for (String create : createStatements(databaseInfo, null)) {
				JXUtilities.debugMessage(1, debugLevel, create);
				st.execute(create);
			}
			st.close();
		} finally {
			c.close();
		}
	}
}
