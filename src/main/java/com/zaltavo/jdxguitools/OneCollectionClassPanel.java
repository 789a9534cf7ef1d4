/*
 * Builds a panel holding one internal frame that edits the mapping of a single collection class:
 * its collection type, element class, element table, primary key, orderBy attributes with a
 * descending flag, and optional join class settings. The constructor decides whether the class is
 * new by asking the database info for its name. It then builds the frame through createInfoFrame
 * and registers the panel with its CollectionClassesPanel. Listeners on the element and join class
 * boxes refill the dependent choice boxes, while every other control routed to actionPerformed
 * marks the panel changed and enables OK. OK validates the input, adds the class when it is new,
 * then writes its key information, and after the first success the shared isNewCollection and
 * isJoinCollection flags switch the frame to modify mode.
 */
package com.zaltavo.jdxguitools;

import com.zaltavo.jdx.AttribInfo;
import com.zaltavo.jdx.ClassInfo;
import com.zaltavo.jdx.CollectionClassInfo;
import com.zaltavo.jdx.CollectionReferenceKeyInfo;
import com.zaltavo.jdx.DatabaseInfo;
import com.zaltavo.jdx.JDXException;
import com.zaltavo.jdx.JoinCollectionClassInfo;
import com.zaltavo.jdx.JoinCollectionReferenceKeyInfo;
import com.zaltavo.jdx.TableInfo;
import com.zaltavo.jx.JXUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * This class is used by the <code>CollectionClassesPanel</code>.
 * 
 */

final class OneCollectionClassPanel extends JPanel implements ActionListener {
	
	JDXStudio studio;
	
	JDXStudioObserve observer;

	CollectionClassesPanel classesPanel;
 
	JFrame parentFrame;

	DatabaseInfo databaseInfo;

	CollectionClassInfo collectionClassInfo;

	String className;

	JComboBox collectionTypeBox;

	JComboBox elementClassBox;

	JComboBox tableNameBox;
	
	JComboBox primaryKeyAttribBox;
	
	JComboBox orderByAttribBox;

	JRadioButton descendingButton;
	
	/**
	 * Descending state read from the existing reference key in createInfoFrame; it only seeds the
	 * Descending button, and OK reads the button instead.
	 */
	boolean orderByDesc = false;

	JTextField primaryKeyField;

	JTextField orderByField;

	/**
	 * Set in the constructor only for existing classes, recomputed from the class info in
	 * createInfoFrame, and replaced by the checkbox state after a successful OK on a new class.
	 */
	boolean  isJoinCollection = false;

	JoinCollectionClassInfo joinCollectionClassInfo;
	
	ClassInfo   elementClassInfo;

	/**
	 * For join collections, the name of the element class whose reference keys and attributes fill
	 * the join refkey and orderBy boxes; it stays null otherwise.
	 */
	String      originalElementClassName;

	JoinCollectionReferenceKeyInfo joinCollectionReferenceKeyInfo; 

	ClassInfo   elementViewClassInfo;

	/**
	 * Kept as a field so disableJoinControls can detach it from joinClassBox before clearing that
	 * box.
	 */
	ActionListener joinClassListener;

	JRadioButton joinCheckBox;

	JComboBox    joinClassBox;

	String       joinRefKeyName;

	JComboBox    joinRefKeyBox;

	JTextField   joinAttribField;

	JComboBox joinAttribBox;

	JButton  okButton;

	JButton  helpButton;

	JLayeredPane desktopPane;

	JInternalFrame frame;

	/**
	 * True when the database info has no class of this name; the OK handler adds the class in that
	 * case and then clears this flag.
	 */
	boolean  isNewCollection;

	/**
	 * The 5 is replaced by the studio's level in the constructor before any debug message is
	 * written.
	 */
	int      debugLevel = 5;
	
	/**
	 * Example: modeString "Adding " for a non-join class Foo gives "Adding " + "" + " Collection
	 * Class Foo"; a join class inserts "Join " after the mode.
	 */
	private String buildFrameTitle(String modeString)
	{
		/**
		 * returns the title for the internal frame built from the mode string and the class name
		 */		
		String frameTitle = modeString +  (isJoinCollection ? "Join " : "")
								+ " Collection Class " + className;
		return frameTitle;
	}

