/*
 * Tests the Collection Classes, Sequences and Stored Procedures tabs by clicking their buttons,
 * filling their fields and answering their dialogs, then reading the results from the studio's
 * DatabaseInfo. setUp gives EMP a primary key and a byDept reference key, and gives ASSIGNMENT a
 * two-attribute key; the join collection test builds on both. Dialog answers are created before
 * each click, and entries such as "OK|Staff" carry the text that is typed.
 */
package com.zaltavo.jdxguitools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaltavo.jdx.AttribInfo;
import com.zaltavo.jdx.ClassInfo;
import com.zaltavo.jdx.CollectionClassInfo;
import com.zaltavo.jdx.CollectionReferenceKeyInfo;
import com.zaltavo.jdx.DatabaseInfo;
import com.zaltavo.jdx.JoinCollectionClassInfo;
import com.zaltavo.jdx.JoinCollectionReferenceKeyInfo;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Before;
import org.junit.Test;

/** The Collection Classes, Sequences and Stored Procedures tabs, through their buttons and dialogs. */
public class CollectionsSequencesProceduresTest {

	static final String EMP = FileMenuTest.EMP;
	/**
	 * A second class with a table, used as the join class of a join collection.
	 */
	static final String ASSIGNMENT = "com.zaltavo.jdxguitools.model.Assignment";

	Path home;
	JDXStudio studio;
	DatabaseInfo db;

	@Before
	public void setUp() throws Exception {
		home = Studio.newJXHome();
		studio = Studio.open(null);
		db = studio.getDatabaseInfo();
		ClassInfo emp = db.addClass(EMP, db.addTable("EMP"));
		emp.setPrimaryKeyInfo(new String[] { "empNo" });
		emp.setReferenceKeyInfo("byDept", new String[] { "deptNo" });
		db.addClass(ASSIGNMENT, db.addTable("ASSIGNMENT")).setPrimaryKeyInfo(new String[] { "deptNo", "empNo" });
		studio.setTableNames(db);
	}

	/**
	 * Answers the add button's name prompt with name, then returns the panel the tab opened for
	 * the new class.
	 */
	private OneCollectionClassPanel addCollection(String name) throws Throwable {
		Studio.Answers answers = new Studio.Answers("OK|" + name);
		studio.collectionClassesPanel.addButton.doClick();
		answers.done();
		return studio.collectionClassesPanel.getOneCollectionClassPanel(name);
	}

	@Test
	public void collectionClassIsAddedReopenedAndRemoved() throws Throwable {
		OneCollectionClassPanel panel = addCollection("Staff");
		// These panel settings reach the ClassInfo through the okButton click below.
		panel.collectionTypeBox.setSelectedItem("VECTOR");
		panel.elementClassBox.setSelectedItem(EMP);
		panel.primaryKeyField.setText("deptNo");
		panel.orderByField.setText("name salary");
		panel.descendingButton.setSelected(true);
		panel.okButton.doClick();

		// VECTOR is stored as collection type 2. The table is EMP, the element class's table,
		// although no table was picked on the panel.
		CollectionClassInfo staff = (CollectionClassInfo) db.getClassInfo("Staff");
		assertEquals(2, staff.getCollectionType());
		assertEquals(EMP, staff.getElementClassInfo().getName());
		assertEquals("EMP", staff.getTableName());
		CollectionReferenceKeyInfo key = (CollectionReferenceKeyInfo) staff.getReferenceKeyInfo("PrimaryKey");
		assertEquals("deptNo", key.getSourceAttribNames());
		// Order-by names are resolved against EMP, so the second one, salary, has type double.
		AttribInfo[] orderBy = key.getOrderByAttribs();
		assertEquals("salary", orderBy[1].getName());
		assertEquals("double", orderBy[1].getTypeName());
		assertTrue(key.getOrderByDesc());

		// A new panel over the same ClassInfo shows every value again; the order-by text may have
		// extra spaces, hence the trim.
		OneCollectionClassPanel reopened = new OneCollectionClassPanel(studio, studio.collectionClassesPanel, staff);
		assertEquals("VECTOR", reopened.collectionTypeBox.getSelectedItem());
		assertEquals(EMP, reopened.elementClassBox.getSelectedItem());
		assertEquals("EMP", reopened.tableNameBox.getSelectedItem());
		assertEquals("deptNo", reopened.primaryKeyField.getText());
		assertEquals("name salary", reopened.orderByField.getText().trim());
		assertTrue(reopened.descendingButton.isSelected());

		// Remove acts on the class selected in the list, and Yes confirms it.
		studio.collectionClassesPanel.classList.setSelectedValue(staff, false);
		Studio.Answers answers = new Studio.Answers("Yes");
		studio.collectionClassesPanel.removeButton.doClick();
		answers.done();
		assertNull(db.getClassInfo("Staff"));
		assertEquals(0, studio.collectionClassesPanel.classListModel.size());
	}

	@Test
	public void aListedCollectionClassIsNotAddedTwice() throws Throwable {
		// Both classes go straight into the mapping, without passing through the tab's add button.
		db.addCollectionClass("Crew", 2, EMP, 1, db.addTable("EMP"));
		db.addCollectionClass("Staff", 2, EMP, 1, db.addTable("EMP"));
		// Only the first listed class gets its panel; Staff has none until it is selected.
		CollectionClassesPanel panel = new CollectionClassesPanel(studio);
		// Adding Staff again is refused with a message even though Staff has no panel yet, and the
		// list keeps two entries.
		Studio.Answers answers = new Studio.Answers("OK|Staff", "OK");
		panel.addButton.doClick();
		assertTrue(answers.done().get(1), answers.done().get(1).contains("This class is already added"));
		assertEquals(2, panel.classListModel.size());
	}

