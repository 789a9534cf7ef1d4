/*
 * Backs a Swing JTable that lists the complex attributes of one ClassInfo, one row per attribute
 * in sorted-name order, across twelve columns. The constructor gathers ComplexAttribInfo objects
 * into a Vector; getValueAt renders them, turning collection-type and containment codes into
 * names, and setValueAt turns those names back into codes. setUpSpecialColumns must run with the
 * JTable before the Edit button or applyChangesForRow is used, since both read the stored table.
 * The Edit button records the selected row in editRow and opens ComplexAttribMappingDialog, while
 * applyChanges writes every row back into the ClassInfo through setComplex.
 */
package com.zaltavo.jdxguitools;

import com.zaltavo.jdx.ClassInfo;
import com.zaltavo.jdx.CollectionClassInfo;
import com.zaltavo.jdx.ComplexAttribInfo;
import com.zaltavo.jdx.DatabaseInfo;
import com.zaltavo.jx.JXUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Table model whose rows are the ComplexAttribInfo objects held in rowAttribs; column indexes
 * follow the columnNames array.
 */
public class ComplexAttribsInfoModel extends AbstractTableModel {

    /**
     * Row chosen for editing, set from the table selection by the Edit button's action and read by
     * showModifyDialog.
     */
    int editRow;
    /**
     * Set by setUpSpecialColumns and null until then; applyChangesForRow and the Edit button
     * action both dereference it.
     */
    JTable table;
    JFrame frame;
    ClassInfo classInfo;
    DatabaseInfo databaseInfo;
    OneClassPanel context;

    /**
     * With this constructor rowAttribs stays null, so getRowCount and getValueAt need the
     * four-argument constructor.
     */
    public ComplexAttribsInfoModel() {
        super();
    }

    /**
     * The index of each header is the column number used by getColumnClass, getValueAt and
     * setValueAt; the blank last header is the Edit button column 11.
     */
    String[] columnNames = {"Name", "Type", "CollectionType", "Ignore", "Containment", "AutoInstantiate", "References", "RererenceCast", "Heterogeneous Ref", "TargetKeyName", "Source Attribs", ""};

    Vector complexAttribs = new Vector();
    /**
     * Rows shown in the table; Vector.clone is shallow, so it holds the same ComplexAttribInfo
     * objects as complexAttribs and edits through setValueAt change those shared objects.
     */
    Vector rowAttribs;

    int attribCount = 0;
    /**
     * Passed to setCollectionType and used to pick column text colours, so it must be set before
     * setUpSpecialColumns for the colours to follow it.
     */
    boolean reverseEngg = false;

    JDXStudioObserve observer;

    /*Constructor*/
    public ComplexAttribsInfoModel(JDXStudioObserve observer, OneClassPanel context, ClassInfo classInfo, JFrame frame) {
        super();
        this.context = context;
        this.classInfo = classInfo;
        // Kept so setValueAt column 6 can look up the class named as the new target.
        this.databaseInfo = classInfo.getDatabaseInfo();
        this.frame = frame;
        this.observer = observer;

        // Names come back already sorted, so row order is that sort order; each name is mapped to
        // its ComplexAttribInfo by its mapped name.
        Vector sortedNames = JDXStudioUtil.getSortedComplexAttribNames(classInfo);
        for (int i = 0; i < sortedNames.size(); i++) {
            String complexAttribName = (String) sortedNames.elementAt(i);
            complexAttribs.addElement(JDXStudioUtil.getComplexAttribInfoWithMappedName(classInfo, complexAttribName));
        }
        this.attribCount = complexAttribs.size();
        // Copy taken after the list is full, so the row count equals attribCount at construction.
        this.rowAttribs = (Vector) complexAttribs.clone();
    }

    public void setReverseEngg(boolean reverseEngg) {
        this.reverseEngg = reverseEngg;
    }

    /**
     * Null header entries show as an empty string; an index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getColumnName(int col) {
        if (columnNames[col] != null) {
            return columnNames[col];
        }
        return "";
    }

    /**
     * Columns 3, 5, 7 and 8 report Boolean, which makes JTable use its check-box renderer for
     * them; the rest are shown as text.
     */
    public Class getColumnClass(int col) {
        switch (col) {

            case 0:
            case 1:
            case 2:

                return String.class;
            case 3:
                return Boolean.class;
            case 4:

                return String.class;
            case 5:
                return Boolean.class;
            case 6:
                return String.class;

            case 7:
            case 8:
                return Boolean.class;
            case 9:
            case 10:
                return String.class;
            case 11:
                return Object.class;
            default:
                return Object.class;
        }
    }

