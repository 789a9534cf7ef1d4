/*
 * Builds and runs the main window of a Swing editor for OR-Mapping specification files. main
 * parses the command line, and myMain shows a splash frame with a progress bar. showStudio then
 * replaces the frame's content with a newly constructed studio panel, loaded from a mapping file
 * or from a default template. The constructor wires the File, Options, Schema and Help menus and a
 * toolbar that shares their AbstractAction objects, then fills a tabbed pane with settings,
 * reverse-engineering, class, collection, sequence, stored-procedure and demo panels. Those panels
 * call back here for the current DatabaseInfo, table names and output settings, while the save,
 * verify, schema and demo actions write the mapping through JDXGen and hand the file to library
 * tools. Static fields hold the frame, splash widgets, debug level and unsaved-change flag, and
 * every studio shares them, so myMain must create the splash widgets before any studio constructor
 * uses them.
 */
package com.zaltavo.jdxguitools;

import com.zaltavo.jdx.ClassInfo;
import com.zaltavo.jdx.DatabaseInfo;
import com.zaltavo.jdx.JDXException;
import com.zaltavo.jdx.JDXMeta;
import com.zaltavo.jdx.JDXSchema2;
import com.zaltavo.jdx.JDXUtil;
import com.zaltavo.jdx.TableInfo;
import com.zaltavo.jdxtools.JDXGen;
import com.zaltavo.jdxtools.JDXSchemaMapper;
import com.zaltavo.jdxtools.JDXToolsUtil;
import com.zaltavo.jx.JXUtilities;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;

/**
 * Serves both as the panel placed in the main frame and as an Observer whose update marks the
 * studio as holding unsaved changes.
 */
public class JDXStudio extends JPanel implements Observer {
	public static final String productName = "JDXStudio ";
	public static final String JDXStudioDisplayVersion = "05.03";
	public static final String JDXStudioVersion = "05.03";
	public static final String copyRight1 = "Copyright (c)2017 Example Corp";
	public static final String copyRight2 = "All Rights Reserved.";
	public static final String patentRight1 = "JDX software is protected by US Patent 6,163,776";
	public static final String copyRight3 = "JDX, JDXStudio, OneClickRevelation are trademarks of Example Corp.";
	public static final String copyRight = "(c)2017 Example Corp. All rights reserved";
	public static final String patentRight = "(c)2017 Example Corp. All rights reserved. Patented Technology (US Patent 6,163,776)";
	public static final String help1 = "You may define a new OR-Mapping specification by using File/New menu item or work on an existing OR-Mapping specification by using File/Open menu item.";
	public static final String help2 = "Please make sure that the needed class files are in your CLASSPATH.";
	public static final String help3 = "If you want to reverse-engineer Java classes from an existing database schema, please connect to the database (using Settings Panel) and then go to Reverse-Engineering Panel.";
	public static final String help4 = "Tooltips on many buttons and menu-items can give additional help as you work in different parts of JDXStudio.";
	/**
	 * mainFrame is the JFrame JDXStudio
	 **/
	private static JFrame mainFrame;
	/**
	 * pluginMode is compared against these values. In TOOL_PLUGIN_MODE, closing only disposes the
	 * frame and leaves the JVM running; any other value ends with System.exit.
	 */
	public static int STANDALONE_PLUGIN_MODE = 0;
	public static int TOOL_PLUGIN_MODE = 1;

	/**
	 * JToolBar used at the top of the JDXStudio panel
	 **/
	private static JToolBar toolBar;

	/**
	 * The currently installed look-and-feel
	 **/
	public String currentUI = "Basic";

	/**
	 * The JDXStudio width
	 **/
	public static final int WIDTH = 1000;

	/**
	 * The JDXStudio height
	 **/
	public static final int HEIGHT = 750;

	/**
	 * Initial width of the JDXStudio window
	 **/
	public static final int INITIAL_WIDTH = 500;

	/**
	 * Initial height of the JDXStudio window
	 **/
	public static final int INITIAL_HEIGHT = 300;

	/**
	 * Predefined names for the tabs JDXStudio panel
	 **/
	public static final String PROPERTIES_PANEL = "PropertiesPanel";
	/**
	 * Panel names accepted case-insensitively by setSelectedPanel, which matches only the
	 * properties, tables, classes and demo names.
	 */
	public static final String TABLES_PANEL = "TablesPanel";
	public static final String CLASSES_PANEL = "ClassesPanel";
	public static final String COLLECTIONCLASSES_PANEL = "ColectionClassesPanel";
	public static final String SEQUENCES_PANEL = "SequencesPanel";
	public static final String STOREDPROCS_PANEL = "SPPanel";
	public static final String JDXDEMO_PANEL = "JDXDemoPanel";

	/**
	 * Predefined menu items for the 'Options/Look and Feel' sub-menu of the menu bar of JDXStudio
	 **/
	JRadioButtonMenuItem javaLookAndFeelItem, motifLookAndFeelItem, windowsLookAndFeelItem;

	/**
	 * generateScriptsItem and quickDemoItem are the items that setReverseEnggMode enables.
	 */
	JMenuItem generateScriptsItem, createMetaSchemaItem, forceCreateMetaSchemaItem, metaInitItem, quickDemoItem;

	/**
	 * JTabbedPane used in the JDXStudio image
	 **/
	public JTabbedPane tabbedPane;

	/**
	 * The menu item that controls the placement of the iTabbedPane
	 **/
	public TabPlacementMenu tabPlacement;

	/**
	 * The tab panels are created by the constructor and addAdditionalTabs, and each receives this
	 * studio as its owner. Several accessors below forward to them, so the panels must exist
	 * before those accessors are called.
	 */
	public JDXPropertiesPanel jdxPropertiesPanel = null;

	public TablesPanel tablesPanel = null;

	public ClassesPanel classesPanel = null;

	public CollectionClassesPanel collectionClassesPanel = null;

	public SequencesPanel sequencesPanel = null;

	public StoredProceduresPanel storedProceduresPanel = null;

	public JDXDemoPanel jdxDemoPanel = null;

	public JScrollPane currJDXDemoScrollPanel_ = null;

	/**
	 * Splash progress state. The bar ranges from 0 to progressMaximum, and each loading step
	 * pre-increments progressCount. The counter is static and never reset, so it keeps rising
	 * across studios rebuilt by New or Open. The bar's model clamps values above the maximum.
	 */
	private static int progressMaximum = 4;

	private static int progressCount = 0;

	/**
	 * Splash label and bar are created in myMain and then updated by the studio constructor and
	 * addAdditionalTabs as each tab loads.
	 */
	private static JLabel loadingLabel = null;

	private static JProgressBar progressBar = null;

	private static JButton logoButton;

	public static final int CLASS_TYPE_ALL = 1;

	public static final int CLASS_TYPE_BASE = 2;

	public static final int CLASS_TYPE_COLLECTION = 3;

	/**
	 * Database type names from the library, sorted once when the class is loaded.
	 */
	public static Vector dbTypes_ = JDXStudioUtil.sortVector(JDXUtil.getDBTypes(0));

	public Component previousPage;

	public Vector currentControls; // used by marginListener

	public Vector labels = new Vector();

	public Vector buttons = new Vector();

	public Vector checkboxes = new Vector();

	public Vector radioButtons = new Vector();

	/**
	 * Set by myMain. It decides whether closing the window also ends the process.
	 */
	static int pluginMode;

	ParentIDE parentIDE = null; // To be updated if we are called as a plugin from another application

	/**
	 * In tool plugin mode, windowClosed and the failed-startup path in myMain check and set this
	 * flag.
	 */
	static boolean frameDisposed = false;

	/**
	 * Path of the mapping file being edited. Null or empty means the studio was loaded from the
	 * template and has no file of its own yet.
	 */
	String ormFileName = null;

	DatabaseInfo databaseInfo = null;

	/**
	 * dbUrl and ormId are read from the mapping file's properties when the constructor loads it.
	 */
	String dbUrl = null;

	String ormId = null;

	/**
	 * Sorted names of the non-virtual tables in databaseInfo, rebuilt by setTableNames.
	 * tableNameChoices is a combo box built from the same list.
	 */
	Vector mappedTableNames = new Vector();

	JComboBox tableNameChoices = new JComboBox();

	boolean reverseEnggMode = false;

	/**
	 * Static unsaved-change flag. update sets it. It is cleared after a successful save and at the
	 * end of construction. New, Open, Exit and window closing ask for confirmation while it is
	 * set.
	 */
	static boolean thingsModified = false;

	/**
	 * Debug level handed to the library. main's -DEBUGn option sets it before any studio is built,
	 * and every studio shares it.
	 */
	static int debugLevel = 5;

	static String usageMessage = "Usage: java -DJX_HOME=<JX-HOME-DIR> [-Djdbc.drivers=<JDBC-DRIVER-NAME>] [-DJDX_DDL_CONFIG=<DDL-CONFIG-FILE>] "
		+ "com.zaltavo.jdxguitools.JDXStudio [-help | -DEBUGn] [<classMappingFileName>]";

	static String homeDirHelp = "    where <JX-HOME-DIR>     => The home directory of JX installation";

