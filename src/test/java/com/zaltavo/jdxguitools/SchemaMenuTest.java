/*
 * Tests the Schema menu's script generation, schema creation and metadata initialisation on the
 * two-class payroll mapping that FileMenuTest.buildMapping builds. setUp opens a studio on the
 * in-memory URL with ORM id payroll, saves the mapping as payroll.jdx under JX_HOME and makes it
 * the current mapping file. Generated scripts therefore land beside that file. Each action's
 * dialogs are answered in order by Studio.Answers, whose collected texts carry the success or
 * error message that is checked.
 */
package com.zaltavo.jdxguitools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** The Schema menu's items on a mapping of two classes, against an in-memory HSQLDB. */
public class SchemaMenuTest {

	static final String URL = "jdbc:hsqldb:mem:schemamenu";

	Path home;
	JDXStudio studio;
	Path mapping;

	@Before
	public void setUp() throws Exception {
		home = Studio.newJXHome();
		studio = Studio.open(null);
		studio.jdxPropertiesPanel.urlCombo.setSelectedItem(URL);
		studio.jdxPropertiesPanel.ormIdField.setText("payroll");
		FileMenuTest.buildMapping(studio.getDatabaseInfo());
		mapping = home.resolve("payroll.jdx");
		// The mapping must be saved and set as the studio's file before any action, because
		// generateScripts names its output after it.
		studio.saveORMConfigurationInFile(studio.getDatabaseInfo(), 5, mapping.toString());
		studio.setORMFileName(mapping.toString());
	}

	private static List<String> columns(Connection c, String table) throws Exception {
		List<String> names = new ArrayList<String>();
		// Null catalog and schema patterns match the table in any schema, and "%" takes every
		// column, which JDBC lists in table order.
		ResultSet rs = c.getMetaData().getColumns(null, null, table, "%");
		while (rs.next()) {
			names.add(rs.getString("COLUMN_NAME"));
		}
		return names;
	}

	@Test
	public void ddlScriptsHoldTheTablesWithTheirKeys() throws Throwable {
		// No mapping file name and the Save chooser cancelled: nothing is written.
		studio.jdxPropertiesPanel.ormFileField.setText("");
		// With no file name, the Save chooser is cancelled; the two OKs answer the dialogs that
		// follow, and the last of them carries the generation error.
		Studio.Answers answers = new Studio.Answers("cancel-file", "OK", "OK");
		studio.generateScripts(studio.getDatabaseInfo(), 5, true);
		assertTrue(answers.done().get(2), answers.done().get(2).contains("Error encountered during Schema script generation"));
		// payroll.jdx gives payroll.sql, so an empty name would give a file called .sql in the
		// working directory; none must appear.
		assertTrue(!Files.exists(java.nio.file.Paths.get(".sql")));
		// Restores the file name so that the second run has a base name for its scripts.
		studio.setORMFileName(mapping.toString());

		answers = new Studio.Answers("OK");
		studio.generateScripts(studio.getDatabaseInfo(), 5, true);
		assertTrue(answers.done().get(0), answers.done().get(0).contains("Generated SQL DDL scripts successfully"));
		String create = new String(Files.readAllBytes(home.resolve("payroll.sql")));
		// Column names keep the mapping's case, such as empNo and EMP_NAME, and each column line
		// is indented by two spaces.
		assertTrue(create, create.contains("CREATE TABLE EMP (\n  empNo INTEGER NOT NULL,\n  EMP_NAME VARCHAR(40) NOT NULL,"));
		assertTrue(create, create.contains("PRIMARY KEY (empNo)"));
		assertTrue(create, create.contains("CREATE TABLE DEPT (") && create.contains("PRIMARY KEY (deptNo)"));
		// Neither dept nor emps appears in the script.
		assertTrue(create, !create.contains(" dept ") && !create.contains("emps"));
		String drop = new String(Files.readAllBytes(home.resolve("payroll_drop.sql")));
		// The drop script lists DEPT and then EMP, each followed by a blank line.
		assertEquals("DROP TABLE DEPT;\n\nDROP TABLE EMP;\n\n", drop);
	}

	@Test
	public void createSchemaMakesTheTablesAgainAndAgain() throws Throwable {
		// Two runs show that createSchema succeeds when the tables already exist. Yes answers its
		// confirmation and OK answers its result.
		for (int run = 0; run < 2; run++) {
			Studio.Answers answers = new Studio.Answers("Yes", "OK");
			studio.createSchema(studio.getDatabaseInfo(), 5);
			assertTrue(answers.done().get(1), answers.done().get(1).contains("Created schema successfully"));
		}
		Connection c = DriverManager.getConnection(URL, "SA", "");
		// HSQLDB reports unquoted names in upper case, so empNo comes back as EMPNO.
		assertEquals("[EMPNO, EMP_NAME, SALARY, HIRED, DEPTNO, LASTCHANGE]", columns(c, "EMP").toString());
		assertEquals("[DEPTNO, NAME, VERSION]", columns(c, "DEPT").toString());
		c.close();
	}

	@Test
	public void metaInitStoresOneRowForTheORMId() throws Throwable {
		Studio.Answers answers = new Studio.Answers("OK");
		// The metadata tables must exist before metaInitSchema can fill them.
		studio.createMetaSchema(false, 5);
		assertTrue(answers.done().get(0), answers.done().get(0).contains("Created JDX metadata schema successfully"));
		// Runs twice; the single row checked below shows that the second run does not add a second
		// payroll row.
		for (int run = 0; run < 2; run++) {
			answers = new Studio.Answers("OK", "OK");
			studio.metaInitSchema(studio.getDatabaseInfo(), 5);
			assertTrue(answers.done().get(1), answers.done().get(1).contains("ORMId = payroll"));
		}
		Connection c = DriverManager.getConnection(URL, "SA", "");
		Statement st = c.createStatement();
		// These table names are lower-case, so they must be quoted; left unquoted, HSQLDB would
		// fold them to upper case.
		ResultSet rs = st.executeQuery("SELECT ORM_ID, MAPPING FROM \"jdxMetadata\"");
		assertTrue(rs.next());
		assertEquals("payroll", rs.getString(1));
		assertTrue(rs.getString(2).contains("CLASS com.zaltavo.jdxguitools.model.Emp TABLE EMP"));
		assertTrue(!rs.next());
		rs = st.executeQuery("SELECT NEXT_VALUE FROM \"jdxSequence\" WHERE SEQUENCE_NAME = 'empSeq'");
		assertTrue(rs.next());
		// After metaInit, empSeq's stored next value is 100.
		assertEquals(100, rs.getInt(1));
		c.close();
	}

	@Test
	public void aWrongURLEndsInTheErrorDialog() throws Throwable {
		studio.jdxPropertiesPanel.urlCombo.setSelectedItem("jdbc:nosuchdb:payroll");
		// The error comes after the confirmation, as the second dialog.
		Studio.Answers answers = new Studio.Answers("Yes", "OK");
		studio.createSchema(studio.getDatabaseInfo(), 5);
		assertTrue(answers.done().get(1), answers.done().get(1).contains("Error encountered during Schema creation"));
	}
}
