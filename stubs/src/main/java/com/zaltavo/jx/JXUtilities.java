// Replacement for the ORM library that JDXStudio is a tool for (the maker's library can't be had):
// a small working implementation of the members the program calls, worked out from its callers.
package com.zaltavo.jx;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import com.zaltavo.jdx.DCD;
import com.zaltavo.jdx.JDXException;

public class JXUtilities {

	public static String javaVersion = System.getProperty("java.version");

	/** The keys of a JDX URL after its database URL, in the order createJDXServiceURL writes them. */
	static final String[] URL_KEYS = { "USER", "PASSWORD", "SCHEMA", "JDX_DBTYPE", "JDBC_DRIVER", "JDX_ORMFile" };
	/** The property each URL key is read into. */
	static final String[] URL_PROPS = { "user", "password", "schema", "JDX_DBTYPE", "JDBC_DRIVER", "JDX_ORMFile" };
	static final String URL_PREFIX = "jdx:";

	private static PrintStream logStream = System.out;

	/** Prints the message when its level reaches the current debug level. */
	public static void debugMessage(int messageLevel, int currentLevel, String message) {
		if (messageLevel >= currentLevel) {
			log(message);
		}
	}

	public static void log(String message) {
		logStream.println(message);
		logStream.flush();
	}

	/** Sends the log to the end of the given file until resetLogFile. */
	public static void setLogFile(String fileName) {
		try {
			logStream = new PrintStream(new FileOutputStream(fileName, true), true);
		} catch (IOException e) {
			log("Can't write the log file " + fileName + ": " + e);
		}
	}

	public static void resetLogFile() {
		if (logStream != System.out) {
			logStream.close();
		}
		logStream = System.out;
	}

	public static void printRegularException(Exception e) {
		log("Exception: " + e);
		e.printStackTrace(logStream);
	}

	public static String getAppName(String mappingFileName) {
		if (mappingFileName == null || mappingFileName.length() == 0) {
			return "JDXStudio";
		}
		String name = new java.io.File(mappingFileName).getName();
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	public static Vector enumToVector(Enumeration e) {
		Vector v = new Vector();
		while (e.hasMoreElements()) {
			v.addElement(e.nextElement());
		}
		return v;
	}

	public static String[] getTokensInStringArray(StringTokenizer st) {
		String[] tokens = new String[st.countTokens()];
		for (int i = 0; i < tokens.length; i++) {
			tokens[i] = st.nextToken();
		}
		return tokens;
	}

	/** The attribute names among the tokens; a name must be a Java identifier path. */
	public static String[] getAttribNames(StringTokenizer st) throws JDXException {
		String[] names = getTokensInStringArray(st);
		for (int i = 0; i < names.length; i++) {
			String[] parts = names[i].split("\\.", -1);
			for (int j = 0; j < parts.length; j++) {
				if (!javax.lang.model.SourceVersion.isIdentifier(parts[j])) {
					throw new JDXException("Invalid attribute name " + names[i]);
				}
			}
		}
		return names;
	}

	public static String concatStrings(String[] strings, String separator) {
		if (strings == null) {
			return "";
		}
		return String.join(separator, strings);
	}

	public static BufferedReader getBufferedReader(String fileName) throws IOException {
		return new BufferedReader(new FileReader(fileName));
	}

	public static Properties getJDXConfigFromFile(String fileName) throws Exception {
		BufferedReader in = getBufferedReader(fileName);
		try {
			return getJDXConfig(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Reads the "KEY value" lines of a mapping file's header up to the line holding ";", and leaves
	 * the reader after it. The JDX_DATABASE value, a JDX URL, is split into DBURL and the keys it carries.
	 */
	public static Properties getJDXConfig(BufferedReader in) throws Exception {
		Properties props = new Properties();
		String line;
		while ((line = DCD.getPastNoise(in)) != null) {
			line = line.trim();
			if (line.equals(";")) {
				break;
			}
			int space = line.indexOf(' ');
			String key = space < 0 ? line : line.substring(0, space);
			String value = space < 0 ? "" : line.substring(space + 1).trim();
			if (key.equalsIgnoreCase("JDX_DATABASE")) {
				parseJDXURL(value, props);
			} else {
				props.put(key, value);
			}
		}
		return props;
	}

	/** Splits a JDX URL, as createJDXServiceURL writes it, into the given properties. */
	public static void parseJDXURL(String url, Properties props) throws JDXException {
		if (!url.startsWith(URL_PREFIX)) {
			throw new JDXException("A JDX URL must start with " + URL_PREFIX + ": " + url);
		}
		String[] parts = url.substring(URL_PREFIX.length()).split(";", -1);
		StringBuffer dbUrl = new StringBuffer(parts[0]);
		for (int i = 1; i < parts.length; i++) {
			int k = urlKeyIndex(parts[i]);
			if (k < 0) {
				dbUrl.append(';').append(parts[i]); // part of the database URL itself
			} else {
				props.put(URL_PROPS[k], parts[i].substring(URL_KEYS[k].length() + 1));
			}
		}
		props.put("DBURL", dbUrl.toString());
	}

	private static int urlKeyIndex(String part) {
		for (int k = 0; k < URL_KEYS.length; k++) {
			if (part.startsWith(URL_KEYS[k] + "=")) {
				return k;
			}
		}
		return -1;
	}

	/** The JDX URL for the database settings among the properties. */
	public static String createJDXServiceURL(Properties props) {
		StringBuffer sb = new StringBuffer(URL_PREFIX);
		sb.append(props.getProperty("DBURL", ""));
		for (int k = 0; k < URL_KEYS.length; k++) {
			String value = props.getProperty(URL_PROPS[k]);
			if (value != null && value.length() > 0) {
				sb.append(';').append(URL_KEYS[k]).append('=').append(value);
			}
		}
		return sb.toString();
	}
}