	static String driverHelp = "          <JDBC-DRIVER-NAME>=> The class name of the JDBC driver to be used (default is JDBC-ODBC driver";

	static String ddlConfigHelp = "          <DDL-CONFIG-FILE> => The file containing optional overriding SQL data type names";

	Applet applet;

	/**
	 * Most recently constructed studio, returned by sharedInstance. Each File/New or Open builds a
	 * new studio that takes its place.
	 */
	static JDXStudio instance;

	/**
	 * Built on the first About request and reused on later ones.
	 */
	JDialog aboutDialog;

	JCheckBoxMenuItem showToolTipsItem;

	JRadioButtonMenuItem coloredPanelsItem;

	/**
	 * Delegates with a null file name, so the default template is loaded.
	 */
	public JDXStudio() throws Exception {
		this(null);
	}

	/**
	 * Creates a bare panel without menus or tabs. main uses it only as the receiver of myMain,
	 * which builds the working studio through showStudio.
	 */
	public JDXStudio(boolean embedded) {
	}

	/**
	 * Null or empty names are ignored, so the current name is kept. The constructor calls this
	 * before the settings panel exists, so at that point the name is stored only in ormFileName.
	 */
	public void setORMFileName(String fileName) {
		if (fileName != null && fileName.length() > 0) {
			ormFileName = fileName;
			if (jdxPropertiesPanel != null) {
				jdxPropertiesPanel.setORMFileName(ormFileName);
			}
		}
	}

	public String getORMFileName() {
		return ormFileName;
	}

	/**
	 * Reads the name from the settings panel, not the field, and overwrites ormFileName with it.
	 * If the name is empty and createIfMissing is set, it runs a Save-As flow, whose chooser
	 * records the picked name through setORMFileName. It then returns the field, which is still
	 * empty or null if the user cancelled.
	 */
	public String getORMFileName(boolean createIfMissing) {
		ormFileName = jdxPropertiesPanel.getORMFileName();
		if ((ormFileName == null || ormFileName.length() == 0) && createIfMissing) {
			saveORMConfiguration(getDatabaseInfo(), getDebugLevel(), true);
		}
		return ormFileName;
	}

	/**
	 * Releases the connections of the previous DatabaseInfo before replacing it, ignoring any
	 * failure. It then rebuilds the table lists from the new value. Passing null leaves both lists
	 * empty.
	 */
	public void setDatabaseInfo(DatabaseInfo databaseInfo) {
		JXUtilities.debugMessage(0, debugLevel, "Entering JDXStudio:setDatabaseInfo");
		if (this.databaseInfo != null) {
			try {
				this.databaseInfo.disposeAllConnections();
			} catch (Exception e) {
				// Do nothing
			}
		}
		this.databaseInfo = databaseInfo;
		setTableNames(databaseInfo);
	}

	/**
	 * Replaces both the Vector and the combo box instead of changing them in place. A component
	 * that fetched the earlier combo box through getTableNameChoices keeps its old reference.
	 */
	public void setTableNames(DatabaseInfo databaseInfo) {
		mappedTableNames = new Vector();
		if (databaseInfo != null) {
			Enumeration dbTables = databaseInfo.getTables();
			TableInfo dbTableInfo;
			while (dbTables.hasMoreElements()) {
				dbTableInfo = (TableInfo) dbTables.nextElement();
				// Virtual tables are left out of the mapped-name list.
				if (dbTableInfo.isVirtual() == false) {
					mappedTableNames.addElement(dbTableInfo.getName());
				}
			}
		}
		mappedTableNames = JDXStudioUtil.sortVector(mappedTableNames);
		tableNameChoices = JDXStudioUtil.getTableNamesComboBox(mappedTableNames);
	}

	/**
	 * Order matters. The settings panel first adds the chosen tables to databaseInfo, the name
	 * lists are rebuilt from the updated info, and only then is the classes panel asked to refresh
	 * its table data.
	 */
	public void addSelectedTablesInfo(Enumeration tableNames) throws Exception {
		jdxPropertiesPanel.addSelectedTablesInfo(databaseInfo, tableNames);
		setTableNames(databaseInfo);
		classesPanel.updateTableInfo();
	}

	public DatabaseInfo getDatabaseInfo() {
		return databaseInfo;
	}

	public JComboBox getTableNameChoices() {
		return tableNameChoices;
	}

	public Vector getMappedTableNames() {
		return mappedTableNames;
	}

	public Vector getTableNames() {
		return jdxPropertiesPanel.getTableNames();
	}

	public String getJDXURL(String jdxPropertyFile) throws Exception {
		return jdxPropertiesPanel.getJDXURL(jdxPropertyFile);
	}

	/**
	 * Stores the flag that quickJDXDemo reads to decide whether classes must be compiled first.
	 * The two schema items are enabled whatever the value.
	 */
	public void setReverseEnggMode(boolean val) {
		reverseEnggMode = val;
		generateScriptsItem.setEnabled(true);
		quickDemoItem.setEnabled(true);
	}

	public boolean getReverseEnggMode() {
		return reverseEnggMode;
	}

	/**
	 * Resets the reverse-engineering panel's tables. It does nothing while that panel has not been
	 * created.
	 */
	public void newDBConnectionDone() {
		if (tablesPanel != null) {
			tablesPanel.resetTables();
		}
	}

	/**
	 * Static because main sets it from the command line before any instance exists.
	 */
	public static void setDebugLevel(int val) {
		debugLevel = val;
	}

	public int getDebugLevel() {
		return debugLevel;
	}

	public JDXPropertiesPanel getJDXPropertiesPanel() {
		return jdxPropertiesPanel;
	}

	/**
	 * Sets only the component name. The window title stays as the product name given to the JFrame
	 * in myMain.
	 */
	public void setTitle(String newName) {
		setName(newName);
	}

