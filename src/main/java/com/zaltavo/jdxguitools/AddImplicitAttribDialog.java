/*
 * Shows a modal dialog that collects a name and a type for a new implicit attribute of one
 * ClassInfo, and creates that attribute when OK is pressed. The three-argument constructor builds
 * the panels, wires the two button listeners and then calls show(). Because the dialog is modal,
 * show() blocks until a button disposes it, so a caller can check attribAdded() as soon as the
 * constructor returns. A failed OK shows an error dialog and leaves the dialog open, while Cancel
 * closes it and leaves the flag false.
 */
package com.zaltavo.jdxguitools;

import com.zaltavo.jdx.ClassInfo;
import com.zaltavo.jdx.JDXException;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class AddImplicitAttribDialog extends JDialog
{
	private JPanel contentPanel = new JPanel();
	private JPanel centerPanel = new JPanel();
	private JPanel fieldsPanel = new JPanel();
	private JPanel buttonPanel = new JPanel();
	private JPanel attribRowPanel;

	private JButton okButton;
	private JButton cancelButton;

	JDXStudio studio;
	ClassInfo classInfo;
	JTextField nameField;
	JComboBox typeChoice;
	/**
	 * Becomes true only after createImplicitAttribInfo returns without throwing; attribAdded reads
	 * it once the modal dialog has closed.
	 */
	boolean added = false;

	JFrame parentFrame;

	Border centerBorder = BorderFactory.createCompoundBorder
	(
		BorderFactory.createEmptyBorder(10, 10,  0, 10),
		BorderFactory.createLoweredBevelBorder()
	);

	Border buttonBorder = BorderFactory.createCompoundBorder
	(
		BorderFactory.createEmptyBorder(0,  10, 10, 10),
		BorderFactory.createLoweredBevelBorder()
	);

	/**
	 * Only calls super; the three-argument constructor is the one that builds and shows the
	 * dialog.
	 */
	public AddImplicitAttribDialog(JFrame jf)
	{
		super(jf);
	}

	public AddImplicitAttribDialog(JFrame jf, JDXStudio studio, ClassInfo classInfo)
	{
		this(jf);

		this.studio = studio;
		this.classInfo = classInfo;
		this.parentFrame = jf;

		// Places the dialog relative to the parent's top-left corner: a parent at (100, 50) puts
		// the dialog at (343, 90).
		Point p = parentFrame.getLocation();
		p.translate(243, 40);
		setLocation(p);

		nameField = new JTextField(15);
		typeChoice = JDXStudioUtil.getAttribTypeNamesChoiceBox();

		attribRowPanel = JDXStudioUtil.createHorizontalPanel(true);
		attribRowPanel.add(nameField);
		attribRowPanel.add(JDXStudioUtil.rigidAreaH10);
		attribRowPanel.add(typeChoice);

		attribRowPanel.setBorder(BorderFactory.createTitledBorder("Specify name and choose type"));

		fieldsPanel.setLayout(new GridLayout());

		setTitle("Specify a new implicit attribute for the class " + classInfo.getName());

		fieldsPanel.add(attribRowPanel);

		centerPanel.setBorder(centerBorder);
		centerPanel.add(fieldsPanel);

		//---------------------------------
		// Define button listeners
		ActionListener okListener = new ActionListener()
		{
			public final void actionPerformed(ActionEvent e)
			{
				String implicitAttribName, implicitAttribType;

				try
				{
					// A blank name is thrown as a JDXException so it takes the same catch path as
					// a failure inside createImplicitAttribInfo: an error dialog appears and the
					// dialog stays open for correction.
					if(JDXStudioUtil.blankText(nameField))
						throw new JDXException("No implicit attribute name specified");

					implicitAttribName = nameField.getText();
					implicitAttribType = (String)(typeChoice.getSelectedItem());

					//----------------------------------------------------
					classInfo.createImplicitAttribInfo(implicitAttribName, implicitAttribType);
					//----------------------------------------------------

					added = true;
					// Closing the modal dialog lets show() in the constructor return to the
					// caller.
					dispose();
				}
				catch(Exception ex)
				{
					JDXStudioUtil.showErrorDialog("Error encountered during updating an implicit attribute ", ex.toString());
				}
			}
		};

		ActionListener cancelListener = new ActionListener()
		{
			public final void actionPerformed(ActionEvent e)
			{
				try
				{
					dispose();
				}
				catch(Exception ex)
				{
					JDXStudioUtil.showErrorDialog("Error encountered during updating an implicit attribute ", ex.toString());
				}			
			}
		};
		//---------------------------------

		okButton     = JDXStudioUtil.createLoadedImageButton("OK", "Add the implicit attributes", null, null, JDXStudioUtil.iconOK16);
		cancelButton = JDXStudioUtil.createLoadedImageButton("Cancel", "Don't add any implicit attribute", null, null, JDXStudioUtil.iconUndo16);

		okButton.addActionListener(okListener);
		cancelButton.addActionListener(cancelListener);

		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		buttonPanel.setBorder(buttonBorder);

		// Add the center and button panel to the dialog
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(centerPanel, "Center");
		contentPanel.add(buttonPanel, "South");

		this.getContentPane().add(contentPanel);
		this.setSize(450, 175);
		// Modality must be set before show so that show blocks until OK or Cancel disposes the
		// dialog.
		this.setModal(true);
		this.show();
	}

	/**
	 * False if the user cancelled, closed the window or every OK attempt failed.
	 */
	public boolean attribAdded()
	{
		return added;
	}
}
