/*
 * Drives the Classes tab the way a user would. setUp builds a mapping with DEPT and EMP classes,
 * their keys and an extra EMPLOYEE table. Each test then presses a OneClassPanel button or edits
 * an attributes-table cell, and checks the change on EMP's ClassInfo. Dialogs are answered through
 * Studio.Answers, which is created before the click. Its done() returns the texts the dialogs
 * showed, in order, so index 1 is the message that follows the first answer. Cells of attribsTable
 * are addressed by column number, and rows are found by mapped name through row().
 */
package com.zaltavo.jdxguitools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaltavo.jdx.AttribInfo;
import com.zaltavo.jdx.ClassInfo;
import com.zaltavo.jdx.ColumnInfo;
import com.zaltavo.jdx.ComplexAttribInfo;
import com.zaltavo.jdx.DatabaseInfo;
import com.zaltavo.jdx.ImplicitAttribInfo;
import com.zaltavo.jdx.JDXUtil;
import com.zaltavo.jdx.OCCAttribInfo;

import java.awt.Point;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.tools.ToolProvider;

import org.junit.Before;
import org.junit.Test;

/** The Classes tab: OneClassPanel and its dialogs, each edit checked on the mapping's ClassInfo. */
public class ClassesTabTest {

	/**
	 * Taken from FileMenuTest, so these tests use the same model class names.
	 */
	static final String DEPT = FileMenuTest.DEPT;
	static final String EMP = FileMenuTest.EMP;

	Path home;
	JDXStudio studio;
	ClassInfo emp;
	/**
	 * setUp makes a new panel for each test; attributesTableColumns replaces it after switching on
	 * reverse-engineering mode.
	 */
	OneClassPanel panel;

	@Before
	public void setUp() throws Exception {
		home = Studio.newJXHome();
		studio = Studio.open(null);
		DatabaseInfo db = studio.getDatabaseInfo();
		ClassInfo dept = db.addClass(DEPT, db.addTable("DEPT"));
		dept.setPrimaryKeyInfo(new String[] { "deptNo" });
		dept.setReferenceKeyInfo("byName", new String[] { "name" });
		db.addClass(EMP, db.addTable("EMP")).setPrimaryKeyInfo(new String[] { "empNo" });
		// EMPLOYEE has one column of its own, EMP_NAME VARCHAR(60) not null.
		// tableNameAggregationAndOCC later maps name to it and reads back that SQL type and
		// nullability.
		db.addTable("EMPLOYEE").addColumnInfo(new ColumnInfo("EMP_NAME", "VARCHAR(60)", false));
		// Registers the tables just added, EMPLOYEE among them, which the table-name dialog later
		// picks.
		studio.setTableNames(db);
		emp = db.getClassInfo(EMP);
		// The complex attribute dept gets a mapped name that differs from its name, so
		// complexAttributeMapping can check that the model shows department.
		emp.getComplexAttribInfo("dept").setMappedName("department");
		panel = newPanel();
	}

	/**
	 * Each call builds a new panel over EMP's current ClassInfo; attributesTableColumns needs this
	 * to see the mode it sets after setUp.
	 */
	private OneClassPanel newPanel() {
		return new OneClassPanel(new JDXStudioObserve("test", studio, 5), studio, studio.classesPanel,
			studio.getDatabaseInfo().getClassInfo(EMP));
	}

	/** Presses the button; the dialogs it opens are answered by the steps. */
	private static java.util.List<String> press(javax.swing.JButton button, Object... steps) throws Throwable {
		// The answers are in place before the click, so they are ready when the dialogs open;
		// done() then returns the texts those dialogs showed.
		Studio.Answers answers = new Studio.Answers(steps);
		button.doClick();
		return answers.done();
	}