	/**
	 * The order matters: debugLevel is read before the observer is created with it, and both flags
	 * are settled before createInfoFrame, which reads them to pick the title, preselections and
	 * enabled controls.
	 */
	public OneCollectionClassPanel(JDXStudio studio, CollectionClassesPanel panel, CollectionClassInfo ccInfo){

		this.studio              = studio;
		this.debugLevel          = studio.getDebugLevel();
		this.observer  = new JDXStudioObserve("OneCollectionClassPanel", //$NON-NLS-1$
					panel.getObserver(), this.debugLevel);
		this.parentFrame         = this.studio.getParentFrame();
		this.classesPanel        = panel;
		JXUtilities.debugMessage(0, debugLevel, "OneCollectionClassPanel 0 "); //$NON-NLS-1$
		this.databaseInfo        = this.studio.getDatabaseInfo();
		this.collectionClassInfo = ccInfo;
		this.isNewCollection         = false;
		JXUtilities.debugMessage(0, debugLevel, "OneCollectionClassPanel 0.5 "); //$NON-NLS-1$
		className = this.collectionClassInfo.getName();
		// A name unknown to the database info means the class has not been added yet, so OK must
		// add it rather than only modify it.
		if(this.databaseInfo.getClassInfo(className) == null) 
		{
			JXUtilities.debugMessage(0, debugLevel, "setting newCollection_ to true"); //$NON-NLS-1$
			this.isNewCollection = true;
		}
		
		// A new class keeps isJoinCollection false here, so its title has no "Join" part.
		if(! this.isNewCollection)
			this.isJoinCollection = (collectionClassInfo instanceof JoinCollectionClassInfo);
		
		this.setBorder(JDXStudioUtil.raisedBorder);
		this.setLayout(new GridLayout(0, 1));
		desktopPane = new  JDesktopPane();      
		desktopPane.setBackground(JDXStudioUtil.collectionClassesPanelColor);
		desktopPane.setOpaque(true);
		desktopPane.setAlignmentX(Component.LEFT_ALIGNMENT);
		desktopPane.setAlignmentY(Component.TOP_ALIGNMENT);

		this.frame = createInfoFrame();
		desktopPane.add(this.frame, JLayeredPane.PALETTE_LAYER);
		this.add(desktopPane);
		
		// The classes panel learns of this panel under the class name; OK on a new class later
		// hands it the stored class info through resetCollectionClassInfo.
		classesPanel.addOneCollectionClassPanel(className, this);
		
		// Show the frame
		this.frame.setVisible(true);
	}

