/*
 * Checks the File menu's save, load and verify jobs on mapping files written under the home that
 * setUp creates. buildMapping fills a DatabaseInfo with classes, keys, attributes, a collection, a
 * sequence and a stored procedure. savedMappingLoadsBackTheSame saves that mapping, loads it into
 * a new studio and saves it again, then compares the two files past their header. The other tests
 * cover a damaged mapping, a class without a primary key, saved settings, and Save As with a
 * plugin host.
 */
package com.zaltavo.jdxguitools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zaltavo.jdx.ClassInfo;
import com.zaltavo.jdx.CollectionClassInfo;
import com.zaltavo.jdx.ComplexAttribInfo;
import com.zaltavo.jdx.DatabaseInfo;
import com.zaltavo.jdx.ImplicitAttribInfo;
import com.zaltavo.jdx.JDXException;
import com.zaltavo.jdx.SPInfo;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** The File menu's jobs on a mapping saved to and read from the mapping specification file. */
public class FileMenuTest {

	/**
	 * Model class names that ClassesTabTest and CollectionsSequencesProceduresTest also use.
	 */
	static final String DEPT = "com.zaltavo.jdxguitools.model.Dept";
	static final String EMP = "com.zaltavo.jdxguitools.model.Emp";

	Path home;

	@Before
	public void setUp() throws Exception {
		home = Studio.newJXHome();
	}

	/** Two classes with keys, an implicit and a complex attribute, a named query, a collection class and a sequence. */
	static void buildMapping(DatabaseInfo db) throws Exception {
		// DEPT is added first, since EMP's complex attribute dept targets it by its PrimaryKey.
		ClassInfo dept = db.addClass(DEPT, db.addTable("DEPT"));
		dept.setPrimaryKeyInfo(new String[] { "deptNo" });
		dept.createOCCAttribInfo("version", "long", 1, false);
		ClassInfo emp = db.addClass(EMP, db.addTable("EMP"));
		emp.setPrimaryKeyInfo(new String[] { "empNo" });
		emp.setSQLType("name", "EMP_NAME", "VARCHAR(40)", false);
		// deptNo and lastChange are implicit attributes; after the reload, lastChange is checked
		// as not declared in the class.
		emp.createImplicitAttribInfo("deptNo", "int");
		emp.createImplicitAttribInfo("lastChange", "java.sql.Timestamp");
		emp.setReferenceKeyInfo("byDept", new String[] { "deptNo" });
		emp.setComplex("dept", DEPT, "PrimaryKey", 1, 0, new String[] { "deptNo" }, null, 4);
		emp.specifyNamedQuery("highPaid", "salary > 1000 AND name <> 'x'");
		emp.setCache(2, 1, 500, null);
		// Staff is a collection of EMP on table EMP, keyed by deptNo and ordered by name.
		CollectionClassInfo staff = db.addCollectionClass("Staff", 1, EMP, 1, db.addTable("EMP"));
		staff.setCollectionReferenceKeyInfo("PrimaryKey", new String[] { "deptNo" }, new String[] { "name" }, true);
		// Starting value 100 and increment 5; the reload check adds them up to 105.
		db.addSequence("empSeq", 100, 5);
		db.addStoredProc(new SPInfo("raiseSalary", "CALL RAISE(?, ?)"));
	}

	static String body(Path file) throws Exception {
		// Drops everything up to and including the first newline that is followed by a semicolon,
		// so only the text after it is compared.
		String text = new String(Files.readAllBytes(file));
		return text.substring(text.indexOf("\n;") + 2);
	}

	@Test
	public void savedMappingLoadsBackTheSame() throws Throwable {
		JDXStudio studio = Studio.open(null);
		buildMapping(studio.getDatabaseInfo());
		Path first = home.resolve("first.jdx");
		// Saved straight to a path, without the file chooser.
		studio.saveORMConfigurationInFile(studio.getDatabaseInfo(), 5, first.toString());

		JDXStudio reopened = Studio.open(first.toString());
		DatabaseInfo db = reopened.getDatabaseInfo();
		ClassInfo emp = db.getClassInfo(EMP);
		assertEquals("empNo", emp.getReferenceKeyInfo("PrimaryKey").getSourceAttribNames());
		assertEquals("EMP_NAME", emp.getRegularOrImplicitAttribInfo("name").getColumnName());
		assertTrue(emp.getRegularOrImplicitAttribInfo("deptNo") instanceof ImplicitAttribInfo);
		assertFalse(((ImplicitAttribInfo) emp.getRegularOrImplicitAttribInfo("lastChange")).isAttribDeclared());
		ComplexAttribInfo dept = emp.getComplexAttribInfo("dept");
		assertEquals(DEPT, dept.getTargetClassName());
		assertTrue(dept.autoInstantiate());
		assertEquals("salary > 1000 AND name <> 'x'", emp.getNamedQueryPredicate("highPaid"));
		CollectionClassInfo staff = (CollectionClassInfo) db.getClassInfo("Staff");
		assertEquals(EMP, staff.getElementClassInfo().getName());
		assertEquals(105, db.getSequenceInfo("empSeq").getStartingValue() + db.getSequenceInfo("empSeq").getMaxIncrement());
		assertEquals(JDXStudioUtil.getSortedSPNames(db).toString(), "[raiseSalary]");

		Path second = home.resolve("second.jdx");
		reopened.saveORMConfigurationInFile(db, 5, second.toString());
		// The second save matches the first past the header, so a load followed by a save
		// reproduces the same text.
		assertEquals(body(first), body(second));
	}

