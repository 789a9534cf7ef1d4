package com.zaltavo.jdxguitools;

import com.zaltavo.jdx.DatabaseInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * Reverse Engineering Panel. Lists the tables of the connected database; classes are made from the
 * picked tables with the package, superclass, output directory and generation options given here.
 */
public class TablesPanel extends JPanel {
	JDXStudio studio;
	JList tableList;
	JTextField packageField, superclassField, outputDirField;
	JCheckBox accessorsCheckBox, jsonCheckBox;
	JButton reverseEnggButton, helpButton;
	JPanel optionsPanel, buttonPanel;

	public TablesPanel(JDXStudio aStudio) {
		studio = aStudio;
		// The options start from the settings loaded by the Settings panel.
		Properties props = studio.getJDXPropertiesPanel().jdxProperties;

		setBorder(JDXStudioUtil.loweredBorder);
		setLayout(new BorderLayout());

		tableList = new JList();
		tableList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		tableList.setCellRenderer(new ListItemRenderer(tableList));
		tableList.setToolTipText("Pick the tables to reverse-engineer Java classes from");
		JScrollPane tableScroll = new JScrollPane(tableList);
		tableScroll.setPreferredSize(new Dimension(300, 300));
		resetTables();

		optionsPanel = new JPanel(new GridLayout(0, 2, 5, 5));
		packageField = addField("Package", props.getProperty("JDX_OBJECT_MODEL_PACKAGE"), "Package of the generated classes");
		superclassField = addField("Superclass", props.getProperty("JDX_SUPERCLASS_NAME"), "Superclass of the generated classes");
		outputDirField = addField("Output directory", props.getProperty("JDX_OUTPUT_DIRECTORY"), "Directory for the generated source and class files");
		accessorsCheckBox = new JCheckBox("Generate accessor methods", "TRUE".equalsIgnoreCase(props.getProperty("JDX_GENERATE_ACCESSOR_METHODS")));
		jsonCheckBox = new JCheckBox("Generate JSON mappings", "TRUE".equalsIgnoreCase(props.getProperty("JDX_GENERATE_JSON_MAPPINGS")));
		optionsPanel.add(accessorsCheckBox);
		optionsPanel.add(jsonCheckBox);

		reverseEnggButton = JDXStudioUtil.createLoadedImageButton("Reverse-Engineer", "Define classes for the picked tables", new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				reverseEngineer();
			}
		}, null, JDXStudioUtil.iconImport16);
		helpButton = JDXStudioUtil.getHelpButton("/help/help1.htm", "Help for reverse-engineering", studio.getParentFrame());
		buttonPanel = JDXStudioUtil.createControlPanel(new JButton[] { reverseEnggButton, helpButton }, 0.0f, 0.0f, JDXStudioUtil.ST_HORIZONTAL);

		JPanel rightPanel = JDXStudioUtil.createVerticalPanel(false);
		rightPanel.setOpaque(false);
		optionsPanel.setOpaque(false);
		rightPanel.add(optionsPanel);
		rightPanel.add(buttonPanel);
		add(new JLabel(" Tables of the connected database"), BorderLayout.NORTH);
		add(tableScroll, BorderLayout.WEST);
		// Kept at the top, so the fields keep their own height.
		JPanel rightTop = new JPanel(new BorderLayout());
		rightTop.setOpaque(false);
		rightTop.add(rightPanel, BorderLayout.NORTH);
		add(rightTop, BorderLayout.CENTER);
		resetColors();
	}

	private JTextField addField(String label, String text, String toolTip) {
		JTextField field = new JTextField(text, 20);
		field.setToolTipText(toolTip);
		optionsPanel.add(new JLabel(label));
		optionsPanel.add(field);
		return field;
	}

	/**
	 * Shows the table names the Settings panel loaded at its last connection.
	 */
	public void resetTables() {
		tableList.setListData(studio.getTableNames());
	}

	void reverseEngineer() {
		Vector picked = new Vector(tableList.getSelectedValuesList());
		if (picked.isEmpty()) {
			JDXStudioUtil.showErrorDialog("No table picked", "Please pick the tables to reverse-engineer");
			return;
		}
		try {
			addClassesForTables(picked);
			studio.addAdditionalTabs();
			studio.setSelectedPanel(JDXStudio.CLASSES_PANEL);
		} catch (Exception ex) {
			JDXStudioUtil.showErrorDialog("Error encountered during reverse-engineering", ex.toString());
		}
	}

	/**
	 * Adds the tables and their columns to the mapping, a class for each table, and turns on
	 * reverse-engineering mode. For example, table EMP_DATA gives class Emp_data.
	 */
	public void addClassesForTables(Vector tableNames) throws Exception {
		// The tables are read with the Settings tab's database settings, not those the mapping was loaded with.
		DatabaseInfo databaseInfo = studio.getDatabaseInfo();
		databaseInfo.getProperties().remove("schema");
		databaseInfo.getProperties().putAll(studio.jdxPropertiesPanel.collectJDXProperties());
		studio.addSelectedTablesInfo(tableNames.elements());
		for (int i = 0; i < tableNames.size(); i++) {
			String tableName = (String) tableNames.elementAt(i);
			String className = tableName.substring(0, 1).toUpperCase() + tableName.substring(1).toLowerCase();
			if (databaseInfo.getClassInfo(className) == null) {
				databaseInfo.addClass(className, databaseInfo.addTable(tableName));
			}
		}
		studio.setReverseEnggMode(true);
	}

	private static String textOrNull(JTextField field) {
		return JDXStudioUtil.blankText(field) ? null : field.getText().trim();
	}

	public String getPackageName() {
		return textOrNull(packageField);
	}

	/**
	 * The package that prefixes class names in the mapping file: the package once classes were made
	 * from tables, else none.
	 */
	public String getPackagePrefix() {
		return studio.getReverseEnggMode() ? getPackageName() : null;
	}

	public String getSuperclassName() {
		return textOrNull(superclassField);
	}

	public String getOutputDirectoryName() {
		return textOrNull(outputDirField);
	}

	public boolean generateAccessorMethods() {
		return accessorsCheckBox.isSelected();
	}

	public boolean generateJSONMappings() {
		return jsonCheckBox.isSelected();
	}

	public void resetColors() {
		setBackground(JDXStudioUtil.revEnggPanelColor);
		buttonPanel.setBackground(JDXStudioUtil.revEnggPanelColor);
	}
}
