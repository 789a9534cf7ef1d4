/*
 * Builds the editing panel for one mapped class: rows for the table name, primary key, reference
 * keys, named queries and cache, then tables of simple and complex attributes and a help panel,
 * stacked in one vertical content panel. The constructor reads everything from the given ClassInfo
 * and the studio, registers the finished panel with the classes panel, and wires every button to
 * actionPerformed. Each handler opens a dialog, mirrors its result in the matching field or combo,
 * and reports the change to the observer. The studio's reverse engineering mode changes the shown
 * class name and how the attribute table is bound, and it disables the implicit-attribute buttons.
 */
package com.zaltavo.jdxguitools;

import com.zaltavo.jdx.ClassInfo;
import com.zaltavo.jdx.DatabaseInfo;
import com.zaltavo.jdx.ReferenceKeyInfo;
import com.zaltavo.jx.JXUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;

/**
Used to edit the mapping of one class
*/
final class OneClassPanel extends JPanel implements ActionListener {

	/**
	 * Supplies the parent frame, database info, mapped table names, reverse engineering mode and
	 * package name used while building the panel.
	 */
	JDXStudio			studio;
	ClassesPanel		classesPanel;
	DatabaseInfo		databaseInfo;
	ClassInfo			classInfo;
	String				className;
	/**
	 * After the constructor's loop this holds the last key enumerated, including a skipped
	 * primary-key one.
	 */
	ReferenceKeyInfo	referenceKey;
	/**
	 * Most recently opened dialogs; the create handlers read the new key or query name back from
	 * them.
	 */
	ReferenceKeyDialog	referenceKeyDialog;
	NamedQueryDialog	namedQueryDialog;

	JPanel contentPanel;
	/**
	 * Model behind attribsTable; it is reset after implicit attributes are added or removed and
	 * rebound after a table rename.
	 */
	AttribsInfoModel attribsModel = null;
	JTable attribsTable = null;
	ComplexAttribsInfoModel complexAttribsModel = null;

	/**
	 * tableNamesCombo is built from the studio's mapped table names; the error handler resets its
	 * selection to tableName.
	 */
	JComboBox			tableNamesCombo,
						referenceKeysCombo,
						namedQueriesCombo;

	/**
	 * Values captured once in the constructor; the error handler in actionPerformed restores
	 * fields to them, and later edits do not update them.
	 */
	String 				tableName, 
						primaryKeyAttribs;

	/**
	 * First child of primaryKeyPanel, whose text supplies the starting primary key attributes.
	 */
	JTextField			primaryKeyField;

	Color panelColor = JDXStudioUtil.classesPanelColor;
	JPanel tableNamePanel;	
	JPanel primaryKeyPanel, primaryKeyRow; 
	JPanel referenceKeyPanel, namedQueryPanel, cachePanel;
	JPanel implicitButtonsPanel;

	JLabel tableNameLabel;
	JLabel primaryKeyLabel;
	JLabel referenceKeyLabel, namedQueryLabel, cacheLabel;

	JTextField tableNameField, primaryKeyValueField;
	JButton editTableNameButton, configureCacheButton, editPrimaryKeyButton,  
	editReferenceKeyButton, removeReferenceKeyButton, createReferenceKeyButton,
	editNamedQueryButton, removeNamedQueryButton, createNamedQueryButton,
	addImplicitButton, removeImplicitButton;

	JFrame parentFrame;
	int rowLimit = 5;

	/**
	 * Receives a short description of each local change made through the buttons, and is also
	 * handed to both attribute models.
	 */
	JDXStudioObserve		observer;

	/**
	 * Leaves every component and reference unset; only the four-argument constructor builds the
	 * panel.
	 */
	public OneClassPanel() {
	}

