/*
 * Modal Swing dialog that edits the object-relational mapping of one complex attribute held in one
 * row of a ComplexAttribsInfoModel. The constructor reads columns 0–10 of that row, keeps the
 * editable values as "original" snapshots, builds header, grid and button panels, and then shows
 * itself. The chosen containment decides whether the target-key and foreign-key inputs and the
 * auto-instantiate checkbox can be used. OK writes the widget values back into the row, tells the
 * model to apply them, may refresh the parent panel's attribute table and notifies the observer.
 * Cancel, Reset and any exception in the handler write the snapshots back into the row.
 */
package com.zaltavo.jdxguitools;

import com.zaltavo.jdx.ClassInfo;
import com.zaltavo.jdx.DatabaseInfo;
import com.zaltavo.jx.JXUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Dialog for specifying OR mapping information for a complex attribute
 */
public class ComplexAttribMappingDialog extends JDialog {

	/**
	 * Table model that is both the source and the destination of the edited values; only the row
	 * given by the row field is read or written.
	 */
	ComplexAttribsInfoModel model;
	OneClassPanel parentPanel;//Allows O-R mapping on complex attributes to force a refresh of automatic attributes in the main attributes tab
	JFrame frame;
	int row;
	JPanel mainPanel;
	JPanel headerPanel;
	JPanel centerPanel;
	JPanel buttonPanel;
	JPanel attribPanel;
	JTextField attribField;
	String title;
	String attribName;
	String attribType;
	String collectionType;
	JButton okButton;
	JButton cancelButton;
	JButton resetButton;
	JButton helpButton;
	DatabaseInfo databaseInfo;
	/**
	 * Snapshots of columns 3–10 taken when the dialog opens; Reset, Cancel and the error path
	 * write exactly these back into the row.
	 */
	String originalContainment;
	String originalRefClass;
	String originalTargetKey;
	String originalForeignKeyAttribs;
	boolean originalIgnore;
	boolean originalAutoInstantiate;
	boolean originalReferencesCast;
	boolean originalHeterogeneousRef;
	JComboBox containmentBox;
	JComboBox referencedClassBox;
	JComboBox targetKeyBox;
	JComboBox foreignKeyBox;

