package com.zaltavo.jdxguitools;

import com.zaltavo.jdx.ClassInfo;
import com.zaltavo.jdx.DatabaseInfo;
import com.zaltavo.jdxtools.JDXDemo;
import com.zaltavo.jdxtools.JDXToolsUtil;
import com.zaltavo.jx.JXUtilities;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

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
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

//-----------------------------------------
// Displays (in the right part of the main app window) a JPanel created by
// jdxdemo from a config file.
//-----------------------------------------
public class JDXDemoPanel extends JSplitPane implements ListSelectionListener {
	JDXStudio studio;
	JFrame parentFrame;
	JDXStudioObserve studioObserver;		// Forwards updates to the studio
	DatabaseInfo databaseInfo;

	Hashtable demoPanels = new Hashtable();					// Key = Config file name (string); value = demo JPanel for that file
	DefaultListModel configNames = new DefaultListModel();	// Contains config file names

	JList configList;				// A list of JDXDemo config files.
	JPanel currentDemoPanel = null;

	JDXDemo demo = null;			// The JDXDemo application.
	String currentConfigFile = null;

	JPanel leftPanel = null;		// The panel that holds all left components of current demo.
	JScrollPane rightScrollPane = null;
	JScrollPane listScrollPane = null;
	JButton createButton, removeButton, openButton, helpButton;
	Observer configObserver;
	String tempConfigFileName = "JDXStudioTemp.jdx";
	
	boolean unusedFlag = false;

	int debugLevel = 5;
    
	public JDXDemoPanel()
	{
	}

