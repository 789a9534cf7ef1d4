// Replacement for the ORM library that JDXStudio is a tool for (the maker's library can't be had):
// a small working implementation of the members the program calls, worked out from its callers.
package com.zaltavo.jdx;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The statement syntax of a mapping specification body. A statement is one line: a keyword, a name,
 * then "KEY value" pairs. A value holding spaces or quotes is written in double quotes with \" and
 * \\ escapes; a bare - stands for no value (null).
 */
public class MappingSyntax {

	/** The value as one token. */
	public static String quote(String value) {
		if (value == null) {
			return "-";
		}
		if (value.length() > 0 && value.indexOf(' ') < 0 && value.indexOf('\t') < 0 && value.indexOf('"') < 0
			&& !value.equals("-")) {
			return value;
		}
		return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	/** The names as one token, space separated, or - for null. */
	public static String quote(String[] names) {
		return names == null ? "-" : quote(String.join(" ", names));
	}

	/** The tokens of a statement line, with quotes removed and - read as null. */
	public static Vector<String> tokens(String line) throws JDXException {
		Vector<String> tokens = new Vector<String>();
		int i = 0;
		int n = line.length();
		while (i < n) {
			char c = line.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
			} else if (c == '"') {
				StringBuffer sb = new StringBuffer();
				i++;
				while (i < n && line.charAt(i) != '"') {
					if (line.charAt(i) == '\\' && i + 1 < n) {
						i++;
					}
					sb.append(line.charAt(i++));
				}
				if (i >= n) {
					throw new JDXException("Unclosed quote");
				}
				i++;
				tokens.addElement(sb.toString());
			} else {
				int start = i;
				while (i < n && !Character.isWhitespace(line.charAt(i))) {
					i++;
				}
				String word = line.substring(start, i);
				tokens.addElement(word.equals("-") ? null : word);
			}
		}
		return tokens;
	}

	/** The "KEY value" pairs from the given token on. */
	public static Map<String, String> pairs(Vector<String> tokens, int from) throws JDXException {
		Map<String, String> pairs = new HashMap<String, String>();
		if ((tokens.size() - from) % 2 != 0) {
			throw new JDXException("A key without a value");
		}
		for (int i = from; i < tokens.size(); i += 2) {
			if (tokens.elementAt(i) == null) {
				throw new JDXException("A value without a key");
			}
			pairs.put(tokens.elementAt(i).toUpperCase(), tokens.elementAt(i + 1));
		}
		return pairs;
	}

	/** Space separated names split into an array; null for null. */
	public static String[] names(String value) {
		return value == null || value.trim().length() == 0 ? null : value.trim().split("\\s+");
	}
}
