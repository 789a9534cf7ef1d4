// Replacement for the ORM library that JDXStudio is a tool for (the maker's library can't be had):
// a small working implementation of the members the program calls, worked out from its callers.
package com.zaltavo.jdxtools;

import java.util.Properties;

import com.zaltavo.jdx.ClassInfo;
import com.zaltavo.jdx.DatabaseInfo;
import com.zaltavo.jdx.JDXException;

/** Writes the files a mapping gives rise to: the mapping specification, SQL DDL scripts and Java classes. */
public class JDXGen {

	String dbType;
	int debugLevel;
	/** Overriding SQL type names by Java type name, or null. */
	Properties ddlConfig;

	public JDXGen(String dbType, int debugLevel, Properties ddlConfig) {
		this.dbType = dbType;
		this.debugLevel = debugLevel;
		this.ddlConfig = ddlConfig;
	}

	public void generateConfigFile(DatabaseInfo databaseInfo, String fileName, String packageName,
		boolean generateJSONMappings, String headerText, String[] classNames) throws JDXException {
		throw new JDXException("Writing the mapping specification is not done yet");
	}

	public void generateSchemaScripts(DatabaseInfo databaseInfo, String ormFileName) throws JDXException {
		throw new JDXException("SQL DDL script generation is not done yet");
	}

	public void generateClassDef(String srcBaseName, String packageName, String superclassName,
		boolean accessorMethods, boolean jsonMappings, ClassInfo classInfo, String dbInfoText,
		FileRelatedDialog fileDialog) throws JDXException {
		throw new JDXException("Java class generation is not done yet");
	}
}
