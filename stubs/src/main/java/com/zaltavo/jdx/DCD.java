// Replacement for the ORM library that JDXStudio is a tool for (the maker's library can't be had):
// a small working implementation of the members the program calls, worked out from its callers.
package com.zaltavo.jdx;

import java.io.BufferedReader;
import java.io.IOException;

public class DCD {

	/** The next line that is neither blank nor a comment ("#", "//" or "REM "), or null at the end. */
	public static String getPastNoise(BufferedReader in) throws IOException {
		String line;
		while ((line = in.readLine()) != null) {
			String s = line.trim();
			if (s.length() == 0 || s.startsWith("#") || s.startsWith("//") || s.toUpperCase().startsWith("REM ")) {
				continue;
			}
			return line;
		}
		return null;
	}
}