	public OneClassPanel(JDXStudioObserve obs, JDXStudio studio, ClassesPanel classesPanel, ClassInfo ci){
		super();

		//Get References 
		this.studio = studio;
		this.classesPanel = classesPanel;
		this.classInfo = ci;	
		this.observer = obs;
		// parentFrame owns every dialog opened from actionPerformed and is also passed to the help
		// panel and the complex attribute model.
		parentFrame = this.studio.getParentFrame();

		JXUtilities.debugMessage(0,JDXStudio.debugLevel,"OneClassPanel 0 ");
		//Get Database info
		this.databaseInfo = this.studio.getDatabaseInfo();
		JXUtilities.debugMessage(0,JDXStudio.debugLevel,"OneClassPanel 0.5 ");

		// className is the key under which the panel is registered and appears in change and error
		// messages.
		this.className = ci.getName();

		//Consistent settings and theme
		setBorder(JDXStudioUtil.raisedBorder);
		setBackground(panelColor);

		JXUtilities.debugMessage(0,JDXStudio.debugLevel,"OneClassPanel 1 ");
		// The panel lays out horizontally but holds only contentPanel, which stacks the rows
		// vertically.
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		setAlignmentX(Component.LEFT_ALIGNMENT);
		JXUtilities.debugMessage(0,JDXStudio.debugLevel,"OneClassPanel 2");

		/** Partial GUI components */
		String classNameStr = this.className;

		/** Check if it is in reverse enggMode */
		String packageName;
		// packageName is assigned only when the mode check passes; with package "pkg" and class
		// "Order" the label shows "Class: pkg.Order", while className stays "Order".
		if(this.studio.getReverseEnggMode() && (packageName = this.studio.getPackageName()) != null){ // Reverse engineered packageName Specified
			//prepend the packagename to classname
			classNameStr = packageName +"."+ classNameStr;
		}

		final JLabel classLabel = new JLabel("Class: "+classNameStr);
		classLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		classLabel.setFont(JDXStudioUtil.mediumBoldFont);
		classLabel.setForeground(Color.black);
		
		this.tableNamesCombo = JDXStudioUtil.getTableNamesComboBox(this.studio.getMappedTableNames());
		this.tableName = ci.getTableName();

		// Setup tableNamePanel
		this.tableNamePanel = JDXStudioUtil.createHorizontalPanel(false);
		this.tableNameLabel = new JLabel("Table Name :  ");
		this.tableNameLabel.setForeground(Color.black);

		this.tableNameField = new JTextField();
		// Every button is created with this panel as its listener, so each click reaches
		// actionPerformed.
		this.editTableNameButton = JDXStudioUtil.createLoadedImageButton("Edit","Change the table name",this,null,JDXStudioUtil.iconEdit16); 
		this.tableNameField.setText(this.tableName);
		// Disabled so the user cannot type a name; it changes only through the edit button's
		// dialog.
		this.tableNameField.setEnabled(false);
		this.tableNamePanel.add(this.tableNameLabel);
		this.tableNamePanel.add(Box.createRigidArea(new Dimension(61,1)));
		this.tableNamePanel.add(this.tableNameField);
		this.tableNamePanel.add(new JLabel("   "));
		this.tableNamePanel.add(this.editTableNameButton);
		this.tableNamePanel.setMaximumSize(new Dimension(600,40));
		this.tableNamePanel.setBackground(panelColor);

		/** Primary Key Panel */
		JXUtilities.debugMessage(0,JDXStudio.debugLevel,"OneClassPanel 3");
		this.primaryKeyPanel = JDXStudioUtil.getPrimaryKeyPanel(ci);
		this.primaryKeyPanel.setBackground(panelColor);
		// Relies on getPrimaryKeyPanel placing a JTextField first; any other component there makes
		// this cast throw ClassCastException.
		this.primaryKeyField = (JTextField) this.primaryKeyPanel.getComponent(0);
		// This one read seeds both the visible primary key field below and the value the error
		// handler restores.
		this.primaryKeyAttribs = this.primaryKeyField.getText();

		this.primaryKeyRow = JDXStudioUtil.createHorizontalPanel(false);
		this.primaryKeyLabel = new JLabel("Primary Key Attributes :  ");
		this.primaryKeyLabel.setForeground(Color.black);

		this.primaryKeyValueField = new JTextField();
		this.editPrimaryKeyButton = JDXStudioUtil.createLoadedImageButton("Edit","Change the primary key attributes",this,null,JDXStudioUtil.iconEdit16); 
		this.primaryKeyValueField.setText(this.primaryKeyAttribs);
		this.primaryKeyValueField.setEnabled(false);
		this.primaryKeyRow.add(this.primaryKeyLabel);
		this.primaryKeyRow.add(this.primaryKeyValueField);
		this.primaryKeyRow.add(new JLabel("   "));
		this.primaryKeyRow.add(this.editPrimaryKeyButton);
		this.primaryKeyRow.setMaximumSize(new Dimension(600,40));
		this.primaryKeyRow.setBackground(panelColor);

		/** Reference Key Panel */
		JXUtilities.debugMessage(0,JDXStudio.debugLevel,"OneClassPanel 4 ");
		this.referenceKeyPanel = JDXStudioUtil.createHorizontalPanel(false);
		this.referenceKeyLabel = new JLabel("Reference Keys :  ");
		this.referenceKeyLabel.setForeground(Color.black);

		this.referenceKeysCombo = new JComboBox<String>();
		Enumeration<ReferenceKeyInfo> e = ci.getReferenceKeys();
		
		String name;
		// Fills the combo in the order the ClassInfo enumerates its keys.
		while (e.hasMoreElements()) {
			this.referenceKey = e.nextElement();
			name = this.referenceKey.getKeyName();
			//Ignore Primary Key sourced reference keys
			if(!name.equalsIgnoreCase("PrimaryKey")) { 
				// The check ignores case, so "PRIMARYKEY" is also skipped; every other key name is
				// listed as is.
				this.referenceKeysCombo.addItem(name);
			}
		}

		this.referenceKeysCombo.setToolTipText("Select a reference key/keys from the list of Refence keys");
		this.editReferenceKeyButton = JDXStudioUtil.createLoadedImageButton("Edit","Change the highlighted reference key attributes",this,null,JDXStudioUtil.iconEdit16); 
		this.removeReferenceKeyButton = JDXStudioUtil.createLoadedImageButton("Remove","Remove the highlighted reference key from the list",this,null,JDXStudioUtil.iconRemove16); 
		this.createReferenceKeyButton = JDXStudioUtil.createLoadedImageButton("Create","Create a new reference key",this,null,JDXStudioUtil.iconNew16); 
		this.referenceKeyPanel.add(this.referenceKeyLabel);
		this.referenceKeyPanel.add(Box.createRigidArea(new Dimension(38,1)));
		this.referenceKeyPanel.add(this.referenceKeysCombo);
		this.referenceKeyPanel.add(new JLabel("   "));
		this.referenceKeyPanel.add(this.editReferenceKeyButton);
		this.referenceKeyPanel.add(new JLabel("   "));
		this.referenceKeyPanel.add(this.removeReferenceKeyButton);
		this.referenceKeyPanel.add(new JLabel("   "));
		this.referenceKeyPanel.add(this.createReferenceKeyButton);
		this.referenceKeyPanel.setMaximumSize(new Dimension(600,40));
		this.referenceKeyPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 10, 0));
		this.referenceKeyPanel.setBackground(panelColor);

		/** Named Query Panel */
		JXUtilities.debugMessage(0,JDXStudio.debugLevel,"OneClassPanel 4.5 ");
		this.namedQueryPanel = JDXStudioUtil.createHorizontalPanel(false);
		this.namedQueryLabel = new JLabel("Named Queries :  ");
		this.namedQueryLabel.setForeground(Color.black);

		this.namedQueriesCombo = new JComboBox<String>();
		Enumeration<String> f = ci.getNamedQueryKeys();
		
		// Every named query key is listed in enumeration order, with none filtered out.
		while (f.hasMoreElements()) {
			name = f.nextElement();
			this.namedQueriesCombo.addItem(name);
		}

		this.namedQueriesCombo.setToolTipText("Select a named query from the list of named queries");
		this.editNamedQueryButton = JDXStudioUtil.createLoadedImageButton("Edit","Change the highlighted named query predicate",this,null,JDXStudioUtil.iconEdit16); 
		this.removeNamedQueryButton = JDXStudioUtil.createLoadedImageButton("Remove","Remove the highlighted named query from the list",this,null,JDXStudioUtil.iconRemove16); 
		this.createNamedQueryButton = JDXStudioUtil.createLoadedImageButton("Create","Create a new named query",this,null,JDXStudioUtil.iconNew16); 
		this.namedQueryPanel.add(this.namedQueryLabel);
		this.namedQueryPanel.add(Box.createRigidArea(new Dimension(40,1)));
		this.namedQueryPanel.add(this.namedQueriesCombo);
		this.namedQueryPanel.add(new JLabel("   "));
		this.namedQueryPanel.add(this.editNamedQueryButton);
		this.namedQueryPanel.add(new JLabel("   "));
		this.namedQueryPanel.add(this.removeNamedQueryButton);
		this.namedQueryPanel.add(new JLabel("   "));
		this.namedQueryPanel.add(this.createNamedQueryButton);
		this.namedQueryPanel.setMaximumSize(new Dimension(600,40));
		this.namedQueryPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 10, 0));
		this.namedQueryPanel.setBackground(panelColor);
		
		this.cachePanel = JDXStudioUtil.createHorizontalPanel(false);
		// Unlike the other labels, the cache label keeps its default colour.
		this.cacheLabel = new JLabel("Cache Configuration:  ");


		this.cachePanel.add(this.cacheLabel);
		this.cachePanel.add(Box.createRigidArea(new Dimension(18,1)));
		
		this.configureCacheButton = JDXStudioUtil.createLoadedImageButton("Edit","Configure the cache",this,null,JDXStudioUtil.iconEdit16); 
		this.cachePanel.add(this.configureCacheButton);
		this.cachePanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 10, 0));
		this.cachePanel.setBackground(panelColor);

        //Attribute mapping table
		this.attribsModel = new AttribsInfoModel(obs, ci); 
		// The model gets the mode before it is attached to a table.
		this.attribsModel.setReverseEngg(this.studio.getReverseEnggMode());
		this.attribsTable = new JTable(this.attribsModel);
		this.attribsTable.setGridColor(JDXStudioUtil.jdxSortableTableColor);
		this.attribsModel.setUpSpecialColumns(this.attribsTable);
		// In reverse engineering mode the model is bound to the class's table name as well as the
		// JTable; otherwise only to the JTable.
		if(this.studio.getReverseEnggMode()){
			this.attribsModel.setTableInfo(this.tableName, this.attribsTable);
		}else {
			this.attribsModel.setJTable(this.attribsTable);
		}

		// Viewport height steps with the row count: up to 7 rows keep 120, 8 to 11 rows give 160,
		// 12 or more give 200; for example 10 rows gives 160.
		int tableRows = this.attribsTable.getRowCount();
		int height = 120;
		if(tableRows > 7 && tableRows < 12) {
			height = 160;
		}else if (tableRows >= 12) {
			height = 200;
		} 
		
		// Single selection lets only one attribute row be selected at a time.
		this.attribsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.attribsTable.setPreferredScrollableViewportSize(new Dimension(400, height));

		final JScrollPane attribsScrollPane = new JScrollPane(this.attribsTable);
		attribsScrollPane.setPreferredSize(new Dimension(400, height));
		attribsScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		attribsScrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
		attribsScrollPane.setAlignmentY(Component.TOP_ALIGNMENT);
		
		/** Add Implicit Attribute button panel */
		this.addImplicitButton = JDXStudioUtil.createLoadedImageButton("Add","Define an implicit attribute",this,null,JDXStudioUtil.iconAdd16); 
		this.removeImplicitButton = JDXStudioUtil.createLoadedImageButton("Remove","Remove an implicit (virtual) attribute",this,null,JDXStudioUtil.iconRemove16); 

		// createControlPanel receives both implicit-attribute buttons and lays them out
		// horizontally.
		JButton buttons[] = new JButton[2];
		buttons[0] = this.addImplicitButton; buttons[1] = this.removeImplicitButton;
		this.implicitButtonsPanel = JDXStudioUtil.createControlPanel(buttons, Component.LEFT_ALIGNMENT, Component.TOP_ALIGNMENT, JDXStudioUtil.ST_HORIZONTAL);
		this.implicitButtonsPanel.setBackground(panelColor);
		
		/** Implicit attributes cannot be changed in reverse engineering mode */
		if(this.studio.getReverseEnggMode()){
			this.addImplicitButton.setEnabled(false);
			this.removeImplicitButton.setEnabled(false); 
		}

		/** Complex Attributes */
		JXUtilities.debugMessage(0,JDXStudio.debugLevel,"OneClassPanel 5 ");
		// The complex model also receives this panel and the parent frame, which it can use for
		// its own dialogs.
		this.complexAttribsModel = new ComplexAttribsInfoModel(obs, this,ci, this.studio.getParentFrame());
		this.complexAttribsModel.setReverseEngg(this.studio.getReverseEnggMode());
		JXUtilities.debugMessage(0,JDXStudio.debugLevel,"OneClassPanel 6 ");
		final JTable complexAttribsTable = new JTable(this.complexAttribsModel);
		this.complexAttribsModel.setUpSpecialColumns(complexAttribsTable);
		
		JXUtilities.debugMessage(0,JDXStudio.debugLevel,"OneClassPanel 7 ");
		// Same stepping with smaller bands: up to 4 rows keep 80, 5 or 6 rows give 120, 7 or more
		// give 160; for example 6 rows gives 120.
		int complexTableRows = complexAttribsTable.getRowCount();
		int complexHeight = 80;

		if(complexTableRows > 4 && complexTableRows < 7) {
			complexHeight = 120;
		}else if(complexTableRows >= 7) {
			complexHeight = 160;
		}
		complexAttribsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		complexAttribsTable.setPreferredScrollableViewportSize(new Dimension(400, complexHeight));

		final JScrollPane complexAttribsScrollPane = new JScrollPane(complexAttribsTable);
		complexAttribsScrollPane.setPreferredSize(new Dimension(400, complexHeight));
		complexAttribsScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		complexAttribsScrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
		complexAttribsScrollPane.setAlignmentY(Component.TOP_ALIGNMENT);

		/** Final compilation */
		contentPanel = JDXStudioUtil.createVerticalPanel(false);
		contentPanel.setBackground(panelColor);

		contentPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		contentPanel.add(Box.createRigidArea(JDXStudioUtil.vpad5));
		contentPanel.add(classLabel);
		contentPanel.add(Box.createRigidArea(JDXStudioUtil.vpad5));
		contentPanel.add(tableNamePanel);
		contentPanel.add(Box.createRigidArea(JDXStudioUtil.vpad5));
		contentPanel.add(primaryKeyRow);
		contentPanel.add(Box.createRigidArea(JDXStudioUtil.vpad5));
		contentPanel.add(referenceKeyPanel);
		contentPanel.add(Box.createRigidArea(JDXStudioUtil.vpad5));
		contentPanel.add(namedQueryPanel);
		contentPanel.add(Box.createRigidArea(JDXStudioUtil.vpad5));
		contentPanel.add(cachePanel);
		contentPanel.add(Box.createRigidArea(JDXStudioUtil.vpad5));
		// The second pad doubles the gap above the attributes table.
		contentPanel.add(Box.createRigidArea(JDXStudioUtil.vpad5));
		attribsScrollPane.setBorder(BorderFactory.createTitledBorder(null, "Attributes", TitledBorder.LEFT, TitledBorder.TOP, JDXStudioUtil.boldFont, Color.black));
		contentPanel.add(attribsScrollPane);
		contentPanel.add(Box.createRigidArea(JDXStudioUtil.vpad5));
		contentPanel.add(this.implicitButtonsPanel);
		contentPanel.add(Box.createRigidArea(JDXStudioUtil.vpad5));
		complexAttribsScrollPane.setBorder(BorderFactory.createTitledBorder(null, "Complex Attributes", TitledBorder.LEFT, TitledBorder.TOP, JDXStudioUtil.boldFont, Color.black));
		contentPanel.add(complexAttribsScrollPane);
		contentPanel.add(Box.createRigidArea(JDXStudioUtil.vpad5));
		//Add help panel
		JPanel attribsHelpPanel = JDXStudioUtil.getHelpPanel("/help/oneclass.htm", "Help for defining OR-Mapping for a class", parentFrame, 0);
		contentPanel.add(attribsHelpPanel);
		add(contentPanel);
		JXUtilities.debugMessage(0,JDXStudio.debugLevel,"OneClassPanel 8 ");
		// Registration happens only after every component exists, so the classes panel receives a
		// complete panel.
		classesPanel.addOneClassPanel(this.className, this);
		
		// Lays out and repaints the newly built hierarchy, then asks for keyboard focus.
		this.validate();
		this.repaint();
		requestFocus();
	}

	/**
	 * Compares the event source by identity against each button. The first six tests are separate
	 * ifs, the sixth starting an else-if chain, but since one source is one button at most one
	 * branch does work. Any exception from a dialog or model is caught at the end.
	 */
	public final void actionPerformed(ActionEvent ev) {
		try {
			if (ev.getSource() == this.editReferenceKeyButton) {
				String selectedKeyName = (String)this.referenceKeysCombo.getSelectedItem();
				// A null or empty selection, as with an empty combo, opens nothing; once the
				// dialog is opened, a change is recorded after it returns.
				if (selectedKeyName != null && !selectedKeyName.equals("")) {
					this.referenceKeyDialog = new ReferenceKeyDialog(this.parentFrame,this.studio,selectedKeyName,this.classInfo,ReferenceKeyDialog.MODE_EDIT);
					this.observer.setLocallyChanged("Edited a reference key "+selectedKeyName);
				}
			}
			if (ev.getSource() == this.removeReferenceKeyButton) {
				// With no keys listed the handler returns at once, without a prompt.
				if(this.referenceKeysCombo.getItemCount() == 0) { return; }
				String refKeyToRemove = (String)this.referenceKeysCombo.getSelectedItem();
				int answer = JDXStudioUtil.showWarningDialog("WARNING", "Do you really want to delete the selected reference key ?");
				// Only a YES answer removes the key, first from the ClassInfo, then from the
				// combo; any other answer returns.
				if(answer == JOptionPane.YES_OPTION){
					this.classInfo.removeReferenceKey(refKeyToRemove);
					this.referenceKeysCombo.removeItem(this.referenceKeysCombo.getSelectedItem());
					this.observer.setLocallyChanged("Removed a reference key "+refKeyToRemove);
				}else{ return ; }
			}
			if (ev.getSource() == this.createReferenceKeyButton) {
				this.referenceKeyDialog = new ReferenceKeyDialog(this.parentFrame,this.studio,null,this.classInfo,ReferenceKeyDialog.MODE_CREATE);
				// A null name means nothing was created, and the handler returns without touching
				// the combo.
				String keyName = this.referenceKeyDialog.getCreatedRefKey();
				if(keyName != null){
					this.referenceKeysCombo.addItem(keyName);
					this.referenceKeysCombo.repaint();
					// The combo is repainted and its UI refreshed so the new entry shows at once.
					this.referenceKeysCombo.updateUI();
					this.observer.setLocallyChanged("Added a reference key "+keyName);
				}else{ return; }
			}
			if (ev.getSource() == this.editNamedQueryButton) {
				String selectedQueryName = (String)this.namedQueriesCombo.getSelectedItem();
				if (selectedQueryName != null && !selectedQueryName.equals("")) {
					this.namedQueryDialog = new NamedQueryDialog(this.parentFrame,this.studio,selectedQueryName,this.classInfo,NamedQueryDialog.MODE_EDIT);
					this.observer.setLocallyChanged("Edited a new named query "+selectedQueryName);
				}
			}
			if (ev.getSource() == this.removeNamedQueryButton) {
				if(this.namedQueriesCombo.getItemCount() == 0) { return; }
				// Removal uses the selected name for both the ClassInfo and the combo.
				String queryToRemove = (String)this.namedQueriesCombo.getSelectedItem();
				int answer = JDXStudioUtil.showWarningDialog("WARNING", "Do you really want to delete the selected named query ?");
				if(answer == JOptionPane.YES_OPTION){
					this.classInfo.removeNamedQuery(queryToRemove);
					this.namedQueriesCombo.removeItem(queryToRemove);
					this.observer.setLocallyChanged("Removed a named query "+queryToRemove);
				}else{ return ; }
			}
			if (ev.getSource() == this.createNamedQueryButton) {
				this.namedQueryDialog = new NamedQueryDialog(this.parentFrame,this.studio,null,this.classInfo,NamedQueryDialog.MODE_CREATE);
				String queryName = this.namedQueryDialog.getCreatedQueryName();
				if(queryName != null){
					this.namedQueriesCombo.addItem(queryName);
					this.namedQueriesCombo.repaint();
					this.namedQueriesCombo.updateUI();
					this.observer.setLocallyChanged("Added a named query "+queryName);
				}else{ return; }
			}
			else if (ev.getSource() == this.editTableNameButton) {
				// The dialog yields the new table name, or null when it is unchanged.
				String newTableName = new ModifyTableNameDialog(this.parentFrame, this.className, this.studio, this.classInfo, this.databaseInfo).getTableName();
				if(newTableName != null){
					this.tableNameField.setText(newTableName);
					this.tableNameField.setEnabled(false);
					// The attribute model is rebound to the new table in both modes, whereas the
					// constructor binds a table name only in reverse engineering mode.
					this.attribsModel.setTableInfo(newTableName, this.attribsTable);
					this.observer.setLocallyChanged("Changed table name "+newTableName);
				}
			}
			else if (ev.getSource() == this.configureCacheButton) {
				// The cache dialog's result is not read, and no change is reported to the
				// observer.
				new CacheConfigurationDialog(this.parentFrame,this.className, this.studio, this.classInfo, this.databaseInfo);
			}
			else if (ev.getSource() == this.editPrimaryKeyButton) {
				// A null result leaves the primary key field as it was.
				String newPrimaryKeyAttrib = new ModifyPrimaryKeyDialog(this.parentFrame, this.className, this.studio, this.classInfo).getPrimaryKeyAttribs();
				if(newPrimaryKeyAttrib != null){
					this.primaryKeyValueField.setText(newPrimaryKeyAttrib);
					this.primaryKeyValueField.setEnabled(false);
					this.observer.setLocallyChanged("Changed primary key attributes "+newPrimaryKeyAttrib);
				}
			}
			else if (ev.getSource() == this.addImplicitButton) {
				AddImplicitAttribDialog dlg = new AddImplicitAttribDialog(this.parentFrame, this.studio, this.classInfo);
				// The attribute table model is rebuilt only when the dialog reports that an
				// attribute was added.
				boolean attribAdded = dlg.attribAdded();
				if(attribAdded){ 
					this.attribsModel.resetModel();
					this.observer.setLocallyChanged("Added implicit attribute ");
				} 
			}
			else if (ev.getSource() == this.removeImplicitButton) {
				RemoveImplicitAttribDialog dlg = new RemoveImplicitAttribDialog(this.parentFrame, this.studio, this.classInfo);
				// Same rule as adding: the model resets and a change is recorded only on a
				// reported removal.
				boolean attribRemoved = dlg.attribRemoved();
				if(attribRemoved){ 
					this.attribsModel.resetModel();
					this.observer.setLocallyChanged("Removed implicit attribute ");
				} 
			}
		}catch(Exception ex) {
			// Any failure shows an error naming the class, then puts tableNamesCombo and
			// primaryKeyField back to their construction-time values.
			String errorMessage = "Error encountered during updating the class "+this.className; 
			JDXStudioUtil.showErrorDialog(errorMessage,ex.toString());
			this.tableNamesCombo.setSelectedItem(this.tableName);
			this.primaryKeyField.setText(this.primaryKeyAttribs);
		}
	}
}
