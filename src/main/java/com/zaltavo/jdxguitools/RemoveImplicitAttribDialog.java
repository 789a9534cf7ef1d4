/*
 * Asks the user to pick one implicit (virtual) attribute of a class and removes it from that
 * class's ClassInfo after a yes/no warning. The constructor fills a combo box from the class, lays
 * out the choice and the OK/Cancel buttons, then shows the dialog modally, so it returns only
 * after the dialog is disposed. The OK handler resolves the chosen mapped name to an attribute,
 * removes it and records the success in a flag that attribRemoved reports to the caller.
 */
package com.zaltavo.jdxguitools;

import com.zaltavo.jdx.ClassInfo;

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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Confirm and remove JDX implicit (virtual) attribute. 
 */
public class RemoveImplicitAttribDialog extends JDialog 
{	
	private JButton okButton;
	private JButton cancelButton;
	private JPanel mainPanel    = new JPanel();
	private JPanel centerPanel  = new JPanel();
	private JPanel choicePanel  = new JPanel();
	private JPanel buttonPanel  = new JPanel();
	private JPanel comboPanel;
	
	JDXStudio       studio;
	ClassInfo       classInfo; 
	JComboBox       virtualAttribChoice;
	/**
	 * Set to true only after a removal returns without an exception; callers read it through
	 * attribRemoved once the constructor has returned.
	 */
	boolean         attribRemovedFlag = false;	
	JFrame          parentFrame;
	/**
	 * Ten pixels of empty margin on the left, top and right around a lowered bevel, with none at
	 * the bottom; bottomBorder mirrors this with no top margin, so the stacked center and button
	 * panels share a single bevel edge without a double gap.
	 */
	Border          paddedBorder     = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10), BorderFactory.createLoweredBevelBorder());
	Border          bottomBorder     = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10), BorderFactory.createLoweredBevelBorder());

	/**
	 * Only sets the owner frame; studio, classInfo and the combo box stay null unless the
	 * three-argument constructor fills them.
	 */
	public RemoveImplicitAttribDialog(JFrame frame)
	{
		super(frame);
	}
	
	public RemoveImplicitAttribDialog(JFrame frame, JDXStudio studio, ClassInfo classInfo)
	{
		this(frame);
		this.studio    = studio;
		this.classInfo = classInfo;
		parentFrame = frame;
		// The dialog is placed at a fixed offset from the parent's top-left corner: a parent at
		// (100, 50) puts the dialog at (343, 90).
		Point p = parentFrame.getLocation();
		p.translate(243, 40);
		setLocation(p);
		virtualAttribChoice = JDXStudioUtil.getVirtualAttribNamesChoiceBox(classInfo); 
		// With no implicit attributes, a message is shown and the constructor returns before any
		// component is added or show is called, so the dialog never appears and attribRemoved
		// stays false.
		if (virtualAttribChoice.getItemCount() == 0)
		{
			JDXStudioUtil.showConfirmDialog("Sorry", "No impicit (virtual) attributes defined for the class " + classInfo.getName());
			return;
		}
		comboPanel = JDXStudioUtil.createHorizontalPanel(true);
		comboPanel.add(virtualAttribChoice);
		comboPanel.setBorder(BorderFactory.createTitledBorder("Choices for implicit (virtual) attributes"));
		comboPanel.setSize(200,50);
		choicePanel.setLayout(new GridLayout());
		setTitle("Select an implicit (virtual) attribute to be removed for the class " + classInfo.getName());
		choicePanel.add(comboPanel);
		centerPanel.setBorder(paddedBorder);
		centerPanel.add(choicePanel);
		// buttons
		ActionListener removeAction = new ActionListener() 
		{
			public final void actionPerformed(ActionEvent e) 
			{
				try
				{
					String  virtualAttribName = (String)virtualAttribChoice.getSelectedItem();
					// Any answer other than YES, including closing the warning, returns and leaves
					// this dialog open with the flag unchanged.
					if (JDXStudioUtil.showWarningDialog("WARNING", "Remove the implicit (virtual) attribute " + 
							virtualAttribName + "?") != JOptionPane.YES_OPTION)
						return;
					// The combo box lists mapped names, so the name is first resolved to its
					// attribute info, and that attribute's own name is what
					// removeImplicitAttribInfo receives; an exception from the lookup or the
					// removal goes to the catch below, leaving the dialog open and the flag false.
					classInfo.removeImplicitAttribInfo(JDXStudioUtil.getRegularOrImplicitAttribInfoWithMappedName(classInfo, virtualAttribName).getName());
					// The flag is set after the removal and before dispose, so the caller sees
					// true as soon as the modal show returns.
					attribRemovedFlag = true;
					dispose();
				}
				catch(Exception exc)
				{
					JDXStudioUtil.showErrorDialog("Error encountered during removing an implicit (virtual) attribute ", exc.toString());	
				}
			}
		};
		ActionListener cancelAction = new ActionListener() 
		{
			public final void actionPerformed(ActionEvent e) 
			{
				try
				{
					dispose();
				}
				catch(Exception exc)
				{
					JDXStudioUtil.showErrorDialog("Error encountered during updating an implicit (virtual) attribute ", exc.toString());	
				}
			}
		};
		okButton = JDXStudioUtil.createLoadedImageButton("OK", "Remove the implicit (virtual) attribute", null, null, JDXStudioUtil.iconOK16);
		cancelButton = JDXStudioUtil.createLoadedImageButton("Cancel", "Don't remove any implicit (virtual) attribute", null, null, JDXStudioUtil.iconUndo16);
		okButton.addActionListener(removeAction);
		cancelButton.addActionListener(cancelAction);
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		buttonPanel.setBorder(bottomBorder);
		// main
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(centerPanel, BorderLayout.CENTER);
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
		// dialog
		getContentPane().add(mainPanel);
		setSize(450,175);
		// Modality must be set before show, so that show blocks until one of the buttons disposes
		// the dialog and the caller can then query attribRemoved.
		setModal(true);
		show();
	}
	
	/**
	 * Returns false if the user cancelled, declined the warning, the removal failed or the class
	 * had no implicit attributes.
	 */
	public boolean attribRemoved()
	{
		return attribRemovedFlag;
	}
}
