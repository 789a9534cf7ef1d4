package com.zaltavo.jdxguitools;

import com.zaltavo.jdx.ClassInfo;
import com.zaltavo.jx.JXUtilities;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * Modal window to specify a reference key for a class.
 */
@SuppressWarnings("serial")
public class ReferenceKeyDialog extends JDialog {
    /**
     * Mode for invocation of this dialog to EDIT a ReferenceKey.
     */
    public static final int MODE_EDIT = 1;
    /**
     * Mode for invocation of this dialog to CREATE a ReferenceKey.
     */
    public static final int MODE_CREATE = 2;

    private JButton okButton, cancelButton;

    private JPanel mainPanel = new JPanel(); // Container for all the components for this dialog.
    private JPanel attribPanel =  new JPanel(); // This panel contains the attributes panel.
    private JPanel namePanel = new JPanel(); // This panel contains the reference key name and label.
    private JPanel buttonPanel = new JPanel();

    JPanel attribsPanel; // Contains the field for attributes specifiction

    // References to the related objects.
    JDXStudio studio;
    ClassInfo classInfo;

    JTextField keyNameField;
    JTextField attribNamesField;

    JFrame parentFrame;
    JLabel nameLabel;

    int mode; // Whether this is a dialog for editing a ReferenceKey or creating one.
    String createdRefKey; // Valid when this is a "create"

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

    public ReferenceKeyDialog( JFrame parentFrame) {
        super( parentFrame);
    }

    public ReferenceKeyDialog( JFrame parentFrame, JDXStudio studio, String keyName, ClassInfo classInfo, int mode) {
        this(parentFrame);

        // Remember the passed in references for future use.
        this.studio = studio;
        this.classInfo = classInfo;
        this.parentFrame = parentFrame;

        // Determine the location of this dialog.
        Point p  = this.parentFrame.getLocation();
        // translate adds to the current coordinates, so a parent at (100, 50) places the dialog at
        // (343, 90).
        p.translate(243, 40);
        this.setLocation(p);

        // Initialize the variables
        this.mode = mode;

        // Obtain a panel for the reference key attributes specification
        attribsPanel = JDXStudioUtil.getReferenceKeyAttribsPanel(keyName, this.classInfo);
        // Get a handle of its component attribNamesField,
        attribNamesField = (JTextField) attribsPanel.getComponent(0);

        // attribNamesField is taken as component 0 of the panel built from keyName and classInfo,
        // and the cast relies on that component being a JTextField. Any mode other than
        // MODE_CREATE gets the edit title.
        if (this.mode == MODE_CREATE) {
            this.setTitle("Specify the Reference Key name and its attributes");
        }
        else {
            this.setTitle("Specify the Attributes for the Reference Key " + " " + keyName);
        }

        nameLabel = new JLabel("Reference Key Name :");
        namePanel.add(nameLabel);
        keyNameField = new JTextField(13);
        // If the dialog's mode is associated with creating a ReferenceKey then initially the keyNameField is an empty string.
        if (this.mode == MODE_CREATE) {
            keyNameField.setText("");
        }
        else if (this.mode == MODE_EDIT) {
            keyNameField.setText(keyName);
            // The key name is locked in edit mode so that the attributes are stored under the
            // existing key. A mode that is neither value leaves the field empty and editable.
            keyNameField.setEnabled(false);
        }

        namePanel.add(keyNameField);
        namePanel.setBorder(this.topBorder);

        attribPanel.setBorder(this.middleBorder);
        attribPanel.add(attribsPanel);

        // Next build the button Panel

        // Render Buttons
        ActionListener okListener = new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent e) {
                String errMsg = "Error encountered during creating/updating the reference key ";
                try {

                    // A key name is required only when creating, because in edit mode the field is
                    // prefilled and disabled.
                    if (mode == MODE_CREATE && JDXStudioUtil.blankText( keyNameField)) {
                        JDXStudioUtil.showErrorDialog(errMsg, "A reference key name must be specified");
                        return;
                    }

                    // Unlike a named query predicate, blank attributes are always rejected and no
                    // confirmation is offered.
                    if (JDXStudioUtil.blankText( attribNamesField)) {
                        JDXStudioUtil.showErrorDialog(errMsg, "Reference key attribute(s) must be specified");
                        return;
                    }

                    // This is set in both modes and before setReferenceKeyInfo runs. If that call
                    // throws, the key name stays recorded while the dialog remains open.
                    createdRefKey = keyNameField.getText();
                    // The attribute text is split with StringTokenizer's default whitespace
                    // delimiters, so "id name" yields the two tokens "id" and "name".
                    classInfo.setReferenceKeyInfo( createdRefKey, JXUtilities.getAttribNames( new StringTokenizer( attribNamesField.getText())));
                    dispose();
                } catch (Exception err) {
                    JDXStudioUtil.showErrorDialog(errMsg, err.toString());
                }
            }
        };

        // Cancel only closes the dialog. createdRefKey stays null unless an earlier OK attempt set
        // it and then failed.
        ActionListener cancelListener = new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent e) {
                try {
                    dispose();
                } catch (Exception err) {
                    JDXStudioUtil.showErrorDialog("Error encountered during updating the changed reference key attributes ", err.toString());
                }
            }
        };

        this.okButton = JDXStudioUtil.createLoadedImageButton("OK", "Apply the above change to reference key attributes", okListener, null, JDXStudioUtil.iconOK16);
        this.cancelButton = JDXStudioUtil.createLoadedImageButton("Cancel", "Discard the above change to reference key attributes", cancelListener, null, JDXStudioUtil.iconUndo16);

        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        buttonPanel.setBorder(this.bottomBorder);

        // Finally build the main panel
        this.mainPanel.setLayout(new BorderLayout());
        this.mainPanel.add(namePanel, BorderLayout.NORTH);
        this.mainPanel.add(attribPanel, BorderLayout.CENTER);
        this.mainPanel.add(buttonPanel, BorderLayout.SOUTH);

        getContentPane().add(mainPanel);
        this.setSize(450, 250);
        // show blocks until dispose, so the caller reads getCreatedRefKey after the constructor
        // returns.
        this.setModal(true); // Block input to other windows until this dialog is disposed of.
        this.show();
    }

    /**
     * Null after Cancel on a first attempt. After OK this is the key name in either mode.
     */
    public String getCreatedRefKey() {
        return this.createdRefKey;
    }
} // end of class ReferenceKeyDialog
