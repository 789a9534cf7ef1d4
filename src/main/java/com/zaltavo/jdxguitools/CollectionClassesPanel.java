/*
 * Shows the collection classes found in the studio's database info as a list on the left, and a
 * detail panel for the selected class on the right, with Add and Remove buttons that edit the
 * list. List selection drives the detail view: valueChanged and both button handlers end in
 * showClassInfo, which reuses a detail panel cached under the class name or builds a new one and
 * puts it in the right scroll pane. currentClassInfo and currentClassPanel track what is on
 * display. Adding and removing a class report an unsaved change through the observer's
 * setLocallyChanged.
 */
package com.zaltavo.jdxguitools;

import com.zaltavo.jdx.CollectionClassInfo;
import com.zaltavo.jdx.DatabaseInfo;
import com.zaltavo.jx.JXUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Panel with a list of collection classes on the left and details about
 * an individual collection class when selected from the list on the right.
 * Contains buttons to add and remove a collection class for OR mapping.
 */

public class CollectionClassesPanel extends JSplitPane implements ListSelectionListener {
	/**
	 * Supplies the debug level and database info, and is handed to every detail panel this class
	 * builds.
	 */
	JDXStudio studio;
	/**
	 * Receives the local-change notices from Add and Remove; other code reaches it through
	 * getObserver.
	 */
	JDXStudioObserve observer;

	DatabaseInfo databaseInfo;

	/**
	 * Maps a class name to its detail panel. Entries arrive only through
	 * addOneCollectionClassPanel. Removal drops them one name at a time, and resetColors walks
	 * them all.
	 */
	Hashtable oneCollectionClassPanels = new Hashtable();

	/**
	 * Holds CollectionClassInfo objects rather than names, so the renderer and the handlers cast
	 * each element back.
	 */
	DefaultListModel classListModel = new DefaultListModel();
	JList classList;

	/**
	 * The class and panel on display. Both stay null when the list starts empty.
	 */
	OneCollectionClassPanel currentClassPanel = null;	
	CollectionClassInfo currentClassInfo = null;

	JPanel leftPanel = null;

	JScrollPane listScrollPane = null;
	JScrollPane detailScrollPane = null;
	JButton addButton, removeButton;
	
	/**
	 * Only a starting value; the constructor replaces it with the studio's level.
	 */
	int debugLevel = 5;

