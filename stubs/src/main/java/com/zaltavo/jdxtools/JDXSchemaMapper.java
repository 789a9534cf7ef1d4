// Replacement for the ORM library that JDXStudio is a tool for (the maker's library can't be had):
// a small working implementation of the members the program calls, worked out from its callers.
package com.zaltavo.jdxtools;

import java.util.Properties;

import com.zaltavo.jdx.DatabaseInfo;
import com.zaltavo.jdx.JDXException;
import com.zaltavo.jx.JXUtilities;

/**
 * Works on a mapping specification file: purpose 0 reads it only, 1 creates the JDX metadata tables
 * when absent, 2 drops and recreates them, 3 stores the mapping in them.
 */
public class JDXSchemaMapper {

	String ormFileName;
	int purpose;
	boolean silent;
	int debugLevel;
	/** Settings that replace those of the file's header, or null. */
	Properties overrides;
	ClassLoader classLoader;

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

	public void execute() throws Exception {
		throw new JDXException("JDX metadata schema work is not done yet");
	}
}
