package com.zaltavo.jdxguitools;

import com.zaltavo.jdx.ClassInfo;
import com.zaltavo.jdx.DatabaseInfo;
import com.zaltavo.jdx.JDXUtil;
import com.zaltavo.jdx.TableInfo;
import com.zaltavo.jdxtools.JDXGen;
import com.zaltavo.jx.JXUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**The ClassesPanel shows the classes specified for object-relational mapping.
 * It consists of three parts:
 * <ul>
 * <li>A list of the class names specified for object-relational mapping
 * <li>Control buttons that add or remove a class (and, in reverse engineering mode, save and compile classes)
 * <li>A JScrollPane that shows the editor component for the highlighted class
 * </ul>
 */
public class ClassesPanel extends JSplitPane implements ListSelectionListener {
	
	JDXStudio studio;
	JFrame parentFrame;
	JDXStudioObserve observer;
	DatabaseInfo databaseInfo;
	
	Hashtable classPanels = new Hashtable();
	DefaultListModel classListModel = new DefaultListModel();
	JList classList;
	OneClassPanel currentPanel = null;
	ClassInfo currentClass = null;
	
	JPanel leftPanel = null;
	
	JScrollPane classListScroll = null;
	JScrollPane rightScroll = null;
	
	//Main control buttons
	JButton addButton;
	JButton modifyButton; //NOT USED
	JButton removeButton;
	//ONLY used in reverse engineering mode:
	JButton saveButton;
	JButton compileButton;
	JButton compileAllButton;

	int debugLevel = 5;

	public ClassesPanel () {}
	