    /*
     Don't need to implement this method unless your table's
     editable.
     */    
    public boolean isCellEditable(int row, int col) {
        // Only column 11, the Edit button, ever returns true; every other column is read-only
        // whether or not reverseEngg is set.
        if (reverseEngg == false && col < 11) {
            return false;
        }
        if (col == 11) {
            return true;
        }
        return false;
    }
    
    public int getColumnCount() {
        return columnNames.length;
    }

    /**
     * Row count comes from rowAttribs, not from attribCount.
     */
    public int getRowCount() {
        return rowAttribs.size();
    }

    public Object getValueAt(int row, int col) {
        ComplexAttribInfo complexAttribInfo = (ComplexAttribInfo) rowAttribs.elementAt(row);

        switch (col) {
            case 0:
                return complexAttribInfo.getMappedName();
            case 1: 
                return JDXStudioUtil.shorten(complexAttribInfo.getComplexAttribTypeName());
            case 2:
                // Codes 0 to 4 map to the names also offered by the collection-type combo and
                // parsed back in setValueAt column 2, e.g. code 2 shows as "VECTOR".
                int collectionType = complexAttribInfo.getCollectionType();
                switch (collectionType) {
                    case 0:
                        return "NONE";
                    case 1:
                        return "ARRAY";
                    case 2:
                        return "VECTOR";
                    case 3:
                        return "HASHTABLE";
                    case 4:
                        return "JAVACOLLECTION";
                    default:
                        return complexAttribInfo.getIgnore();
                }
            case 3:
                return complexAttribInfo.getIgnore();
            case 4:
                // The containment codes map to their own names. setValueAt column 4 maps the names
                // back to the same codes.
                int containment = complexAttribInfo.getAttribContainment();
                switch (containment) {
                    case ComplexAttribInfo.EMBEDDED:
                        return "EMBEDDED";
                    case ComplexAttribInfo.BYREFERENCE:
                        return "BYREFERENCE";
                    case ComplexAttribInfo.BYVALUE:
                        return "BYVALUE";
                    case ComplexAttribInfo.INLINE:
                        return "INLINE";
                    default:
                        return complexAttribInfo.autoInstantiate();
                }
            case 5:
                return complexAttribInfo.autoInstantiate();
            case 6: 
                return complexAttribInfo.getTargetClassName();
            case 7:
                return complexAttribInfo.referenceCastDone();
            case 8:
                return complexAttribInfo.heterogeneousTarget();
            case 9:
                return complexAttribInfo.getReferencedKeyName();
            case 10:
                // Each name is followed by a space, e.g. {"a", "b"} gives "a b "; a null array
                // gives an empty cell.
                String[] sourceAttribNames = complexAttribInfo.getSourceAttribNames();
                if (sourceAttribNames == null) {
                    return null;
                }
                int length = sourceAttribNames.length;
                String outStr = "";
                for (int i = 0; i < length; i++) {
                    outStr += sourceAttribNames[i] + " ";
                }
                return outStr;
            case 11:
                // This text becomes the button label drawn by ButtonRenderer and passed into
                // ModifyButtonEditor.
                return "Edit";
        }
        // Reached only for a column index outside 0 to 11.
        return "Unknown";
    }

