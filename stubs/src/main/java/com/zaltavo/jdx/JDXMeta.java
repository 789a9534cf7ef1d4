// Replacement for the ORM library that JDXStudio is a tool for (the maker's library can't be had):
// a small working implementation of the members the program calls, worked out from its callers.
package com.zaltavo.jdx;

import java.io.BufferedReader;

/** Reads the body of a mapping specification file into a DatabaseInfo. */
public class JDXMeta {

	int debugLevel;

	public JDXMeta(int debugLevel) {
		this.debugLevel = debugLevel;
	}

	public void processInput(DatabaseInfo databaseInfo, BufferedReader in) throws JDXException {
		throw new JDXException("Reading the mapping specification body is not done yet");
	}
}