	/**
	 * Builds a complete studio in this order: menus and toolbar, a title tab, the mapping loaded
	 * into a new DatabaseInfo, then the settings, reverse-engineering and remaining tabs. It reads
	 * the static splash label and progress bar, so myMain must have created them first. Exceptions
	 * from reading or parsing the file propagate to showStudio, which reports them and keeps the
	 * old content.
	 */
	public JDXStudio(String fileName) throws Exception {
		super(true);
		// Set first, so sharedInstance returns this studio even while its panels are still being
		// constructed.
		instance = this;

		applet = null;
		JXUtilities.debugMessage(0, debugLevel, "Entering JDXStudio with file " + fileName);

		this.setTitle("JDX Studio 2");

		setLayout(new BorderLayout());

		JPanel panelTop = new JPanel();
		panelTop.setLayout(new BorderLayout());
		add(panelTop, BorderLayout.NORTH);

		JPanel toolBarPanel = new JPanel();
		toolBarPanel.setLayout(new BorderLayout());
		toolBarPanel.setBorder(BorderFactory.createEtchedBorder());

		toolBar = new JToolBar();
		toolBar.setBorderPainted(true);

		toolBarPanel.add(toolBar, BorderLayout.CENTER);
		panelTop.add(toolBarPanel, BorderLayout.SOUTH);

		final JToolBar bar = toolBar;

		// Create the menu bar.
		JMenuBar menuBar = new JMenuBar();

		// Build the first menu.
		JMenu fileMenu = new JMenu("File");
		menuBar.add(fileMenu);
		fileMenu.setMnemonic(KeyEvent.VK_F);

		JButton button;
		JMenuItem menuItem;

		// Each action is added to the toolbar and to a menu, so both share one name, icon and
		// handler. The toolbar copy has its text cleared to show only the icon. New asks before
		// discarding unsaved changes and then rebuilds the frame from the template through
		// showStudio.
		Action action = new AbstractAction("New", JDXStudioUtil.iconNew16) {
			public final void actionPerformed(ActionEvent e) {
				if (thingsModified) {
					if (JDXStudioUtil.showWarningDialog("WARNING",
						"This option will discard the current settings of JDXStudio.  Do you want to continue ?") != JOptionPane.YES_OPTION) {
						return;
					}
				}
				showStudio(null);
			}
		};

		button = bar.add(action);
		button.setToolTipText("Create a new OR-Mapping specification");
		button.setText(null);
		JDXToolsUtil.applyBorderRollOver(button);

		menuItem = fileMenu.add(action);
		menuItem.setToolTipText("Create a new OR-Mapping specification");

		fileMenu.add(new JSeparator());
		bar.add(JDXStudioUtil.getSeparatorForToolbar());

		// The chooser starts from the current file name. A null answer means nothing was picked,
		// so the current studio stays as it is.
		action = new AbstractAction("Open", JDXStudioUtil.iconOpen16) {
			public final void actionPerformed(ActionEvent e) {
				if (thingsModified) {
					if (JDXStudioUtil.showWarningDialog("WARNING",
						"This option will discard the current settings of JDXStudio.  Do you want to continue ?") != JOptionPane.YES_OPTION) {
						return;
					}
				}
				String mappingFileName;
				if ((mappingFileName = JDXStudioUtil.getJDXMappingFileName(getORMFileName(false), "Please specify an OR-Mapping specification file", "Open")) != null) {
					showStudio(mappingFileName);
				} else {
					JOptionPane.showMessageDialog(JDXStudio.this, "No file chosen");
				}
			}
		};

		button = bar.add(action);
		button.setToolTipText("Work on an existing OR-Mapping specification");
		button.setText(null);
		JDXToolsUtil.applyBorderRollOver(button);

		menuItem = fileMenu.add(action);
		menuItem.setToolTipText("Work on an existing OR-Mapping specification");

		// Save prompts for a name only when no file is set yet. SaveAs, below, always prompts.
		action = new AbstractAction("Save", JDXStudioUtil.iconSave16) {
			public final void actionPerformed(ActionEvent e) {
				saveORMConfiguration(databaseInfo, debugLevel, false);
			}
		};

		button = bar.add(action);
		button.setToolTipText("Save the current OR-Mapping specification");
		button.setText(null);
		JDXToolsUtil.applyBorderRollOver(button);

		menuItem = fileMenu.add(action);
		menuItem.setToolTipText("Save the current OR-Mapping specification");

		action = new AbstractAction("SaveAs", JDXStudioUtil.iconSaveAs16) {
			public final void actionPerformed(ActionEvent e) {
				saveORMConfiguration(databaseInfo, debugLevel, true);
			}
		};

		button = bar.add(action);
		button.setToolTipText("Save the current OR-Mapping specification in a new file");
		button.setText(null);
		JDXToolsUtil.applyBorderRollOver(button);

		menuItem = fileMenu.add(action);
		menuItem.setToolTipText("Save the current OR-Mapping specification in a new file");

		fileMenu.add(new JSeparator());
		bar.add(JDXStudioUtil.getSeparatorForToolbar());

		// Verification writes a scratch copy of the mapping, so the user's file is not touched.
		action = new AbstractAction("Verify", JDXStudioUtil.iconVerify16) {
			public final void actionPerformed(ActionEvent e) {
				verifyORMConfiguration(databaseInfo, debugLevel);
			}
		};

		button = bar.add(action);
		button.setToolTipText("Verify the current OR-Mapping specification");
		button.setText(null);
		JDXToolsUtil.applyBorderRollOver(button);

		menuItem = fileMenu.add(action);
		menuItem.setToolTipText("Verify the current OR-Mapping specification");

		fileMenu.add(new JSeparator());
		bar.add(JDXStudioUtil.getSeparatorForToolbar());

		// Follows the same shutdown path as the window-closing handler in myMain. It asks for
		// confirmation if there are unsaved changes, deletes the temporary directory (ignoring
		// failures), then disposes the frame and, unless running as a tool plugin, ends the
		// process.
		menuItem = fileMenu.add(new JMenuItem("Exit"));
		menuItem.setToolTipText("Quit JDXStudio");
		menuItem.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				if (thingsModified) {
					if (JDXStudioUtil.showWarningDialog("WARNING", "Please make sure you have saved your work.  Do you want to quit?") != JOptionPane.YES_OPTION) {
						// Declining leaves the frame set to ignore close requests. From then on,
						// window closes are handled only by the listener installed in myMain.
						mainFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
						return;
					}
				}
				// cleanup here
				try {
					JDXStudioUtil.deleteFiles(JDXUtil.getJDXTempDirName());
				} catch (Exception e2) {
				}
				if (pluginMode == TOOL_PLUGIN_MODE) {
					mainFrame.dispose();
					return;
				}
				mainFrame.dispose();
				System.exit(0);
			}
		});

		// Build second menu in the menu bar.
		JMenu optionsMenu = new JMenu("Options");
		menuBar.add(optionsMenu);
		optionsMenu.setMnemonic(KeyEvent.VK_O);
		optionsMenu.getAccessibleContext().setAccessibleDescription("Look and Feel options: select one of several different Look and Feels for the JDXStudio application");

		// Create the look and feel menu items
		ButtonGroup lookAndFeelGroup = new ButtonGroup();
		// One listener serves every look-and-feel item and chooses the look and feel from the
		// item's text.
		LookAndFeelListener lookAndFeelListener = new LookAndFeelListener();

		// Selects which Look and Feel to display
		// a. Java Look and Feel
		javaLookAndFeelItem = (JRadioButtonMenuItem) optionsMenu.add(new JRadioButtonMenuItem("Java Look and Feel"));
		javaLookAndFeelItem.setSelected(UIManager.getLookAndFeel().getName().equals("Metal"));
		javaLookAndFeelItem.setSelected(true);
		lookAndFeelGroup.add(javaLookAndFeelItem);
		javaLookAndFeelItem.addItemListener(lookAndFeelListener);
		// Alt+1, Alt+2 and Alt+3 select the Java, Motif and Windows look and feel respectively.
		javaLookAndFeelItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_1, ActionEvent.ALT_MASK));

		// b. Motif Look and Feel
		motifLookAndFeelItem = (JRadioButtonMenuItem) optionsMenu.add(new JRadioButtonMenuItem("Motif Look and Feel"));
		motifLookAndFeelItem.setSelected(UIManager.getLookAndFeel().getName().equals("CDE/Motif"));
		lookAndFeelGroup.add(motifLookAndFeelItem);
		motifLookAndFeelItem.addItemListener(lookAndFeelListener);
		motifLookAndFeelItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_2, ActionEvent.ALT_MASK));

		// c. Windows Look and Feel
		windowsLookAndFeelItem = (JRadioButtonMenuItem) optionsMenu.add(new JRadioButtonMenuItem("Windows Look and Feel"));
		windowsLookAndFeelItem.setSelected(UIManager.getLookAndFeel().getName().equals("Windows"));
		lookAndFeelGroup.add(windowsLookAndFeelItem);
		windowsLookAndFeelItem.addItemListener(lookAndFeelListener);
		windowsLookAndFeelItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_3, ActionEvent.ALT_MASK));

		optionsMenu.addSeparator();

		// Sub-menu that moves the tabs of tabbedPane to another side of the pane.
		tabPlacement = new TabPlacementMenu();
		tabPlacement.getAccessibleContext().setAccessibleDescription("Sub-menu containing options for placement of the TabbedPane");
		optionsMenu.add(tabPlacement);

		showToolTipsItem = (JCheckBoxMenuItem) optionsMenu.add(new JCheckBoxMenuItem("Show ToolTips"));
		showToolTipsItem.setSelected(true);

		// Tooltips are switched on or off through the shared ToolTipManager, which affects every
		// Swing component in the process.
		ActionListener menuListener = new ActionListener() {
			public final void actionPerformed(ActionEvent event) {
				if (showToolTipsItem.isSelected()) {
					ToolTipManager.sharedInstance().setEnabled(true);
				} else {
					ToolTipManager.sharedInstance().setEnabled(false);
				}
			}
		};

		showToolTipsItem.addActionListener(menuListener);

		coloredPanelsItem = (JRadioButtonMenuItem) optionsMenu.add(new JRadioButtonMenuItem("Colored Panels"));
		coloredPanelsItem.setSelected(true);
		coloredPanelsItem.setToolTipText("Show panels in different colors");

		// Changes the shared color scheme first, then asks every tab panel to reapply its colors.
		// resetColors needs all seven panels to exist.
		menuListener = new ActionListener() {
			public final void actionPerformed(ActionEvent event) {
				if (coloredPanelsItem.isSelected()) {
					JDXStudioUtil.setColorScheme(true);
				} else {
					JDXStudioUtil.setColorScheme(false);
				}
				resetColors();
			}
		};

		coloredPanelsItem.addActionListener(menuListener);

		// Build third menu in the menu bar.
		JMenu schemaMenu = new JMenu("Schema");
		menuBar.add(schemaMenu);
		schemaMenu.setMnemonic(KeyEvent.VK_S);

		// Script files are named after the mapping file. If no file is set yet, a Save-As chooser
		// appears first.
		action = new AbstractAction("SQL DDL", JDXStudioUtil.iconSql16) {
			public final void actionPerformed(ActionEvent e) {
				generateScripts(databaseInfo, debugLevel, true);
			}
		};

		button = bar.add(action);
		button.setToolTipText("Generate SQL DDL scripts for creating database schema as per the current OR-Mapping specification");
		button.setText(null);
		JDXToolsUtil.applyBorderRollOver(button);

		menuItem = schemaMenu.add(action);
		menuItem.setToolTipText("Generate SQL DDL scripts for creating database schema as per the current OR-Mapping specification");
		generateScriptsItem = menuItem;

		schemaMenu.add(new JSeparator());

		// Runs createMetaSchema with purpose 1. The forced variant below confirms first and uses
		// purpose 2.
		menuItem = schemaMenu.add(new JMenuItem("Create metadata schema (metaCreate)"));
		menuItem.setToolTipText("Create schema (metadata tables) for storing JDX metadata (do it only once per database)");
		menuItem.setEnabled(true);
		menuItem.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				createMetaSchema(false, debugLevel);
			}
		});
		createMetaSchemaItem = menuItem;

		menuItem = schemaMenu.add(new JMenuItem("Force create metadata schema (metaForceCreate)"));
		menuItem.setToolTipText("Create schema (metadata tables) for storing JDX metadata (will drop existing JDX metadata tables)");
		menuItem.setEnabled(true);
		menuItem.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				createMetaSchema(true, debugLevel);
			}
		});
		forceCreateMetaSchemaItem = menuItem;

		// Saves the current mapping, then stores it in the metadata tables through metaInitSchema.
		menuItem = schemaMenu.add(new JMenuItem("Store OR-Mapping Metadata information (metaInit)"));
		menuItem.setToolTipText("Store the current OR-Mapping specification (identified by an ORMId) in JDX metadata tables");
		menuItem.setEnabled(true);
		menuItem.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				metaInitSchema(databaseInfo, debugLevel);
			}
		});
		metaInitItem = menuItem;

		// Drops and recreates the data tables after confirmation. See createSchema.
		action = new AbstractAction("CreateSchema", JDXStudioUtil.iconSchema) {
			public final void actionPerformed(ActionEvent e) {
				createSchema(databaseInfo, debugLevel);
			}
		};

		button = bar.add(action);
		button.setToolTipText("Generate SQL DDL scripts and apply them to create database schema as per the current OR-Mapping specification");
		button.setText(null);
		JDXToolsUtil.applyBorderRollOver(button);

		menuItem = schemaMenu.add(action);
		menuItem.setToolTipText("Generate SQL DDL scripts and apply them to create database schema as per the current OR-Mapping specification");
		quickDemoItem = menuItem;

		schemaMenu.add(new JSeparator());
		bar.add(JDXStudioUtil.getSeparatorForToolbar());

		// Saves the mapping to a temporary file, compiles classes when needed and opens the demo
		// tab. See quickJDXDemo.
		action = new AbstractAction("Quick JDXDemo (OneClickRevelation)", JDXStudioUtil.iconImport16) {
			public final void actionPerformed(ActionEvent e) {
				quickJDXDemo(databaseInfo, debugLevel);
			}
		};

		button = bar.add(action);
		button.setToolTipText("OneClickRevelation - Run a quick interactive OR-Mapping demo with current settings");
		button.setText(null);
		JDXToolsUtil.applyBorderRollOver(button);

		menuItem = schemaMenu.add(action);
		menuItem.setToolTipText("OneClickRevelation - Run a quick interactive OR-Mapping demo with current settings");
		quickDemoItem = menuItem;

		schemaMenu.add(new JSeparator());
		bar.add(JDXStudioUtil.getSeparatorForToolbar());

		JMenu helpMenu = new JMenu("Help");
		menuBar.add(helpMenu);
		helpMenu.setMnemonic(KeyEvent.VK_H);

		// The help page is loaded from the classpath resource /help/help1.htm. A load failure is
		// only printed to standard output.
		menuItem = helpMenu.add(new JMenuItem("General"));
		menuItem.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				try {
					JDXToolsUtil.getHelpDialog(getClass().getResource("/help/help1.htm"), getParentFrame());
				} catch (IOException ie) {
					System.out.println("There is an error in loading the page ");
				}
			}
		});

		// The non-modal About dialog is built once. Later requests only reposition and show it.
		action = new AbstractAction("About", JDXStudioUtil.iconAbout16) {
			public final void actionPerformed(ActionEvent e) {
				if (aboutDialog == null) {
					aboutDialog = new JDialog(mainFrame, "About JDXStudio ", false);
					JPanel iconPanel = new JPanel();
					iconPanel.setPreferredSize(new Dimension(120, 210));
					Icon iconVerticalLogo = JDXStudioUtil.iconVerticalLogo;
					JButton iconVLogo = new JButton();
					iconVLogo.setIcon(iconVerticalLogo);
					iconPanel.setLayout(null);
					iconPanel.add(iconVLogo);
					iconVLogo.setBounds(10, 15, 76, 200);
					JPanel textPanel = new JPanel();
					JPanel buttonPanel = new JPanel();

					aboutDialog.getContentPane().add("West", iconPanel);
					textPanel.setLayout(new BoxLayout(textPanel, BoxLayout.Y_AXIS));
					textPanel.add(Box.createRigidArea(JDXStudioUtil.vpad80));
					textPanel.add(new JLabel(productName + " " + JDXStudioDisplayVersion));
					JLabel l0 = new JLabel(copyRight1);
					textPanel.add(l0);
					JLabel l1 = new JLabel(copyRight2);
					textPanel.add(l1);
					JLabel l2 = new JLabel(patentRight1);
					textPanel.add(l2);
					JLabel l3 = new JLabel(copyRight3);
					textPanel.add(l3);
					aboutDialog.getContentPane().add("East", textPanel);
					JButton button = new JButton("OK");
					buttonPanel.add(button);
					aboutDialog.getContentPane().add("South", buttonPanel);
					button.addActionListener(new ActionListener() {
						public final void actionPerformed(ActionEvent ev) {
							aboutDialog.setVisible(false);
						}
					});
				}
				// Place the dialog over the main window
				Point location = mainFrame.getLocation();
				// Offsets the dialog 20 pixels right and down from the main frame's corner. pack
				// then sizes it to its preferred size.
				location.translate(20, 20);
				aboutDialog.setLocation(location);
				aboutDialog.setSize(220, 300);
				aboutDialog.pack();
				aboutDialog.show();
			}
		};

		button = bar.add(action);
		button.setToolTipText("About JDXStudio");
		button.setText(null);
		JDXToolsUtil.applyBorderRollOver(button);

		menuItem = helpMenu.add(action);
		menuItem.setToolTipText("About JDXStudio");

		panelTop.add(menuBar, BorderLayout.NORTH);

		// The constraints let tabbedPane fill all spare space in both directions, with a 10-pixel
		// inset on the left.
		GridBagLayout gridBag = new GridBagLayout();
		JPanel interiorPanel = new JPanel(gridBag);

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 1;

		c.anchor = GridBagConstraints.SOUTH;
		c.weightx = 1;
		c.weighty = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 4;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(0, 10, 0, 0);

		tabbedPane = new JTabbedPane();
		gridBag.setConstraints(tabbedPane, c);
		c.gridx++;

		// Uses the static splash label created by myMain.
		loadingLabel.setText("Loading Title Page");

		Icon icon = JDXStudioUtil.iconJDXStudio;

		JPanel p0 = new JPanel();
		p0.setLayout(new BorderLayout());

		Icon iconLogo = JDXStudioUtil.iconLogo;

		JButton iLogo = new JButton();

		iLogo.setSize(200, 200);
		if (iconLogo == null) {
			System.out.println("The ImageIcon logo is null");
		}
		iLogo.setIcon(iconLogo);

		JPanel p1 = new JPanel();
		p0.add(BorderLayout.CENTER, p1);
		p1.setLayout(null);
		p1.add(iLogo);
		// The null layout places the logo at fixed pixel bounds, 150x150 at 400,150, on the title
		// tab, which becomes tab index 0.
		iLogo.setBounds(400, 150, 150, 150);
		tabbedPane.add(p0);

		// Each completed loading step advances the shared splash progress bar by one.
		tabbedPane.setSelectedIndex(0);
		progressBar.setValue(++progressCount);

		// Load the OR-Mapping specification (or the default template)
		JXUtilities.debugMessage(3, debugLevel, "Entering processORMFile with file " + fileName);
		setORMFileName(fileName);
		String jdxMappingFileName = fileName;
		// A null or empty name falls back to jdxORM.template in the library's config directory.
		if (fileName == null || jdxMappingFileName.length() == 0) {
			jdxMappingFileName = JDXUtil.getConfigDirFileName("jdxORM.template");
		}
		JDXMeta jdxMeta = new JDXMeta(debugLevel);
		// One reader is used twice. getJDXConfig reads the properties from it, then processInput
		// reads the mappings from the same reader. The finally block closes it whether or not
		// parsing succeeds.
		BufferedReader in = new BufferedReader(new FileReader(jdxMappingFileName));
		DatabaseInfo databaseInfo;
		try {
			Properties properties = JXUtilities.getJDXConfig(in);
			dbUrl = properties.getProperty("DBURL");
			ormId = properties.getProperty("JDX_ORMId");
			// The purpose and the debug level (as a string) are added to the properties before
			// DatabaseInfo is built from them.
			properties.put("JDX_PURPOSE", "SCHEMA_GEN");
			properties.put("DEBUG_LEVEL", new Integer(debugLevel).toString());
			// The studio's file class loader is handed to DatabaseInfo in a table under key 1.
			Hashtable loadersHashtable = new Hashtable();
			loadersHashtable.put(Integer.valueOf(1), JDXStudioUtil.fileClassLoader);
			databaseInfo = new DatabaseInfo(properties, null, loadersHashtable);
			jdxMeta.processInput(databaseInfo, in);
		} finally {
			in.close();
		}
		// The local databaseInfo shadows the field, and setDatabaseInfo stores it. On a new
		// instance the field is still null, so no connections are disposed.
		setDatabaseInfo(databaseInfo);
		setTitle("JDX Studio - " + jdxMappingFileName);

		// If the settings panel fails to initialize, the error is shown and rethrown. showStudio
		// then reports failure and leaves the frame's previous content in place.
		try {
			if (jdxPropertiesPanel != null) {
				jdxPropertiesPanel.close();
			}
			jdxPropertiesPanel = new JDXPropertiesPanel(this);

			c.gridheight = 1;
			c.gridwidth = GridBagConstraints.RELATIVE;
			c.gridy = 0;
		} catch (Exception e) {
			JDXStudioUtil.showErrorDialog("Error in initializing the JDX properties ", e.toString());
			throw e;
		}
		interiorPanel.setName("Interior JDX Studio Panel");
		interiorPanel.setBorder(JDXStudioUtil.emptyBorder10);

		interiorPanel.add(tabbedPane);

		this.add(BorderLayout.CENTER, interiorPanel);
		// setBackgroundAt indices follow insertion order: 0 is the title tab, 1 settings, 2
		// reverse engineering, and addAdditionalTabs adds tabs 3 to 7.
		tabbedPane.addTab("Settings ", null, jdxPropertiesPanel, "Define settings for database connection");
		tabbedPane.setBackgroundAt(1, JDXStudioUtil.propertiesPanelColor);
		tablesPanel = new TablesPanel(this);
		tabbedPane.addTab("Reverse Engineering", null, tablesPanel, "Select tables for reverse-engineering Java classes from an existing database schema");
		tabbedPane.setBackgroundAt(2, JDXStudioUtil.revEnggPanelColor);
		progressBar.setValue(++progressCount);

		// The settings tab is selected first. The modified flag is cleared last, so change
		// notifications fired while the panels load do not count as unsaved edits.
		tabbedPane.setSelectedComponent(jdxPropertiesPanel);
		addAdditionalTabs();
		setReverseEnggMode(false);

		thingsModified = false;
	}

	/**
	 * Removes any existing instance of each panel before creating a new one, so there is one tab
	 * per kind. New tabs are appended at the end. The fixed background indices 3 to 7 hold only
	 * while exactly the title, settings and reverse-engineering tabs come before them.
	 */
	public void addAdditionalTabs() {
		JDXStudioUtil.showWaitCursor();

		if (classesPanel != null) {
			tabbedPane.remove(classesPanel);
		}
		loadingLabel.setText("Loading Classes");
		classesPanel = new ClassesPanel(this);
		tabbedPane.addTab("Classes ", null, classesPanel, "Define classes for Object-Relational mapping");
		tabbedPane.setBackgroundAt(3, JDXStudioUtil.classesPanelColor);
		progressBar.setValue(++progressCount);

		if (collectionClassesPanel != null) {
			tabbedPane.remove(collectionClassesPanel);
		}
		loadingLabel.setText("Loading Collection Classes");
		collectionClassesPanel = new CollectionClassesPanel(this);
		tabbedPane.addTab("Collection Classes ", null, collectionClassesPanel, "Define collection classes for Object-Relational mapping");
		tabbedPane.setBackgroundAt(4, JDXStudioUtil.collectionClassesPanelColor);
		progressBar.setValue(++progressCount);

		if (sequencesPanel != null) {
			tabbedPane.remove(sequencesPanel);
		}
		loadingLabel.setText("Loading Sequences");
		sequencesPanel = new SequencesPanel(this);
		tabbedPane.addTab("Sequences", null, sequencesPanel, "Define persistent sequence number generators");
		tabbedPane.setBackgroundAt(5, JDXStudioUtil.sequencesPanelColor);
		progressBar.setValue(++progressCount);

		if (storedProceduresPanel != null) {
			tabbedPane.remove(storedProceduresPanel);
		}
		loadingLabel.setText("Loading Stored Procedures");
		storedProceduresPanel = new StoredProceduresPanel(this);
		tabbedPane.addTab("Stored Procedures", null, storedProceduresPanel, "Define stored procedures mapping");
		tabbedPane.setBackgroundAt(6, JDXStudioUtil.storedProceduresPanelColor);
		progressBar.setValue(++progressCount);

		if (jdxDemoPanel != null) {
			tabbedPane.remove(jdxDemoPanel);
		}
		loadingLabel.setText("Loading Demo Panel");
		jdxDemoPanel = new JDXDemoPanel(this);
		tabbedPane.addTab("JDX Demo", null, jdxDemoPanel, "Verify OR-Mapping against a live database");
		tabbedPane.setBackgroundAt(7, JDXStudioUtil.jdxDemoPanelColor);
		progressBar.setValue(++progressCount);

		JDXStudioUtil.showDefaultCursor();
	}

	/**
	 * Adds an icon-only toolbar button loaded from /images/<name>.gif, with the name as its
	 * tooltip and zero margins.
	 */
	public void addTool(JToolBar bar, String name) {
		JButton button = (JButton) bar.add(new JButton(JDXStudioUtil.getImageIcon("/images/" + name + ".gif")));
		button.setToolTipText(name);
		Insets margins = new Insets(0, 0, 0, 0);
		button.setMargin(margins);
	}

	/**
	 * Requires all seven panels to exist. It is reached from the Colored Panels option once
	 * construction has finished.
	 */
	public void resetColors() {
		jdxPropertiesPanel.resetColors();
		classesPanel.resetColors();
		collectionClassesPanel.resetColors();
		sequencesPanel.resetColors();
		storedProceduresPanel.resetColors();
		jdxDemoPanel.resetColors();
		tablesPanel.resetColors();
	}

	/**
	 * Radio sub-menu whose four items share one ButtonGroup, so exactly one tab side is selected
	 * at a time.
	 */
	final class TabPlacementMenu extends JMenu implements ItemListener {

		JRadioButtonMenuItem topItem, leftItem, rightItem, bottomItem;

		public TabPlacementMenu() {
			super("Tab Placement");

			ButtonGroup group = new ButtonGroup();

			topItem = (JRadioButtonMenuItem) add(new JRadioButtonMenuItem("Top"));
			topItem.getAccessibleContext().setAccessibleDescription("Position the TabbedPane on the top of the window");
			topItem.setSelected(true);
			topItem.addItemListener(this);
			group.add(topItem);

			leftItem = (JRadioButtonMenuItem) add(new JRadioButtonMenuItem("Left"));
			leftItem.getAccessibleContext().setAccessibleDescription("Position the TabbedPane on the left of the window");
			leftItem.addItemListener(this);
			group.add(leftItem);

			bottomItem = (JRadioButtonMenuItem) add(new JRadioButtonMenuItem("Bottom"));
			bottomItem.getAccessibleContext().setAccessibleDescription("Position the TabbedPane on the bottom of the window");
			bottomItem.addItemListener(this);
			group.add(bottomItem);

			rightItem = (JRadioButtonMenuItem) add(new JRadioButtonMenuItem("Right"));
			rightItem.getAccessibleContext().setAccessibleDescription("Position the TabbedPane on the right of the window");
			rightItem.addItemListener(this);
			group.add(rightItem);
		}

		/**
		 * Only the newly selected item acts; the deselection event from the previous item is
		 * ignored. Any label other than Top, Left or Bottom maps to RIGHT.
		 */
		public final void itemStateChanged(ItemEvent event) {
			JRadioButtonMenuItem item = (JRadioButtonMenuItem) event.getSource();

			if (item.isSelected()) {
				String label = item.getText();
				int placement = 0;

				if (label.equals("Top")) {
					placement = SwingConstants.TOP;
				} else if (label.equals("Left")) {
					placement = SwingConstants.LEFT;
				} else if (label.equals("Bottom")) {
					placement = SwingConstants.BOTTOM;
				} else {
					placement = SwingConstants.RIGHT;
				}

				tabbedPane.setTabPlacement(placement);
				tabbedPane.validate();
			}
		}

		/**
		 * Disabling reselects Top, and if Top was not already selected, the resulting item event
		 * moves the tabs to the top. Enabling syncs the selected item with the pane's current
		 * placement.
		 */
		public final void setEnabled(boolean b) {
			super.setEnabled(b);
			if (!b) {
				topItem.setSelected(true);
			} else {
				switch (tabbedPane.getTabPlacement()) {
				case SwingConstants.TOP:
					topItem.setSelected(true);
					break;
				case SwingConstants.BOTTOM:
					bottomItem.setSelected(true);
					break;
				case SwingConstants.LEFT:
					leftItem.setSelected(true);
					break;
				case SwingConstants.RIGHT:
					rightItem.setSelected(true);
					break;
				}
			}
		}
	}

	/**
	 * Switches the global look and feel based on the selected item's text, then refreshes the
	 * whole component tree under the frame or applet. The wait cursor is restored on every path
	 * because all exceptions are caught.
	 */
	final class LookAndFeelListener implements ItemListener {
		public final void itemStateChanged(ItemEvent event) {
			JDXStudioUtil.showWaitCursor();
			JRadioButtonMenuItem item = (JRadioButtonMenuItem) event.getSource();

			try {
				if (item.isSelected() && item.getText().equals("Windows Look and Feel")) {
					currentUI = "Windows";
					UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
					tabPlacement.setEnabled(true);
					SwingUtilities.updateComponentTreeUI(getRootComponent());
				} else if (item.isSelected() && item.getText().equals("Macintosh Look and Feel")) {
					currentUI = "Macintosh";
					UIManager.setLookAndFeel("javax.swing.plaf.mac.MacLookAndFeel");
					tabPlacement.setEnabled(false);
					SwingUtilities.updateComponentTreeUI(getRootComponent());
				} else if (item.isSelected() && item.getText().equals("Motif Look and Feel")) {
					currentUI = "Motif";
					UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
					tabPlacement.setEnabled(true);
					SwingUtilities.updateComponentTreeUI(getRootComponent());
				} else if (item.isSelected() && item.getText().equals("Java Look and Feel")) {
					currentUI = "Metal";
					UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
					tabPlacement.setEnabled(true);
					SwingUtilities.updateComponentTreeUI(getRootComponent());
				}
			} catch (UnsupportedLookAndFeelException e) {
				/**
				 * Gracefully handle if not supported.
				 **/
				item.setEnabled(false);
				System.err.println("Unsupported LookAndFeel: " + item.getText());

				try {
					// Reselecting the Java item fires this same listener for it, which installs
					// Metal. The fallback below then installs the cross-platform look and feel.
					currentUI = "Metal";
					javaLookAndFeelItem.setSelected(true);
					/**
					 * Fall back to the cross-platform LookAndFeel
					 **/
					UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
					tabPlacement.setEnabled(true);
					SwingUtilities.updateComponentTreeUI(getRootComponent());
				} catch (Exception e2) {
					e2.printStackTrace();
					System.err.println("Could not load LookAndFeel: " + e2);
					e2.printStackTrace();
				}
			} catch (Exception ex) {
				// Any other failure disables the chosen item and leaves the previously installed
				// look and feel in use.
				item.setEnabled(false);
				ex.printStackTrace();
				System.err.println("Could not load LookAndFeel: " + item.getText());
				ex.printStackTrace();
			}

			JDXStudioUtil.showDefaultCursor();
		}
	}

	/**
	 * Expects currentControls to be filled and to hold only AbstractButtons. When the radio button
	 * is selected, each control gets a 10-pixel margin on all sides, then the selected tab is laid
	 * out again and repainted.
	 */
	ActionListener marginListener = new ActionListener() {
		public final void actionPerformed(ActionEvent e) {
			JRadioButton rb = (JRadioButton) e.getSource();

			if (rb.isSelected()) {
				for (int i = 0; i < currentControls.size(); i++) {
					AbstractButton button = (AbstractButton) currentControls.elementAt(i);
					button.setMargin(new Insets(10, 10, 10, 10));
				}

				int index = tabbedPane.getSelectedIndex();
				Component selectedTab = tabbedPane.getComponentAt(index);

				selectedTab.invalidate();
				selectedTab.validate();
				selectedTab.repaint();
			}
		}
	};

	/**
	 * The minimum size of the JDXStudio
	 **/
	public Dimension getMinimumSize() {
		// A 25x25 minimum lets the frame shrink the studio almost freely.
		return new Dimension(25, 25);
	}

	/**
	 * Returns the most recently constructed studio, or null before any constructor has run.
	 */
	public static JDXStudio sharedInstance() {
		return instance;
	}

	public Applet getApplet() {
		return applet;
	}

	public boolean isApplet() {
		if (applet != null) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the applet when running inside one, otherwise the static main frame. The
	 * look-and-feel listener refreshes components starting from this root.
	 */
	public Container getRootComponent() {
		if (isApplet()) {
			return applet;
		}
		return mainFrame;
	}

	/**
	 * The reverse-engineering panel holds these code-generation choices, so these methods forward
	 * to tablesPanel and need it to exist.
	 */
	public boolean generateAccessorMethods() {
		return tablesPanel.generateAccessorMethods();
	}

	public boolean generateJSONMappings() {
		return tablesPanel.generateJSONMappings();
	}

	public String getPackageName() {
		return tablesPanel.getPackageName();
	}

	public String getSuperclassName() {
		return tablesPanel.getSuperclassName();
	}

	/**
	 * Falls back to the last output directory kept by JDXStudioUtil when the reverse-engineering
	 * panel returns null.
	 */
	public String getOutputDirectoryName() {
		String outDir;
		if ((outDir = tablesPanel.getOutputDirectoryName()) == null) {
			outDir = JDXStudioUtil.getLastOutputDirName();
		}
		return outDir;
	}

	/**
	 * A null name leaves the remembered directory unchanged.
	 */
	public void setOutputDirectoryName(String outDirName) {
		if (outDirName != null) {
			JDXStudioUtil.setLastSavedFileName(outDirName);
		}
	}

	/**
	 * Appends the platform separator and src. For example, /work/out becomes /work/out/src on a
	 * system whose separator is a slash.
	 */
	public String getOutputSourceDirectoryName() {
		return getOutputDirectoryName() + System.getProperty("file.separator") + "src";
	}

	/**
	 * Builds a generator for the DatabaseInfo's database type and writes the schema scripts named
	 * after the mapping file. Getting that name may open a Save-As chooser. With showResult false,
	 * the success dialog is skipped, as createSchema needs. Errors are shown in a dialog and not
	 * rethrown.
	 */
	public void generateScripts(DatabaseInfo databaseInfo, int debugLevel, boolean showResult) {
		try {
			JDXGen jdxGen = new JDXGen(databaseInfo.getDBType(), debugLevel, null);
			String ormFileName = getORMFileName(true);
			jdxGen.generateSchemaScripts(databaseInfo, ormFileName);
			if (showResult == false) {
				return;
			}
			JDXStudioUtil.showConfirmDialog("Generated SQL DDL scripts successfully", "Base script file name: " + ormFileName);
		} catch (Exception e) {
			JDXStudioUtil.showErrorDialog("Error encountered during Schema script generation", e.toString());
		}
	}

	/**
	 * Asks for confirmation, regenerates the scripts silently, then passes the settings panel's
	 * properties, the DatabaseInfo and the mapping file name to JDXSchema2.initDatabase. The wait
	 * cursor is reset on both the success and the error path.
	 */
	public void createSchema(DatabaseInfo databaseInfo, int debugLevel) {
		try {
			// First check with the user
			if (JDXStudioUtil.showWarningDialog("WARNING", "This option will drop existing data tables for the current set of classes.  Do you want to continue ?") != JOptionPane.YES_OPTION) {
				return;
			}

			JDXStudioUtil.showWaitCursor();

			generateScripts(databaseInfo, debugLevel, false);

			String ormFileName = getORMFileName(true);
			JDXSchema2.initDatabase(jdxPropertiesPanel.getJDXProperties(), databaseInfo, ormFileName, 8, debugLevel);

			JDXStudioUtil.showDefaultCursor();
			JDXStudioUtil.showConfirmDialog("Created schema successfully", "OR-Mapping file " + ormFileName);
		} catch (Exception e) {
			JDXStudioUtil.showDefaultCursor();
			JDXStudioUtil.showErrorDialog("Error encountered during Schema creation", e.toString());
		}
	}

	/**
	 * Purpose 1 is a normal create. A forced create asks for confirmation first and uses 2. The
	 * mapping file name is resolved, possibly through Save-As, before JDXSchemaMapper runs on that
	 * file.
	 */
	public void createMetaSchema(boolean forcedCreate, int debugLevel) {
		try {
			int purpose = 1;
			if (forcedCreate) {
				// First check with the user
				if (JDXStudioUtil.showWarningDialog("WARNING", "This option will drop existing data tables for the current set of classes.  Do you want to continue ?") != JOptionPane.YES_OPTION) {
					return;
				}
				purpose = 2;
			}

			JDXStudioUtil.showWaitCursor();

			String ormFileName = getORMFileName(true);

			JDXSchemaMapper jxSchemaMapper = new JDXSchemaMapper(ormFileName, purpose, true, debugLevel, null);
			jxSchemaMapper.execute();

			JDXStudioUtil.showDefaultCursor();
			JDXStudioUtil.showConfirmDialog("Created JDX metadata schema successfully", "OR-Mapping file " + ormFileName);
		} catch (Exception e) {
			JDXStudioUtil.showDefaultCursor();
			JDXStudioUtil.showErrorDialog("Error encountered during Schema creation", e.toString());
		}
	}

	/**
	 * Saves the current mapping to its file first, so the mapper reads what is on screen. It then
	 * runs JDXSchemaMapper with purpose 3 using the studio's file class loader. The success dialog
	 * shows the ORMId from the settings panel.
	 */
	public void metaInitSchema(DatabaseInfo databaseInfo, int debugLevel) {
		try {
			JDXStudioUtil.showWaitCursor();

			saveORMConfiguration(databaseInfo, debugLevel, false);

			String ormFileName = getORMFileName(true);
			int purpose = 3;
			JDXSchemaMapper jxSchemaMapper = new JDXSchemaMapper(ormFileName, purpose, true, debugLevel, null);
			jxSchemaMapper.setClassLoader(JDXStudioUtil.fileClassLoader);

			jxSchemaMapper.execute();

			JDXStudioUtil.showDefaultCursor();
			JDXStudioUtil.showConfirmDialog("Stored JDX OR-Mapping specification successfully", "ORMId = " + jdxPropertiesPanel.getORMId());
		} catch (Exception e) {
			JDXStudioUtil.showDefaultCursor();
			JDXStudioUtil.showErrorDialog("Error encountered during storing JDX OR-Mapping specification", e.toString());
		}
	}

	/**
	 * Prompts for a file when none is set or showFileChooser is true. A null answer shows a
	 * message and returns null. After writing, only a newly chosen name is recorded and reported
	 * to the parent IDE. On an error, a dialog is shown, the chosen name is still returned and the
	 * modified flag stays set.
	 */
	public String saveORMConfiguration(DatabaseInfo databaseInfo, int debugLevel, boolean showFileChooser) {
		String mappingFileName = null;
		try {
			mappingFileName = getORMFileName(false);

			// saved means the name came from the chooser, not that the file was written.
			boolean saved = false;
			if (mappingFileName == null || mappingFileName.length() == 0 || showFileChooser) {
				mappingFileName = JDXStudioUtil.getJDXMappingFileName(mappingFileName, "Please specify an OR-Mapping specification file", "Save");
				saved = true;
			}
			if (mappingFileName == null) // If Cancel was used
			{
				JOptionPane.showMessageDialog(this, "No file chosen");
				return null;
			}

			saveORMConfigurationInFile(databaseInfo, debugLevel, mappingFileName);

			JDXStudioUtil.showConfirmDialog("OR-Mapping specification saved successfully", "File: " + mappingFileName);
			if (saved) {
				setORMFileName(mappingFileName);
				notifyParentIDEAboutSavedMappingFile(mappingFileName);
			}
			thingsModified = false;
		} catch (Exception e) {
			JDXStudioUtil.showErrorDialog("Error encountered while saving the OR-Mapping specification", e.toString());
		}
		return mappingFileName;
	}

	/**
	 * Primary keys are checked before anything is written, so a class without a key aborts the
	 * save with a JDXException. The header file name is stored for reuse before the file is
	 * generated with the panel's package prefix and JSON setting.
	 */
	public void saveORMConfigurationInFile(DatabaseInfo databaseInfo, int debugLevel, String mappingFileName) throws Exception {
		verifyPrimaryKeys(databaseInfo);
		JDXGen jdxGen = new JDXGen(databaseInfo.getDBType(), debugLevel, null);

		String packageName = tablesPanel.getPackagePrefix();
		String ormHeaderFileName = jdxPropertiesPanel.getORMFileHeader();
		saveSettingsForReuse(ormHeaderFileName);
		boolean generateJSONMappings = generateJSONMappings();
		jdxGen.generateConfigFile(databaseInfo, mappingFileName, packageName, generateJSONMappings, ormHeaderFileName, null);
	}

	/**
	 * Skips the library's placeholder class, virtual classes and JDXGenericHashtable. The first
	 * remaining class whose primary key attributes are null stops the loop with an exception that
	 * names it.
	 */
	public void verifyPrimaryKeys(DatabaseInfo databaseInfo) throws JDXException {
		Enumeration classes = databaseInfo.getClasses();
		ClassInfo classInfo;
		while (classes.hasMoreElements()) {
			classInfo = (ClassInfo) classes.nextElement();
			if (classInfo.getName().equals("com.zaltavo.jdx.JDXUtilDummy") || classInfo.isVirtual()) {
				continue;
			}
			if (classInfo.getName().equals("JDXGenericHashtable")) {
				continue;
			}
			if (classInfo.getPrimaryKeyAttribs() == null) {
				throw new JDXException("No primary key specified for class " + classInfo.getName());
			}
		}
	}

	/**
	 * Overwrites JDXStudioSettings.save in the config directory with just the header file name. An
	 * I/O error only shows a warning, so the caller's save goes on.
	 */
	public void saveSettingsForReuse(String ormHeaderFileName) {
		String saveFileName = JDXUtil.getConfigDirFileName("JDXStudioSettings.save");
		try {
			BufferedWriter out = new BufferedWriter(new FileWriter(saveFileName));
			try {
				out.write(ormHeaderFileName);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			JDXStudioUtil.showWarningDialog("Error in saving current setting for reuse later in file " + saveFileName, "Ignoring " + e.toString());
		}
	}

	/**
	 * Writes the current mapping to VerifyMapping.jdx in the config directory, not to the user's
	 * file, then verifies that copy. The user's file name and the modified flag are left
	 * untouched.
	 */
	public void verifyORMConfiguration(DatabaseInfo databaseInfo, int debugLevel) {
		try {
			String fileName = JDXUtil.getConfigDirFileName("VerifyMapping.jdx");
			saveORMConfigurationInFile(databaseInfo, debugLevel, fileName);
			JDXStudioUtil.verifyMappingSpecification(fileName, debugLevel);
		} catch (Exception e) {
			JXUtilities.printRegularException(e);
			JDXStudioUtil.showErrorDialog("Error encountered while verifying the current OR-Mapping specification", e.toString());
			return;
		}
		JDXStudioUtil.showConfirmDialog("Verified of the current OR-Mapping specification", "OK");
	}

	/**
	 * Steps run in order, and any failure stops the rest and shows an error. First the mapping is
	 * saved to a temporary file. In reverse-engineering mode, the classes are compiled into the
	 * temp directory, and a compile failure aborts. Next a demo config pointing at that mapping is
	 * created and loaded into the demo panel, and the demo tab is selected only if loading
	 * succeeds.
	 */
	public void quickJDXDemo(DatabaseInfo databaseInfo, int debugLevel) {
		JOptionPane pane = new JOptionPane("Please wait ...", JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION);

		try {
			JDXStudioUtil.showWaitCursor();
			pane.setVisible(true);

			String mappingFileName = JDXUtil.getJDXTempFileName("quickJDXDemo.jdx");
			pane.setMessage("Saving mapping file");
			pane.setVisible(true);
			saveORMConfigurationInFile(databaseInfo, 5, mappingFileName);

			if (getReverseEnggMode() == true) {
				pane.setMessage("Compiling all the classes");
				pane.setVisible(true);
				if (classesPanel.compileAllClasses(JDXUtil.getJDXTempDirName(), false) == false) {
					throw new Exception("Compilation of the classes failed");
				}
			}

			pane.setMessage("Creating JDXDemo configuration file");
			pane.setVisible(true);
			String demoConfigFileName = JDXUtil.getJDXTempFileName("quickJDXDemo.config");
			jdxDemoPanel.createJDXDemoConfigFile(demoConfigFileName, mappingFileName, false);

			pane.setMessage("Starting JDXDemo");
			pane.setVisible(true);
			boolean reStudyConfig = true;
			if (jdxDemoPanel.setCurrConfigFile(demoConfigFileName, reStudyConfig) == true) {
				setSelectedPanel(JDXDEMO_PANEL);
			}

			JDXStudioUtil.showDefaultCursor();
			pane.setVisible(false);
		} catch (Exception e) {
			JDXStudioUtil.showDefaultCursor();
			JXUtilities.printRegularException(e);
			JDXStudioUtil.showErrorDialog("Error while doing a quick JDXDemo with current OR-Mapping specification and Java classes", e.toString());
		}
	}

	/**
	 * Matching is case-insensitive and covers four panel names. Any other name, SequencesPanel for
	 * example, produces an error dialog.
	 */
	public void setSelectedPanel(String pName) {
		if (pName.equalsIgnoreCase(PROPERTIES_PANEL)) {
			tabbedPane.setSelectedComponent(jdxPropertiesPanel);
		} else if (pName.equalsIgnoreCase(TABLES_PANEL)) {
			tabbedPane.setSelectedComponent(tablesPanel);
		} else if (pName.equalsIgnoreCase(CLASSES_PANEL)) {
			tabbedPane.setSelectedComponent(classesPanel);
		} else if (pName.equalsIgnoreCase(JDXDEMO_PANEL)) {
			tabbedPane.setSelectedComponent(jdxDemoPanel);
		} else {
			JDXStudioUtil.showErrorDialog("Can't switch to the given panel", "panelName=" + pName);
		}
	}

	/**
	 * Both notifications do nothing when running standalone, because parentIDE is then null.
	 */
	public void notifyParentIDEAboutSavedMappingFile(String filePath) {
		if (parentIDE != null) {
			parentIDE.addNewMappingFile(filePath);
		}
	}

	public void notifyParentIDEAboutSavedClass(String filePath) {
		if (parentIDE != null) {
			parentIDE.addSourceFile(filePath);
		}
	}

	/**
	 * Any notification from an observed object marks the studio as modified. The observable and
	 * the argument are ignored.
	 */
	public void update(Observable obj, Object arg) {
		thingsModified = true;
	}

	public boolean thingsModified() {
		return thingsModified;
	}

	/**
	 * Order matters. The license check runs first. Next come the frame and the splash widgets that
	 * the studio constructor reports progress to, then the window is shown, and only then does
	 * showStudio build and install the studio. If that fails, tool plugin mode disposes the frame
	 * and throws, while standalone mode exits with status 1.
	 */
	public void myMain(ParentIDE ide, String fileName, int mode) throws Exception {
		verifyJDXStudioLic();
		parentIDE = ide;
		pluginMode = mode;

		mainFrame = new JFrame(productName);

		// Set logo as the icon of mainFrame.
		ImageIcon iconTitle16 = (ImageIcon) JDXStudioUtil.iconTitle16;
		if (iconTitle16 != null) {
			Image image = iconTitle16.getImage();
			mainFrame.setIconImage(image);
		}

		// The fixed insets pad the splash content by 40 pixels at the top, 30 at the sides and 20
		// at the bottom.
		JPanel thisPanel = new JPanel() {
			public final Insets getInsets() {
				return new Insets(40, 30, 20, 30);
			}
		};

		thisPanel.setLayout(new BoxLayout(thisPanel, BoxLayout.Y_AXIS));
		mainFrame.getContentPane().add(thisPanel, BorderLayout.CENTER);

		Dimension d = new Dimension(400, 20);
		loadingLabel = new JLabel("Loading, please wait...");
		loadingLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		loadingLabel.setMaximumSize(d);
		loadingLabel.setPreferredSize(d);

		logoButton = new JButton();
		logoButton.setIcon(JDXStudioUtil.iconLogo);

		thisPanel.add(logoButton);
		thisPanel.add(loadingLabel);
		thisPanel.add(Box.createRigidArea(new Dimension(1, 20)));
		// The bar ranges from 0 to progressMaximum and paints its percentage as text.
		progressBar = new JProgressBar(0, progressMaximum);
		progressBar.setStringPainted(true);
		loadingLabel.setLabelFor(progressBar);
		progressBar.setAlignmentX(Component.CENTER_ALIGNMENT);
		progressBar.getAccessibleContext().setAccessibleName("JDXStudio loading progress");
		thisPanel.add(progressBar);

		WindowAdapter frameCloseAdapter = new WindowAdapter() {

			public final void windowClosing(WindowEvent e) {
				if (thingsModified) {
					if (JDXStudioUtil.showWarningDialog("WARNING", "Please make sure you have saved your work.  Do you want to quit?") != JOptionPane.YES_OPTION) {
						mainFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
						return;
					}
				}
				// cleanup here
				try {
					JDXStudioUtil.deleteFiles(JDXUtil.getJDXTempDirName());
				} catch (Exception e2) {
				}
				if (pluginMode == TOOL_PLUGIN_MODE) {
					mainFrame.dispose();
					return;
				}
				mainFrame.dispose();
				System.exit(0);
			}

			// Runs after the frame is disposed. In tool plugin mode, frameDisposed allows only one
			// further dispose. Standalone mode ends the process here.
			public final void windowClosed(WindowEvent e) {
				if (pluginMode == TOOL_PLUGIN_MODE) {
					if (!frameDisposed) {
						mainFrame.dispose();
						frameDisposed = true;
					}
					return;
				} else {
					mainFrame.dispose();
					System.exit(0);
				}
			}
		};

		mainFrame.setForeground(Color.black);
		mainFrame.setBackground(Color.lightGray);

		mainFrame.addWindowListener(frameCloseAdapter);

		// Makes the main frame the default parent for JOptionPane dialogs shown without an
		// explicit parent.
		JOptionPane.setRootFrame(mainFrame);

		mainFrame.getContentPane();

		// The cross-platform look and feel is installed before the studio's components are
		// created. A failure is only printed.
		try {
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		} catch (Exception e) {
			System.out.println(e);
		}

		mainFrame.setSize(INITIAL_WIDTH, INITIAL_HEIGHT);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers the splash window. On a 1920x1080 screen it lands at 710,390.
		mainFrame.setLocation(screenSize.width / 2 - INITIAL_WIDTH / 2, screenSize.height / 2 - INITIAL_HEIGHT / 2);

		mainFrame.show();

		mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		if (!showStudio(fileName)) {
			if (pluginMode == TOOL_PLUGIN_MODE) {
				if (!frameDisposed) {
					mainFrame.dispose();
					frameDisposed = true;
				}
				String extraString = "";
				if (fileName != null) {
					extraString = " with file " + fileName;
				}
				throw new Exception("Error in initializing JDXStudio" + extraString);
			}
			System.out.println("Exiting...");
			System.exit(1);
		}
		mainFrame.show();
		mainFrame.validate(); // Recompute layout
		mainFrame.repaint();
		return;
	}

	/**
	 * A blank or unset JX_HOME system property ends the process after an error dialog. If the
	 * library check throws, the message goes to the current log, then is written again to the
	 * library's error log file, which is reset afterwards, and the process exits with status 0.
	 */
	public static void verifyJDXStudioLic() {
		try {
			if (JDXStudioUtil.blankString(System.getProperty("JX_HOME"))) {
				JDXStudioUtil.showErrorDialog("Exiting", "JX_HOME environment variable must be set properly");
				System.exit(0);
			}
			JDXUtil.verifyJDXStudioLic(JDXStudioVersion);
		} catch (Exception e) {
			String errorFileName = JDXUtil.getJDXErrorLogFileName();
			JXUtilities.log(new Date().toString() + ":");
			JXUtilities.log("Exception: " + e.getMessage());
			JDXUtil.printGenericLicenseViolationMsg();
			JDXStudioUtil.showErrorDialog("JDX license error.  See file " + errorFileName + ",  Exiting... ", e.toString());
			JXUtilities.setLogFile(errorFileName);
			JXUtilities.log(new Date().toString() + ":" + e.getMessage());
			JDXUtil.printGenericLicenseViolationMsg();
			JXUtilities.resetLogFile();
			System.exit(0);
		}
	}

	private static void printUsage() {
		System.out.println(usageMessage);
		System.out.println(homeDirHelp);
		System.out.println(driverHelp);
		System.out.println(ddlConfigHelp);
	}

	public static void main(String[] argList) throws Exception {
		String jdxMappingFileName = null;

		if (System.getProperty("java.version").compareTo("1.2") < 0) {
			System.out.println("!!!WARNING: jdxStudio must be run with a 1.2 or higher version JVM!!!");
		}

		int argCount;
		if ((argCount = argList.length) > 0) {
			String firstArg;
			// -help or -? as the first argument prints usage and exits with status 1.
			if ((firstArg = argList[0]).startsWith("-") && (firstArg.substring(1).equalsIgnoreCase("help") || firstArg.substring(1).equalsIgnoreCase("?"))) {
				printUsage();
				System.exit(1);
			}

			// Options come first. Only the last argument may lack a leading dash, and it is taken
			// as the mapping file; a dash-less argument anywhere earlier is an error.
			for (int i = 0; i < argCount; i++) {
				if (i == (argCount - 1) && !argList[i].startsWith("-")) {
					jdxMappingFileName = argList[argCount - 1];
					break;
				}
				String option = argList[i];
				if (i < (argCount - 1) && !option.startsWith("-")) {
					System.out.println("Error: An option should start with '-'");
					System.out.println(usageMessage);
					System.exit(1);
				}
				String arg = option.substring(1);
				// The DEBUG prefix check is case-sensitive, unlike help. -DEBUG3 sets level 3, and
				// a bare -DEBUG keeps the default. Non-numeric digits make the Integer constructor
				// throw NumberFormatException out of main.
				if (arg.startsWith("DEBUG")) {
					String levelDigits;
					if ((levelDigits = arg.substring(5)).length() != 0) {
						setDebugLevel((new Integer(levelDigits)).intValue());
					}
				} else if (arg.equalsIgnoreCase("help") || arg.equalsIgnoreCase("?")) {
					printUsage();
					System.exit(1);
				} else {
					System.out.println("Error: Unknown option: " + arg);
					System.out.println(usageMessage);
					System.exit(1);
				}
			}
		}

		// The application id is set from the mapping file name before any studio is built.
		JDXUtil.setAppId(JXUtilities.getAppName(jdxMappingFileName));
		// A bare studio object is enough here, because myMain builds the working studio through
		// showStudio.
		JDXStudio jdxStudio = new JDXStudio(true);
		jdxStudio.myMain(null, jdxMappingFileName, JDXStudio.STANDALONE_PLUGIN_MODE);
	}

	public JFrame getParentFrame() {
		return mainFrame;
	}

	/**
	 * Builds a complete new studio for the file, or the template when the name is null, and swaps
	 * it into the frame, carrying over the parent IDE. If construction fails, the error is shown,
	 * the frame content stays unchanged and false is returned.
	 */
	final boolean showStudio(String jdxMappingFileName) {
		ParentIDE ide = parentIDE; // Pass the current parent IDE on to the new studio
		JDXStudio newStudio;
		try {
			newStudio = new JDXStudio(jdxMappingFileName);
			newStudio.parentIDE = ide;
		} catch (Exception e) {
			String errorTitle = "Error in loading the OR-Mapping file " + jdxMappingFileName;
			JDXStudioUtil.showErrorDialog(errorTitle, e.toString());
			return false;
		}
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		// A one-column GridLayout makes the single studio fill the whole content pane.
		mainFrame.getContentPane().removeAll();
		mainFrame.getContentPane().setLayout(new GridLayout(0, 1));

		mainFrame.getContentPane().add(newStudio);

		// Centers the full-size window. On a 1920x1080 screen, 1000x750 lands at 460,165.
		mainFrame.setLocation(screenSize.width / 2 - WIDTH / 2, screenSize.height / 2 - HEIGHT / 2);

		mainFrame.setSize(WIDTH, HEIGHT);

		mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		mainFrame.show();
		mainFrame.validate();
		mainFrame.repaint();

		// Focus moves to the new studio's default component once the frame is shown.
		newStudio.requestDefaultFocus();

		return true;

	}
}