	public ClassesPanel (JDXStudio _studio) {
		
		JDXStudio.verifyJDXStudioLic();

		studio = _studio;
		debugLevel = studio.getDebugLevel();
		observer = new JDXStudioObserve("ClasssesPanel", studio, debugLevel);

		databaseInfo = studio.getDatabaseInfo();
		setBorder(JDXStudioUtil.emptyBorder5);

		parentFrame = studio.getParentFrame();

		setBorder(JDXStudioUtil.loweredBorder);
		
		JXUtilities.debugMessage(0, debugLevel, "Classes Panel 1 ");
		setOneTouchExpandable(true);
		
		// Build list of classes (sorted).
		Vector classNames = JDXStudioUtil.getSortedClassNames(databaseInfo, JDXStudio.CLASS_TYPE_BASE);
		classListModel.clear();
		for (int i=0; i<classNames.size(); i++) {
			String cn = (String) classNames.elementAt(i);
			ClassInfo theClassInfo = databaseInfo.getClassInfo(cn);
			classListModel.addElement(theClassInfo);
		}

		classList = new JList(classListModel) {
			public final Dimension getMinimumSize() {
				// The list always asks for at least 400 pixels of width, whatever its contents.
				return new Dimension(400, super.getMinimumSize().height);
			}
		};
		
		JXUtilities.debugMessage(0, debugLevel, "Classes Panel 2 ");
		//Custom renderer for the class entries of the list.
		ClassInfoRenderer clir = new ClassInfoRenderer (classList);
		classList.setCellRenderer(clir);
		JXUtilities.debugMessage(0, debugLevel, "Classes Panel 2.1 ");
		classList.setFont(JDXStudioUtil.boldFont);
		
		classList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JXUtilities.debugMessage(0, debugLevel, "Classes Panel 2.2 ");
		
		// A fixed cell height lets the list size rows without asking the renderer for each entry.
		classList.setFixedCellHeight(20);
		JXUtilities.debugMessage(0, debugLevel, "Classes Panel 2.3 ");
		
		classList.addListSelectionListener(this);
		
		JXUtilities.debugMessage(0, debugLevel, "Classes Panel 3 ");
		//Show info on the first class initially (if any).
		if (classListModel != null && classListModel.size() > 0) {
			// With no classes, currentPanel stays null and the right scroll pane starts empty
			// until a class is added or selected.
			currentClass = (ClassInfo) classListModel.getElementAt(0);
			JXUtilities.debugMessage(0, debugLevel, "Classes Panel 3.5 ");
		    currentPanel = new OneClassPanel(observer, studio, this, currentClass);
		}
		
		JXUtilities.debugMessage(0, debugLevel, "Classes Panel 4 ");
		rightScroll = new JScrollPane(currentPanel);
		rightScroll.setBackground(JDXStudioUtil.classesPanelColor); 

		JXUtilities.debugMessage(0, debugLevel, "Classes Panel 5 ");
		
		//Create all needed buttons for class edits etc.
		
		ActionListener actionListener = null;
		
		// Add button.
		actionListener = new ActionListener () {
			public final void actionPerformed (ActionEvent e) {
				
				String classNm;
				String[] classNames = JDXStudioUtil.getClassNamesInput(parentFrame, rightPaneTopLeft());
				if (classNames == null || classNames.length <= 0) {
					return;
				}

				for (int i=0; i<classNames.length; i++) {
					classNm = classNames[i];
					// Duplicates are detected only through the cached panel table, not through
					// databaseInfo. A repeated name gets an error dialog and the loop goes on with
					// the next name.
					OneClassPanel oldPanel = getOneClassPanel(classNm);
					if (oldPanel != null) {
						JDXStudioUtil.showErrorDialog("Can't add the class " + classNm, "This class is already added");
						continue;
					}
					try {
						TableInfo theTableInfo = null;

						// Add a table with the default name for the class.
						String defaultTableName = JDXUtil.getDefaultTableName(classNm, 63);
						// The table is created first because addClass needs its TableInfo, so each
						// added class gets its own table named after the class.
						theTableInfo = databaseInfo.addTable(defaultTableName); 

						currentClass = databaseInfo.addClass(classNm, theTableInfo);

						classListModel.addElement(currentClass);
						// Selecting the new entry scrolls it into view and also fires
						// valueChanged.
						classList.setSelectedValue(currentClass, true);
						showClassInfo(currentClass);

						observer.setLocallyChanged("Added class " + classNm);
					}
					catch (Exception ex) {
			            JXUtilities.printRegularException(ex);
						JDXStudioUtil.showErrorDialog("Can't add the class " + classNm, ex.toString());
					}
					catch (Error err) {
						// Errors are caught too, so one failing name does not stop the remaining
						// names from being added.
						JDXStudioUtil.showErrorDialog("Can't add the class " + classNm, err.toString());
					}
				}
			}
		};
		addButton = JDXStudioUtil.createLoadedImageButton("Add", "Adds new class(es) for object-relational mapping", actionListener, null, JDXStudioUtil.iconAdd16);
		addButton.setVerticalTextPosition(AbstractButton.BOTTOM);
		
		JXUtilities.debugMessage(0, debugLevel, "Classes Panel 6 ");
		
		// Modify button.
		actionListener = new ActionListener () {
			public final void actionPerformed (ActionEvent e) {

				int minIndex = classList.getMinSelectionIndex();
				int maxIndex = classList.getMaxSelectionIndex();
				if (minIndex < 0) {
					//No error reported.
					return;
				}

				currentClass = (ClassInfo) classListModel.elementAt(minIndex);
				String className = currentClass.getName();
				
				//Create a new panel to show the mapping
				OneClassPanel newClassPanel = new OneClassPanel(observer, studio, ClassesPanel.this, currentClass);
				showClassPanel(newClassPanel);
				
				validate();
				repaint();
			}
		};
		modifyButton = JDXStudioUtil.createLoadedImageButton("Modify", "Modifies object-relational mapping for the highlighted class", actionListener, JDXStudioUtil.mediumBoldSarifFont, JDXStudioUtil.iconEdit16);

		// Remove button.
		actionListener = new ActionListener () {
			public final void actionPerformed (ActionEvent e) {
			
				String className = null;
				
				if (classListModel.size() == 0) {
					return;
				}
				if (classList.isSelectionEmpty()) {
					return;
				}
				// Find out which indexes are selected.
				int minIndex = classList.getMinSelectionIndex();
				int maxIndex = classList.getMaxSelectionIndex();
				// In single selection mode minIndex is the one highlighted entry, and maxIndex is
				// not used.
				if ((minIndex < 0)) {
					return;
				}

				// The ClassInfo itself is kept, so the later removeElement finds the entry by
				// object rather than by position.
				ClassInfo classInfo = (ClassInfo) classListModel.elementAt(minIndex);
				className = classInfo.getName();
				int result = JDXStudioUtil.showWarningDialog("WARNING", "Remove the class " + className + " from OR-Mapping considerations ?");
				if (result != JOptionPane.OK_OPTION) {
					return;
				}
				
				//Remove class and mappings from the model.
				databaseInfo.deleteClass(className);

				//Remove Class Panel for the purged class
				removeOneClassPanel(className);

				//Remove from listModel and listDisplay.
				classListModel.removeElement(classInfo);
				
				// Set the selected index(es).
				if (classListModel.size() > 0) {
					// Selecting the first entry fires valueChanged, which shows that class in
					// place of the removed one.
					classList.setSelectedIndex(0);
				}
				else {
					// No more classes. Clear the class display and its enclosing scroll pane.
					rightScroll.setViewportView(null);
					// When the list is now empty, no selection event will replace the removed
					// class's panel, so the viewport is emptied here instead.
					rightScroll.validate();
					rightScroll.repaint();
				}

				observer.setLocallyChanged("Deleted class " + className);
			} // End actionPerformed.
		};
		removeButton = JDXStudioUtil.createLoadedImageButton("Remove", "Removes the highlighted class for object-relational mapping", actionListener, null, JDXStudioUtil.iconRemove16);

		//Actions used in reverse engineering mode to save and compile classes.
		
		// Save button.
		actionListener = new ActionListener () {
			public final void actionPerformed (ActionEvent e) {

				String className = null;
				
				if (classListModel.size() == 0) {
					return;
				}
				if (classList.isSelectionEmpty()) {
					return;
				}
				// Find out which indexes are selected.
				int minIndex = classList.getMinSelectionIndex();
				int maxIndex = classList.getMaxSelectionIndex();
				if ((minIndex < 0)) {
					return;
				}

				ClassInfo classInfo = (ClassInfo) classListModel.elementAt(minIndex);
				String srcBaseName = null;
				className = classInfo.getName();
				try {
					JDXGen codeGenerator = new JDXGen(databaseInfo.getDBType(), studio.getDebugLevel(), null);
					String dbInfo = "DBURL=" + databaseInfo.getDBUrl() + ", Database=" + databaseInfo.getDBVersion();
					String packageName = studio.getPackageName();
					String superClassName = studio.getSuperclassName();
					
					String outputDirName = studio.getOutputDirectoryName();
					if (outputDirName != null) {
						// For example, output directory "out" and class "Emp" give "out" +
						// File.separator + "Emp", and the source file is that base plus ".java".
						srcBaseName = outputDirName + File.separator + className;
					}
					else {
						srcBaseName = className;
					}
				
					codeGenerator.generateClassDef(srcBaseName, packageName, superClassName, studio.generateAccessorMethods(), 
												studio.generateJSONMappings(), classInfo, dbInfo, new JDXStudioFRDialog(ClassesPanel.this, "Saving a reverse-engineered class"));
					// This must match the file written from srcBaseName above, since it is the
					// path reported to the parent IDE.
					String srcClassName = srcBaseName + ".java";
					
					//Notify the parent IDE about the saved source file.
					studio.notifyParentIDEAboutSavedClass(srcClassName);
				}
				catch (Exception ex) {
					JDXStudioUtil.showErrorDialog("Error encountered while saving the Java class in file " + srcBaseName + ".java", ex.toString());
				}
			} // End actionPerformed.
		};
		saveButton = JDXStudioUtil.createLoadedImageButton("Save", "Saves the definition of the current class", actionListener, null, JDXStudioUtil.iconSave16);
		
		// Compile button
		actionListener = new ActionListener () {
			public final void actionPerformed (ActionEvent e) {

				String className = null;
				
				if (classListModel.size() == 0) {
					return;
				}
				if (classList.isSelectionEmpty()) {
					return;
				}
				// Find out which indexes are selected.
				int minIndex = classList.getMinSelectionIndex();
				int maxIndex = classList.getMaxSelectionIndex();
				if ((minIndex < 0)) {
					return;
				}

				ClassInfo classInfo = (ClassInfo) classListModel.elementAt(minIndex);
				className = classInfo.getName();

				// Only the highlighted class is compiled, with no extra class path and with the
				// overwrite warning shown.
				compileSources(new String[] {className}, null, true);

			} // End actionPerformed.
		};
		compileButton = JDXStudioUtil.createLoadedImageButton("Compile", "Compile the currently highlighted class", actionListener, null, JDXStudioUtil.iconCompile16);
		
		// CompileAll button
		actionListener = new ActionListener () {
			public final void actionPerformed (ActionEvent e) {
				compileAllClasses(null, true);
			} // End actionPerformed.
		};
		compileAllButton = JDXStudioUtil.createLoadedImageButton("CompileAll", "Compile all listed classes", actionListener, null, JDXStudioUtil.iconCompileAll16);
		
		//Create control-button panel
		//Depending on the mode in which JDXStudio is being used
		//we will lay out a different set of buttons
		JPanel controlButtonPanel = null;
		int numButtons = 2;
		// Reverse engineering mode adds Save as a third button, so the array size must match the
		// number of buttons filled in below.
		if (studio.getReverseEnggMode() == true) numButtons = 3;
		JButton[] buttons = new JButton[numButtons];
		buttons[0] = addButton;
		buttons[1] = removeButton;
		if (studio.getReverseEnggMode() == true) {
			buttons[2] = saveButton;
		}
		controlButtonPanel = JDXStudioUtil.createControlPanel(buttons, 0.0f, 0.0f, JDXStudioUtil.ST_3D | JDXStudioUtil.ST_HORIZONTAL);
		
		//Create Panel to display
		//Control Buttons, class list scroll pane etc.
		leftPanel = JDXStudioUtil.createVerticalPanel(false);
		
		JXUtilities.debugMessage(0, debugLevel, "Classes Panel 7 ");
		
		leftPanel.add(Box.createRigidArea(JDXStudioUtil.vpad10));
		leftPanel.add(controlButtonPanel);
		
		//Compile buttons, only in reverse engineering mode.
		if (studio.getReverseEnggMode() == true) {
			// The compile buttons go in a second row only in reverse engineering mode. In the
			// other mode they are created but never laid out.
			JButton[] compileButtons = new JButton[2];
			compileButtons[0] = compileButton;
			compileButtons[1] = compileAllButton;
			JPanel outOfIDEButtonPanel = JDXStudioUtil.createControlPanel(compileButtons, 0.0f, 0.0f, JDXStudioUtil.ST_3D | JDXStudioUtil.ST_HORIZONTAL);
			outOfIDEButtonPanel.setSize(controlButtonPanel.getSize());
			leftPanel.add(outOfIDEButtonPanel);
		}

		//List Panel Part of the Left side of the GUI.
		leftPanel.add(Box.createRigidArea(JDXStudioUtil.vpad10));
		
		JXUtilities.debugMessage(0, debugLevel, "Classes Panel 8 ");
		classListScroll = new JScrollPane(classList);
		// The scroll pane keeps at least 200 by 100 pixels when the split divider is moved.
		classListScroll.setMinimumSize(new Dimension(200, 100));
		classListScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		classListScroll.setAlignmentX(Component.LEFT_ALIGNMENT);
		classListScroll.setAlignmentY(Component.TOP_ALIGNMENT);
		
		leftPanel.add(classListScroll);
		
		JXUtilities.debugMessage(0, debugLevel, "Classes Panel 9 ");
		
		//Finally make the panel the left component of this split pane.
		setLeftComponent(leftPanel);
		//Make the right scroll pane the right component of this split-pane.
		setRightComponent(rightScroll);
	} // End constructor.
	