	@Test
	public void classFromABrowsedClassFileOutsideTheClassPathLoads() throws Throwable {
		// The class is compiled into home/classes during the test, so the dialog has to load it
		// from the browsed .class file.
		Path src = Files.createDirectories(home.resolve("src").resolve("browsed"));
		Files.write(src.resolve("Invoice.java"), "package browsed; public class Invoice { int invoiceNo; String customer; }".getBytes());
		Path out = home.resolve("classes");
		// 0 is the compiler's success status.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", out.toString(),
			src.resolve("Invoice.java").toString()));

		// Answers in order: Browse, then a file: entry naming the compiled class file, then OK;
		// the name returned is the package-qualified browsed.Invoice.
		Studio.Answers answers = new Studio.Answers("Browse", "file:" + out.resolve("browsed").resolve("Invoice.class"), "OK");
		String[] names = JDXStudioUtil.getClassNamesInput(studio.getParentFrame(), new java.awt.Point(0, 0));
		answers.done();
		assertEquals("browsed.Invoice", names[0]);
		DatabaseInfo db = studio.getDatabaseInfo();
		// getDefaultTableName turns browsed.Invoice into the table name Invoice, as the next line
		// asserts.
		ClassInfo invoice = db.addClass(names[0], db.addTable(JDXUtil.getDefaultTableName(names[0], 63)));
		assertEquals("Invoice", invoice.getTableName());
		// The attribute type is read from the compiled class, where customer was declared as a
		// String.
		assertEquals("java.lang.String", invoice.getRegularOrImplicitAttribInfo("customer").getTypeName());
	}

	@Test
	public void tableNameAggregationAndOCC() throws Throwable {
		// One OK of the table-name dialog sets the table, aggregation with discriminator KIND = E,
		// and an OCC locking attribute.
		press(panel.editTableNameButton, (Studio.Step) d -> {
			((JComboBox) Studio.field(d, "tableNameCombo")).setSelectedItem("EMPLOYEE");
			((JRadioButton) Studio.field(d, "aggregatedRadio")).setSelected(true);
			((JTextField) Studio.field(d, "discColumnNameField")).setText("KIND");
			((JTextField) Studio.field(d, "discColumnValueField")).setText("E");
			((JRadioButton) Studio.field(d, "occRadio")).setSelected(true);
			((JComboBox) Studio.field(d, "lockTypeCombo")).setSelectedItem("LCK_VERSION");
			((JTextField) Studio.field(d, "lockingAttribField")).setText("version");
			Studio.press(d, "OK");
		});
		assertEquals("EMPLOYEE", emp.getTableName());
		assertEquals("EMPLOYEE", panel.tableNameField.getText());
		assertTrue(emp.isAggregated());
		assertEquals("KIND", emp.getDiscriminatingColumnName());
		assertEquals("E", emp.getDiscriminatingColumnValue());
		// LCK_VERSION with locking attribute version yields an OCC attribute named version, of
		// type long, with OCC type 1.
		OCCAttribInfo occ = (OCCAttribInfo) emp.getOCCAttribs().nextElement();
		assertEquals("version", occ.getName());
		assertEquals(1, occ.getOCCAttribType());
		assertEquals("long", occ.getTypeName());

		// The attributes table now offers the new table's columns and takes over their SQL type.
		int row = row("name");
		// The not-null setting of EMP_NAME is carried over as well, so getNullable turns false.
		panel.attribsTable.setValueAt("EMP_NAME", row, 2);
		AttribInfo name = emp.getRegularOrImplicitAttribInfo("name");
		assertEquals("EMP_NAME", name.getColumnName());
		assertEquals("VARCHAR(60)", name.getSQLType());
		assertFalse(name.getNullable());
	}

	/**
	 * Scans column 0, the mapped name, and fails the test when no row matches; row("auditUser") is
	 * called only to make that check.
	 */
	private int row(String mappedName) {
		for (int r = 0; r < panel.attribsTable.getRowCount(); r++) {
			if (mappedName.equals(panel.attribsTable.getValueAt(r, 0))) {
				return r;
			}
		}
		throw new AssertionError("No row " + mappedName);
	}

	@Test
	public void emptyInputsLeaveTheClassUnchanged() throws Throwable {
		// A blank table name with aggregation checked: the error message is answered OK and Cancel
		// ends the edit, so EMP stays on table EMP and stays unaggregated.
		press(panel.editTableNameButton, (Studio.Step) d -> {
			((JComboBox) Studio.field(d, "tableNameCombo")).setSelectedItem("  ");
			((JRadioButton) Studio.field(d, "aggregatedRadio")).setSelected(true);
			Studio.press(d, "OK");
		}, "OK", "Cancel");
		assertEquals("EMP", emp.getTableName());
		assertFalse(emp.isAggregated());

		// The text after the bar is what gets typed. A single space counts as no key, as the
		// second message shows, and the old key empNo remains.
		java.util.List<String> texts = press(panel.editPrimaryKeyButton, "OK| ", "OK", "Cancel");
		assertTrue(texts.get(1), texts.get(1).contains("Primary Key must be specified"));
		assertEquals("empNo", emp.getReferenceKeyInfo("PrimaryKey").getSourceAttribNames());

		// OK with no name typed brings the second message, and no implicit attribute is created.
		texts = press(panel.addImplicitButton, "OK", "OK", "Cancel");
		assertTrue(texts.get(1), texts.get(1).contains("No implicit attribute name specified"));
		assertFalse(emp.getImplicitAttribs().hasMoreElements());

		// Checking the secondary cache without giving it a name is refused. No cache is configured
		// at all, even though the cache box was checked too.
		texts = press(panel.configureCacheButton, (Studio.Step) d -> {
			((JCheckBox) Studio.field(d, "cacheCheckBox")).doClick();
			((JCheckBox) Studio.field(d, "secondaryCacheCheckBox")).doClick();
			Studio.press(d, "OK");
		}, "OK", "Cancel");
		assertTrue(texts.get(1), texts.get(1).contains("Secondary cache name cannot be empty"));
		assertFalse(emp.cacheConfigured());
	}

	@Test
	public void primaryKey() throws Throwable {
		// Space-separated names become a two-attribute primary key, and the panel's field shows
		// them exactly as typed.
		press(panel.editPrimaryKeyButton, "OK|empNo name");
		assertEquals("empNo name", emp.getReferenceKeyInfo("PrimaryKey").getSourceAttribNames());
		assertEquals("empNo name", panel.primaryKeyValueField.getText());
	}

	@Test
	public void referenceKeysCreatedEditedAndRemoved() throws Throwable {
		// EMP starts with no reference keys. Edit and remove act on the key selected in
		// referenceKeysCombo, so the combo is empty once byDept is removed.
		press(panel.createReferenceKeyButton, (Studio.Step) d -> {
			((JTextField) Studio.field(d, "keyNameField")).setText("byDept");
			((JTextField) Studio.field(d, "attribNamesField")).setText("deptNo");
			Studio.press(d, "OK");
		});
		assertEquals("deptNo", emp.getReferenceKeyInfo("byDept").getSourceAttribNames());
		panel.referenceKeysCombo.setSelectedItem("byDept");
		press(panel.editReferenceKeyButton, (Studio.Step) d -> {
			((JTextField) Studio.field(d, "attribNamesField")).setText("deptNo name");
			Studio.press(d, "OK");
		});
		assertEquals("deptNo name", emp.getReferenceKeyInfo("byDept").getSourceAttribNames());
		// Removal asks for confirmation, which is answered Yes.
		press(panel.removeReferenceKeyButton, "Yes");
		assertNull(emp.getReferenceKeyInfo("byDept"));
		assertEquals(0, panel.referenceKeysCombo.getItemCount());
	}

	@Test
	public void namedQueriesCreatedEditedAndRemoved() throws Throwable {
		// The query rich is created, its predicate changed through the edit button, and after the
		// Yes to removal EMP has no named queries left.
		press(panel.createNamedQueryButton, (Studio.Step) d -> {
			((JTextField) Studio.field(d, "queryNameField")).setText("rich");
			((JTextField) Studio.field(d, "predicateField")).setText("salary > 5000");
			Studio.press(d, "OK");
		});
		assertEquals("salary > 5000", emp.getNamedQueryPredicate("rich"));
		press(panel.editNamedQueryButton, (Studio.Step) d -> {
			((JTextField) Studio.field(d, "predicateField")).setText("salary > 9000");
			Studio.press(d, "OK");
		});
		assertEquals("salary > 9000", emp.getNamedQueryPredicate("rich"));
		press(panel.removeNamedQueryButton, "Yes");
		assertFalse(emp.getNamedQueryKeys().hasMoreElements());
	}

	@Test
	public void implicitAttributesAddedAndRemoved() throws Throwable {
		// An implicit attribute added through the dialog is not declared in the Java class, yet it
		// still gets a row in the attributes table.
		press(panel.addImplicitButton, (Studio.Step) d -> {
			((JTextField) Studio.field(d, "nameField")).setText("auditUser");
			((JComboBox) Studio.field(d, "typeChoice")).setSelectedItem("java.lang.String");
			Studio.press(d, "OK");
		});
		ImplicitAttribInfo audit = (ImplicitAttribInfo) emp.getRegularOrImplicitAttribInfo("auditUser");
		assertEquals("java.lang.String", audit.getTypeName());
		assertFalse(audit.isAttribDeclared());
		row("auditUser");

		// The remove dialog lists mapped names.
		audit.setMappedName("auditedBy");
		// OK picks from the list and Yes confirms. The attribute is looked up and removed under
		// its name auditUser, even though the list offered auditedBy.
		press(panel.removeImplicitButton, "OK", "Yes");
		assertNull(emp.getRegularOrImplicitAttribInfo("auditUser"));
	}

	@Test
	public void attributesTableColumns() throws Throwable {
		int salary = row("salary");
		// Column 3 holds the SQL type and column 4 the nullable flag.
		panel.attribsTable.setValueAt("DECIMAL(10,2)", salary, 3);
		panel.attribsTable.setValueAt(Boolean.TRUE, salary, 4);
		assertEquals("DECIMAL(10,2)", emp.getRegularOrImplicitAttribInfo("salary").getSQLType());
		assertTrue(emp.getRegularOrImplicitAttribInfo("salary").getNullable());

		// Column 5 turns an attribute into an implicit one and back again.
		panel.attribsTable.setValueAt(Boolean.TRUE, row("deptNo"), 5);
		assertTrue(emp.getRegularOrImplicitAttribInfo("deptNo") instanceof ImplicitAttribInfo);
		panel.attribsTable.setValueAt(Boolean.FALSE, row("deptNo"), 5);
		assertFalse(emp.getRegularOrImplicitAttribInfo("deptNo") instanceof ImplicitAttribInfo);

		// Column 6 ignores an attribute: hired leaves the regular and implicit attributes and is
		// found among the ignored ones.
		panel.attribsTable.setValueAt(Boolean.TRUE, row("hired"), 6);
		assertNull(emp.getRegularOrImplicitAttribInfo("hired"));
		assertTrue(emp.getIgnoredAttribInfo("hired").getIgnore());
		// Ignoring empNo, EMP's primary key attribute, brings a dialog answered OK, and empNo
		// stays un-ignored. The edit is wrapped in a button only so that press can answer that
		// dialog.
		press(new javax.swing.JButton() {
			{
				addActionListener(e -> panel.attribsTable.setValueAt(Boolean.TRUE, row("empNo"), 6));
			}
		}, "OK");
		assertFalse(emp.getRegularOrImplicitAttribInfo("empNo").getIgnore());

		// A panel built after reverse-engineering mode is on lets column 0 be edited, and that
		// edit changes the attribute's mapped name.
		studio.setReverseEnggMode(true);
		panel = newPanel();
		assertTrue(panel.attribsTable.isCellEditable(row("name"), 0));
		panel.attribsTable.setValueAt("fullName", row("name"), 0);
		assertEquals("fullName", emp.getRegularOrImplicitAttribInfo("name").getMappedName());
	}

	@Test
	public void complexAttributeMapping() throws Throwable {
		// Row 0 is dept, shown by its mapped name. The editor of its column 11 holds the button
		// that opens the mapping dialog.
		ComplexAttribsInfoModel model = panel.complexAttribsModel;
		assertEquals("department", model.getValueAt(0, 0));
		model.table.setRowSelectionInterval(0, 0);
		JDialog[] opened = new JDialog[1];
		// The target key is picked by its shown label byName (name), made of the key name and its
		// attributes.
		Studio.Answers answers = new Studio.Answers((Studio.Step) d -> {
			((JComboBox) Studio.field(d, "containmentBox")).setSelectedItem("BYVALUE");
			((JComboBox) Studio.field(d, "referencedClassBox")).setSelectedItem(DEPT);
			((JComboBox) Studio.field(d, "targetKeyBox")).setSelectedItem("byName (name)");
			((JCheckBox) Studio.field(d, "referencesCastCheckBox")).setSelected(true);
			((JCheckBox) Studio.field(d, "heterogeneousRefCheckBox")).setSelected(true);
			((JTextField) Studio.field(d, "attribField")).setText("name");
			Studio.press(d, "OK");
		});
		((ComplexAttribsInfoModel.ModifyButtonEditor) model.table.getCellEditor(0, 11)).editButton.doClick();
		answers.done();

		// Only the key name byName is stored from that label, and BYVALUE comes back as
		// containment 2.
		ComplexAttribInfo dept = emp.getComplexAttribInfo("dept");
		assertEquals(2, dept.getAttribContainment());
		assertEquals(DEPT, dept.getTargetClassName());
		assertEquals("byName", dept.getReferencedKeyName());
		assertTrue(dept.referenceCastDone());
		assertTrue(dept.heterogeneousTarget());
		assertEquals("name", dept.getSourceAttribNames()[0]);

		// Reopened, the dialog shows the stored target key and OK keeps it.
		Object[] shown = new Object[1];
		// Reopening checks which label the stored key selects, and that an unchanged OK keeps
		// byName.
		answers = new Studio.Answers((Studio.Step) d -> {
			shown[0] = ((JComboBox) Studio.field(d, "targetKeyBox")).getSelectedItem();
			Studio.press(d, "OK");
		});
		((ComplexAttribsInfoModel.ModifyButtonEditor) model.table.getCellEditor(0, 11)).editButton.doClick();
		answers.done();
		assertEquals("byName (name)", shown[0]);
		assertEquals("byName", dept.getReferencedKeyName());
	}

	@Test
	public void dialogsOpenBesideTheMainFrame() throws Throwable {
		// The frame is moved to (100, 50) first, so the expected dialog locations below are fixed.
		// Each step records where its dialog opened before closing it.
		studio.getParentFrame().setLocation(100, 50);
		java.util.List<Point> at = new java.util.ArrayList<Point>();
		Studio.Step cancel = d -> {
			at.add(d.getLocation());
			Studio.press(d, "Cancel");
		};
		press(panel.editTableNameButton, cancel);
		press(panel.editPrimaryKeyButton, cancel);
		press(panel.createReferenceKeyButton, cancel);
		press(panel.createNamedQueryButton, cancel);
		press(panel.configureCacheButton, cancel);
		// This dialog is confirmed rather than cancelled, so an implicit attribute exists when the
		// remove dialog opens next.
		press(panel.addImplicitButton, (Studio.Step) d -> {
			at.add(d.getLocation());
			((JTextField) Studio.field(d, "nameField")).setText("auditUser");
			Studio.press(d, "OK");
		});
		press(panel.removeImplicitButton, cancel);
		// Seven locations in pressing order, all at y 90: the table-name dialog at x 467, the
		// cache dialog at x 390 and the rest at x 343.
		assertEquals(Arrays.asList(new Point(467, 90), new Point(343, 90), new Point(343, 90), new Point(343, 90),
			new Point(390, 90), new Point(343, 90), new Point(343, 90)), at);
	}

	@Test
	public void cacheSettings() throws Throwable {
		// The first OK only turns on the cache, with no secondary cache.
		press(panel.configureCacheButton, (Studio.Step) d -> {
			((JCheckBox) Studio.field(d, "cacheCheckBox")).doClick();
			Studio.press(d, "OK");
		});
		// Reopened with a cache and no secondary cache, the Secondary Cache box can be checked.
		boolean[] secondaryEnabled = new boolean[1];
		// The second opening records whether the secondary box is enabled, then sets LRU with size
		// 250, pre-population with predicate salary > 0, and a secondary GIGASPACES cache named
		// grid1.
		press(panel.configureCacheButton, (Studio.Step) d -> {
			secondaryEnabled[0] = ((JCheckBox) Studio.field(d, "secondaryCacheCheckBox")).isEnabled();
			((JComboBox) Studio.field(d, "configComboBox")).setSelectedItem("LRU");
			((JTextField) Studio.field(d, "lruSizeField")).setText("250");
			((JCheckBox) Studio.field(d, "prePopulateCheckBox")).doClick();
			((JTextField) Studio.field(d, "predicateField")).setText("salary > 0");
			((JCheckBox) Studio.field(d, "secondaryCacheCheckBox")).doClick();
			((JComboBox) Studio.field(d, "secondaryTypeComboBox")).setSelectedItem("GIGASPACES");
			((JTextField) Studio.field(d, "secondaryNameField")).setText("grid1");
			Studio.press(d, "OK");
		});
		assertTrue(secondaryEnabled[0]);
		assertTrue(emp.cacheConfigured());
		// The combo choices come back as the numbers asserted here, so they pin how the dialog
		// encodes LRU, the mode and GIGASPACES.
		assertEquals(2, emp.getCacheConfig());
		assertEquals(1, emp.getCacheMode());
		assertEquals(250, emp.getCacheMaxSize());
		assertEquals("salary > 0", emp.getCachePopulatePredicate());
		assertEquals(2, emp.getSecondaryCacheType());
		assertEquals("grid1", emp.getSecondaryCacheName());
	}
}
