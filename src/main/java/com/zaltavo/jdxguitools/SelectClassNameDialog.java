/*
 * Collects one fully qualified class name, either typed into a text field or picked with a Browse
 * button that copies a chooser result into that field. The constructor places the dialog relative
 * to the parent, builds a two-row grid of label and input, adds OK and Cancel, and shows it
 * modally, so it returns only after the user closes it. OK stores the result in selectedClassName,
 * and getClassName hands it back; an empty string means nothing was chosen.
 */
package com.zaltavo.jdxguitools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * This dialog allows a user to choose a class for OR mapping by selecting a fully qualified class name directly or using a file chooser.
 *
 */
public class SelectClassNameDialog extends JDialog  
{
	JTextField classNameField;
	JLabel     classNameLabel;
	JLabel     classFileLabel;
	JPanel     inputPanel;
	JPanel     buttonPanel;
	JPanel     mainPanel;
	GridBagConstraints layoutConstraints;
	JButton    okButton;
	JButton    cancelButton;
	JButton    browseButton;
	/**
	 * Both names start as empty strings rather than null: OK compares browsedClassName with
	 * equals, and getClassName returns "" after Cancel or closing the window.
	 */
	String     selectedClassName = "";
	String     browsedClassName = "";
	Border     lowerBevelBorder = BorderFactory.createLoweredBevelBorder();
	
	public SelectClassNameDialog(JFrame parent, Point where)
	  {
		super(parent, true);
		Point p = parent.getLocation();
		where.translate((int)p.getX(), (int)(p.getY()));
		setLocation(where);		
		setTitle("Specify a class name for OR-Mapping");	
	 
		Border inputBorder  = BorderFactory.createLineBorder(Color.black);
		Border labelBorder  = new EmptyBorder(new Insets(0,0,0,10));

		// Create the main panel
		mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());

		// create the input panel
		inputPanel = new JPanel();
		inputPanel.setLayout(new GridBagLayout());
		// One constraints object is reused for all four cells; GridBagLayout copies the
		// constraints on each add, so later changes to gridx, gridy or insets affect only
		// components added afterwards.
		layoutConstraints = new GridBagConstraints();
		layoutConstraints.insets = new Insets(22, 2, 2, 2);
		classNameField = new JTextField(10);
		classNameField.setToolTipText("Specify a fully qualified class name");
		classNameLabel = new JLabel("Enter Class Name");
		classFileLabel = new JLabel("Select Class File");
		
		browseButton =   JDXStudioUtil.createLoadedImageButton("Browse", "select a class file", 
				new ActionListener()
		   {						   
			 public final void actionPerformed(ActionEvent e)
			   {
				try 
				{
					// If the chooser throws, browsedClassName keeps its earlier value, and the
					// field below is reset to that value anyway.
					browsedClassName = JDXStudioUtil.getClassNameWithPopoup(null, "Please choose the class file");
				}
				catch(Exception ex)
				{
					JDXStudioUtil.showErrorDialog("Can't add this class", ex.toString());
				}
				classNameField.setText(browsedClassName);
			 }
		   }, null, JDXStudioUtil.iconAdd16); 	 
		
		// Class name
		layoutConstraints.gridx = 0; 
		layoutConstraints.gridy = 0;
		inputPanel.setBorder(lowerBevelBorder);
		inputPanel.add(classNameLabel, layoutConstraints);
		layoutConstraints.insets = new Insets(22, 2, 2, 2);
		layoutConstraints.gridx = 1; 
		layoutConstraints.gridy = 0; 
		// With weightx 1 the second column takes any spare horizontal width as the dialog widens.
		layoutConstraints.weightx = 1;
		inputPanel.add(classNameField, layoutConstraints);

		// Class file
		layoutConstraints.insets = new Insets(12, 2, 22, 2);
		layoutConstraints.gridx = 0; 
		layoutConstraints.gridy = 1;
		inputPanel.add(classFileLabel, layoutConstraints);
		
		layoutConstraints.insets = new Insets(12, 2, 22, 2);
		layoutConstraints.gridx = 1; 
		layoutConstraints.gridy = 1;
		layoutConstraints.weightx = 1;
		inputPanel.add(browseButton, layoutConstraints);
		
		// Buttons panel
		buttonPanel = new JPanel();
		okButton = JDXStudioUtil.createLoadedImageButton("OK", "Add the selected class", 
				new ActionListener()
		   {						   
			 public final void actionPerformed(ActionEvent e)
			   {						 
				 // A browsed name takes precedence over the field: once Browse has returned a
				 // name, anything typed into the field later is ignored and browsedClassName is
				 // returned.
				 if (browsedClassName.equals(""))
				 {
					selectedClassName = classNameField.getText();
				 }
				 else selectedClassName = browsedClassName;
				 dispose();
			  }
		  }, null, JDXStudioUtil.iconOK16);

		cancelButton = JDXStudioUtil.createLoadedImageButton("Cancel", "Discard the selected class", 
				new ActionListener()
		   {						   
			 public final void actionPerformed(ActionEvent e)
			   {						  
				 // selectedClassName is assigned only by OK, so after Cancel it is still "".
				 dispose();
			  }
		   }, null, JDXStudioUtil.iconUndo16); 
		
		buttonPanel.add(okButton);
		buttonPanel.setBorder(lowerBevelBorder);
		buttonPanel.add(cancelButton);
		mainPanel.add(inputPanel,   BorderLayout.NORTH);
		mainPanel.add(buttonPanel,  BorderLayout.SOUTH);
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		setSize(300, 180);
		setModal(true);
		// Because the dialog is modal, show blocks until dispose, and the caller can read
		// getClassName as soon as the constructor returns.
		show();
	 }
	 
	 /**
	  * Returns "" if the user cancelled, closed the window, or pressed OK with an empty field and
	  * no browsed name.
	  */
	 public String getClassName()
	 {
		return selectedClassName;
	 }
}
