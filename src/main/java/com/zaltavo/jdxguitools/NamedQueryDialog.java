package com.zaltavo.jdxguitools;

import com.zaltavo.jdx.ClassInfo;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * Modal window to specify a name and predicate for a named query for a class.
 */
@SuppressWarnings("serial")
public class NamedQueryDialog extends JDialog {
    /**
     * Mode for invocation of this dialog to EDIT a NamedQuery.
     */
    public static final int MODE_EDIT = 1;
    /**
     * Mode for invocation of this dialog to CREATE a NamedQuery.
     */
    public static final int MODE_CREATE =2;

    private JButton okButton, cancelButton;

    private JPanel mainPanel = new JPanel(); // Container for all the components for this dialog.
    private JPanel predicatePanel =  new JPanel(); // This panel contains the predicate label and field.
    private JPanel namePanel = new JPanel(); // This panel contains the named query name label and its name.
    private JPanel buttonPanel = new JPanel();

    // References to the related objects.
    JDXStudio studio;
    ClassInfo classInfo;

    JTextField queryNameField;
    JTextField predicateField;

    JFrame parentFrame;
    JLabel queryNameLabel, predicateLabel;
    int mode; // Whether this is a dialog for editing a named query or creating one.
    String createdQueryName = null; // When this is a "create" its non-null value is valid.

    // Define borders for the three sub-panels.
    Border topBorder = BorderFactory.createCompoundBorder(
                           BorderFactory.createEmptyBorder(10, 10, 0, 10), // top, left, bottom, right empty space
                           BorderFactory.createLoweredBevelBorder());
    Border middleBorder = BorderFactory.createCompoundBorder(
                           BorderFactory.createEmptyBorder(0, 10, 0, 10), // top, left, bottom, right empty space
                           BorderFactory.createLoweredBevelBorder());
    Border bottomBorder = BorderFactory.createCompoundBorder(
                          BorderFactory.createEmptyBorder(0, 10, 10, 10), // top, left, bottom, right empty space
                           BorderFactory.createLoweredBevelBorder());

    public NamedQueryDialog( JFrame parentFrame) {
        super( parentFrame);
    }

    public NamedQueryDialog( JFrame parentFrame, JDXStudio studio, String queryName, ClassInfo classInfo, int mode) {
        this(parentFrame);

        // Remember the passed in references for future use.
        this.studio = studio;
        this.classInfo = classInfo;
        // Unlike the table dialog, this one is positioned against the frame that was passed in.
        this.parentFrame = parentFrame;

        // Determine the location of this dialog.
        Point p  = this.parentFrame.getLocation();
        // translate adds to the current coordinates, so a parent at (100, 50) places the dialog at
        // (343, 90).
        p.translate(243, 40);
        this.setLocation(p);

        // Initialize the variables
        this.mode = mode;

        // Any mode other than MODE_CREATE gets the edit title.
        if (this.mode == MODE_CREATE) {
            this.setTitle("Specify the query name and its predicate");
        }
        else {
            this.setTitle("Specify the predicate for the named query " + " " + queryName);
        }

        queryNameLabel = new JLabel("Query Name :");
        namePanel.add(queryNameLabel);
        queryNameField = new JTextField(13);
        namePanel.add(queryNameField);
        namePanel.setBorder(this.topBorder);

        predicateLabel = new JLabel("Predicate :");
        predicatePanel.add(predicateLabel);
        predicateField = new JTextField(30);
        predicatePanel.add(predicateField);
        predicatePanel.setBorder(this.middleBorder);

        // If the dialog's mode is associated with creating a NamedQuery then initially the queryNameField and predicateField are empty strings.
        if (this.mode == MODE_CREATE) {
            queryNameField.setText("");
            predicateField.setText("");
        }
        else if (this.mode == MODE_EDIT ) {
            queryNameField.setText(queryName);
            // The name is locked in edit mode so that the predicate is stored under the existing
            // query name. A mode that is neither value leaves both fields empty and the name
            // editable.
            queryNameField.setEnabled(false);
            predicateField.setText(this.classInfo.getNamedQueryPredicate(queryName));
        }

        // Render Buttons
        ActionListener okListener = new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent e) {
                String errMsg = "Error encountered during creating/updating a named query";
                try {

                    // A name is required only when creating, because in edit mode the field is
                    // prefilled and disabled.
                    if (mode == MODE_CREATE && JDXStudioUtil.blankText( queryNameField)) {
                        JDXStudioUtil.showErrorDialog(errMsg, "A query name must be specified");
                        return;
                    }
                    // A blank predicate is accepted only after confirmation. Any answer other than
                    // YES returns and keeps the dialog open for more editing.
                    if (JDXStudioUtil.blankText( predicateField)) {
                        // blank predicate text
                        if (JDXStudioUtil.showWarningDialog("WARNING", "Do you want the predicate to be blank?")
                                != JOptionPane.YES_OPTION) {
                            return;
                        }
                    }
                    // This is set in both modes, once specifyNamedQuery has run. If that call
                    // throws, no name is recorded and the dialog remains open.
                    classInfo.specifyNamedQuery( queryNameField.getText(), predicateField.getText());
                    createdQueryName = queryNameField.getText();
                    dispose();
                } catch (Exception err) {
                    JDXStudioUtil.showErrorDialog(errMsg, err.toString());
                }
            }
        };

        // Cancel only closes the dialog, and createdQueryName stays null.
        ActionListener cancelListener = new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent e) {
                try {
                    dispose();
                } catch (Exception err) {
                    JDXStudioUtil.showErrorDialog("Error encountered during updating the named query", err.toString());
                }
            }
        };

        this.okButton = JDXStudioUtil.createLoadedImageButton("OK", "Apply the above change for the named query", okListener, null, JDXStudioUtil.iconOK16);
        this.cancelButton = JDXStudioUtil.createLoadedImageButton("Cancel", "Discard the above change for the named query", cancelListener, null, JDXStudioUtil.iconUndo16);

        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        buttonPanel.setBorder(this.bottomBorder);

        // Finally build the main panel
        this.mainPanel.setLayout(new BorderLayout());
        this.mainPanel.add(namePanel, BorderLayout.NORTH);
        this.mainPanel.add(predicatePanel, BorderLayout.CENTER);
        this.mainPanel.add(buttonPanel, BorderLayout.SOUTH);

        getContentPane().add(mainPanel);
        this.setSize(450, 150);
        // show blocks until dispose, so the caller reads getCreatedQueryName after the constructor
        // returns.
        this.setModal(true); // Block input to other windows until this dialog is disposed of.
        this.show();
    }

    /**
     * Null after Cancel. After OK this is the query name in either mode, not only after a
     * create.
     */
    public String getCreatedQueryName() {
        return this.createdQueryName;
    }
} // end of class NamedQueryDialog