    /*
     Don't need to implement this method unless your table's
     data can change.
     */
    public void setValueAt(Object value, int row, int col) {
        ComplexAttribInfo complexAttribInfo = (ComplexAttribInfo) rowAttribs.elementAt(row);
        // Read before any change so column 2 can hand the current target name to
        // setCollectionType.
        String oldTargetName = complexAttribInfo.getTargetClassName();

        switch (col) {
            case 0:
                complexAttribInfo.setMappedName(value.toString());
                break;
            case 1:
                break;
            // Combo names map back to codes 0 to 4, e.g. "HASHTABLE" to 3; any other string leaves
            // the collection type as it was. A failure is shown in an error dialog and not
            // rethrown.
            case 2:
                try {
                    if (value.toString().equals("NONE")) {
                        complexAttribInfo.setCollectionType(0, oldTargetName, reverseEngg);
                    } else if (value.toString().equals("ARRAY")) {
                        complexAttribInfo.setCollectionType(1, oldTargetName, reverseEngg);
                    } else if (value.toString().equals("VECTOR")) {
                        complexAttribInfo.setCollectionType(2, oldTargetName, reverseEngg);
                    } else if (value.toString().equals("HASHTABLE")) {
                        complexAttribInfo.setCollectionType(3, oldTargetName, reverseEngg);
                    } else if (value.toString().equals("JAVACOLLECTION")) {
                        complexAttribInfo.setCollectionType(4, oldTargetName, reverseEngg);
                    } else {
                        break;
                    }

                    
                } catch (Exception e) {
                    JDXStudioUtil.showErrorDialog("Error encountered while setting the type of the collection as " + value.toString() + " for the attribute " + getValueAt(row, 0), e.toString());
                }
                break;
            case 3:
                // Boolean columns ignore null; a non-null value must be a Boolean or the cast
                // throws ClassCastException.
                if (value == null) {
                    break;
                }
                complexAttribInfo.setIgnore(((Boolean) value).booleanValue());
                break;
            case 4:
                // Names must match the containment combo items; an unmatched string leaves the
                // containment unchanged.
                if (value.toString().equals("EMBEDDED")) {
                    complexAttribInfo.setAttribContaiment(ComplexAttribInfo.EMBEDDED, classInfo);
                } else if (value.toString().equals("BYREFERENCE")) {
                    complexAttribInfo.setAttribContaiment(ComplexAttribInfo.BYREFERENCE, classInfo);
                } else if (value.toString().equals("BYVALUE")) {
                    complexAttribInfo.setAttribContaiment(ComplexAttribInfo.BYVALUE, classInfo);
                } else if (value.toString().equals("INLINE")) {
                    complexAttribInfo.setAttribContaiment(ComplexAttribInfo.INLINE, classInfo);
                }

                break;
            case 5:
                if (value == null) {
                    break;
                }
                complexAttribInfo.setAutoInstantiate(((Boolean) value).booleanValue());
                break;
            case 6:

                if (value == null) {
                    break;
                }
                // The collection type follows the new target: a CollectionClassInfo target
                // supplies its own type, e.g. 2 for VECTOR, and any other target gives 0, NONE.
                String newTargetName = value.toString();


                try {
                    ClassInfo targetClassInfo = databaseInfo.getClassInfo(newTargetName);
                    int collectionType = 0;
                    if (targetClassInfo instanceof CollectionClassInfo) {
                        CollectionClassInfo cci = (CollectionClassInfo) targetClassInfo;
                        collectionType = cci.getCollectionType();
                    }
                    complexAttribInfo.setCollectionType(collectionType, newTargetName, reverseEngg);
                } catch (Exception e) {
                    JDXStudioUtil.showErrorDialog("Error encountered while setting the reference for the complex attribute " + complexAttribInfo.getName() + " to  " + newTargetName, e.toString());
                    break;
                }
                // Reached only when setCollectionType did not throw; on error the break above
                // leaves the old target name in place.
                complexAttribInfo.setTargetClassName(newTargetName);
                break;

            case 7:
                if (value == null) {
                    break;
                }
                complexAttribInfo.setReferenceCast(((Boolean) value).booleanValue());
                break;
            case 8:
                if (value == null) {
                    break;
                }
                complexAttribInfo.setHeterogeneousTarget(((Boolean) value).booleanValue());
                break;
            case 9:
                if (value == null) {
                    break;
                }
                complexAttribInfo.setReferencedKeyName(value.toString());
                break;
            case 10:

                // Blank input keeps the existing names; the cast needs value to be a String.
                if (JDXStudioUtil.blankString((String) value)) {
                    break;
                }
                try {
                    // StringTokenizer splits on whitespace, so "a b " yields the tokens a and b,
                    // which round-trips the text built by getValueAt column 10.
                    complexAttribInfo.setSourceAttribNames(JXUtilities.getAttribNames(new StringTokenizer(value.toString())));
                } catch (Exception ex) {
                    JDXStudioUtil.showErrorDialog("Error in the specification of referencing attributes for " + complexAttribInfo.getName(), ex.toString());
                    break;
                }
                break;

            case 11:
                // The Edit column holds no data, so its editor value is dropped.
                break;
        }
    }

    /*
     *Set all the special column renderers to the table
     */
    public void setUpSpecialColumns(JTable table) {
                
        // The table is stored first because the Edit button action and applyChangesForRow read it;
        // the column indexes used below must match columnNames.
        this.table = table;
        setModifyButtonColumn(table);
        setUpAttribNameColumn(table);
        setUpJavaTypeColumn(table);
        setUpContainmentColumn(table);
        setUpCollectiontypeColumn(table);
    }