	@Test
	public void verifyPassesAndNamesTheLineOfADamagedMapping() throws Throwable {
		JDXStudio studio = Studio.open(null);
		buildMapping(studio.getDatabaseInfo());
		Studio.Answers answers = new Studio.Answers("OK");
		// A sound mapping passes, and its message is answered OK.
		studio.verifyORMConfiguration(studio.getDatabaseInfo(), 5);
		assertTrue(answers.done().get(0), answers.done().get(0).contains("Verified of the current OR-Mapping specification"));

		Path damaged = home.resolve("damaged.jdx");
		String text = new String(Files.readAllBytes(home.resolve("config").resolve("VerifyMapping.jdx")));
		// deptNumber replaces deptNo in the byDept line, and the exception message must quote that
		// changed line.
		Files.write(damaged, text.replace("REFKEY byDept ATTRIBS deptNo", "REFKEY byDept ATTRIBS deptNumber").getBytes());
		try {
			JDXStudioUtil.verifyMappingSpecification(damaged.toString(), 5);
			throw new AssertionError("A damaged mapping was verified");
		} catch (JDXException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("REFKEY byDept ATTRIBS deptNumber"));
		}
	}

	@Test
	public void saveRefusesAClassWithoutPrimaryKey() throws Throwable {
		JDXStudio studio = Studio.open(null);
		studio.getDatabaseInfo().addClass(DEPT, studio.getDatabaseInfo().addTable("DEPT"));
		Path file = home.resolve("nokey.jdx");
		// The save is called with false and goes to the name set here; with true, the Save As test
		// answers a file chooser instead.
		studio.setORMFileName(file.toString());
		Studio.Answers answers = new Studio.Answers("OK");
		studio.saveORMConfiguration(studio.getDatabaseInfo(), 5, false);
		assertTrue(answers.done().get(0), answers.done().get(0).contains("No primary key specified for class " + DEPT));
		// The refusal comes before anything is written, so the file does not exist.
		assertFalse(Files.exists(file));
	}

	@Test
	public void savedSettingsComeBackInANewSettingsPanel() throws Throwable {
		JDXStudio studio = Studio.open(null);
		// Only the user and the ORM id are changed. After a save, a new studio's settings panel
		// shows them, along with the default URL.
		studio.jdxPropertiesPanel.userField.setText("PLANNER");
		studio.jdxPropertiesPanel.ormIdField.setText("plans");
		studio.saveORMConfigurationInFile(studio.getDatabaseInfo(), 5, home.resolve("plans.jdx").toString());

		JDXPropertiesPanel panel = new JDXPropertiesPanel(Studio.open(null));
		assertEquals("PLANNER", panel.userField.getText());
		assertEquals("plans", panel.getORMId());
		assertEquals("jdbc:hsqldb:mem:jdxstudio", panel.urlCombo.getSelectedItem());
	}

	@Test
	public void saveAsTellsThePluginHostOfTheChosenFile() throws Throwable {
		JDXStudio studio = Studio.open(null);
		final List<String> added = new ArrayList<String>();
		// Of the host's methods, only addNewMappingFile records anything, and the test expects it
		// to be called with the chosen path.
		studio.parentIDE = new ParentIDE() {
			public void addNewMappingFile(String name) {
				added.add(name);
			}

			public void updateMappingFile(String name) {
			}

			public void addSourceFile(String name) {
			}

			public void deleteSourceFile(String name) {
			}
		};
		Path file = home.resolve("chosen.jdx");
		// The first answer picks the file in the chooser, and the second acknowledges the success
		// message.
		Studio.Answers answers = new Studio.Answers("file:" + file, "OK");
		assertEquals(file.toString(), studio.saveORMConfiguration(studio.getDatabaseInfo(), 5, true));
		assertTrue(answers.done().get(1), answers.done().get(1).contains("OR-Mapping specification saved successfully"));
		assertEquals(file.toString(), added.get(0));
		assertEquals(file.toString(), studio.getORMFileName());
		assertTrue(Files.exists(file));
	}
}