	public JDXDemoPanel(JDXStudio studio)
	{
		this.studio = studio;
		debugLevel = studio.getDebugLevel();
		studioObserver = new JDXStudioObserve("JDXDemoPanel", studio, debugLevel);
		databaseInfo = this.studio.getDatabaseInfo();
		setBorder(JDXStudioUtil.emptyBorder5);
		parentFrame = this.studio.getParentFrame();
		JXUtilities.debugMessage(0, debugLevel, "JDXDemo Panel 1 "); 

		setOneTouchExpandable(true);

		// Reports a minimum width of 400 whatever the content, while keeping the height Swing
		// computes.
		configList = new JList(configNames) {
			@Override
			public final Dimension getMinimumSize() {
				return new Dimension(400, super.getMinimumSize().height);
			}
		};
		JXUtilities.debugMessage(0, debugLevel, "JDXDemo Panel 2 "); 
		configList.setCellRenderer(new ListItemRenderer(configList));
		configList.setFont(JDXStudioUtil.boldFont);
		configList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		configList.setFixedCellHeight(20);
		configList.addListSelectionListener(this);
		JXUtilities.debugMessage(0, debugLevel, "JDXDemo Panel 3 "); 

		// Relays a removal reported by a JDXDemo. The arg must be the config file name as a
		// String, or the cast fails. The steps mirror the Remove button's handler.
		final class ConfigRemovalObserver implements Observer 
		{
			public final void update(Observable o, Object arg)
			{
				String configFileName = (String) arg;
				removeDemoPanel(configFileName);
				configNames.removeElement(configFileName);
				// Select the first one & make it the current demo panel.
				if (configNames.size() > 0) {
					 configList.setSelectedIndex(0);
					 setCurrConfigFile((String) configNames.getElementAt(0), false);
				} else {
					// No configs are left, so the right pane is cleared rather than left showing
					// the removed panel.
					rightScrollPane.setViewportView(null);
					rightScrollPane.repaint();
					rightScrollPane.updateUI();
				}
			}
		}
		configObserver = new ConfigRemovalObserver();	

		if ((configNames != null) && (configNames.size() > 0)) {
			currentConfigFile = (String) configNames.getElementAt(0);
			demo = new JDXDemo();					// The JDXDemo application. Panel created via myMain()
			JDXStudioUtil.showWaitCursor();
			try {
				currentDemoPanel = demo.myMain(currentConfigFile, 1);
			} catch (Exception e) {
				JDXStudioUtil.showErrorDialog("Can't add the configuration file " + currentConfigFile, e.toString());
				return;
			} finally {
				JDXStudioUtil.showDefaultCursor();
			}
			currentDemoPanel.setMaximumSize(new Dimension(400, 400));
			currentDemoPanel.setBackground(JDXStudioUtil.jdxDemoPanelColor);
		}

		//----------------------------------------------------
		// Main Window's right part (non-button part)
		//----------------------------------------------------
		JXUtilities.debugMessage(0, debugLevel, "JDXDemo Panel 4 "); 
		// currentDemoPanel is null unless the block above loaded a panel, in which case the pane
		// starts empty.
		rightScrollPane = new JScrollPane(currentDemoPanel);
		rightScrollPane.setBackground(JDXStudioUtil.jdxDemoPanelColor);

		//-----------------------------------------------------------------
		// Main Window's left part (button part)
		//-----------------------------------------------------------------
		JXUtilities.debugMessage(0, debugLevel, "JDXDemo Panel 5 "); 
		ActionListener createListener = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
			String configFile;
			String ormFileName = null;

			try {
				// A modified ORM is saved first, which may prompt the user. Otherwise the existing
				// ORM file name is used, and null means it has never been named.
				if (studio.thingsModified()) {
					// This shows dialog box to ask if user wants to save the changed config. file.
					ormFileName = studio.saveORMConfiguration(databaseInfo, debugLevel, true);
				}	 
				else {
					ormFileName = studio.getORMFileName(false);
				}

				// The temporary file is written to a relative path, so it goes to the working
				// directory.
				if (ormFileName == null) {
					// No ORM file name yet: store the current ORM in a temporary file.
					ormFileName = tempConfigFileName;
					studio.saveORMConfigurationInFile(databaseInfo, debugLevel, ormFileName);
				}

				// Now we are ready to create the JDXDemo configuration file
				// Provide the same base name for JDXDemo's configuration file with a suffix of "JDXDemo.config".
				
				String demoConfig = JDXStudioUtil.genSuffixedFileName(ormFileName, "JDXDemo.config");
				// Default JDXDemo configuration file name   
				if ((configFile = JDXStudioUtil.fileNamePopup( new String[]{"config"} 
															,  "JDXDemo config file"
															,  demoConfig
															,  "Please specify a configuration file for JDXDemo"
															,  "Save")) == null) 
				{		
					// A null name means the user cancelled the popup, and an empty one gives
					// nothing to write, so both abort without changes.
					return;
				} else if (configFile.length() == 0) {
					return;
				}
				// If the user declines to overwrite, the existing file is kept, but its name is
				// still added to the list and loaded below.
				createJDXDemoConfigFile(configFile, ormFileName, true);
				try {
					configNames.addElement(configFile);
					configList.setSelectedValue(configFile, true);
					// true forces a new JDXDemo panel even if one is cached under this name, since
					// the file contents may have changed.
					setCurrConfigFile(configFile, true);
				} catch (Exception e) {
					JDXStudioUtil.showErrorDialog("Can't add the configuration file " + configFile, e.toString());								
				}
			} catch (Exception	 ex) {
				// Failures while saving the ORM end here with a console message and a dialog.
				System.out.println("Exception has occured in create button action listener");
				JDXStudioUtil.showErrorDialog("Can't create a configuration file for JDXDemo", ex.toString());
			}
	  }
	};

		createButton = JDXStudioUtil.createLoadedImageButton("Create", 
												   "Create a new configuration file based on current settings for JDXDemo ",
												   createListener, null, JDXStudioUtil.iconNew16);
		JXUtilities.debugMessage(0, debugLevel, "JDXDemo Panel 6 "); 
		ActionListener openListener = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				String configFile;

				if ((configFile = JDXStudioUtil.getJDXDemoConfigFileName(	null
													,  "Please choose a config file " // String message
													,  "Open")) == null) 			// String buttonText
				{	
					return;					
				}
				try {
					configNames.addElement(configFile);
					configList.setSelectedValue(configFile, true);
					// Reopening a name already in the list adds it again and rebuilds its panel,
					// because reStudyConfig is true.
					setCurrConfigFile(configFile, true);
				} catch (Exception e) {
						JDXStudioUtil.showErrorDialog("Can't add the configuration file " + configFile, e.toString());								
				}
			}
		};

		ActionListener removeListener = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
			if (configNames.size() == 0) {
				return;
			}
			if (configList.isSelectionEmpty()) {
				return;
			}
			// The list is in single-selection mode, so the minimum index is the selected entry.
			int index = configList.getMinSelectionIndex();

			if (index < 0) {
				return;
			}
			currentConfigFile = (String) configNames.getElementAt(index);
			if (JDXStudioUtil.showWarningDialog("WARNING", "Delete the configuration file " + 
												currentConfigFile + " from OR-Mapping considerations ?") != JOptionPane.YES_OPTION) 
			{
				return;			// User changed mind. Just get out.
			}
			// Remove this configuration and its demo panel.
			String configFileName = currentConfigFile;
			removeDemoPanel(configFileName);						
			// removeElement drops only the first matching entry.
			configNames.removeElement(configFileName);
			// Select the first one & make it the current demo panel.
			if (configNames.size() > 0) {
				 configList.setSelectedIndex(0);
				 setCurrConfigFile((String) configNames.getElementAt(0), false);
			} else {
				rightScrollPane.setViewportView(null);
				rightScrollPane.repaint();
				rightScrollPane.updateUI();
			}
		 }
		};

	  removeButton = JDXStudioUtil.createLoadedImageButton("Remove", 
		  "Deletes the configuration file selected in the list ", 
		  removeListener, null, JDXStudioUtil.iconRemove16);

	  ActionListener exportListener = new ActionListener() {
		  public void actionPerformed(ActionEvent evt) {
		 }
	  };

	  openButton = JDXStudioUtil.createLoadedImageButton(
		  "Open", 
		  "Choose the configuration file from the local disk",
		  openListener, null, JDXStudioUtil.iconOpen16);

	  helpButton = JDXStudioUtil.getHelpButton("/help/jdxdemo.htm", "Help on using JDXDemo panel", parentFrame);
		
	  //--------------------------------------------------
	  // The left panel contains the buttons and the list of configuration files
	  // Vertical Layout
	  //--------------------------------------------------
	  leftPanel = JDXStudioUtil.createVerticalPanel(false);
	  // The left panel is fixed at 200 pixels wide, both preferred and minimum.
	  leftPanel.setPreferredSize(new Dimension(200, 800));
	  leftPanel.setMinimumSize(new Dimension(200, 800));

	  JXUtilities.debugMessage(0, debugLevel, "JDXDemo Panel 7 "); 
		
	  leftPanel.add(Box.createRigidArea(JDXStudioUtil.vpad10));
	  leftPanel.add(createButton); 
	  leftPanel.add(removeButton);
	  leftPanel.add(openButton); 
	  leftPanel.add(helpButton); 
	  leftPanel.add(Box.createRigidArea(JDXStudioUtil.vpad10));

	  JXUtilities.debugMessage(0, debugLevel, "JDXDemo Panel 8 ");
	  listScrollPane = new JScrollPane(configList);
	  listScrollPane.setPreferredSize(new Dimension(100, 800));
	  listScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
	  listScrollPane.setAlignmentX(LEFT_ALIGNMENT);
	  listScrollPane.setAlignmentY(TOP_ALIGNMENT);
	  leftPanel.add(listScrollPane);
	  JXUtilities.debugMessage(0, debugLevel, "JDXDemo Panel 9 ");

	  setLeftComponent(leftPanel);
	  setRightComponent(rightScrollPane);
	  getRightComponent().setBackground(JDXStudioUtil.jdxDemoPanelColor);
	}

	// Get coordinates of top left corner of right pane
	public Point rightPaneTopLeft()
	{
		return (getRightComponent().getLocation());
	}

	/**
	 * Adjusting events are skipped so that a panel is built or looked up only once per completed
	 * selection change.
	 */
	public	void	valueChanged(ListSelectionEvent evt) 
	{
		if (evt.getValueIsAdjusting()) {
			return;
		}

		JList theList = (JList) evt.getSource();
		if (!theList.isSelectionEmpty()) {
			int index = theList.getSelectedIndex();
			JXUtilities.debugMessage(0, debugLevel, "valueChanged, index = " + index);
			// The selected index is valid for configNames because the JList is backed by that
			// model.
			currentConfigFile = (String) configNames.getElementAt(index);
			setCurrConfigFile(currentConfigFile, false);
		}
	}

	/**
	 * Writes a JDXDemo config with a REM header line, a JDX_ORMFile line, and one "Classes" line.
	 * Example: with package "com.acme" and classes Dept and Emp, it writes "Classes com.acme.Dept
	 * com.acme.Emp " with a trailing space. Errors are shown in a dialog only, and the method
	 * returns normally either way.
	 */
	public void createJDXDemoConfigFile(String demoConfig, String ormFileName, boolean toConfirm)
	{
		BufferedWriter demoW = null;
		boolean demoOpened = false;

		try {

			if (toConfirm) {	// Then check whether demoConfig is to be overwritten.
				JDXStudioFRDialog jdxStudioFRDialog = new JDXStudioFRDialog(this,
													"Saving a JDXDemo configuration file");
				// When the user declines, nothing is written and the method returns without a
				// message.
				if (!jdxStudioFRDialog.okToWrite(demoConfig)) { 
					return;
				}
			}

			demoW = new BufferedWriter(new FileWriter(demoConfig));
			// Tracks whether the writer still needs closing, so the finally block closes it only
			// if an exception came before the explicit close.
			demoOpened = true;

			// Write a comment into demoConfig file
			demoW.write("REM Auto-generated configuration file for JDXDemo.  Date: " + (new Date()).toString());
			demoW.newLine(); demoW.newLine();

			// Now write a line specifying the JDX ORM file
			demoW.write("JDX_ORMFile " + JDXToolsUtil.normalizeFileName(ormFileName));
			demoW.newLine(); demoW.newLine();

			// Get the list of classes, sorted alphabetically.
			demoW.write("Classes ");
			// Names are written in the order getSortedClassNames returns them, each followed by a
			// space.
			Vector sortedNamesVector = JDXStudioUtil.getSortedClassNames(databaseInfo, JDXStudio.CLASS_TYPE_BASE);

			// Full names of persistent classes
			int n = sortedNamesVector.size();
			// Prepend package name if reverse engineerung was used
			String    packageName = null;
			// A package prefix is added only in reverse-engineering mode. With no package, the
			// names are written bare.
			if (studio.getReverseEnggMode()) {
				packageName = studio.getPackageName();
			} 
			
			String fullClassName;
			if (packageName == null) {
				fullClassName = "";
			} else {
				fullClassName = packageName + ".";
			}
			String className;
			for (int i = 0; i < n; i++) {
				className = (String) sortedNamesVector.elementAt(i);
				ClassInfo classInfo = databaseInfo.getClassInfo(className);	
				demoW.write(fullClassName + classInfo.getName() + " ");
				
			}
			demoW.newLine();

			demoW.close();
			demoOpened = false;

		} catch (IOException ex) {
			String problemMsg = "Exception in the creation of Configuration File";
			System.out.println(problemMsg);
			JDXStudioUtil.showErrorDialog(problemMsg, ex.toString());
			return;
		} catch (Exception ex) {
			String problemMsg = "The createJDXDemoConfigFile operation on JDXStudio failed ";
			System.out.println(problemMsg);
			JDXStudioUtil.showErrorDialog(problemMsg, ex.toString());
			return;
		} finally {
			try {
				if ((demoW != null) && demoOpened) {
					demoW.close();
				}
			} catch (IOException ioe) {
			String problemMsg = "Exception in the creation of Configuration File";
			System.out.println(problemMsg);
			JDXStudioUtil.showErrorDialog(problemMsg, ioe.toString());
			}
		}
	}

	//---------------------------------------------------
	// Set the specified config file as the current one.
	// If it is already present in local config info hash map, make it the current one.
	// If it is not already present (or reStudyConfig is set), then call jdxdemo again to create the Panel.
	//---------------------------------------------------
	public boolean	setCurrConfigFile(String configFile, boolean reStudyConfig)
	{
		// currentConfigFile is updated before the panel is built, so it holds the new name even
		// when this returns false.
		currentConfigFile = configFile;
		currentDemoPanel = getDemoPanel(currentConfigFile);
		if ((currentDemoPanel == null) || reStudyConfig) {
			demo = new JDXDemo();
			JDXStudioUtil.showWaitCursor();
			try {
				currentDemoPanel = demo.myMain(currentConfigFile, 1);
			} catch (Exception e) {
				JDXStudioUtil.showErrorDialog("Can't add the configuration file " + currentConfigFile, e.toString());
				return false;
			} finally {
				JDXStudioUtil.showDefaultCursor();
			}
			// Only non-null panels are cached and observed. Each new JDXDemo gets configObserver
			// so it can report removal of its own config file.
			if (currentDemoPanel != null) {
				addDemoPanel(currentConfigFile, currentDemoPanel);
				demo.setObserver(configObserver);		// Set an observer to remove this config file name from list	
			}
		}

		if (currentDemoPanel != null) {
			currentDemoPanel.setBackground(JDXStudioUtil.jdxDemoPanelColor);
		}
		
		// Swaps the shown panel in place. The validate and repaint calls make the split pane pick
		// up the new size.
		rightScrollPane.setViewportView(currentDemoPanel);
		rightScrollPane.repaint();
		rightScrollPane.updateUI();

		validate();
		repaint();
		
		return true;
	}

	protected JPanel getDemoPanel(String configFileName)
	{
		return (JPanel) demoPanels.get(configFileName);
	}

	protected	void	addDemoPanel(String configFileName, JPanel demoPanel)
	{
		demoPanels.put(configFileName, demoPanel);
	}

	protected void	removeDemoPanel(String configFileName)
	{
		demoPanels.remove(configFileName);
	}

	/**
	 * Only cached panels are recoloured. Call this after jdxDemoPanelColor changes.
	 */
	public void resetColors()
	{
		Enumeration panels = demoPanels.elements();
		JPanel p;
		while (panels.hasMoreElements()) {
			p = (JPanel) panels.nextElement();
			p.setBackground(JDXStudioUtil.jdxDemoPanelColor);
		}
	}

	protected JDXStudioObserve getObserver()
	{
		return studioObserver;
	}

}		// End of JDXDemoPanel.java
