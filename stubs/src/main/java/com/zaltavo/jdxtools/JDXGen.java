// Replacement for the ORM library that JDXStudio is a tool for (the maker's library can't be had):
// a small working implementation of the members the program calls, worked out from its callers.
package com.zaltavo.jdxtools;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import com.zaltavo.jdx.AttribInfo;
import com.zaltavo.jdx.ClassInfo;
import com.zaltavo.jdx.CollectionClassInfo;
import com.zaltavo.jdx.CollectionReferenceKeyInfo;
import com.zaltavo.jdx.ComplexAttribInfo;
import com.zaltavo.jdx.DatabaseInfo;
import com.zaltavo.jdx.ImplicitAttribInfo;
import com.zaltavo.jdx.JDXException;
import com.zaltavo.jdx.JDXSchema2;
import com.zaltavo.jdx.JoinCollectionClassInfo;
import com.zaltavo.jdx.JoinCollectionReferenceKeyInfo;
import com.zaltavo.jdx.OCCAttribInfo;
import com.zaltavo.jdx.ReferenceKeyInfo;
import com.zaltavo.jdx.SPInfo;
import com.zaltavo.jdx.SequenceInfo;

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

	/**
	 * Writes the mapping specification: the header text, then a statement per class (classes,
	 * collection classes, join collections, in that order, so that each names only classes before it),
	 * sequence and stored procedure, as JDXMeta.processInput reads them. With classNames, only those
	 * classes are written. A package name prefixes the names of the mapping's classes that have none.
	 */
	public void generateConfigFile(DatabaseInfo databaseInfo, String fileName, String packageName,
		boolean generateJSONMappings, String headerText, String[] classNames) throws JDXException {
		Vector<ClassInfo> plain = new Vector<ClassInfo>();
		Vector<ClassInfo> collections = new Vector<ClassInfo>();
		Vector<ClassInfo> joins = new Vector<ClassInfo>();
		for (Enumeration e = databaseInfo.getClasses(); e.hasMoreElements();) {
			ClassInfo ci = (ClassInfo) e.nextElement();
			if (ci.isVirtual() || (classNames != null && !Arrays.asList(classNames).contains(ci.getName()))) {
				continue;
			}
			(ci instanceof JoinCollectionClassInfo ? joins : ci instanceof CollectionClassInfo ? collections : plain).add(ci);
		}
		try {
			PrintWriter out = new PrintWriter(new FileWriter(fileName));
			out.print(headerText);
			if (generateJSONMappings) {
				out.println("JSON_MAPPINGS TRUE");
			}
			for (ClassInfo ci : plain) {
				writeClass(out, databaseInfo, packageName, ci);
			}
			for (ClassInfo ci : collections) {
				writeCollection(out, databaseInfo, packageName, (CollectionClassInfo) ci);
			}
			for (ClassInfo ci : joins) {
				writeCollection(out, databaseInfo, packageName, (CollectionClassInfo) ci);
			}
			for (Enumeration e = databaseInfo.getSequences(); e.hasMoreElements();) {
				SequenceInfo si = (SequenceInfo) e.nextElement();
				out.println("SEQUENCE " + q(si.getName()) + " START " + si.getStartingValue() + " INCREMENT " + si.getMaxIncrement());
			}
			for (Enumeration e = databaseInfo.getStoredProcs(); e.hasMoreElements();) {
				SPInfo sp = (SPInfo) e.nextElement();
				out.println("STORED_PROCEDURE " + q(sp.getName()) + " DEFINITION " + q(sp.getDefinition()));
			}
			out.close();
			if (out.checkError()) {
				throw new IOException("write failed");
			}
		} catch (IOException e) {
			throw new JDXException("Can't write the mapping file " + fileName + ": " + e, e);
		}
	}

	private static String q(String value) {
		return com.zaltavo.jdx.MappingSyntax.quote(value);
	}

	private static String q(String[] names) {
		return com.zaltavo.jdx.MappingSyntax.quote(names);
	}

	/** The class name as the mapping file gives it: with the package for a mapped class without one. */
	static String fullName(DatabaseInfo db, String packageName, String className) {
		if (packageName == null || packageName.trim().length() == 0 || className == null || className.indexOf('.') >= 0
			|| db.getClassInfo(className) == null) {
			return className;
		}
		return packageName.trim() + "." + className;
	}

	private void writeClass(PrintWriter out, DatabaseInfo db, String packageName, ClassInfo ci) {
		out.println();
		out.println("CLASS " + q(fullName(db, packageName, ci.getName())) + " TABLE " + q(ci.getTableName()));
		writeAttribs(out, ci.getAttribs(), "ATTRIB");
		writeAttribs(out, ci.getImplicitAttribs(), "IMPLICIT");
		for (Enumeration e = ci.getIgnoredAttribs(); e.hasMoreElements();) {
			AttribInfo ai = (AttribInfo) e.nextElement();
			writeAttrib(out, ai, ai instanceof ImplicitAttribInfo ? "IMPLICIT" : "ATTRIB");
		}
		for (Enumeration e = ci.getComplexAttribs(); e.hasMoreElements();) {
			ComplexAttribInfo ca = (ComplexAttribInfo) e.nextElement();
			long flags = (ca.referenceCastDone() ? 1 : 0) + (ca.heterogeneousTarget() ? 2 : 0) + (ca.autoInstantiate() ? 4 : 0);
			out.println("COMPLEX " + q(ca.getName()) + " TARGET " + q(fullName(db, packageName, ca.getTargetClassName()))
				+ " REFKEY " + q(ca.getReferencedKeyName()) + " CONTAINMENT " + ca.getAttribContainment() + " COLLECTION "
				+ ca.getCollectionType() + " SOURCE " + q(ca.getSourceAttribNames()) + " FLAGS " + flags + " IGNORE "
				+ ca.getIgnore() + " MAPPED " + q(ca.getMappedName()));
		}
		for (Enumeration e = ci.getReferenceKeys(); e.hasMoreElements();) {
			ReferenceKeyInfo rk = (ReferenceKeyInfo) e.nextElement();
			out.println("REFKEY " + q(rk.getKeyName()) + " ATTRIBS " + q(rk.getSourceAttribNames()));
		}
		for (Enumeration<String> e = ci.getNamedQueryKeys(); e.hasMoreElements();) {
			String queryName = e.nextElement();
			out.println("QUERY " + q(queryName) + " PREDICATE " + q(ci.getNamedQueryPredicate(queryName)));
		}
		for (Enumeration e = ci.getOCCAttribs(); e.hasMoreElements();) {
			OCCAttribInfo oa = (OCCAttribInfo) e.nextElement();
			out.println("OCC " + q(oa.getName()) + " TYPE " + q(oa.getTypeName()) + " KIND " + oa.getOCCAttribType()
				+ " RDBMS_GENERATED " + oa.isValueRDBMSGenerated());
		}
		if (ci.isAggregated()) {
			out.println("AGGREGATED DISC_COLUMN " + q(ci.getDiscriminatingColumnName()) + " DISC_VALUE "
				+ q(ci.getDiscriminatingColumnValue()));
		}
		if (ci.cacheConfigured()) {
			out.println("CACHE CONFIG " + ci.getCacheConfig() + " MODE " + ci.getCacheMode() + " MAXSIZE "
				+ ci.getCacheMaxSize() + " PREDICATE " + q(ci.getCachePopulatePredicate()));
		}
		if (ci.getSecondaryCacheType() != 0 || ci.getSecondaryCacheName() != null) {
			out.println("SECONDARY_CACHE TYPE " + ci.getSecondaryCacheType() + " NAME " + q(ci.getSecondaryCacheName()));
		}
	}

	private void writeAttribs(PrintWriter out, Enumeration e, String keyword) {
		while (e.hasMoreElements()) {
			writeAttrib(out, (AttribInfo) e.nextElement(), keyword);
		}
	}

	private void writeAttrib(PrintWriter out, AttribInfo ai, String keyword) {
		out.println(keyword + " " + q(ai.getName()) + " TYPE " + q(ai.getTypeName()) + " COLUMN " + q(ai.getColumnName())
			+ " SQLTYPE " + q(ai.getSQLType()) + " NULLABLE " + ai.getNullable() + " MAPPED " + q(ai.getMappedName())
			+ " IGNORE " + ai.getIgnore());
	}

	private void writeCollection(PrintWriter out, DatabaseInfo db, String packageName, CollectionClassInfo cci) {
		out.println();
		CollectionReferenceKeyInfo key = (CollectionReferenceKeyInfo) cci.getReferenceKeyInfo(ClassInfo.PRIMARY_KEY);
		StringBuffer sb = new StringBuffer();
		if (cci instanceof JoinCollectionClassInfo) {
			JoinCollectionClassInfo jci = (JoinCollectionClassInfo) cci;
			sb.append("JOIN_COLLECTION " + q(fullName(db, packageName, cci.getName())) + " TYPE " + cci.getCollectionType()
				+ " ELEMENT " + q(fullName(db, packageName, jci.getOriginalElementClassName())) + " CONTAINMENT "
				+ cci.getElementContainment() + " TABLE " + q(jci.getElementViewClassInfo().getTableName()) + " JOIN_CLASS "
				+ q(fullName(db, packageName, cci.getElementClassInfo().getName())) + " JOIN_TABLE " + q(cci.getTableName()));
			if (key != null) {
				JoinCollectionReferenceKeyInfo jkey = (JoinCollectionReferenceKeyInfo) key;
				sb.append(" JOIN_ATTRIBS " + q(jkey.getJoinKeySourceAttribNames()) + " JOIN_REFKEY "
					+ q(jkey.getjoinReferenceKeyName()));
			}
		} else {
			sb.append("COLLECTION " + q(fullName(db, packageName, cci.getName())) + " TYPE " + cci.getCollectionType()
				+ " ELEMENT " + q(fullName(db, packageName, cci.getElementClassInfo().getName())) + " CONTAINMENT "
				+ cci.getElementContainment() + " TABLE " + q(cci.getTableName()));
		}
		if (key != null) {
			sb.append(" KEY " + q(key.getSourceAttribNames()) + " ORDERBY " + q(key.getOrderByAttribNames()) + " DESC "
				+ key.getOrderByDesc());
		}
		out.println(sb.toString());
	}

	/**
	 * Writes, beside the mapping file and named from it, the script that creates the mapping's tables
	 * (a.jdx gives a.sql) and the one that drops them (a_drop.sql).
	 */
	public void generateSchemaScripts(DatabaseInfo databaseInfo, String ormFileName) throws JDXException {
		if (ormFileName == null || ormFileName.trim().isEmpty()) {
			throw new JDXException("No mapping file name to base the script names on");
		}
		int dot = ormFileName.lastIndexOf('.');
		String base = dot > ormFileName.lastIndexOf(java.io.File.separatorChar) ? ormFileName.substring(0, dot) : ormFileName;
		Vector<String> drops = new Vector<String>();
		for (String table : JDXSchema2.tableNames(databaseInfo)) {
			drops.add("DROP TABLE " + table);
		}
		writeScript(base + ".sql", JDXSchema2.createStatements(databaseInfo, ddlConfig));
		writeScript(base + "_drop.sql", drops);
	}

	private static void writeScript(String fileName, Vector<String> statements) throws JDXException {
		try {
			PrintWriter out = new PrintWriter(new FileWriter(fileName));
			for (String statement : statements) {
				out.println(statement + ";");
				out.println();
			}
			out.close();
			if (out.checkError()) {
				throw new IOException("write failed");
			}
		} catch (IOException e) {
			throw new JDXException("Can't write the script " + fileName + ": " + e, e);
		}
	}

	/**
	 * Writes srcBaseName.java, when the dialog agrees, for the class: its package and superclass, a
	 * field for each attribute the class declares, accessors when asked, a toJSON method for JSON
	 * mappings, and the database text as a comment.
	 */
	public void generateClassDef(String srcBaseName, String packageName, String superclassName,
		boolean accessorMethods, boolean jsonMappings, ClassInfo classInfo, String dbInfoText,
		FileRelatedDialog fileDialog) throws JDXException {
		String fileName = srcBaseName + ".java";
		if (fileDialog != null && !fileDialog.okToWrite(fileName)) {
			return;
		}
		Vector<String[]> fields = new Vector<String[]>(); // type and name of each field
		for (Enumeration e = classInfo.getAttribs(); e.hasMoreElements();) {
			AttribInfo ai = (AttribInfo) e.nextElement();
			fields.add(new String[] { ai.getTypeName(), ai.getName() });
		}
		for (Enumeration e = classInfo.getImplicitAttribs(); e.hasMoreElements();) {
			ImplicitAttribInfo ai = (ImplicitAttribInfo) e.nextElement();
			if (ai.isAttribDeclared()) {
				fields.add(new String[] { ai.getTypeName(), ai.getName() });
			}
		}
		for (Enumeration e = classInfo.getIgnoredAttribs(); e.hasMoreElements();) {
			AttribInfo ai = (AttribInfo) e.nextElement();
			fields.add(new String[] { ai.getTypeName(), ai.getName() });
		}
		for (Enumeration e = classInfo.getComplexAttribs(); e.hasMoreElements();) {
			ComplexAttribInfo ca = (ComplexAttribInfo) e.nextElement();
			fields.add(new String[] { ca.getComplexAttribTypeName(), ca.getName() });
		}
		String className = classInfo.getName().substring(classInfo.getName().lastIndexOf('.') + 1);
		try {
			PrintWriter out = new PrintWriter(new FileWriter(fileName));
			out.println("// Class " + className + " reverse-engineered by JDXStudio");
			out.println("// " + dbInfoText);
			if (packageName != null && packageName.trim().length() > 0) {
				out.println("package " + packageName.trim() + ";");
			}
			out.println();
			boolean hasSuperclass = superclassName != null && superclassName.trim().length() > 0;
			out.println("public class " + className + (hasSuperclass ? " extends " + superclassName.trim() : "") + " {");
			for (String[] f : fields) {
				out.println("\t" + (accessorMethods ? "private " : "public ") + f[0] + " " + f[1] + ";");
			}
			if (accessorMethods) {
				for (String[] f : fields) {
					String suffix = Character.toUpperCase(f[1].charAt(0)) + f[1].substring(1);
					out.println();
					out.println("\tpublic " + f[0] + " get" + suffix + "() {\n\t\treturn " + f[1] + ";\n\t}");
					out.println();
					out.println("\tpublic void set" + suffix + "(" + f[0] + " " + f[1] + ") {\n\t\tthis." + f[1] + " = "
						+ f[1] + ";\n\t}");
				}
			}
			if (jsonMappings) {
				out.println();
				out.println("\tpublic String toJSON() {");
				out.println("\t\tStringBuilder sb = new StringBuilder(\"{\");");
				for (int i = 0; i < fields.size(); i++) {
					String name = fields.elementAt(i)[1];
					out.println("\t\tsb.append(\"" + (i > 0 ? "," : "") + "\\\"" + name + "\\\":\\\"\").append(" + name
						+ ").append(\"\\\"\");");
				}
				out.println("\t\treturn sb.append(\"}\").toString();");
				out.println("\t}");
			}
			out.println("}");
			out.close();
			if (out.checkError()) {
				throw new IOException("write failed");
			}
		} catch (IOException e) {
			throw new JDXException("Can't write the class file " + fileName + ": " + e, e);
		}
	}
}