	/**
	 * Creates and returns a new internal frame for editing information for the current collection class 
	 * @return the new frame 
	 */
	private JInternalFrame createInfoFrame() 
	{		
		// New classes are titled "Adding", existing ones "Modifying"; the same " Modifying "
		// string is reused after the first successful OK.
		String modeString =  (isNewCollection ? "Adding " : " Modifying "); //$NON-NLS-1$ //$NON-NLS-2$

		String infoFrameTitle = buildFrameTitle(modeString);

		JInternalFrame iFrame = new JInternalFrame(infoFrameTitle, 
										true, //resizable
										false, //closable
										true, //maximizable
										true);//iconifiable	
		
		iFrame.setAlignmentX(Component.LEFT_ALIGNMENT);
		iFrame.setAlignmentY(Component.TOP_ALIGNMENT);

		Container pane = iFrame.getContentPane();
		pane.setLayout(new GridLayout(0, 1)); //single column of components
		
		JXUtilities.debugMessage(0, debugLevel, "createCollectionInfoFrame 1 "); //$NON-NLS-1$

		JPanel optionsPanel = new JPanel();
		optionsPanel.setLayout(new GridBagLayout());
		optionsPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		optionsPanel.setAlignmentY(Component.TOP_ALIGNMENT);
	
		Insets stdInsets = new Insets(2,2,2,2);

		// One constraints object is reused for every cell: its grid fields are changed before each
		// add, and GridBagLayout keeps its own copy on add, so later changes do not move cells
		// already placed.
		GridBagConstraints stdConstraints = new GridBagConstraints(0, 1,//x, y,
								   1, 1, //gridwidth, gridheight
								   0.0, 0.0, //weightx, weighty: default to 0
								   GridBagConstraints.NORTHWEST,
								   GridBagConstraints.HORIZONTAL,
								   stdInsets,
								   0, 0); //ipadx, ipady

		// Create the first  row : collectionType 
		JPanel csePanel = new JPanel();
		csePanel.setLayout(new BoxLayout(csePanel, BoxLayout.X_AXIS));
			csePanel.add(Box.createRigidArea(new Dimension(5,1)));
			JPanel ctPanel = new JPanel();
			ctPanel.setBorder(BorderFactory.createTitledBorder("Collection Type")); //$NON-NLS-1$
					ctPanel.setLayout(new BoxLayout(ctPanel, BoxLayout.X_AXIS));
					collectionTypeBox =  new JComboBox();
					JXUtilities.debugMessage(0, debugLevel, "createCollectionInfoFrame 1.5 "); //$NON-NLS-1$
					collectionTypeBox.addItem("ARRAY"); //$NON-NLS-1$
					collectionTypeBox.addItem("VECTOR"); //$NON-NLS-1$
					collectionTypeBox.addItem("JAVACOLLECTION"); //$NON-NLS-1$
					// Preselects the text form of the stored type so it matches one of the three
					// items added above.
					collectionTypeBox.setSelectedItem(JDXStudioUtil.getCollectionTypeString(collectionClassInfo.getCollectionType())); //gets the current type
					collectionTypeBox.addActionListener(this);
					ctPanel.add(collectionTypeBox);	
						
			/*-------- Complete row 1-----------*/
		stdConstraints.gridx = 0; stdConstraints.gridy = 0; stdConstraints.gridwidth = 2;
		optionsPanel.add(ctPanel, stdConstraints );

		JXUtilities.debugMessage(0, debugLevel, "createCollectionInfoFrame 2 "); //$NON-NLS-1$

		csePanel = new JPanel();
		csePanel.setBorder(BorderFactory.createTitledBorder("Element Class")); //$NON-NLS-1$
		csePanel.setLayout(new BoxLayout(csePanel, BoxLayout.X_AXIS));
		String elementClassToolTip = "Specify the collection element class from the dropdown list";
		elementClassBox = JDXStudioUtil.getClassNamesComboBox(databaseInfo, JDXStudio.CLASS_TYPE_BASE, elementClassToolTip);
		// For an existing join collection this choice is replaced further down by the original
		// element class name.
		if(! isNewCollection) // not a new collection
						elementClassBox.setSelectedItem(collectionClassInfo.getElementClassInfo().getName());
		csePanel.add(elementClassBox);

		stdConstraints.gridx = 2; stdConstraints.gridwidth = 2;
		optionsPanel.add(csePanel, stdConstraints);
		//------ DONE Row 1 : element class
		
		JXUtilities.debugMessage(0, debugLevel, "createCollectionInfoFrame 3 "); //$NON-NLS-1$

		// Stays null for a new class. A join collection takes the table of its element view class,
		// and any other collection takes its own table name.
		String collectionTableName = null;
		tableNameBox = JDXStudioUtil.getTableNamesComboBox(studio.getMappedTableNames());

		if(! isNewCollection) {
		
			if(collectionClassInfo instanceof JoinCollectionClassInfo)
				collectionTableName = ((JoinCollectionClassInfo) collectionClassInfo).
					getElementViewClassInfo().getTableName();
			else // ! joinCollectionClass
				collectionTableName = collectionClassInfo.getTableName();
		}
		final String collectionTableToolTip = "Specify the name of the database table for storing collection objects";
		JXUtilities.debugMessage(0, debugLevel, "createCollectionInfoFrame 3.5 "); //$NON-NLS-1$
		JPanel namePanel = JDXStudioUtil.getNamesPanel(tableNameBox, "Element Table", collectionTableToolTip,
			collectionTableName);
		
		tableNameBox.setSelectedItem(collectionTableName);
		tableNameBox.addActionListener(this);
				 
		stdConstraints.gridx = 0; stdConstraints.gridy = 1; stdConstraints.gridwidth = 2;

		optionsPanel.add(namePanel, stdConstraints);
		//----DONE Row 2 : table name

		JXUtilities.debugMessage(0, debugLevel, "createCollectionInfoFrame 4 "); //$NON-NLS-1$

		// The casts below depend on the returned layout: child 0 is the key text field and child 1
		// is a panel whose first child is the attribute choice box.
		namePanel = JDXStudioUtil.getPrimaryKeyPanel(collectionClassInfo);
		JXUtilities.debugMessage(0, debugLevel, "createCollectionInfoFrame 4.5 "); //$NON-NLS-1$
		primaryKeyField = (JTextField) namePanel.getComponent(0);
        	primaryKeyField.addActionListener(this);
		primaryKeyAttribBox = (JComboBox) ((JPanel) namePanel.getComponent(1)).getComponent(0); 
		
		stdConstraints.gridx = 2; stdConstraints.gridy = 1; stdConstraints.gridwidth = GridBagConstraints.REMAINDER;

		optionsPanel.add(namePanel, stdConstraints);
			
		JXUtilities.debugMessage(0, debugLevel, "pKeyField_ has  " + primaryKeyField.getText()); //$NON-NLS-1$
		
		JXUtilities.debugMessage(0, debugLevel, "createCollectionInfoFrame 5 "); //$NON-NLS-1$
		// Names are joined with a trailing space; orderBy attributes a and b give "a b ".
		String orderByString = "";
		if(! this.isNewCollection)
		{
			CollectionReferenceKeyInfo rkInfo = null;
			try 
			{
				// Join collections keep orderBy data in their join reference key; other
				// collections keep it in the reference key named "PrimaryKey".
				if(this.isJoinCollection)
					rkInfo = ((JoinCollectionClassInfo) collectionClassInfo).getJoinCollectionReferenceKeyInfo();
				else
					rkInfo = (CollectionReferenceKeyInfo) collectionClassInfo.getReferenceKeyInfo("PrimaryKey");
				
				if(rkInfo != null) {
					AttribInfo[] orderByAttributeInfo = rkInfo.getOrderByAttribs();
					if(orderByAttributeInfo != null) {
						for(int i = 0; i < orderByAttributeInfo.length; i++)
							orderByString += orderByAttributeInfo[i].getName() + " ";
					}
					
					this.orderByDesc = rkInfo.getOrderByDesc();
				}
			} catch(Exception e) {
				JDXStudioUtil.showErrorDialog("Error enountered while retrieving orderBy attributes for " + 
					className, e.toString());				
			}
		}
		
		JPanel namesPanel = JDXStudioUtil.getAttribNamesPanel(collectionClassInfo, orderByString,	
			"Specify names of the attributes whose values may be used to order the collection elements", null);//null = not disabled
		
		// Same layout rule as the primary key panel: text field first, then a panel holding the
		// choice box.
		orderByField = (JTextField) namesPanel.getComponent(0); 
		orderByAttribBox = (JComboBox) ((JPanel) namesPanel.getComponent(1)).getComponent(0); 

		orderByField.addActionListener(this);

		namesPanel.setBorder(BorderFactory.createTitledBorder(null, "OrderBy Attributes", TitledBorder.LEFT, 
					TitledBorder.TOP, JDXStudioUtil.boldFont, Color.black)); 
		
		descendingButton = new JRadioButton("Descending", orderByDesc);
		descendingButton.addActionListener(this);
		descendingButton.setToolTipText("Select for retreiving collection objects in descending order (default is ascending)");

		namesPanel.add(descendingButton);
		
		stdConstraints.gridx = 0; stdConstraints.gridy = 2; stdConstraints.gridwidth = GridBagConstraints.REMAINDER;
		optionsPanel.add(namesPanel, stdConstraints);

		//----DONE Row 3: orderBy names

		JXUtilities.debugMessage(0, debugLevel, "createCollectionInfoFrame 6 "); //$NON-NLS-1$
		JPanel joinInfoPanel = new JPanel();

		joinInfoPanel.setLayout(new GridBagLayout());
		joinInfoPanel.setBorder(JDXStudioUtil.panelBorder);
		joinInfoPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		joinInfoPanel.setAlignmentY(Component.TOP_ALIGNMENT);

		// All join fields are reset so that a non-join class leaves them null; the null reference
		// key info then reaches getJoinKeyAttribsPanel below.
		joinCollectionClassInfo = null; elementClassInfo = null; 
		originalElementClassName = null; joinCollectionReferenceKeyInfo = null;
		joinRefKeyName = null;
		elementViewClassInfo = null;

		// Recomputed from the class info itself, independent of the constructor's new-class check.
		isJoinCollection = (collectionClassInfo instanceof JoinCollectionClassInfo);
		
		if(isJoinCollection)  {
			joinCollectionClassInfo = (JoinCollectionClassInfo) collectionClassInfo;
			elementClassInfo = joinCollectionClassInfo.getElementClassInfo();
			originalElementClassName = joinCollectionClassInfo.getOriginalElementClassName();
			joinCollectionReferenceKeyInfo = joinCollectionClassInfo.getJoinCollectionReferenceKeyInfo();
			joinRefKeyName = joinCollectionReferenceKeyInfo.getjoinReferenceKeyName();
			elementViewClassInfo = joinCollectionClassInfo.getElementViewClassInfo();
		}
		JXUtilities.debugMessage(0, debugLevel, "createCollectionInfoFrame 8 "); //$NON-NLS-1$
		JPanel singlePanel = new JPanel(); 
		joinCheckBox = new JRadioButton("JoinCollectionClass", isJoinCollection);
		joinCheckBox.addActionListener(this);
		joinCheckBox.setToolTipText("Select if the current collection class uses a join class (table) to access the collection objects");
		singlePanel.add(joinCheckBox);
		stdConstraints.gridx = 0; stdConstraints.gridy = 4; stdConstraints.gridwidth = 2;
		joinInfoPanel.add(singlePanel, stdConstraints );

		JXUtilities.debugMessage(0, debugLevel, "createCollectionInfoFrame 9 "); //$NON-NLS-1$
		JPanel ccPanel = new JPanel();
			ccPanel.setBorder(BorderFactory.createTitledBorder("Join Class")); //$NON-NLS-1$
					ccPanel.setLayout(new BoxLayout(ccPanel, BoxLayout.X_AXIS));
					final String joinClassToolTip = "Specify the join class from the dropdown list";
					joinClassBox = JDXStudioUtil.getClassNamesComboBox(databaseInfo, JDXStudio.CLASS_TYPE_BASE, joinClassToolTip);
					ccPanel.add(joinClassBox);
					
		stdConstraints.gridx = 3; stdConstraints.gridwidth = GridBagConstraints.REMAINDER;
		joinInfoPanel.add(ccPanel, stdConstraints);

		JXUtilities.debugMessage(0, debugLevel, "createCollectionInfoFrame 10 "); //$NON-NLS-1$

		// Remains null for non-join classes, so the refkey box is built without a source class.
		ClassInfo elementClassForRefKeys = null;
		String refKeyToolTip = "Specify name of the reference key in the element class";
		
		if(originalElementClassName != null) {
			elementClassForRefKeys = databaseInfo.getClassInfo(originalElementClassName);
		}
			
		JPanel panelWithBorder = new JPanel();
			panelWithBorder.setBorder(BorderFactory.createTitledBorder("Join RefKey Name")); //$NON-NLS-1$
			joinRefKeyBox = JDXStudioUtil.getRefKeyNameComboBox(elementClassForRefKeys, refKeyToolTip); 
			joinRefKeyBox.addActionListener(this);
			panelWithBorder.add(joinRefKeyBox);

		JXUtilities.debugMessage(0, debugLevel, "createCollectionInfoFrame 10.2 "); //$NON-NLS-1$

		stdConstraints.gridx = 0; stdConstraints.gridy = 5; stdConstraints.gridwidth = 2;

		joinInfoPanel.add(panelWithBorder, stdConstraints );

		JXUtilities.debugMessage(0, debugLevel, "createCollectionInfoFrame 11 "); //$NON-NLS-1$

		// The casts below again depend on the returned panel: child 0 is the text field and child
		// 1 a panel whose first child is the choice box.
		panelWithBorder = JDXStudioUtil.getJoinKeyAttribsPanel(joinCollectionReferenceKeyInfo);
		
		panelWithBorder.setBorder(BorderFactory.createTitledBorder("Join Attributes")); //$NON-NLS-1$
		joinAttribField = (JTextField) panelWithBorder.getComponent(0); 
		joinAttribField.addActionListener(this);
		joinAttribBox = (JComboBox) ((JPanel)panelWithBorder.getComponent(1)).getComponent(0); 
		joinAttribField.setToolTipText("Specify the attributes in the join class to match values " +
						"with the join refkey attributes in the element class");
				
		stdConstraints.gridx = 3; stdConstraints.gridwidth = GridBagConstraints.REMAINDER;
		joinInfoPanel.add(panelWithBorder, stdConstraints );

		// Now set reference buttons and fields in join panel

		JXUtilities.debugMessage(0, debugLevel, "createCollectionInfoFrame 12"); //$NON-NLS-1$

		// An existing join class locks the join checkbox but keeps the join controls editable. An
		// existing non-join class has the join controls disabled, and a new class leaves
		// everything enabled for the user to choose.
		if(! isNewCollection) {
			if(isJoinCollection)
			{
				joinCheckBox.setEnabled(false);

				// Both class boxes are set before their class listeners are attached further down,
				// so these selections do not clear the primary key, orderBy or join attribute
				// fields.
				joinClassBox.setSelectedItem(elementClassInfo.getName());
				elementClassBox.setSelectedItem(originalElementClassName);
				// The box lists "name (attribs)" entries. Its listener is off meanwhile, as the OK
				// button it enables does not exist yet.
				joinRefKeyBox.removeActionListener(this);
				joinRefKeyBox.setSelectedItem(JDXStudioUtil.getReferenceKeyNameWithAttribNames(elementClassForRefKeys, joinRefKeyName));
				joinRefKeyBox.addActionListener(this);
				joinAttribField.setText(joinCollectionReferenceKeyInfo.getJoinKeySourceAttribNames());
				// The orderBy choices come from the original element class's attributes. The field
				// is then refilled with the names read from the stored reference key.
				JDXStudioUtil.populateWithAttribNames(orderByAttribBox, elementClassForRefKeys); 
				orderByField.setText(orderByString);
			} else {
				disableJoinControls();
			}
		}	
		JXUtilities.debugMessage(0, debugLevel, "createCollectionInfoFrame 13"); //$NON-NLS-1$

		// Add Listeners

		ActionListener elementClassListener =  new ActionListener() {

			// update the primary key (or the join refkeys if join is selected) and the orderBy choices
	          	public final void actionPerformed(ActionEvent evt) {
						
				String elementClassName = (String) elementClassBox.getSelectedItem();
				
				// This local shadows the elementClassInfo field, which the listener leaves
				// untouched.
				ClassInfo elementClassInfo = databaseInfo.getClassInfo(elementClassName);
				
				// A class that has not been mapped yet cannot supply attributes, so the listener
				// stops here and leaves every box unchanged.
				if (elementClassInfo == null) {
					JDXStudioUtil.showErrorDialog
						("Error encountered during adding the new collection class " + className,
						 "First add the element class " + elementClassName + " for OR-Mapping in the Classes panel");
					return;
				}
				
				// Without a join, the primary key is picked from the element class's attributes.
				// With a join, the element class supplies the reference keys to join on, and the
				// primary key comes from the join class listener instead.
				if(! joinCheckBox.isSelected()) {
					JDXStudioUtil.populateWithAttribNames(primaryKeyAttribBox, elementClassInfo);
					primaryKeyField.setText(null);
				}
				else { 
					JDXStudioUtil.populateWithReferenceKeys(joinRefKeyBox, elementClassInfo);
				}
				JDXStudioUtil.populateWithAttribNames(orderByAttribBox, elementClassInfo);
				
				orderByField.setText(null);
				descendingButton.setSelected(false); //default on class change
				// The table box also reports to this panel, so this change normally marks the
				// panel modified and enables OK.
				tableNameBox.setSelectedItem(elementClassInfo.getTableName());
				JXUtilities.debugMessage(0, debugLevel, "In elementClassListener 14");
				repaint();
			}
		};
		elementClassBox.addActionListener(elementClassListener);

		JXUtilities.debugMessage(0, debugLevel, "createCollectionInfoFrame 15 "); //$NON-NLS-1$

		// updates the primary key and join attribute choices from the selected join class
		joinClassListener =  new ActionListener() { //see instance variable

	          	public final void actionPerformed(ActionEvent evt) {
	
				String joinClassName = (String) joinClassBox.getSelectedItem();
				
				ClassInfo joinClassInfo = databaseInfo.getClassInfo(joinClassName);
				
				// An unmapped join class gives no attributes; the dialog asks for it to be added
				// first and the boxes keep their old contents.
				if (joinClassInfo == null) {
					JDXStudioUtil.showErrorDialog
						("Error encountered during adding the new collection class " + className,
						 "First add the join class " + joinClassName + " for OR-Mapping in the Classes panel");
					return;
				}

				JDXStudioUtil.populateWithAttribNames(primaryKeyAttribBox, joinClassInfo); 	
				JDXStudioUtil.populateWithAttribNames(joinAttribBox, joinClassInfo); 	
				JXUtilities.debugMessage(0, debugLevel, "In joinClassListener 14");

				primaryKeyField.setText(null);
				joinAttribField.setText(null);

				repaint();

			}
		};
		joinClassBox.addActionListener(joinClassListener);
		
		stdConstraints.gridx = 0; stdConstraints.gridy = 6; stdConstraints.gridwidth = GridBagConstraints.REMAINDER;
		optionsPanel.add(joinInfoPanel, stdConstraints);
		
		// Add Button Panel
		okButton = JDXStudioUtil.createLoadedImageButton("OK", 
							"Apply the current values for the collection class",
							this, null, JDXStudioUtil.iconOK16);
		// An existing class starts with OK disabled, and any edit routed to actionPerformed
		// enables it. A new class can be submitted at once.
		if(! isNewCollection) // disabled until the first modification
			okButton.setEnabled(false); 
		helpButton = JDXStudioUtil.getHelpButton("/help/collectionclass.htm", "Help on providing mapping specification for a collection class",
					parentFrame);
		JPanel buttonPanel = new JPanel();
		buttonPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		buttonPanel.setAlignmentY(Component.TOP_ALIGNMENT);

		buttonPanel.add(okButton); buttonPanel.add(helpButton);	
		
		stdConstraints.gridx = 0; stdConstraints.gridy = 7; 
                optionsPanel.add(buttonPanel, stdConstraints); 		
		
		pane.add(optionsPanel);
		
		// The frame is placed near the top-left of the desktop pane, and its minimum size equals
		// this size.
		iFrame.setBounds(0, 10, 600, 575);
		iFrame.setMinimumSize(new Dimension(600,575));
	
		iFrame.setResizable(true);
		iFrame.setClosable(false);
		iFrame.setMaximizable(true);
		return iFrame;

	}// createInfoFrame
	

