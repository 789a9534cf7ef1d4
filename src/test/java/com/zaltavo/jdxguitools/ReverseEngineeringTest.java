/*
 * Drives connection and reverse engineering against an in-memory HSQLDB. PUBLIC holds TEAM and
 * PROJECT, with PROJECT referring to TEAM, and there is also an ARCHIVE.TEAM that the PUBLIC
 * schema setting must hide. setUp fills the Settings fields for HSQLDB; connect then sets the URL,
 * clicks Connect and answers its one dialog. The second test follows the picked tables through to
 * mapped classes, then to generated Java sources that are compiled and loaded, and finally to the
 * mapping file header.
 */
package com.zaltavo.jdxguitools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaltavo.jdx.ClassInfo;
import com.zaltavo.jdx.DatabaseInfo;
import com.zaltavo.jdxtools.JDXGen;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/** The Settings tab's connection and the Reverse Engineering tab, against an in-memory HSQLDB. */
public class ReverseEngineeringTest {

	static final String URL = "jdbc:hsqldb:mem:revengg";

	Path home;
	JDXStudio studio;

	@Before
	public void setUp() throws Exception {
		home = Studio.newJXHome();
		Connection c = DriverManager.getConnection(URL, "SA", "");
		Statement st = c.createStatement();
		// PROJECT is dropped before TEAM because its foreign key refers to TEAM.
		st.execute("DROP TABLE IF EXISTS PROJECT");
		st.execute("DROP TABLE IF EXISTS TEAM");
		st.execute("CREATE TABLE TEAM (TEAM_ID INTEGER PRIMARY KEY, TITLE VARCHAR(40) NOT NULL)");
		st.execute("CREATE TABLE PROJECT (PROJECT_ID BIGINT PRIMARY KEY, TEAM_ID INTEGER REFERENCES TEAM, BUDGET DECIMAL(12,2), STARTED DATE)");
		// A table of the same name in another schema, which the Settings tab's schema leaves out.
		st.execute("DROP SCHEMA IF EXISTS ARCHIVE CASCADE");
		st.execute("CREATE SCHEMA ARCHIVE");
		st.execute("CREATE TABLE ARCHIVE.TEAM (YEAR INTEGER, TEAM_ID INTEGER, PRIMARY KEY (YEAR, TEAM_ID))");
		c.close();
		studio = Studio.open(null);
		studio.jdxPropertiesPanel.dbTypeCombo.setSelectedItem("HSQLDB");
		studio.jdxPropertiesPanel.driverCombo.setSelectedItem("org.hsqldb.jdbcDriver");
		studio.jdxPropertiesPanel.userField.setText("SA");
		studio.jdxPropertiesPanel.schemaField.setText("PUBLIC");
	}

	private void connect(String url, String answer) throws Throwable {
		studio.jdxPropertiesPanel.urlCombo.setSelectedItem(url);
		// The answering thread must be running before the click, since Connect reports its result
		// in a modal dialog.
		Studio.Answers answers = new Studio.Answers(answer);
		studio.jdxPropertiesPanel.connectButton.doClick();
		answers.done();
	}

	@Test
	public void connectListsTheTablesAndABadURLIsRefused() throws Throwable {
		connect(URL, "OK");
		// Only the two PUBLIC tables are listed; the schema field keeps ARCHIVE.TEAM out.
		assertEquals("[PROJECT, TEAM]", studio.getTableNames().toString());
		assertEquals(2, studio.tablesPanel.tableList.getModel().getSize());
		// A successful connect switches to the Tables tab.
		assertEquals(studio.tablesPanel, studio.tabbedPane.getSelectedComponent());

		studio.jdxPropertiesPanel.urlCombo.setSelectedItem("jdbc:nosuchdb:x");
		Studio.Answers answers = new Studio.Answers("OK");
		studio.jdxPropertiesPanel.connectButton.doClick();
		// done() is called twice and returns the same list both times, because the thread has
		// already been joined on the first call.
		assertTrue(answers.done().get(0), answers.done().get(0).contains("Error in database connection"));
		// A failed connect leaves metaData null.
		assertNull(studio.jdxPropertiesPanel.metaData);
	}