    //Location of the right component of this split pane.
    public Point rightPaneTopLeft () {
		// This location is used to place the class name input dialog opened by the Add button.
		return getRightComponent().getLocation();
	}
    
	// ListSelectionListener method.
	public void valueChanged (ListSelectionEvent le) {
	
		// Intermediate events while the selection is still changing are skipped, so a panel is
		// built only once the selection settles.
		if (le.getValueIsAdjusting()) {
			return;
		}
		JList list = (JList) le.getSource();
		// An empty selection keeps the current panel on screen.
		if (list.isSelectionEmpty()) {
			return;
		}
		int index = list.getSelectedIndex();
		JXUtilities.debugMessage(0, debugLevel, "valueChanged, index = " + index);
		currentClass = (ClassInfo) classListModel.elementAt(index);
		
		showClassInfo(currentClass);
	}
	
	public boolean compileAllClasses (String classPath, boolean confirmOverwrite) {
		// An empty list returns false without asking or compiling anything.
		if (classListModel.size() == 0) {
			return false;
		}
		
		String[] classNames = new String[classListModel.size()];
		for (int i=0; i<classListModel.size(); i++) {
			// The names are taken in list order, which is the sorted order plus any classes added
			// later at the end.
			classNames[i] = ( (ClassInfo) classListModel.elementAt(i)).getName();
		}
	    return compileSources(classNames, classPath, confirmOverwrite);
	}
	
