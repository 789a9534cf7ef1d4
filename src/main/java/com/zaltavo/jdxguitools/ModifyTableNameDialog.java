package com.zaltavo.jdxguitools;

import com.zaltavo.jdx.ClassInfo;
import com.zaltavo.jdx.DatabaseInfo;
import com.zaltavo.jdx.JDXException;
import com.zaltavo.jdx.OCCAttribInfo;
import com.zaltavo.jdx.TableInfo;
import com.zaltavo.jx.JXUtilities;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Modal window to specify JDX table info for a class.
 */
@SuppressWarnings("serial")
public class ModifyTableNameDialog extends JDialog {

    private JButton okButton, cancelButton,  helpButton;

    private JPanel mainPanel = JDXStudioUtil.createVerticalPanel(false); // Container for all the components of this dialog.

    // Table specification panel
    private JPanel tableSpecPanel = new JPanel();
    private JPanel tableNamePanel = new JPanel();
    private JPanel buttonPanel = new JPanel();

    // Aggegated panel
    private JPanel aggregatePanel = JDXStudioUtil.createVerticalPanel(false);
    private JPanel discriminatorPanel = new JPanel();

    // OCC panel
    private JPanel occPanel = JDXStudioUtil.createVerticalPanel(false);
    private JComboBox lockTypeCombo;
    private boolean useOCC = false;
    private JRadioButton occRadio;
    private int occAttribType;
    private JTextField lockingAttribField = null;
    private String occAttribName = null;
    private boolean unusedFlag = false;
    private boolean occRdbmsGenerated = false;
    private JRadioButton rdbmsGeneratedRadio;

    private JPanel occContainerPanel = new JPanel();

    private JComboBox tableNameCombo; // Combo box for the Table If any.
    String newTableName;
    // References to the related objects.
    JDXStudio studio;
    ClassInfo classInfo;
    DatabaseInfo database;
    String tableName; // Name of the RDBMS table to which the class is mapped to.
    boolean aggregated;
    boolean wasAggregated;
    JRadioButton aggregatedRadio;
    JTextField discColumnNameField;
    JTextField discColumnValueField;
    String discColumnName;
    String discColumnValue;
    JFrame parentFrame;

    /**
     * Only sets the owner frame. The full constructor chains here before building any of the
     * dialog's contents.
     */
    public ModifyTableNameDialog(JFrame parentFrame) {
        super(parentFrame);
    }