	/**
	 * Turns off actionListener for the joinClassBox and disables the
	 * joinCheck and related controls
	 */
	private void disableJoinControls()
	{
		// The listener is removed first so that selecting the empty item does not run the join
		// class lookup and its error dialog.
		joinClassBox.removeActionListener(joinClassListener);
		joinCheckBox.setEnabled(false);
		joinClassBox.setEnabled(false);
		joinClassBox.setSelectedItem("");  
		joinRefKeyBox.setEnabled(false);
		joinRefKeyBox.setSelectedItem("");  
		joinAttribField.setEnabled(false);
	}

	/**
	 * Sets the join reference key information of the given join collection class
	 */
	private void modifyJoinCollectionClassInfo(JoinCollectionClassInfo jcInfo, String[] primaryKeyNames,
			String[] joinKeySourceAttribNames, String joinReferenceKeyName,
			String[] orderByAttribNames, boolean orderByDesc) throws Exception
	{
		// Writes the join reference key under the name "PrimaryKey", carrying the primary key, the
		// join source attributes, the element class's refkey name and the orderBy settings.
		JXUtilities.debugMessage(0, debugLevel, "in modifyJoinCollectionClassInfo for " + jcInfo.getName());
		jcInfo.Dump();
		jcInfo.setJoinCollectionReferenceKeyInfo("PrimaryKey", primaryKeyNames, joinKeySourceAttribNames,
				joinReferenceKeyName, orderByAttribNames, orderByDesc);
	}

