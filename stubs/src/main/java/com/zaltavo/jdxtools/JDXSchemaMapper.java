// Replacement for the ORM library that JDXStudio is a tool for (the maker's library can't be had):
// a small working implementation of the members the program calls, worked out from its callers.
package com.zaltavo.jdxtools;

import java.io.BufferedReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Properties;

import com.zaltavo.jdx.DatabaseInfo;
import com.zaltavo.jdx.JDXException;
import com.zaltavo.jdx.JDXMeta;
import com.zaltavo.jdx.JDXSchema2;
import com.zaltavo.jdx.SequenceInfo;
import com.zaltavo.jx.JXUtilities;

/**
 * Works on a mapping specification file: purpose 0 reads it only, 1 creates the JDX metadata tables
 * when absent, 2 drops and recreates them, 3 stores the mapping in them.
 */
public class JDXSchemaMapper {

	public static final String METADATA_TABLE = "jdxMetadata";
	public static final String SEQUENCE_TABLE = "jdxSequence";

	String ormFileName;
	int purpose;
	boolean silent;
	int debugLevel;
	/** Settings that replace those of the file's header, or null. */
	Properties overrides;
	ClassLoader classLoader;
	String metadataTable;
	String sequenceTable;

	public JDXSchemaMapper(String ormFileName, int purpose, boolean silent, int debugLevel, Properties overrides) {
		this.ormFileName = ormFileName;
		this.purpose = purpose;
		this.silent = silent;
		this.debugLevel = debugLevel;
		this.overrides = overrides;
	}

	public void setClassLoader(ClassLoader classLoader) {
		this.classLoader = classLoader;
	}

	/** The file's header settings, with the overrides over them. */
	Properties getProperties() throws Exception {
		Properties props = JXUtilities.getJDXConfigFromFile(ormFileName);
		if (overrides != null) {
			props.putAll(overrides);
		}
		return props;
	}

	/** A DatabaseInfo made from the file's header, loading classes through the class loader set. */
	public DatabaseInfo setDatabaseInfo() throws Exception {
		java.util.Hashtable loaders = new java.util.Hashtable();
		if (classLoader != null) {
			loaders.put(Integer.valueOf(1), classLoader);
		}
		return new DatabaseInfo(getProperties(), null, loaders);
	}

	/** The whole mapping of the file, its classes loaded through the class loader set. */
	DatabaseInfo readMapping() throws Exception {
		DatabaseInfo db = setDatabaseInfo();
		BufferedReader in = JXUtilities.getBufferedReader(ormFileName);
		try {
			JXUtilities.getJDXConfig(in);
			new JDXMeta(debugLevel).processInput(db, in);
		} finally {
			in.close();
		}
		return db;
	}

	/** Does the work of the purpose, in the database the file's header names. */
	public void execute() throws Exception {
		Properties props = getProperties();
		Connection c = JDXSchema2.connect(props);
		// The metadata tables keep their names' case, so that the Settings tab leaves them out of its table list.
		String quote = c.getMetaData().getIdentifierQuoteString().trim();
		metadataTable = quote + METADATA_TABLE + quote;
		sequenceTable = quote + SEQUENCE_TABLE + quote;
		try {
			if (purpose == 1 || purpose == 2) {
				createMetaTables(c, props, purpose == 2);
			} else if (purpose == 3) {
				storeMapping(c, props);
			} else if (purpose != 0) {
				throw new JDXException("Unknown purpose " + purpose);
			}
		} finally {
			c.close();
		}
	}

	/** Creates jdxMetadata and jdxSequence where absent; with forced, drops them first. */
	void createMetaTables(Connection c, Properties props, boolean forced) throws SQLException {
		String textType = "CLOB";
		String dbType = String.valueOf(props.getProperty("JDX_DBTYPE")).toUpperCase();
		if (dbType.startsWith("POSTGRES") || dbType.startsWith("MSSQL") || dbType.startsWith("SYBASE")) {
			textType = "TEXT";
		} else if (dbType.startsWith("MYSQL")) {
			textType = "LONGTEXT";
		}
		String[][] tables = {
			{ METADATA_TABLE, metadataTable, "ORM_ID VARCHAR(255) NOT NULL PRIMARY KEY, STORED_AT TIMESTAMP, MAPPING " + textType },
			{ SEQUENCE_TABLE, sequenceTable, "SEQUENCE_NAME VARCHAR(255) NOT NULL PRIMARY KEY, NEXT_VALUE BIGINT, MAX_INCREMENT INTEGER" } };
		Statement st = c.createStatement();
		for (int i = 0; i < tables.length; i++) {
			String existing = JDXSchema2.existingTableName(c.getMetaData(), props.getProperty("schema"), tables[i][0]);
			if (existing != null && forced) {
				st.execute("DROP TABLE " + tables[i][1]);
				existing = null;
			}
			if (existing == null) {
				st.execute("CREATE TABLE " + tables[i][1] + " (" + tables[i][2] + ")");
			}
		}
		st.close();
	}

	/**
	 * Stores the mapping, which must read, under its JDX_ORMId in jdxMetadata in place of an earlier
	 * one, and adds its sequences missing from jdxSequence.
	 */
	void storeMapping(Connection c, Properties props) throws Exception {
		String ormId = props.getProperty("JDX_ORMId");
		if (ormId == null || ormId.trim().length() == 0) {
			throw new JDXException("No JDX_ORMId in the mapping file " + ormFileName);
		}
		DatabaseInfo db = readMapping();
		String mapping = new String(Files.readAllBytes(Paths.get(ormFileName)));

		c.setAutoCommit(false);
		try {
			PreparedStatement delete = c.prepareStatement("DELETE FROM " + metadataTable + " WHERE ORM_ID = ?");
			delete.setString(1, ormId);
			delete.executeUpdate();
			PreparedStatement insert = c.prepareStatement("INSERT INTO " + metadataTable + " (ORM_ID, STORED_AT, MAPPING) VALUES (?, ?, ?)");
			insert.setString(1, ormId);
			insert.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
			insert.setString(3, mapping);
			insert.executeUpdate();
			PreparedStatement find = c.prepareStatement("SELECT COUNT(*) FROM " + sequenceTable + " WHERE SEQUENCE_NAME = ?");
			PreparedStatement add = c.prepareStatement("INSERT INTO " + sequenceTable + " (SEQUENCE_NAME, NEXT_VALUE, MAX_INCREMENT) VALUES (?, ?, ?)");
			for (Enumeration e = db.getSequences(); e.hasMoreElements();) {
				SequenceInfo si = (SequenceInfo) e.nextElement();
				find.setString(1, si.getName());
				ResultSet rs = find.executeQuery();
				rs.next();
				if (rs.getInt(1) == 0) {
					add.setString(1, si.getName());
					add.setLong(2, si.getStartingValue());
					add.setInt(3, si.getMaxIncrement());
					add.executeUpdate();
				}
				rs.close();
			}
			c.commit();
		} catch (Exception e) {
			c.rollback();
			throw e;
		}
	}
}
