// Replacement for the ORM library that JDXStudio is a tool for (the maker's library can't be had):
// a small working implementation of the members the program calls, worked out from its callers.
package com.zaltavo.jdx;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Map;
import java.util.Vector;

import com.zaltavo.jx.JXUtilities;

/**
 * Reads the body of a mapping specification file (the statements after the header's ";" line, as
 * JDXGen.generateConfigFile writes them) into a DatabaseInfo. Member statements (ATTRIB, IMPLICIT,
 * COMPLEX, REFKEY, QUERY, OCC, AGGREGATED, CACHE, SECONDARY_CACHE) belong to the last CLASS.
 */
public class JDXMeta {

	int debugLevel;

	public JDXMeta(int debugLevel) {
		this.debugLevel = debugLevel;
	}

	public void processInput(DatabaseInfo databaseInfo, BufferedReader in) throws JDXException {
		String line = null;
		ClassInfo current = null;
		try {
			while ((line = DCD.getPastNoise(in)) != null) {
				JXUtilities.debugMessage(1, debugLevel, "Mapping statement: " + line);
				current = statement(databaseInfo, MappingSyntax.tokens(line.trim()), current);
			}
		} catch (IOException e) {
			throw new JDXException("Can't read the mapping specification: " + e, e);
		} catch (JDXException | RuntimeException e) {
			throw new JDXException("Error in the mapping statement \"" + line.trim() + "\": " + e.getMessage(), e);
		}
	}

	/** Applies one statement; returns the class that later member statements belong to. */
	private ClassInfo statement(DatabaseInfo db, Vector<String> t, ClassInfo current) throws JDXException {
		String keyword = t.elementAt(0).toUpperCase();
		String name = t.size() > 1 ? t.elementAt(1) : null;
		Map<String, String> p;
		switch (keyword) {
			case "CLASS":
				p = MappingSyntax.pairs(t, 2);
				return db.addClass(name, db.addTable(required(p, "TABLE")));
			case "COLLECTION": {
				p = MappingSyntax.pairs(t, 2);
				CollectionClassInfo cci = db.addCollectionClass(name, integer(p, "TYPE"), p.get("ELEMENT"),
					integer(p, "CONTAINMENT"), db.addTable(required(p, "TABLE")));
				if (p.get("KEY") != null) {
					cci.setCollectionReferenceKeyInfo(ClassInfo.PRIMARY_KEY, MappingSyntax.names(p.get("KEY")),
						MappingSyntax.names(p.get("ORDERBY")), bool(p, "DESC"));
				}
				return cci;
			}
			case "JOIN_COLLECTION": {
				p = MappingSyntax.pairs(t, 2);
				JoinCollectionClassInfo jci = db.addJoinCollectionClass(name, integer(p, "TYPE"), p.get("ELEMENT"),
					integer(p, "CONTAINMENT"), db.addTable(required(p, "TABLE")), p.get("JOIN_CLASS"),
					db.addTable(required(p, "JOIN_TABLE")));
				if (p.get("KEY") != null) {
					jci.setJoinCollectionReferenceKeyInfo(ClassInfo.PRIMARY_KEY, MappingSyntax.names(p.get("KEY")),
						MappingSyntax.names(p.get("JOIN_ATTRIBS")), p.get("JOIN_REFKEY"), MappingSyntax.names(p.get("ORDERBY")),
						bool(p, "DESC"));
				}
				return jci;
			}
			case "SEQUENCE":
				p = MappingSyntax.pairs(t, 2);
				db.addSequence(name, integer(p, "START"), integer(p, "INCREMENT"));
				return current;
			case "STORED_PROCEDURE":
				p = MappingSyntax.pairs(t, 2);
				db.addStoredProc(new SPInfo(name, p.get("DEFINITION")));
				return current;
			case "JSON_MAPPINGS":
				db.getProperties().put("JDX_GENERATE_JSON_MAPPINGS", String.valueOf(name));
				return current;
			default:
				if (current == null) {
					throw new JDXException("Unknown statement " + keyword);
				}
				member(current, keyword, name, t);
				return current;
		}
	}

	private void member(ClassInfo ci, String keyword, String name, Vector<String> t) throws JDXException {
		Map<String, String> p;
		switch (keyword) {
			case "ATTRIB":
			case "IMPLICIT": {
				p = MappingSyntax.pairs(t, 2);
				AttribInfo ai = keyword.equals("IMPLICIT") ? ci.createImplicitAttribInfo(name, p.get("TYPE"))
					: ci.getRegularOrImplicitAttribInfo(name);
				if (ai == null) {
					throw new JDXException("No attribute " + name + " in class " + ci.getName());
				}
				ai.setColumnName(p.get("COLUMN"));
				ai.setSQLType(p.get("SQLTYPE"), bool(p, "NULLABLE"));
				if (p.get("MAPPED") != null) {
					ai.setMappedName(p.get("MAPPED"));
				}
				if (bool(p, "IGNORE")) {
					ai.setIgnore(true);
					ci.addIgnoredAttribInfo(ai);
				}
				break;
			}
			case "COMPLEX":
				p = MappingSyntax.pairs(t, 2);
				ci.setComplex(name, p.get("TARGET"), p.get("REFKEY"), integer(p, "CONTAINMENT"), integer(p, "COLLECTION"),
					MappingSyntax.names(p.get("SOURCE")), p.get("MAPPED"), Long.parseLong(required(p, "FLAGS")));
				ci.getComplexAttribInfo(name).setIgnore(bool(p, "IGNORE"));
				break;
			case "REFKEY":
				p = MappingSyntax.pairs(t, 2);
				ci.setReferenceKeyInfo(name, MappingSyntax.names(p.get("ATTRIBS")));
				break;
			case "QUERY":
				p = MappingSyntax.pairs(t, 2);
				ci.specifyNamedQuery(name, p.get("PREDICATE"));
				break;
			case "OCC":
				p = MappingSyntax.pairs(t, 2);
				ci.createOCCAttribInfo(name, p.get("TYPE"), integer(p, "KIND"), bool(p, "RDBMS_GENERATED"));
				break;
			case "AGGREGATED":
				p = MappingSyntax.pairs(t, 1);
				ci.setAggregatedInfo(p.get("DISC_COLUMN"), p.get("DISC_VALUE"));
				break;
			case "CACHE":
				p = MappingSyntax.pairs(t, 1);
				ci.setCache(integer(p, "CONFIG"), integer(p, "MODE"), Long.parseLong(required(p, "MAXSIZE")), p.get("PREDICATE"));
				break;
			case "SECONDARY_CACHE":
				p = MappingSyntax.pairs(t, 1);
				ci.setSecondaryCache(integer(p, "TYPE"), p.get("NAME"));
				break;
			default:
				throw new JDXException("Unknown statement " + keyword);
		}
	}

	private static String required(Map<String, String> p, String key) throws JDXException {
		String value = p.get(key);
		if (value == null) {
			throw new JDXException("No " + key + " given");
		}
		return value;
	}

	private static int integer(Map<String, String> p, String key) throws JDXException {
		return Integer.parseInt(required(p, key));
	}

	private static boolean bool(Map<String, String> p, String key) {
		return "TRUE".equalsIgnoreCase(p.get(key));
	}
}