    public ModifyTableNameDialog(JFrame parentFrame, String className,
            JDXStudio studio, ClassInfo classInfo,
            DatabaseInfo dbInfo) {

        this(parentFrame);

        this.studio = studio;
        this.classInfo = classInfo;
        this.database = dbInfo;
        // The dialog is positioned against the studio's frame rather than the frame passed in.
        this.parentFrame = this.studio.getParentFrame();

        // Determine the location of this dialog.
        Point p  = this.parentFrame.getLocation();
        // translate adds to the current coordinates, so each offset is applied on top of the
        // parent's position. For example, a parent at (100, 50) puts the dialog at (467, 90).
        p.translate(367, 40);
        setLocation(p);
        setTitle("Specify Table specification for class " + className);

        // Build the Table specification GUI panel
        // The table name for a class may be partially specified, or may not be specified at all
        this.tableNameCombo = JDXStudioUtil.getTableNamesComboBox( studio.getMappedTableNames());

        // Get the table name of the master table for the current class and set it in the combo box
        tableName = classInfo.getTableName();
        // A null table name selects nothing, which leaves the combo box without a selection.
        tableNameCombo.setSelectedItem( tableName);

        JPanel tmpPanel = JDXStudioUtil.getNamesPanel(tableNameCombo, "Table",
                "Specify the name of the database table for storing instances of this class",
                tableName);
        tableNamePanel.add(tmpPanel);
        tableSpecPanel.setBorder(JDXStudioUtil.panelBorder);
        tableSpecPanel.add(tableNamePanel);

        // Build the aggregated table panel
        // Initialize the value of the aggregated radio from the setting in the passed in classInfo
        wasAggregated = classInfo.isAggregated();
        // The starting state is kept separately so that OK only resets aggregation when the class
        // was aggregated before.
        aggregated = wasAggregated;
        aggregatedRadio = new JRadioButton( "Aggregated Table", aggregated);
        aggregatedRadio.setToolTipText("Select if the current class instances are stored with subclass instances in the same table"); 
        aggregatePanel.add(aggregatedRadio);
        aggregatePanel.add(JDXStudioUtil.rigidAreaV5);

        // If the class already has discriminating column name and value specs, the fill them, otherwise this is a new class, leave them blank.
        discColumnName = classInfo.getDiscriminatingColumnName();
        discColumnValue = classInfo.getDiscriminatingColumnValue();
        discColumnNameField = JDXStudioUtil.setFieldInPanel(aggregatePanel, "Discriminating Column Name", discColumnName, null, 10);
        aggregatePanel.add(JDXStudioUtil.rigidAreaV5);
        discColumnValueField = JDXStudioUtil.setFieldInPanel(aggregatePanel, "Discriminating Column Value", discColumnValue, null, 10);

        discriminatorPanel.setBorder(JDXStudioUtil.panelBorder);
        discriminatorPanel.add(aggregatePanel);

        // Build the OCC panel
        occPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        // Initialize the value of the radio button from the setting in the passed in classInfo
        useOCC = classInfo.useOCC();
        occRadio = new JRadioButton( "Use Optimistic CC", useOCC);
        occRadio.setToolTipText("Select if JDX should use the instances of the current class with optimistic concurreny control"); 
        
        occPanel.add(occRadio);
        occPanel.add(JDXStudioUtil.rigidAreaV20);
        occPanel.add(JDXStudioUtil.rigidAreaV10);

        // If OCC attributes exist for this class, get the type, name and generation setting of the last one
        Enumeration enumx = classInfo.getOCCAttribs();
        // When a class has several OCC attributes, only the last one fills the fields below. With
        // none, the type stays 0, the name stays null and the RDBMS-generated flag stays false.
        while (enumx.hasMoreElements()) {
            OCCAttribInfo attribInfo  = (OCCAttribInfo) enumx.nextElement();
            occAttribType = attribInfo.getOCCAttribType(); // LCK_TIMESTAMP or LCK_VERSION
            occAttribName = attribInfo.getName();
            occRdbmsGenerated = attribInfo.isValueRDBMSGenerated();
        } // end of while loop

        Vector v = new Vector();
        v.add("LCK_TIMESTAMP");
        v.add("LCK_VERSION");
        lockTypeCombo = JDXStudioUtil.setComboBoxInPanel(occPanel, "Optimistic Lock Type", v, null, 10);
        lockTypeCombo.setAlignmentX(Component.LEFT_ALIGNMENT);
        occPanel.add(JDXStudioUtil.rigidAreaV20);
        occPanel.add(JDXStudioUtil.rigidAreaV10);
        lockingAttribField = JDXStudioUtil.setFieldInPanel(occPanel, "Locking Attribute Name", occAttribName, null, 10);
        occPanel.add(JDXStudioUtil.rigidAreaV10);
        rdbmsGeneratedRadio = new JRadioButton( "RDBMS_GENERATED", occRdbmsGenerated);
        rdbmsGeneratedRadio.setToolTipText("Select if RDBMS will generate the occ locking column value for object instances"); 
        // The lock type is preselected only when OCC is already on. Any type other than
        // LCK_TIMESTAMP maps to LCK_VERSION.
        if (useOCC) {
        	if (occAttribType == OCCAttribInfo.LCK_TIMESTAMP) {
        		lockTypeCombo.setSelectedItem("LCK_TIMESTAMP");
        	}
        	else {
        		lockTypeCombo.setSelectedItem("LCK_VERSION");
        	}
        }
        occPanel.add(rdbmsGeneratedRadio);

        occContainerPanel.setBorder(JDXStudioUtil.panelBorder);
        occContainerPanel.add(occPanel);

        // Build the button panel
        ActionListener al = new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent e) {
                try {
                    // OK applies the table name, then aggregation, then OCC, and only then closes.
                    // If a later step throws, the earlier changes remain on classInfo and the
                    // dialog stays open.
                    if (e.getSource() == okButton) {
                        newTableName = (String) tableNameCombo.getSelectedItem();
                        // A null or whitespace-only name goes to the catch block below, which
                        // shows an error and keeps the dialog open.
                        if (newTableName == null || newTableName.trim().length() == 0) {
                            throw new JDXException( "Table name cannot be empty");
                        }

                        // A table is added only when the name changed. Updating tableName means
                        // getTableName reports the new name.
                        if (!newTableName.equals(tableName)) {
                            JXUtilities.debugMessage(1, JDXStudio.debugLevel, "Processing table name " + newTableName);
                            // The newly specified table name is different from the original table name, update the class info.
                            TableInfo newTableInfo = database.addTable( newTableName);
                            classInfo.setTableInfo( newTableInfo);
                            tableName = newTableName; // Remember the new table name.
                        }

                        // Check and set the aggregated info
                        aggregated = aggregatedRadio.isSelected();
                        // A blank discriminator field is passed on as null, not as an empty
                        // string.
                        if (aggregated) {
                            String newDiscColumnName = null;
                            if (!JDXStudioUtil.blankText( discColumnNameField)) {
                                newDiscColumnName = discColumnNameField.getText();
                            }
                            String newDiscColumnValue = null;
                            if (!JDXStudioUtil.blankText( discColumnValueField)) {
                                newDiscColumnValue = discColumnValueField.getText();
                            }
                            classInfo.setAggregatedInfo( newDiscColumnName, newDiscColumnValue);
                        }
                        else if (wasAggregated) {
                            // Disable aggregation for the class
                            classInfo.resetAggregatedInfo();
                        }

                        // Check if the user wants to use OCC
                        if (occRadio.isSelected()) {
                            // These values match the types read from the existing attributes:
                            // LCK_TIMESTAMP goes with java.sql.Timestamp, and LCK_VERSION with
                            // long.
                            String attribType = "java.sql.Timestamp";
                            int attribKind = OCCAttribInfo.LCK_TIMESTAMP;
                            // Defaults to the selected lock type when no locking attribute name is given
                            String name = (String) lockTypeCombo.getSelectedItem();
                            if (name.equalsIgnoreCase("LCK_VERSION")) {
		                    	attribType = "long";
		                    	attribKind = OCCAttribInfo.LCK_VERSION;
                            }
                            // A non-blank locking attribute name replaces the lock type name that
                            // was used as the default.
                            if (!JDXStudioUtil.blankText(lockingAttribField)) {
                                name = lockingAttribField.getText();
                            }
                            boolean rdbmsGenerated = rdbmsGeneratedRadio.isSelected();
		                    classInfo.createOCCAttribInfo(name, attribType, attribKind, rdbmsGenerated);
                        }
                        else if (useOCC) {
                            // OCC was enabled before and is now to be disabled.
                            classInfo.setOCC(false);
                        }

                        dispose(); // The OK button has been pressed - hence we are finished.
                    }
                    else if (e.getSource() == cancelButton) {
                        // Reset the return value for name of the table, and then close this dialog.
                        tableName = null;
                        dispose();
                    }
                } catch (Exception err) {
                    // newTableName may still be null or stale here when the failure happens before
                    // OK reads the combo box.
                    JDXStudioUtil.showErrorDialog("Error encountered during updating the changed table name " + newTableName, err.toString());
                }
            }
        };

        okButton = JDXStudioUtil.createLoadedImageButton("OK", "Apply the above change for the table name", null, null, JDXStudioUtil.iconOK16);
        cancelButton = JDXStudioUtil.createLoadedImageButton("Cancel", "Discard the above change the table name", null, null, JDXStudioUtil.iconUndo16);
        helpButton = JDXStudioUtil.getHelpButton("/help/tableinfo.htm", "Help for defining Table specification for a class", this.parentFrame);

        // Add the Action Listener to buttons
        okButton.addActionListener(al);
        cancelButton.addActionListener(al);
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(helpButton);

        buttonPanel.setBorder(JDXStudioUtil.buttonPanelBorder);

        // Lay out the main Panel
        mainPanel.add(tableSpecPanel);
        mainPanel.add(discriminatorPanel);
        mainPanel.add(occContainerPanel);
        mainPanel.add(buttonPanel);

        getContentPane().add(mainPanel);
        this.setSize(400, 550);
        // Because the dialog is modal, show blocks until dispose. The constructor therefore
        // returns only after the dialog closes, and getTableName can be read right away.
        this.setModal(true); // Ensure that this top level frame is always in the front.
        this.show();
    }

    /**
     * Returns null after Cancel. Returns the original name when OK leaves it unchanged or the
     * window is closed another way, and the new name after a successful change.
     */
    public String getTableName() {
        // This will return the tableName as null if the Cancel button was clicked.
        return tableName;
    }
} // end of class ModifyTableNameDialog
