/*
 * Exercises the JDX Demo tab's create, open and remove actions and Quick JDXDemo. setUp fills an
 * in-memory HSQLDB DEPT table with two rows, opens a studio on that URL and maps the Dept class to
 * the table with deptNo as key. The dialogs each action raises are answered in order by
 * Studio.Answers. The rows a demo panel shows are read back as "deptNo name;" pairs from its first
 * JTable.
 */
package com.zaltavo.jdxguitools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;

import org.junit.Before;
import org.junit.Test;

import com.zaltavo.jdx.DatabaseInfo;

/** The JDX Demo tab and Quick JDXDemo, on a mapping of one class whose table the test fills. */
public class JDXDemoTest {

	static final String URL = "jdbc:hsqldb:mem:jdxdemo";
	static final String DEPT = "com.zaltavo.jdxguitools.model.Dept";

	Path home;
	JDXStudio studio;
	Path mapping;

	@Before
	public void setUp() throws Exception {
		home = Studio.newJXHome();
		Connection c = DriverManager.getConnection(URL, "SA", "");
		Statement st = c.createStatement();
		// The named in-memory database can outlive one test within the JVM, so the table is
		// dropped before it is created again.
		st.execute("DROP TABLE IF EXISTS DEPT");
		st.execute("CREATE TABLE DEPT (deptNo INTEGER PRIMARY KEY, name VARCHAR(20))");
		st.execute("INSERT INTO DEPT VALUES (10, 'Sales')");
		st.execute("INSERT INTO DEPT VALUES (20, 'Research')");
		c.close();
		studio = Studio.open(null);
		studio.jdxPropertiesPanel.urlCombo.setSelectedItem(URL);
		DatabaseInfo db = studio.getDatabaseInfo();
		// The mapping is built in memory only; nothing is written to the mapping path until create
		// saves it.
		db.addClass(DEPT, db.addTable("DEPT")).setPrimaryKeyInfo(new String[] { "deptNo" });
		mapping = home.resolve("dept.jdx");
	}

	/** Create, saving the modified mapping first when asked to. */
	private String create(String configName, boolean saveMapping) throws Throwable {
		// With saveMapping set, the first dialog is the Save chooser for the modified mapping,
		// then an OK, then the config chooser. Without it, only the config chooser is answered,
		// because an earlier call has already saved the mapping.
		Path config = home.resolve(configName);
		Studio.Answers answers = saveMapping ? new Studio.Answers("file:" + mapping, "OK", "file:" + config)
			: new Studio.Answers("file:" + config);
		// The Answers thread is started before the click so that the modal dialogs the click opens
		// are answered while doClick waits on them.
		studio.jdxDemoPanel.createButton.doClick();
		answers.done();
		// The path string is the key that configList and getDemoPanel use for this config.
		return config.toString();
	}

	private static String rows(JPanel demoPanel) {
		JTable table = Studio.find(demoPanel, JTable.class);
		StringBuilder sb = new StringBuilder();
		for (int r = 0; r < table.getRowCount(); r++) {
			// Only the first two columns are read, so the two seeded rows give "10 Sales;20
			// Research;".
			sb.append(table.getValueAt(r, 0)).append(' ').append(table.getValueAt(r, 1)).append(';');
		}
		return sb.toString();
	}

	@Test
	public void createWritesAConfigAndShowsTheRows() throws Throwable {
		String config = create("dept.config", true);
		assertTrue(new String(Files.readAllBytes(home.resolve("dept.config"))).contains("Classes " + DEPT + " "));
		assertEquals("10 Sales;20 Research;", rows(studio.jdxDemoPanel.getDemoPanel(config)));
	}

	@Test
	public void openOfAConfigNamingAnUnmappedClassShowsTheError() throws Throwable {
		// Writes the mapping so the config below can reference it through JDX_ORMFile while naming
		// model.Nowhere, a class that the mapping lacks.
		studio.saveORMConfigurationInFile(studio.getDatabaseInfo(), 5, mapping.toString());
		Path config = home.resolve("other.config");
		Files.write(config, ("JDX_ORMFile " + mapping + "\nClasses model.Nowhere\n").getBytes());
		// Selecting the added name in the list builds the panel, and so does the Open action after it: two errors.
		Studio.Answers answers = new Studio.Answers("file:" + config, "OK", "OK");
		studio.jdxDemoPanel.openButton.doClick();
		List<String> texts = answers.done();
		// texts.get(0) is the file chooser; the two OK answers are the error messages, and they
		// must be identical.
		assertTrue(texts.get(1), texts.get(1).contains("Can't add the configuration file " + config));
		assertTrue(texts.get(1), texts.get(1).contains("model.Nowhere is not in the mapping"));
		assertEquals(texts.get(1), texts.get(2));
		// No demo panel is kept for a config that failed to load.
		assertNull(studio.jdxDemoPanel.getDemoPanel(config.toString()));
	}

	@Test
	public void removeDropsTheConfigFromTheList() throws Throwable {
		String first = create("first.config", true);
		// The first call has already saved the mapping, so this one only asks for the config file.
		String second = create("second.config", false);
		studio.jdxDemoPanel.configList.setSelectedValue(first, false);
		// The single Yes answers the removal confirmation.
		Studio.Answers answers = new Studio.Answers("Yes");
		studio.jdxDemoPanel.removeButton.doClick();
		answers.done();
		assertFalse(studio.jdxDemoPanel.configNames.contains(first));
		// The demo panel's own Remove relays to the tab through the observer.
		Studio.findButton(studio.jdxDemoPanel.getDemoPanel(second), "Remove").doClick();
		// After the two removals both configs are gone from the list.
		assertEquals(0, studio.jdxDemoPanel.configNames.size());
		assertNull(studio.jdxDemoPanel.getDemoPanel(second));
	}

	@Test
	public void quickJDXDemoShowsTheRowsInTheDemoTab() throws Throwable {
		// No Answers is set up here, so the call must finish without a modal dialog. It writes
		// quickJDXDemo.config under JX_HOME's temp directory, and the next lines read it back by
		// that path.
		studio.quickJDXDemo(studio.getDatabaseInfo(), 5);
		assertSame(studio.jdxDemoPanel, studio.tabbedPane.getSelectedComponent());
		String config = home.resolve("temp").resolve("quickJDXDemo.config").toString();
		assertEquals("10 Sales;20 Research;", rows(studio.jdxDemoPanel.getDemoPanel(config)));
	}
}