	@Test
	public void joinCollectionKeepsItsJoinKey() throws Throwable {
		OneCollectionClassPanel panel = addCollection("DeptStaff");
		// With the join box checked, EMP becomes the view class and ASSIGNMENT the stored element
		// class, as the assertions below show.
		panel.joinCheckBox.setSelected(true);
		panel.elementClassBox.setSelectedItem(EMP);
		panel.joinClassBox.setSelectedItem(ASSIGNMENT);
		panel.joinRefKeyBox.setSelectedItem("byDept (deptNo)");
		panel.primaryKeyField.setText("deptNo");
		panel.joinAttribField.setText("deptNo");
		// Order-by names are the element class's, not the join class's.
		panel.orderByField.setText("nosuch");
		// The first OK fails on nosuch with a message. The second, after the order-by text is
		// changed to salary, succeeds and retitles the frame as a join being modified.
		Studio.Answers answers = new Studio.Answers("OK");
		panel.okButton.doClick();
		assertTrue(answers.done().get(0), answers.done().get(0).contains("No attribute nosuch"));
		panel.orderByField.setText("salary");
		panel.okButton.doClick();
		assertTrue(panel.frame.getTitle(), panel.frame.getTitle().contains("Modifying Join "));

		JoinCollectionClassInfo staff = (JoinCollectionClassInfo) db.getClassInfo("DeptStaff");
		assertEquals(ASSIGNMENT, staff.getElementClassInfo().getName());
		assertEquals(EMP, staff.getOriginalElementClassName());
		assertEquals("EMP", staff.getElementViewClassInfo().getTableName());
		JoinCollectionReferenceKeyInfo key = staff.getJoinCollectionReferenceKeyInfo();
		// The join key keeps the picked reference key byDept and its attribute deptNo, and it
		// belongs to ASSIGNMENT.
		assertEquals("byDept", key.getjoinReferenceKeyName());
		assertEquals("deptNo", key.getJoinKeySourceAttribNames());
		assertEquals(ASSIGNMENT, key.getClassInfo().getName());
		assertEquals("double", key.getOrderByAttribs()[0].getTypeName());

		OneCollectionClassPanel reopened = new OneCollectionClassPanel(studio, studio.collectionClassesPanel, staff);
		assertEquals(ASSIGNMENT, reopened.joinClassBox.getSelectedItem());
		assertEquals("byDept (deptNo)", reopened.joinRefKeyBox.getSelectedItem());
		assertEquals("salary", reopened.orderByField.getText().trim());
		// Toggling descending order and saving again keeps the join reference key.
		reopened.descendingButton.doClick();
		reopened.okButton.doClick();
		assertEquals("byDept", staff.getJoinCollectionReferenceKeyInfo().getjoinReferenceKeyName());
	}

	@Test
	public void sequenceIsAddedEditedRefusedTwiceAndRemoved() throws Throwable {
		// A new sequence starts with a starting value of 1 and a maximum increment of 1.
		SequencesPanel panel = studio.sequencesPanel;
		Studio.Answers answers = new Studio.Answers("OK|orderSeq");
		panel.addButton.doClick();
		answers.done();
		assertEquals(1, db.getSequenceInfo("orderSeq").getStartingValue());
		assertEquals(1, db.getSequenceInfo("orderSeq").getMaxIncrement());

		// Columns 1 and 2 of the sequence table take the starting value and the maximum increment
		// as text, and these are stored as numbers.
		panel.sequenceTable.setValueAt("500", 0, 1);
		panel.sequenceTable.setValueAt("20", 0, 2);
		assertEquals(500, db.getSequenceInfo("orderSeq").getStartingValue());
		assertEquals(20, db.getSequenceInfo("orderSeq").getMaxIncrement());

		// A second orderSeq is refused with a message, and no row is added.
		answers = new Studio.Answers("OK|orderSeq", "OK");
		panel.addButton.doClick();
		assertTrue(answers.done().get(1), answers.done().get(1).contains("Can't add the sequence orderSeq"));
		assertEquals(1, panel.sequenceTable.getRowCount());

		// Remove acts on the selected row; no answers are prepared for it.
		panel.sequenceTable.setRowSelectionInterval(0, 0);
		panel.removeButton.doClick();
		assertNull(db.getSequenceInfo("orderSeq"));
		assertFalse(db.getSequences().hasMoreElements());
		// The removed row is no longer selected, so Remove again only asks for a selection.
		answers = new Studio.Answers("OK");
		panel.removeButton.doClick();
		assertTrue(answers.done().get(0), answers.done().get(0).contains("Please highlight a sequence"));
	}

	@Test
	public void storedProceduresOfALoadedMappingAreListed() throws Exception {
		// The mapping file is the config template with two STORED_PROCEDURE lines appended,
		// raiseSalary first.
		Path file = home.resolve("procs.jdx");
		String template = new String(Files.readAllBytes(home.resolve("config").resolve("jdxORM.template")));
		Files.write(file, (template + "STORED_PROCEDURE raiseSalary DEFINITION \"CALL RAISE(?)\"\n"
			+ "STORED_PROCEDURE archiveOrders DEFINITION \"CALL ARCHIVE()\"\n").getBytes());
		StoredProceduresPanel panel = Studio.open(file.toString()).storedProceduresPanel;
		// The list is sorted, so archiveOrders comes before raiseSalary despite the order in the
		// file.
		assertEquals(2, panel.spList.getModel().getSize());
		assertEquals("archiveOrders", panel.spList.getModel().getElementAt(0));
		assertEquals("raiseSalary", panel.spList.getModel().getElementAt(1));
	}
}