	/**
	 * Sets the type, element class, primary key and reference key information of the given collection class
	 */
	private void modifyCollectionClassInfo(DatabaseInfo dbInfo, CollectionClassInfo ccInfo, int collectionType,
			String elementClassName, String[] primaryKeyNames,
			String[] orderByAttribNames, boolean orderByDesc) throws Exception
	{
		// Applies the OK values to a non-join collection. The element containment of 1 matches the
		// value passed when the class is added, and the primary key names are stored both as the
		// key and as the "PrimaryKey" reference key.
		JXUtilities.debugMessage(0, debugLevel, "in modifyCollectionClassInfo for " + ccInfo.getName());
		ccInfo.setCollectionType(collectionType);
		ccInfo.setElementContainment(1);
		ccInfo.setElementClassInfo(dbInfo.getClassInfo(elementClassName));
		ccInfo.setPrimaryKeyInfo(primaryKeyNames);
		ccInfo.setCollectionReferenceKeyInfo("PrimaryKey", primaryKeyNames, orderByAttribNames, orderByDesc);
	}

  	/**
  	* Invoked when an action occurs
  	*/
  	public final void actionPerformed(ActionEvent e)
  	{ 
		// Set when OK processing fails. It then keeps OK enabled and skips the switch from adding
		// to modifying.
		boolean clearDirty = false; 

		boolean isJoin = false; 
		// OK runs in two stages: it gathers and checks every input, throwing JDXException at the
		// first gap, and only then writes to the database info. Any exception goes to the single
		// catch below.
		if(e.getSource() == okButton)
		{
			try {
				// Get all the input and then execute.
				
				// --------  Get the class name ---------
				
				String elementClassName = (String)elementClassBox.getSelectedItem();
				if(JDXStudioUtil.blankString(elementClassName)) 
				{ 
					throw new JDXException("Element Class must be specified");
				}
				
				// A class chosen in the box but not yet mapped is rejected before anything is
				// added.
				ClassInfo elementClassInfo = databaseInfo.getClassInfo(elementClassName); 
				
				if (elementClassInfo == null) {
					throw new JDXException("First add the Element Class " + elementClassName 
									+ " for OR-Mapping in the Classes panel");
				}
			
				// --------  Get the primary key ---------
				
				if(JDXStudioUtil.blankText(primaryKeyField)) 
				{ 
					throw new JDXException("Primary Key must be specified");
				}

				// The tokenizer uses default whitespace delimiters, so a field holding "id  code"
				// yields the names id and code.
				String[] primaryKeyNames = 
					JXUtilities.getAttribNames(new StringTokenizer(primaryKeyField.getText()));
				
				//---------- get orderBy attribs if any --------
				
				String[] orderByAttribNames = null;
				
				// A blank orderBy field leaves the names null, which is passed on as is.
				if(! JDXStudioUtil.blankText(orderByField)) 
					orderByAttribNames = JXUtilities.getAttribNames(new StringTokenizer(orderByField.getText()));
				
				boolean orderByDesc = descendingButton.isSelected();
 				
				//-------------- Get the collection type -------
				
				int collectionType = 
					JDXStudioUtil.getCollectionType((String) collectionTypeBox.getSelectedItem());

				// -------Get the collection element table name ---------
				
				String tableName = (String) tableNameBox.getSelectedItem();
				
				// An empty table choice falls back to the element class's own table.
				if(tableName == null || tableName.trim().length()==0 ) 
					tableName = elementClassInfo.getTableName();

				TableInfo elementTableInfo = 
                            databaseInfo.addTable(tableName);

				//-------Get join class and join keyfields if any--------
				
				isJoin = joinCheckBox.isSelected();
			
				ClassInfo joinClassInfo = null; TableInfo joinTableInfo = null;
				String joinReferenceKeyName = null;
				String[] joinKeySourceAttribNames = null;
				String joinClassName = null;
				
				if(isJoin)
				{
					joinClassName = (String) joinClassBox.getSelectedItem();
					// Only a null selection is caught here; an unknown name is caught by the
					// lookup just below.
					if(joinClassName == null) throw new JDXException("Please specify the Join Class");
					joinClassInfo = databaseInfo.getClassInfo(joinClassName); 

					if (joinClassInfo == null) 
					{
						throw new JDXException("First add the Join Class " + joinClassName
										+ " for OR-Mapping in the Classes panel");
					}
					joinTableInfo = databaseInfo.addTable(joinClassInfo.getTableName());
                         
					// get the join reference key name
					String refKeyString = (String) joinRefKeyBox.getSelectedItem();
					// Entries read "name (attribs)", so the name ends one character before the
					// parenthesis; "deptKey (deptId)" has "(" at index 8 and gives substring(0,
					// 7), "deptKey". An entry without "(" makes substring throw, and the catch
					// reports it.
					int refKeyIndex = refKeyString.indexOf("(");
					joinReferenceKeyName = refKeyString.substring(0, refKeyIndex - 1);

					if( JDXStudioUtil.blankText(joinAttribField) )
					{ throw new JDXException("Join Attributes must be specified"); }
					
					joinKeySourceAttribNames = 
						JXUtilities.getAttribNames(new StringTokenizer(joinAttribField.getText()));
				}

				/*---------- Done input gathering, now submit to the database------------*/

				// Add to Database if needed
				if(isNewCollection)
				{ 
					if(isJoin)
					{
						this.collectionClassInfo = databaseInfo.addJoinCollectionClass(className, 
							collectionType, elementClassName, 1, 
							elementTableInfo, joinClassName, joinTableInfo);
					}
					else //! isJoin
					{	
						this.collectionClassInfo = databaseInfo.addCollectionClass(className, 
							collectionType, elementClassName, 1, 
							elementTableInfo);
					}
                    			JXUtilities.debugMessage(0, debugLevel, "Added collection class "
						+ className + " in the database ");
				}	
				
				
				// This step runs for new and existing classes alike, writing the key and orderBy
				// settings gathered above.
				if(isJoin)
					modifyJoinCollectionClassInfo((JoinCollectionClassInfo) collectionClassInfo, 
								primaryKeyNames, joinKeySourceAttribNames,
								joinReferenceKeyName, orderByAttribNames, orderByDesc);
				else	// !joinCollectionClass
					modifyCollectionClassInfo(databaseInfo, collectionClassInfo, collectionType,
						elementClassName, primaryKeyNames,
						orderByAttribNames, orderByDesc);
			
				observer.setLocallyChanged("Modified collection class after OK, " + className);
		
			}catch(Exception e1){
				// On any failure, a new class is deleted by name even if it was never added. This
				// leaves the database info without a half-built class, and the panel stays in add
				// mode.
				JDXStudioUtil.showErrorDialog
					("Error encountered during updating the collection class " + className,
					 e1.toString());
				if(isNewCollection) databaseInfo.deleteClass(className);
				clearDirty = true;
			}
			
			// After a successful first OK the panel switches to modify mode: the classes panel
			// gets the stored info, the title changes, and the join choice is locked.
			if(isNewCollection && ! clearDirty) // catch the edit err on new class edit
			{
				classesPanel.resetCollectionClassInfo(collectionClassInfo);
				
				isJoinCollection = isJoin;
				frame.setTitle(buildFrameTitle(" Modifying "));
				
				if(!isJoin)
				{
					// For a plain collection the join controls are disabled so later edits cannot
					// touch them.
					disableJoinControls();
				}

				joinCheckBox.setEnabled(false);
				
				isNewCollection = false;
			}
			
			// A successful OK leaves nothing pending, so the button waits for the next edit.
			if(! clearDirty) okButton.setEnabled(false);	
		}
		else //! source okButton
		{
			// Every other control that reports here counts as an edit: the observer is told of the
			// change and OK becomes available.
			observer.setLocallyChanged("Modified collection class " + className);
			okButton.setEnabled(true);
			
		}
	    return;		
	}

}