	public CollectionClassesPanel(JDXStudio studio) {
		super();
		this.studio = studio;		
		debugLevel = this.studio.getDebugLevel();
		observer = new JDXStudioObserve("CollectionClassesPanel", this.studio, debugLevel);
		databaseInfo = this.studio.getDatabaseInfo();
		
		this.setBorder(JDXStudioUtil.loweredBorder);
		JXUtilities.debugMessage(0, debugLevel, "CollectionClasses Panel 1 ");	

		setOneTouchExpandable(true);

		// Control Panel to left:
		// List of collection classes:

        //Fill the list model with the sorted collection classes
		Vector clSorted = JDXStudioUtil.getSortedClassNames(databaseInfo, JDXStudio.CLASS_TYPE_COLLECTION);
		// Model order follows the sorted name vector, and each name is looked up again in
		// databaseInfo to get the info object stored in the list.
		for (int i =  0; i < clSorted.size(); i++) { 
			classListModel.addElement(databaseInfo.getClassInfo((String)clSorted.elementAt(i)));
		}
         
		//Create the list
	    classList = new JList( classListModel)
		{
			// Caps the width at 200 pixels but keeps the normal maximum height, so the list column
			// does not stretch sideways in the vertical left panel.
			public final Dimension getMaximumSize() {
				return new Dimension(200, super.getMaximumSize().height);
			}
		};

		//Set list display properties:
        classList.setCellRenderer(new CollectionClassCellRenderer(classList));
        classList.setFont(JDXStudioUtil.boldFont); 
        classList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // A fixed row height lets the list skip measuring each cell through the renderer.
        classList.setFixedCellHeight(20);

        //Listen for when the selection changes.
        classList.addListSelectionListener(this); 

        JXUtilities.debugMessage(0, debugLevel, "CollectionClasses Panel 3 ");	

		//Make sure we have some collection class panel:
		if (classListModel != null && classListModel.size() > 0) {
			// Only the first class gets a panel up front; the others are built when first
			// selected.
			currentClassInfo = (CollectionClassInfo)(classListModel.getElementAt(0));
			JXUtilities.debugMessage(0, debugLevel, "CollectionClasses Panel 3.5 ");	

			currentClassPanel = new OneCollectionClassPanel(this.studio, this, currentClassInfo);
		}

		JXUtilities.debugMessage(0, debugLevel, "CollectionClasses Panel 4 ");		
		// If the list was empty, currentClassPanel is still null and the detail pane starts with
		// no view.
		detailScrollPane = new JScrollPane(currentClassPanel);
		JXUtilities.debugMessage(0, debugLevel, "CollectionClasses Panel 5 ");		

		// Buttons for: add and remove collection classes:
		addButton = JDXStudioUtil.createLoadedImageButton("Add", 	
									"Adds a new collection class for object-relational mapping",
									new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								String newClassName = null;
								// Prompt for collection class name:
								newClassName = JOptionPane.showInputDialog("Please specify the collection class name to be included for OR-Mapping");
								// The dialog returns null on Cancel, and empty input is also
								// ignored.
								if (newClassName == null || newClassName.length() == 0) return;
								// If the class is already being managed, show error dialog and return.
								// A listed class gets its panel only once shown, so the mapping is asked too:
								if (getOneCollectionClassPanel(newClassName) != null || databaseInfo.getClassInfo(newClassName) != null) {
									String msg = "Can't add the collection class " + newClassName;
									JDXStudioUtil.showErrorDialog(msg, "This class is already added");
									return;
								}
								boolean error = false;
								// Saved so that a failure while building the new info or its panel
								// puts the previous class back on display.
								CollectionClassInfo oldClassInfo = currentClassInfo;
								OneCollectionClassPanel oldClassPanel = currentClassPanel;
								try {
									// Create new class info:
									currentClassInfo = new CollectionClassInfo(newClassName);							
									
									// Show a panel for the new class:
									showClassInfo(currentClassInfo);
									
								} catch (Exception ex) {
									// Restore the previous class and panel:
									String msg = "Can't add the collection class " + newClassName;
									JDXStudioUtil.showErrorDialog(msg, ex.toString());
									error = true;
									currentClassInfo = oldClassInfo;
									currentClassPanel = oldClassPanel;
									showClassPanel(currentClassPanel);
								}
								// The class joins the model only after its panel showed without
								// error. setSelectedValue then fires valueChanged, which runs
								// showClassInfo for it again.
								if (!error) {
									classListModel.addElement(currentClassInfo);
									classList.setSelectedValue(currentClassInfo, true);
									// Mark the pane as having local changes:
									observer.setLocallyChanged("Added collection class " + newClassName);
								}							
							}
		 				}, null, JDXStudioUtil.iconAdd16);
		removeButton = JDXStudioUtil.createLoadedImageButton("Remove", 	
									"Removes the highlighted collection class for object-relational mapping",
									new ActionListener() {
							public void actionPerformed(ActionEvent e) {
							   // With an empty model there is nothing to remove.
							   if (classListModel.size() == 0) {
						           return;
						       }

						       //Find out which index is selected.
						       if (classList.isSelectionEmpty()) return;
						           
						       // Selection mode is single, so the minimum index is the one
						       // selected row.
						       int minIndex = classList.getMinSelectionIndex();
						       int maxIndex = classList.getMaxSelectionIndex();
						       if (minIndex < 0) return;

					        	// Get class info for selected class:
						        CollectionClassInfo cinfo = (CollectionClassInfo)classListModel.getElementAt(minIndex);
						        String cname = cinfo.getName();

						        // Confirm remove:
								if (JDXStudioUtil.showWarningDialog("WARNING", "Remove the collection class " + cname + " from OR-Mapping considerations ?")!= JOptionPane.OK_OPTION) return;
								
								// Remove class info from:
						        // 1. Database info
								databaseInfo.deleteClass(cname);
						        
						        // 2. List of panels
						        removeOneCollectionClassPanel(cname);

								classListModel.removeElement(cinfo);
							    
								// For example, removing B from [A, B, C] leaves [A, C]; row 0 is
								// selected and A is shown.
								if (classListModel.size() > 0) {
								    classList.setSelectedIndex(0);
								    // Make the panel for the first class current:
								    showClassInfo((CollectionClassInfo)(classListModel.getElementAt(0)));
								} else {
							    	// With no classes left, the detail pane is emptied instead of
							    	// keeping the removed class's panel.
							    	detailScrollPane.setViewportView(null);
									detailScrollPane.validate();
									detailScrollPane.repaint();
								}
								
								
								// Mark the pane as having local changes:
								observer.setLocallyChanged("Deleted collection class " + cname);
							}
		 				}, null, JDXStudioUtil.iconRemove16);
		
		JButton buttons[] = new JButton[2];
		buttons[0] = addButton; buttons[1] = removeButton;

		// The style flags are combined bitwise into one argument.
		JPanel controlPanel = JDXStudioUtil.createControlPanel(buttons, 0, 0, JDXStudioUtil.ST_3D | JDXStudioUtil.ST_HORIZONTAL);
		leftPanel = JDXStudioUtil.createVerticalPanel(false);
		JXUtilities.debugMessage(0, debugLevel, "CollectionClasses Panel 7 ");		
		leftPanel.add(Box.createRigidArea(JDXStudioUtil.vpad10));
		leftPanel.add(controlPanel);
		leftPanel.add(Box.createRigidArea(JDXStudioUtil.vpad10));
		JXUtilities.debugMessage(0, debugLevel, "CollectionClasses Panel 8 ");		
		listScrollPane = new JScrollPane(classList);   
		listScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		listScrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
		listScrollPane.setAlignmentY(Component.TOP_ALIGNMENT);
		leftPanel.add(listScrollPane);
		JXUtilities.debugMessage(0, debugLevel, "CollectionClasses Panel 9 ");				

		setLeftComponent(leftPanel);
		setRightComponent(detailScrollPane);
	}

	/**
	 * One label instance paints every row. Both branches set the colours, so a row painted after a
	 * selected one does not inherit blue.
	 */
	final class CollectionClassCellRenderer extends JLabel implements ListCellRenderer {
		JList list;
	    Color selectedBackground = Color.blue;

		CollectionClassCellRenderer(JList list) {
			super();
			setOpaque(true);
			this.list = list;
		}
	
		public final Component getListCellRendererComponent(JList list,
						  Object item, 
						  int index,
						  boolean isSelected,
						  boolean cellHasFocus) 
		{
			// Assumes every list item is a CollectionClassInfo, which the model contents
			// guarantee.
			String cname = ((CollectionClassInfo)item).getName();
		    setText(" " + cname);
	        if (isSelected || cellHasFocus) {
	            setBackground(selectedBackground);
	            setForeground(Color.white);
	            setFont(JDXStudioUtil.boldFont);
	        } else {
	            setBackground(Color.white);
	            setForeground(Color.black);
	        }
	        return this;	        
		}
	}

	// Event Handling methods:
    //Method required by the ListSelectionListener interface.
    public void valueChanged(ListSelectionEvent e) {
        // Skips the intermediate events fired while a selection is still being changed, so a panel
        // is built only for the final choice.
        if (e.getValueIsAdjusting()) return;

        // The index comes from the event's list but is read from classListModel, which is the same
        // data since this listener is added only to classList.
        JList theList = (JList)e.getSource();

        if (! theList.isSelectionEmpty()) {
            int index = theList.getSelectedIndex();
			JXUtilities.debugMessage(0, debugLevel, "valueChanged, index = " + index);        
            showClassInfo((CollectionClassInfo)(classListModel.getElementAt(index)));
        } 
    }

	/**
	 * Replaces the list entry whose name matches cinfo's. The new entry is appended rather than
	 * put back in place: [A, B, C] with a new B becomes [A, C, B]. If no name matches, nothing
	 * changes. Returning right after the edit stops the enumeration from going on over the changed
	 * model.
	 */
	public void resetCollectionClassInfo(CollectionClassInfo cinfo) {
		String cname = cinfo.getName();
		Enumeration e = classListModel.elements();
		CollectionClassInfo tinfo;
		while (e.hasMoreElements()) {
			tinfo = (CollectionClassInfo)e.nextElement();
			if (cname.equals(tinfo.getName())) {				
				classListModel.removeElement(tinfo);
				classListModel.addElement(cinfo);
				currentClassInfo = cinfo;
				classList.setSelectedValue(currentClassInfo, true);
				return;
			}
		}
	}

	/**
	 * A panel made here is not put in the cache; it is reused later only if it was registered
	 * through addOneCollectionClassPanel.
	 */
	private void showClassInfo(CollectionClassInfo cinfo) {
		currentClassInfo = cinfo;
		
		// Check whether class panel for this class already exists:
		OneCollectionClassPanel cpanel = getOneCollectionClassPanel(cinfo.getName());
		if (cpanel == null) {
			cpanel = new OneCollectionClassPanel(this.studio, this, currentClassInfo);
		} 		
		showClassPanel(cpanel);

		this.validate();
		this.repaint();					
	}
	
	/**
	 * A null panel clears the view. Only a non-null panel gets its own validate call.
	 */
	private void showClassPanel(OneCollectionClassPanel cpanel) {
		currentClassPanel = cpanel;
		detailScrollPane.setViewportView(currentClassPanel);
		detailScrollPane.validate();
		detailScrollPane.repaint();
		if (currentClassPanel != null) {
			currentClassPanel.validate();
		}
	}
	
	/**
	 * Returns null when no panel is registered under the name. The Add handler relies on that to
	 * tell a new class from an existing one.
	 */
	protected OneCollectionClassPanel getOneCollectionClassPanel(String name) {
		return (OneCollectionClassPanel)(oneCollectionClassPanels.get(name));
	}
	
	protected void addOneCollectionClassPanel(String name, OneCollectionClassPanel panel) {
		oneCollectionClassPanels.put(name, panel);
	}

	protected void removeOneCollectionClassPanel(String name) {
		oneCollectionClassPanels.remove(name);
	}
		
	protected JDXStudioObserve getObserver() { return observer; }
	
	/**
	 * Recolours only the cached panels, setting each one's desktopPane background to the
	 * collection-classes colour.
	 */
	public void resetColors() {
		OneCollectionClassPanel cpanel;
		Enumeration e = oneCollectionClassPanels.elements();
		while (e.hasMoreElements()) {
			cpanel = (OneCollectionClassPanel)e.nextElement();
			cpanel.desktopPane.setBackground(JDXStudioUtil.collectionClassesPanelColor);
		}		
	}
}