    /*
     *Set the modify button column for the table
     */
    public void setModifyButtonColumn(JTable table) {
        // Column 11 gets a button renderer and an editor that returns a button; the JCheckBox only
        // satisfies the DefaultCellEditor constructor.
        TableColumn modifyColumn = table.getColumnModel().getColumn(11);
        DefaultTableCellRenderer dtcrModify = new DefaultTableCellRenderer();
        Color modifyColumnForeColor = Color.black;
        if (this.reverseEngg == true) {
            modifyColumnForeColor = Color.black;
        }
        dtcrModify.setForeground(modifyColumnForeColor);
        dtcrModify.setBackground(Color.blue);
        modifyColumn.setMinWidth(78);
        modifyColumn.setCellRenderer(new ButtonRenderer());
        modifyColumn.setCellEditor(new ModifyButtonEditor(new JCheckBox()));
    }

    /*Set the attrib name column for the table*/
    public void setUpAttribNameColumn(JTable table) {
        TableColumn nameColumn = table.getColumnModel().getColumn(0);
        DefaultTableCellRenderer dtcr = new DefaultTableCellRenderer();
        // Dark gray by default, black when reverseEngg is set.
        Color nameColumnForeColor = Color.darkGray;
        if (this.reverseEngg == true ) {
            nameColumnForeColor = Color.black;
        }
        dtcr.setForeground(nameColumnForeColor);
        nameColumn.setCellRenderer(dtcr);
    }

    /*Set the attribute type column for the table*/
    public void setUpJavaTypeColumn(JTable table) {
        TableColumn attribTypeColumn = table.getColumnModel().getColumn(1);
        DefaultTableCellRenderer attribTypeColumnRenderer = new DefaultTableCellRenderer();
        Color typeColumnForeColor = Color.darkGray;
        if (this.reverseEngg == true ) {
            typeColumnForeColor = Color.black;
        }
        attribTypeColumnRenderer.setForeground(typeColumnForeColor);
        attribTypeColumn.setCellRenderer(attribTypeColumnRenderer);
    }

    /*Set the containment column of the table*/
    public void setUpContainmentColumn(JTable table) {

        TableColumn containmentCol = table.getColumnModel().getColumn(4);
        // Items must match the strings compared in setValueAt column 4, or a choice is silently
        // ignored.
        JComboBox containmentCombo = new JComboBox();
        containmentCombo.addItem("BYREFERENCE");
        containmentCombo.addItem("BYVALUE");
        containmentCombo.addItem("EMBEDDED");
        containmentCombo.addItem("INLINE");
        containmentCombo.setFont(JDXStudioUtil.makeBoldFont(containmentCombo.getFont()));
        containmentCol.setCellEditor(new DefaultCellEditor(containmentCombo));
        DefaultTableCellRenderer renderer =
                new DefaultTableCellRenderer();
        containmentCol.setCellRenderer(renderer);
        TableCellRenderer headerRenderer = containmentCol.getHeaderRenderer();
    }