	/**
	 * The three borders differ only in their outer gaps (top, sides, bottom), so the stacked
	 * header, center and button panels share one frame with no doubled spacing.
	 */
	Border topBorder    = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10,10,0,10), BorderFactory.createLoweredBevelBorder());
	Border middleBorder = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0,10,0,10), BorderFactory.createLoweredBevelBorder());
	Border bottomBorder = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0,10,10,10), BorderFactory.createLoweredBevelBorder());
	EmptyBorder leftIndentBorder = new EmptyBorder(new Insets(0, 20, 0, 0));//Top, Left, Bottom, Right
	EmptyBorder comboBorder = new EmptyBorder(new Insets(0, 0, 10, 20));//Top, Left, Bottom, Right
	JLabel nameLabel = new JLabel();
	JLabel typeLabel = new JLabel();
	JLabel collectionTypeLabel = new JLabel();
	JCheckBox ignoreCheckBox = new JCheckBox("Ignore");
	JCheckBox autoInstantiateCheckBox = new JCheckBox("Auto Instantiate");
	JCheckBox referencesCastCheckBox = new JCheckBox("ReferencesCast");
	JCheckBox heterogeneousRefCheckBox = new JCheckBox("Heterogeneous Ref");
	JLabel containmentLabel = new JLabel("Containment:");
	JLabel referencesLabel = new JLabel("References:");
	JLabel targetKeyLabel = new JLabel("TargetKeyName:");
	JLabel foreignKeyLabel = new JLabel("Source(ForeignKey) Attribs:  ");
	JDXStudioObserve observer;
	
	/**
	 * Containment is selected before the target key and the foreign-key text, because selecting
	 * EMBEDDED or INLINE can reach disableFields and clear them. The referenced class is set
	 * before the target key because, once the shared listener is attached, choosing a class
	 * refills the target-key list. The stored key name is converted to its display form here, and
	 * OK converts it back with extractKeyName.
	 */
	private void resetFieldsToOriginal() {
		ignoreCheckBox.setSelected(originalIgnore);
		containmentBox.setSelectedItem(originalContainment);
		autoInstantiateCheckBox.setSelected(originalAutoInstantiate);
		referencesCastCheckBox.setSelected(originalReferencesCast);
		heterogeneousRefCheckBox.setSelected(originalHeterogeneousRef);
		referencedClassBox.setSelectedItem(originalRefClass);
		targetKeyBox.setSelectedItem(JDXStudioUtil.getReferenceKeyNameWithAttribNames(databaseInfo.getClassInfo(originalRefClass), originalTargetKey));
		attribField.setText(originalForeignKeyAttribs);
	}
	
	/**
	 * Because the values are cleared, switching back to a by-reference containment leaves them
	 * empty; only Reset or reopening the dialog brings them back.
	 */
	public void disableFields() {
		//Clears the target key and foreign key attributes before disabling them
		targetKeyBox.setSelectedItem("");
		targetKeyBox.setEnabled(false);		
		attribField.setText("");
		attribField.setEnabled(false);
		foreignKeyBox.setEnabled(false);
	}

	/**
	 * Only enables the inputs again; it does not restore what disableFields cleared.
	 */
	public void enableFields() {
		targetKeyBox.setEnabled(true);		
		attribField.setEnabled(true);
		foreignKeyBox.setEnabled(true);
	}
	
	/**
	 * Auto instantiate can be edited only for INLINE containment; every other choice disables the
	 * checkbox but keeps its selected state, which OK still writes to column 5.
	 */
	public void handleAutoInstantiateCheckbox(String containmentChoice) {
		if (containmentChoice.equals("INLINE")) {
			autoInstantiateCheckBox.setEnabled(true);
		} else {
			autoInstantiateCheckBox.setEnabled(false);			
		}
	}

	int debugLevel = 0;

	/**
	 * Builds no components, so the combo boxes and the text field stay null and the field helpers
	 * cannot be used on an instance made this way.
	 */
	public ComplexAttribMappingDialog() {
	}
	
	/**
	 * Column layout of a row: 0 name, 1 type, 2 collection type, 3 ignore, 4 containment, 5 auto
	 * instantiate, 6 referenced class, 7 references cast, 8 heterogeneous ref, 9 target key, 10
	 * foreign-key attributes.
	 */
	public ComplexAttribMappingDialog(JDXStudioObserve observer, OneClassPanel parentPanel, final JFrame frame, ClassInfo classInfo, final ComplexAttribsInfoModel model, final int row) {
		super(frame, true);
		this.frame = frame;
		this.parentPanel = parentPanel;
		this.observer = observer;
		Point frameLoc = this.frame.getLocation();
		// Offsets the dialog 170 pixels right of and 40 pixels below the frame's top-left corner.
		frameLoc.translate(170, 40);
		setLocation(frameLoc);//Nicely position the dialog

		this.model = model;
		this.row = row;
		// Unboxing into boolean fields needs columns 3, 5, 7 and 8 of the row to hold non-null
		// Booleans.
		originalIgnore = (Boolean) this.model.getValueAt(this.row, 3);
		originalContainment = (String) this.model.getValueAt(this.row, 4);
		originalAutoInstantiate = (Boolean) this.model.getValueAt(this.row, 5);
		originalReferencesCast = (Boolean) this.model.getValueAt(this.row, 7);
		originalTargetKey = (String) this.model.getValueAt(this.row, 9);
		originalRefClass = (String) this.model.getValueAt(this.row, 6);
		originalHeterogeneousRef = (Boolean) this.model.getValueAt(this.row, 8);
		originalForeignKeyAttribs = (String) this.model.getValueAt(this.row, 10);
		
		nameLabel.setBorder(leftIndentBorder);
		typeLabel.setBorder(leftIndentBorder);
		containmentLabel.setBorder(leftIndentBorder);
		collectionTypeLabel.setBorder(leftIndentBorder);
		referencesLabel.setBorder(leftIndentBorder);
		targetKeyLabel.setBorder(leftIndentBorder);
		foreignKeyLabel.setBorder(leftIndentBorder);

		attribName = (String) this.model.getValueAt(row, 0);//Attribute name
		attribType = (String) this.model.getValueAt(row, 1);//Attribute Type
		collectionType = (String) this.model.getValueAt(row, 2);

		title = "Specifying Mapping Information for a Complex Attribute ";
		this.setTitle(title);
		mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());

		attribPanel = new JPanel();
		buttonPanel = new JPanel();
		databaseInfo = classInfo.getDatabaseInfo();

		containmentBox = new JComboBox();//the containment of the referenced object
		containmentBox.addItem("BYREFERENCE");
		containmentBox.addItem("BYVALUE");
		containmentBox.addItem("EMBEDDED");
		containmentBox.addItem("INLINE");
		containmentBox.setToolTipText("Specify the containment from the dropdown list");
		containmentBox.setBorder(comboBorder);

		// Lists classes of every type from the database info as possible referenced classes.
		referencedClassBox = JDXStudioUtil.getClassNamesComboBox(databaseInfo, JDXStudio.CLASS_TYPE_ALL, "Specify the referenced class from the dropdown list");
		referencedClassBox.setBorder(comboBorder);
		referencedClassBox.setSelectedItem(originalRefClass);
		ClassInfo referencedClassInfo = null;
		if (originalRefClass != null) {
			referencedClassInfo = databaseInfo.getClassInfo(originalRefClass);
		}
		
		targetKeyBox = JDXStudioUtil.getRefKeyNameComboBox(referencedClassInfo, "Specify the name of reference key in the referenced class");
		targetKeyBox.setBorder(comboBorder);

		String description = "Specify the foreign key attributes in class " + classInfo.getName() + " to find referenced objects through the targetkey";
		attribPanel = JDXStudioUtil.getAttribNamesPanel(classInfo, originalForeignKeyAttribs, description, null);
		// These casts depend on the panel built by getAttribNamesPanel: its first child is the
		// text field, and its second child is a panel whose first child is the combo box. A change
		// to that layout breaks them.
		attribField = (JTextField) attribPanel.getComponent(0);
		foreignKeyBox = (JComboBox) ((JPanel) attribPanel.getComponent(1)).getComponent(0);

		// Needs all four input widgets and databaseInfo to exist already, so it must stay after
		// their creation.
		this.resetFieldsToOriginal();

		if (containmentBox.getSelectedItem() == "EMBEDDED" || containmentBox.getSelectedItem() == "INLINE") {
			this.disableFields();
		}
		// Applied once here so the checkbox matches the restored containment before any listener
		// is attached.
		this.handleAutoInstantiateCheckbox((String)containmentBox.getSelectedItem());

		//Design Header
		headerPanel = new JPanel();
		nameLabel.setText("Name : " + attribName);
		typeLabel.setText("Type : " + attribType);
		collectionTypeLabel.setText("CollectionType : " + collectionType);

		headerPanel.add(nameLabel);
		headerPanel.add(JDXStudioUtil.rigidAreaH20);
		headerPanel.add(typeLabel);
		headerPanel.add(JDXStudioUtil.rigidAreaH20);
		headerPanel.add(collectionTypeLabel);
		headerPanel.add(JDXStudioUtil.rigidAreaH20);
		headerPanel.add(ignoreCheckBox);	
		headerPanel.setBorder(topBorder);
		mainPanel.add(headerPanel,BorderLayout.NORTH);

		//Design CenterPanel - use a GridBagLayout for better control of layout
		centerPanel = new JPanel();
		centerPanel.setLayout(new GridBagLayout());
		centerPanel.setBorder(middleBorder);
		Insets insets = new Insets(3,3,3,3);
		// The starting gridy is overwritten below. GridBagLayout gives rows with no components no
		// height, so the gaps in the row numbers (3 to 9) add no space.
		GridBagConstraints gc = new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, insets, 0, 0);

		gc.gridx = 0;
		gc.gridy = 3;
		centerPanel.add(containmentLabel,gc);

		gc.gridx = 1;
		gc.gridwidth=2;
		centerPanel.add(containmentBox,gc);
		gc.gridx = 3;
		gc.insets = new Insets(3,3,10,3);//Top, Left, Bottom, Right
		gc.gridwidth=GridBagConstraints.REMAINDER;
		centerPanel.add(autoInstantiateCheckBox,gc);

		gc.gridx = 0;
		gc.gridy = 4;
		gc.gridwidth=1;
		centerPanel.add(referencesLabel,gc);
		gc.gridx = 1;
		gc.gridwidth=GridBagConstraints.REMAINDER;
		centerPanel.add(referencedClassBox,gc);

		gc.gridx = 1;
		gc.gridy = 5;
		gc.gridwidth=1;
		gc.insets = new Insets(3,3,10,3);//Top, Left, Bottom, Right
		centerPanel.add(referencesCastCheckBox,gc);
		gc.gridx = 2;
		// The larger left inset pushes the second checkbox away from the first, which shares row
		// 5.
		gc.insets = new Insets(3,21,10,3);//Top, Left, Bottom, Right
		gc.gridwidth=GridBagConstraints.REMAINDER;
		centerPanel.add(heterogeneousRefCheckBox,gc);

		gc.gridx = 0;
		gc.gridy = 6;
		gc.gridwidth=1;
		gc.insets = new Insets(3,3,3,3);//Top, Left, Bottom, Right
		centerPanel.add(targetKeyLabel,gc);

		gc.gridx = 1;
		gc.gridwidth=GridBagConstraints.REMAINDER;
		centerPanel.add(targetKeyBox,gc);

		gc.gridx = 0;
		// The label spans rows 8–9 while the attribute panel spans rows 7–9, so the label sits
		// beside the lower part of that panel.
		gc.gridy = 8;
		gc.gridwidth=1;
		gc.gridheight=2;
		insets = new Insets(3,3,3,3);
		centerPanel.add(foreignKeyLabel,gc);

		gc.gridx = 1;
		gc.gridy = 7;
		gc.gridwidth=GridBagConstraints.REMAINDER;
		gc.gridheight=3;
		centerPanel.add(attribPanel, gc);

		mainPanel.add(centerPanel,BorderLayout.CENTER);

		// Runs on every containment selection, including those made by resetFieldsToOriginal.
		// EMBEDDED and INLINE clear and disable the key inputs, and any other choice enables them
		// again.
		ActionListener containmentListener = new ActionListener() {

			@Override
			public final void actionPerformed(ActionEvent event) {
				String newContainment = (String) containmentBox.getSelectedItem();
				if (newContainment.equals("EMBEDDED") || newContainment.equals("INLINE")) {
					disableFields();
					getContentPane().repaint();
				} else {
					enableFields();
					getContentPane().repaint();
				}
				handleAutoInstantiateCheckbox(newContainment);
			}
		};

		containmentBox.addActionListener(containmentListener);

		// One listener serves OK, Reset, Cancel and the referenced-class combo box and branches on
		// the event source. Any exception is shown to the user and the row is rolled back, while
		// the dialog stays open.
		ActionListener buttonListener = new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent event) {
				try {
					if (event.getSource() == okButton) {
						model.setValueAt(ignoreCheckBox.isSelected(), row, 3);
						model.setValueAt(containmentBox.getSelectedItem(), row, 4);
						model.setValueAt(autoInstantiateCheckBox.isSelected(), row, 5);
						model.setValueAt(referencesCastCheckBox.isSelected(), row, 7);
						model.setValueAt(heterogeneousRefCheckBox.isSelected(), row, 8);
						model.setValueAt(referencedClassBox.getSelectedItem(), row, 6);
						// Column 9 stores only the key name, stripped from the display text that
						// lists the key's attribute names.
						model.setValueAt(JDXStudioUtil.extractKeyName((String)targetKeyBox.getSelectedItem()), row, 9);
						model.setValueAt(attribField.getText(), row, 10);
						// Until this call the edits exist only in the table cells.
						model.applyChangesForRow(row);//Tell the model to set changes indicated above in the models reference persistent info
												
						String newContainment = (String)containmentBox.getSelectedItem();
						// Only a change to or from INLINE needs the parent's attribute table
						// rebuilt, so other containment changes skip the reset.
						if (originalContainment.equals("INLINE") || newContainment.equals("INLINE")) {
							//Refresh (since automatic attribs will need to show/hide)
							parentPanel.attribsModel.resetModel();
							parentPanel.attribsTable.repaint();
							parentPanel.attribsTable.updateUI();
						}
						
						observer.setLocallyChanged("Changed complex attributes for O-R mapping");
						// Closing the modal dialog lets the blocked show call in the constructor
						// return.
						dispose();

					} else if (event.getSource() == resetButton) {
						// Reset puts the snapshots into both the row and the widgets and keeps the
						// dialog open for further editing.
						model.setValueAt(originalIgnore, row, 3);
						model.setValueAt(originalContainment, row, 4);
						model.setValueAt(originalAutoInstantiate, row, 5);
						model.setValueAt(originalReferencesCast, row, 7);
						model.setValueAt(originalHeterogeneousRef, row, 8);
						model.setValueAt(originalRefClass, row, 6);
						model.setValueAt(originalTargetKey, row, 9);
						model.setValueAt(originalForeignKeyAttribs, row, 10);

						resetFieldsToOriginal();
						getContentPane().repaint();

					} else if (event.getSource() == cancelButton) {
						//restoring original values in the model
						model.setValueAt(originalIgnore, row, 3);
						model.setValueAt(originalContainment, row, 4);
						model.setValueAt(originalAutoInstantiate, row, 5);
						model.setValueAt(originalReferencesCast, row, 7);
						model.setValueAt(originalHeterogeneousRef, row, 8);
						model.setValueAt(originalRefClass, row, 6);
						model.setValueAt(originalTargetKey, row, 9);
						model.setValueAt(originalForeignKeyAttribs, row, 10);

						dispose();

					} else if (event.getSource() == referencedClassBox) {
						// Choosing a referenced class refills the target-key list with that
						// class's reference keys. An unknown or null class just empties the list.
						String referencedClassName = (String) referencedClassBox.getSelectedItem();
						ClassInfo referenceClassInfo = null;
						if (referencedClassName != null) {
							referenceClassInfo = databaseInfo.getClassInfo(referencedClassName);
						}
						if (referenceClassInfo == null) {
							targetKeyBox.removeAllItems();
							return;
						}
						JDXStudioUtil.populateWithReferenceKeys(targetKeyBox, referenceClassInfo);
						targetKeyBox.repaint();
					} else {
						// Reached only by events from a source not handled above.
						JXUtilities.debugMessage(0, debugLevel, "The else is being reached in the action event");
					}
				} catch (Exception e) {
					// The message includes the exception text. The row is then rolled back, but
					// the widgets keep the user's edits.
					JDXStudioUtil.showErrorDialog("Can't modify the complex attribute " + attribName, e.toString());
					
					//Restore original values in the model
					model.setValueAt(originalIgnore, row, 3);
					model.setValueAt(originalContainment, row, 4);
					model.setValueAt(originalAutoInstantiate, row, 5);
					model.setValueAt(originalReferencesCast, row, 7);
					model.setValueAt(originalHeterogeneousRef, row, 8);
					model.setValueAt(originalRefClass, row, 6);
					model.setValueAt(originalTargetKey, row, 9);
					model.setValueAt(originalForeignKeyAttribs, row, 10);
				}
			}
		};

		// Attached only after resetFieldsToOriginal, so the initial selection of the referenced
		// class does not trigger a refill of the target-key list.
		referencedClassBox.addActionListener(buttonListener);

		okButton = JDXStudioUtil.createLoadedImageButton("OK", "Apply above mapping specification for the complex attribute " + attribName,
				buttonListener, null, JDXStudioUtil.iconOK16);
		cancelButton = JDXStudioUtil.createLoadedImageButton("Cancel", "Discard above mapping specification for the complex attribute "
				+ attribName, buttonListener, null, JDXStudioUtil.iconUndo16);
		resetButton =JDXStudioUtil.createLoadedImageButton("Reset", "Reset the mapping specification to the initial setting", buttonListener, null,JDXStudioUtil.iconRefresh16);
		helpButton = JDXStudioUtil.getHelpButton("/help/complexattribs.htm",  "Help on providing mapping specification for complex attribute", this.frame);

		buttonPanel.add(okButton);
		buttonPanel.add(resetButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(helpButton);
		buttonPanel.setBorder(bottomBorder);
		mainPanel.add(buttonPanel,BorderLayout.SOUTH);

		getContentPane().add(mainPanel, BorderLayout.CENTER);
		// Fixed size chosen for the full grid of inputs; the layout does not compute it.
		setSize(650, 480);
		// On this modal dialog show blocks, so the constructor returns only after OK or Cancel
		// disposes it or the window is closed.
		show();
	}
}
