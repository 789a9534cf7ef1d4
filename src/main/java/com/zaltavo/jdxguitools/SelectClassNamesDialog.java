/*
 * Collects one or more fully qualified class names, either typed into a text field separated by
 * whitespace or picked with a Browse button that writes the chosen names into that field. The
 * constructor places the dialog relative to the parent, lays out a two-row grid of labels and
 * inputs, adds OK, Cancel and Help buttons, and shows the dialog modally. OK splits the field text
 * into the classNames array, Cancel clears it, and getClassNames returns it once the dialog has
 * closed.
 */
package com.zaltavo.jdxguitools;

import com.zaltavo.jx.JXUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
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
import javax.swing.border.EmptyBorder;

/**
 * This dialog allows a user to choose some classes for OR mapping by selecting a space-separated sequence of fully qualified class names directly or using a file chooser.
 *
 */
public class SelectClassNamesDialog extends JDialog  
{
	JTextField classNamesField;
	JLabel     classNamesLabel;
	JLabel     classFilesLabel;
	JPanel     inputPanel;
	JPanel     buttonPanel;
	JPanel     mainPanel;
	GridBagConstraints layoutConstraints;
	JButton    okButton;
	JButton    cancelButton;
	JButton    helpButton;
	JButton    browseButton;
	String     enteredText = "";
	/**
	 * Null means no classes were chosen; Browse, OK and Cancel all write this field, and the last
	 * of them before the dialog closes decides what getClassNames returns.
	 */
	String[]   classNames = null;
	Border     lowerBevelBorder = BorderFactory.createLoweredBevelBorder();
	
	public SelectClassNamesDialog(JFrame parent, Point where)
	  {
		super(parent, true);
		Point p = parent.getLocation();
		where.translate((int)p.getX(), (int)(p.getY()));
		setLocation(where);		
		setTitle("Specify class name(s) for OR-Mapping");	
	 
		Border inputBorder  = BorderFactory.createLineBorder(Color.black);
		Border labelBorder  = new EmptyBorder(new Insets(0,0,0,10));

		// Create the main panel
		mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());

		// create the input panel
		inputPanel = new JPanel();
		inputPanel.setLayout(new GridBagLayout());
		// One constraints object serves all four cells; GridBagLayout copies it on each add, so
		// later edits affect only components added afterwards.
		layoutConstraints = new GridBagConstraints();
		layoutConstraints.insets = new Insets(22, 2, 2, 2);
		classNamesField = new JTextField(20);
		classNamesField.setToolTipText("Specify space-separated fully qualified class name(s)");
		classNamesLabel = new JLabel("Enter Class Names");			
		classFilesLabel = new JLabel("Select Class Files");
		
		browseButton =   JDXStudioUtil.createLoadedImageButton("Browse", "select class files", 
				new ActionListener()
		   {						   
			 public final void actionPerformed(ActionEvent e)
			   {
		    	 try 
				 {
		    		 // If the chooser throws, the error is shown and classNames keeps its earlier
		    		 // value, so the second block below may still copy an older result into the
		    		 // field.
		    		 classNames = JDXStudioUtil.getClassNamesWithPopoup(null, "Please choose the class files");
				 }
				 catch(Exception ex)
				 {
					 JDXStudioUtil.showErrorDialog("Can't add the class(es)", ex.toString());
				 }	
		    	 try 
				 {
		    		 // A null result leaves the field text untouched.
		    		 if (classNames == null)return;
		    		 // Joined with single spaces, so OK later splits the text back into the same
		    		 // names unless the user edits the field in between.
		    		 classNamesField.setText(JXUtilities.concatStrings(classNames, " "));
				 }
				 catch(Exception ex)
				 {
					 JDXStudioUtil.showErrorDialog("Can't add the class(es)", ex.toString());
				 }
			 }
		   }, null, JDXStudioUtil.iconAdd16);
		
		// Class name
		layoutConstraints.gridx = 0; 
		layoutConstraints.gridy = 0;
		inputPanel.setBorder(lowerBevelBorder);
		inputPanel.add(classNamesLabel, layoutConstraints);
		layoutConstraints.insets = new Insets(22, 2, 2, 2);
		layoutConstraints.gridx = 1; 
		layoutConstraints.gridy = 0; 
		// With weightx 1 the input column takes any spare width as the dialog widens.
		layoutConstraints.weightx = 1;
		inputPanel.add(classNamesField, layoutConstraints);
	
		// Class file
		layoutConstraints.insets = new Insets(12, 2, 22, 2);
		layoutConstraints.gridx = 0; 
		layoutConstraints.gridy = 1;
		inputPanel.add(classFilesLabel, layoutConstraints);
		
		layoutConstraints.insets = new Insets(12, 2, 22, 2);
		layoutConstraints.gridx = 1; 
		layoutConstraints.gridy = 1;
		layoutConstraints.weightx = 1;
		inputPanel.add(browseButton, layoutConstraints);
	
		// Buttons panel
		buttonPanel = new JPanel();
		okButton = JDXStudioUtil.createLoadedImageButton("OK", "Add the specified class(es)", 
				new ActionListener()
		   {						   
			 public final void actionPerformed(ActionEvent e)
			   {		
				 // The field text is always the source for OK, so names added by Browse and then
				 // edited by hand are read as edited.
				 enteredText = classNamesField.getText();
				 // Blank text yields null rather than an empty array.
				 if (JDXStudioUtil.blankString(enteredText))
					 classNames = null;
				 else
				 {				 
					 try  
					 {
						// StringTokenizer splits on spaces, tabs and line breaks, so "a.B  c.D"
						// becomes {"a.B", "c.D"} with the double space ignored.
						classNames = JXUtilities.getTokensInStringArray(new StringTokenizer(enteredText));
					 }
					 catch(Exception exc)
					 {		
						 	// On failure classNames keeps whatever it held before, such as the
						 	// result of an earlier Browse, and the dialog still closes below.
						 	JDXStudioUtil.showErrorDialog("Can't add the class(es)", exc.toString());
					 }
				 }
				 dispose();				 						
			  }
		  }, null, JDXStudioUtil.iconOK16);

		cancelButton = JDXStudioUtil.createLoadedImageButton("Cancel", "Discard the specified classes", 
				new ActionListener()
		   {						   
			 public final void actionPerformed(ActionEvent e)
			   {						  
				 // Cancel clears the array, so it also discards names gathered by Browse.
				 classNames = null;
				 dispose();
			  }
		   }, null, JDXStudioUtil.iconUndo16);
		
		// Passing the parent frame as the owner ties the help view to the main window rather than
		// to this modal dialog.
		helpButton = JDXStudioUtil.getHelpButton("/help/addclasses.htm", "Help on choosing classes for OR-Mapping specification", parent);

		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(helpButton);
		buttonPanel.setBorder(lowerBevelBorder);

		mainPanel.add(inputPanel,   BorderLayout.NORTH);
		mainPanel.add(buttonPanel,  BorderLayout.SOUTH);
		
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		setSize(400, 180);
		setModal(true);
		// Modal show blocks until one of the buttons calls dispose, so the caller reads
		// getClassNames right after the constructor returns.
		show();
	 }
	 
	 /**
	  * Returns the array itself, or null after Cancel or blank input; if the window is closed
	  * without a button, it holds whatever Browse last stored.
	  */
	 public String[] getClassNames()
	 {
		return classNames;
	 }
}