    /*Set the collection type column of the table*/
    public void setUpCollectiontypeColumn(JTable table) {

        TableColumn collectionTypeCol = table.getColumnModel().getColumn(2);
        // Items must match the names produced by getValueAt column 2 and parsed by setValueAt
        // column 2.
        JComboBox collectionTypeCombo = new JComboBox();
        collectionTypeCombo.addItem("NONE");
        collectionTypeCombo.addItem("ARRAY");
        collectionTypeCombo.addItem("VECTOR");
        collectionTypeCombo.addItem("HASHTABLE");
        collectionTypeCombo.addItem("JAVACOLLECTION");
        collectionTypeCombo.setFont(JDXStudioUtil.makeBoldFont(collectionTypeCombo.getFont()));
        collectionTypeCol.setCellEditor(new DefaultCellEditor(collectionTypeCombo));
        DefaultTableCellRenderer renderer =
                new DefaultTableCellRenderer();
        collectionTypeCol.setCellRenderer(renderer);
        TableCellRenderer headerRenderer = collectionTypeCol.getHeaderRenderer();
    }
    /*Define the "Apply" column in the table*/
    public void setUpApplyColumn(JTable table) {
        // Replaces whatever renderer column 11 has, including a ButtonRenderer set by
        // setModifyButtonColumn.
        TableColumn modifyColumn = table.getColumnModel().getColumn(11);
        DefaultTableCellRenderer dtcrModify = new DefaultTableCellRenderer();
        dtcrModify.setBackground(Color.green);
        dtcrModify.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));

        modifyColumn.setCellRenderer(dtcrModify);
    }

    /* Apply changes made in the entire table*/
    public void applyChanges() throws Exception {
        int rowCount = getRowCount();

        // Rows are applied in order; an exception from one row stops the loop, leaving later rows
        // unapplied, and propagates to the caller.
        for (int i = 0; i < rowCount; i++) {
            applyChangesForRow(i);
        }
    }

    /* Apply changes made in the complex attribute in a row*/
    public void applyChangesForRow(int row) throws Exception {
        ComplexAttribInfo complexAttribInfo = (ComplexAttribInfo) rowAttribs.elementAt(row);

        // Flag bits: 4 = auto-instantiate, 1 = reference cast done, 2 = heterogeneous target
        long flags = 0;
        if (complexAttribInfo.autoInstantiate()) {
            flags = 4L;
        }
        if (complexAttribInfo.referenceCastDone()) {
            flags += 1L;
        }
        if (complexAttribInfo.heterogeneousTarget()) {
            flags += 2L;
        }


        // The attribute is keyed by getName, not the mapped name shown in column 0, and carries
        // the row's target, key, containment, collection type, source names and packed flags.
        classInfo.setComplex(complexAttribInfo.getName(),
                complexAttribInfo.getTargetClassName(),
                complexAttribInfo.getReferencedKeyName(),
                complexAttribInfo.getAttribContainment(),
                complexAttribInfo.getCollectionType(),
                complexAttribInfo.getSourceAttribNames(),
                null,
                flags);
        // Needs the table stored by setUpSpecialColumns.
        table.repaint();
    }

    /*
     *Edit the selected row
     *A separate dialog would be opened
     */
    public void showModifyDialog() {
        // editRow must be a valid row index; with no selection JTable reports -1 and elementAt
        // throws.
        ComplexAttribInfo attribInfo = (ComplexAttribInfo) rowAttribs.elementAt(editRow);
        ComplexAttribMappingDialog dialog = null;

        try {
            // The dialog gets this model and editRow; errors while building it are printed and
            // shown in a dialog, not rethrown.
            dialog = new ComplexAttribMappingDialog(observer, context, frame, classInfo, this, editRow);
        } catch (Exception ex) {
            String choosenName = attribInfo.getName();
            String msg = "Error in editing the information about the complex attribute " + choosenName;
            JXUtilities.printRegularException(ex);
            JDXStudioUtil.showErrorDialog(msg, ex.toString());
        }
    }

    /*
     *Defines the renderer for the edit button column
     */
    public class ButtonRenderer extends JButton implements TableCellRenderer {

        public ButtonRenderer() {
            // Opaque so the button paints its own background inside the cell.
            setOpaque(true);
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            // One button instance is reused for every cell, relabelled from the cell value, which
            // is "Edit" from getValueAt.
            setText((value == null) ? "" : value.toString());
            setIcon(JDXStudioUtil.iconEdit16);
            return this;
        }
    }

    /*
     *Defines the Editor for the edit button column
     */
    final class ModifyButtonEditor extends DefaultCellEditor {

        /**
         * Clicking reads the table's current selection into editRow and opens the edit dialog,
         * relying on the table set by setUpSpecialColumns.
         */
        JButton editButton = JDXStudioUtil.createLoadedImageButton("edit", "Edit changes in complex attributes table row",
                new ActionListener() {

                    public final void actionPerformed(ActionEvent e) {
                        editRow = table.getSelectedRow();
                        showModifyDialog();
                    }
                }, null, JDXStudioUtil.iconEdit16);
        /**
         * Last cell value shown, returned by getCellEditorValue and handed to setValueAt column
         * 11, which ignores it.
         */
        String value;

        public ModifyButtonEditor(JCheckBox checkBox) {
            super(checkBox);
        }

        public final Component getTableCellEditorComponent(JTable table,
                Object value, boolean isSelected, int row, int column) {

            this.value = ((value == null) ? "" : value.toString());
            editButton.setText(this.value);
            editButton.setActionCommand(this.value);
            return editButton;
        }

        public final Object getCellEditorValue() {
            return value;
        }
    }
}