	@Test
	public void classesMadeFromTablesAreSavedAndCompiled() throws Throwable {
		connect(URL, "OK");
		Vector picked = new Vector();
		picked.add("PROJECT");
		picked.add("TEAM");
		studio.tablesPanel.packageField.setText("org.plans");
		studio.tablesPanel.accessorsCheckBox.setSelected(true);
		studio.tablesPanel.jsonCheckBox.setSelected(true);
		// Adds one class per picked table, using the package and checkbox options set above.
		// Afterwards the studio reports reverse-engineering mode.
		studio.tablesPanel.addClassesForTables(picked);

		assertTrue(studio.getReverseEnggMode());
		DatabaseInfo db = studio.getDatabaseInfo();
		// Class names are capitalised from the table names, so PROJECT becomes Project, while
		// attribute names are lower-cased, so BUDGET becomes budget and PROJECT_ID becomes
		// project_id.
		ClassInfo project = db.getClassInfo("Project");
		assertEquals("PROJECT", project.getTableName());
		assertEquals("java.math.BigDecimal", project.getRegularOrImplicitAttribInfo("budget").getTypeName());
		// DECIMAL(12,2) becomes java.math.BigDecimal and keeps its full SQL type, precision and
		// scale included.
		assertEquals("DECIMAL(12,2)", project.getRegularOrImplicitAttribInfo("budget").getSQLType());
		assertEquals("project_id", project.getReferenceKeyInfo("PrimaryKey").getSourceAttribNames());
		assertEquals("team_id", db.getClassInfo("Team").getReferenceKeyInfo("PrimaryKey").getSourceAttribNames());
		assertEquals(URL, db.getDBUrl());

		Path src = Files.createDirectories(home.resolve("src"));
		Path classes = home.resolve("out classes");
		// Each source is written under src and named after its class. It takes the studio's
		// package, superclass, accessor and JSON choices, so the classes land in org.plans.
		for (String name : new String[] { "Project", "Team" }) {
			new JDXGen(db.getDBType(), 5, null).generateClassDef(src.resolve(name).toString(), studio.getPackageName(),
				studio.getSuperclassName(), studio.generateAccessorMethods(), studio.generateJSONMappings(),
				db.getClassInfo(name), "DBURL=" + db.getDBUrl(), new JDXStudioFRDialog(studio, "Saving"));
		}
		JDXStudioUtil.compileSrcFiles(new String[] { "Project", "Team" }, src.toString(), classes.toString());
		// Loads from the compiled output only; the generated Team must offer a public no-argument
		// constructor and, with accessors chosen, setTitle.
		Class team = new java.net.URLClassLoader(new java.net.URL[] { classes.toUri().toURL() }).loadClass("org.plans.Team");
		Object t = team.getConstructor().newInstance();
		team.getMethod("setTitle", String.class).invoke(t, "core");
		// Both values are quoted, the int key included, and the unset key shows as "0".
		assertEquals("{\"team_id\":\"0\",\"title\":\"core\"}", team.getMethod("toJSON").invoke(t));

		// The header carries the settings: the package and accessor flag come from the Tables tab,
		// and JDX_DATABASE is built from the URL, user, schema and database type.
		String header = studio.jdxPropertiesPanel.getORMFileHeader();
		assertTrue(header, header.contains("JDX_OBJECT_MODEL_PACKAGE org.plans"));
		assertTrue(header, header.contains("JDX_GENERATE_ACCESSOR_METHODS TRUE"));
		assertTrue(header, header.contains("JDX_DATABASE jdx:" + URL + ";USER=SA;SCHEMA=PUBLIC;JDX_DBTYPE=HSQLDB"));
	}
}
