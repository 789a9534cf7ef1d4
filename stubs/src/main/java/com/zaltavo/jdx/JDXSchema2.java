// Replacement for the ORM library that JDXStudio is a tool for (the maker's library can't be had):
// a small working implementation of the members the program calls, worked out from its callers.
package com.zaltavo.jdx;

import java.util.Properties;

/** Creates the database tables of a mapping. */
public class JDXSchema2 {

	public static void initDatabase(Properties properties, DatabaseInfo databaseInfo, String ormFileName, int purpose,
		int debugLevel) throws JDXException {
		throw new JDXException("Schema creation is not done yet");
	}
}
