/*
 * Modal dialog that edits the primary key attributes of one ClassInfo. The constructor builds the
 * form from the key panel supplied by JDXStudioUtil, remembers the field's starting text, then
 * shows itself. OK parses the field into attribute names and stores them on the ClassInfo only if
 * the text changed. Cancel clears the remembered text. Callers read the outcome through
 * getPrimaryKeyAttribs.
 */
package com.zaltavo.jdxguitools;

import com.zaltavo.jdx.ClassInfo;
import com.zaltavo.jdx.JDXException;
import com.zaltavo.jx.JXUtilities;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

@SuppressWarnings("serial")
public class ModifyPrimaryKeyDialog extends JDialog {

	private JPanel mainPanel = new JPanel();
	private JPanel keyBorderPanel = new JPanel();
	private JPanel keyHolderPanel = new JPanel();
	private JPanel buttonPanel = new JPanel();

    private JButton okButton;
    private JButton cancelButton;

	JDXStudio studio;
	ClassInfo classInfo;
	/**
	 * Holds the field text when the dialog opens, the accepted text after OK, and null after
	 * Cancel; getPrimaryKeyAttribs returns it.
	 */
	String primaryKeyText;
	JTextField primaryKeyField;
	JFrame ownerFrame;

	Border topBorder = BorderFactory.createCompoundBorder(
            BorderFactory.createEmptyBorder(10, 10, 0, 10),
			BorderFactory.createLoweredBevelBorder());

	Border bottomBorder = BorderFactory.createCompoundBorder(
            BorderFactory.createEmptyBorder(0, 10, 10, 10),
			BorderFactory.createLoweredBevelBorder());

	/**
	 * Only sets the owner; the four-argument constructor chains here before building the contents.
	 */
	public ModifyPrimaryKeyDialog(JFrame frame) {
		super(frame);
	}

	public ModifyPrimaryKeyDialog (JFrame frame, String className, JDXStudio studio, ClassInfo classInfo) {
		this(frame);

		this.studio = studio;
		this.classInfo = classInfo;
		ownerFrame = frame;
		
		// Place the dialog at an offset derived from the owner frame's location.
		Point p = ownerFrame.getLocation(); 

		// translate adds to the current point. Example: a frame at (100, 50) moves by (243, 40) to
		// (343, 90).
		p.translate(243, 40);
		
		setLocation(p);			// Set location of JDialog box here;
	
		JPanel primaryKeyPanel = JDXStudioUtil.getPrimaryKeyPanel(this.classInfo);
		// Assumes the panel's first component is the key text field; any other component makes
		// this cast throw ClassCastException.
		primaryKeyField = (JTextField) primaryKeyPanel.getComponent(0);
		primaryKeyText = primaryKeyField.getText();
		
		keyHolderPanel.setLayout(new GridLayout());
		
		setTitle("Specify the Primary Key Attributes for class " + className);

		keyHolderPanel.add(primaryKeyPanel);			// Contains panel with one text field.
		keyBorderPanel.setBorder(topBorder);
		keyBorderPanel.add(keyHolderPanel);

		ActionListener okListener = new ActionListener() {
			public void actionPerformed(ActionEvent evt)
			{
				try {					
					// A blank field throws here, and the catch below shows an error and skips
					// dispose, so the dialog stays open for another try.
					if (JDXStudioUtil.blankText(primaryKeyField)) {
						throw new JDXException("Primary Key must be specified");							
					}
				
					String keyAttribsText = primaryKeyField.getText();
					// When the text is unchanged, parsing is skipped and the ClassInfo is left
					// untouched, but the dialog still closes.
					if (!keyAttribsText.equals(primaryKeyText)) {
						JXUtilities.debugMessage(1, JDXStudio.debugLevel, "Processing primary keys " + keyAttribsText);
						// Default StringTokenizer delimiters are whitespace, so the text "id code"
						// yields the two tokens "id" and "code".
						StringTokenizer words = new StringTokenizer(keyAttribsText);
						String[] keyAttribNames = JXUtilities.getAttribNames(words);	
						ModifyPrimaryKeyDialog.this.classInfo.setPrimaryKeyInfo(keyAttribNames);
						primaryKeyText = keyAttribsText;
					}
					dispose();

				} catch (Exception e) {
					JDXStudioUtil.showErrorDialog("Error encountered during updating the changed primary key attributes ", e.toString());
				}
			}
		};

		ActionListener cancelListener = new ActionListener() {
			public void actionPerformed(ActionEvent evt)
			{
				try {
					// After Cancel, getPrimaryKeyAttribs returns null rather than the starting
					// text.
					primaryKeyText = null;
					dispose();
				} catch (Exception e) {
					JDXStudioUtil.showErrorDialog("Error encountered during updating the changed primary key attributes ", e.toString());
				}
			}
		};
		
        // The buttons are created with no listener, and their listeners are attached below.
        okButton  = 
			JDXStudioUtil.createLoadedImageButton("OK"
															  , "Apply the above change to primary key attributes"
															  , null, null, JDXStudioUtil.iconOK16);

        cancelButton = 
			JDXStudioUtil.createLoadedImageButton("Cancel"
															  , "Discard the above change to primary key attributes"
															  , null, null, JDXStudioUtil.iconUndo16);

        okButton.addActionListener(okListener);
        cancelButton.addActionListener(cancelListener);

        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

		buttonPanel.setBorder(bottomBorder);
		
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(keyBorderPanel, BorderLayout.CENTER);
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);

		getContentPane().add(mainPanel);
		setSize(400, 220);
		// Because the dialog is modal, show blocks the constructor until OK or Cancel disposes the
		// dialog. primaryKeyText therefore holds its final value by the time the constructor
		// returns.
		setModal(true);
		show();
   }

   public String getPrimaryKeyAttribs() {
	   return primaryKeyText;
   }
}