	private boolean compileSources (String[] classNames, String classPath, boolean confirmOverwrite) {
		// The names are used only in the error message, for example {"A","B"} gives " A.java
		// B.java".
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<classNames.length; i++) {
			sb.append(" " + classNames[i] + ".java");
		}
		// With confirmOverwrite false the dialog is skipped. Otherwise compiling happens only when
		// the user answers OK.
		if (confirmOverwrite == false || JDXStudioUtil.showWarningDialog("WARNING", "This may overwrite old class files, if any.  Do you want to continue?") == JOptionPane.OK_OPTION) {
			try {
				// Compile the .java files of the given classes.
				JDXStudioUtil.compileSrcFiles(classNames, studio.getOutputDirectoryName(), classPath);
				// Returns true only when compiling finished without an exception. A declined
				// dialog or a failure returns false.
				return true;
			}
			catch (Exception ex) {
				JDXStudioUtil.showErrorDialog("Error encountered while compiling Java source files " + sb.toString(), ex.toString());
			}
		}    
		return false;
	}

	
	// Utility method called when showing a different class.	
	private void showClassInfo (ClassInfo classInfo) { 
		currentClass = classInfo;
		
		// Panels are looked up by class name. On a miss a new panel is built every time, and this
		// method does not store it in classPanels.
		OneClassPanel oldPanel = getOneClassPanel(classInfo.getName());
		if (oldPanel == null) {
		    oldPanel = new OneClassPanel(observer, studio, this, currentClass);
		}
		showClassPanel(oldPanel);
		
		validate();
		repaint();
	}
	
	//Showing the oldPanel of the corresponding class in a ScrollPane to the right hand side of this pane.
	private void showClassPanel (OneClassPanel oldPanel) {
		currentPanel = oldPanel;
		// Replacing the viewport view leaves the previous panel in classPanels, so its edits
		// survive switching classes.
		rightScroll.setViewportView(oldPanel);
		rightScroll.validate();
		rightScroll.repaint();
		currentPanel.repaint();
		currentPanel.validate();
	}
	
	protected OneClassPanel getOneClassPanel (String className) {
		return (OneClassPanel) classPanels.get(className);

	}
	
	protected void addOneClassPanel (String className, OneClassPanel newPanel) {
		classPanels.put(className, newPanel);
	}
	
	protected void removeOneClassPanel(String className) {
		classPanels.remove(className);
	}

	protected JDXStudioObserve getObserver () {
		return observer;
	}
	
	/**
	 * Only panels held in classPanels are refreshed, and a panel whose table name field returns
	 * null is skipped.
	 */
	public void updateTableInfo () {
		OneClassPanel oldPanel;
		Enumeration classPanelsEnum = classPanels.elements();
		
		while (classPanelsEnum.hasMoreElements()) {
			
			oldPanel = (OneClassPanel) classPanelsEnum.nextElement();
			String tableName = oldPanel.tableNameField.getText();
			if (tableName != null) {
				oldPanel.attribsModel.setTableInfo(tableName, oldPanel.attribsTable);                    
			}
		}
	}
	
	public void resetColors () {
	
		OneClassPanel oldPanel;
		Enumeration classPanelsEnum = classPanels.elements();
		
		while (classPanelsEnum.hasMoreElements()) {
			oldPanel = (OneClassPanel) classPanelsEnum.nextElement();
			oldPanel.panelColor = JDXStudioUtil.classesPanelColor;
			oldPanel.setBackground(oldPanel.panelColor);
			oldPanel.contentPanel.setBackground(oldPanel.panelColor);
			oldPanel.tableNamePanel.setBackground(oldPanel.panelColor);
			oldPanel.primaryKeyPanel.setBackground(oldPanel.panelColor);
			oldPanel.primaryKeyRow.setBackground(oldPanel.panelColor);
			oldPanel.referenceKeyPanel.setBackground(oldPanel.panelColor);
			oldPanel.namedQueryPanel.setBackground(oldPanel.panelColor);
			oldPanel.implicitButtonsPanel.setBackground(oldPanel.panelColor);
		}
	}
	
} // End class.
