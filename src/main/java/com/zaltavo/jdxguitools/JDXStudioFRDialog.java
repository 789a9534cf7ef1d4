package com.zaltavo.jdxguitools;

import com.zaltavo.jdxtools.FileRelatedDialog;

import java.awt.Component;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JOptionPane;

//-----------------------------------------------------------------
// This class implements the FileRelatedDialog interface, so as to 
// help with standard prompting for file operations.
//-----------------------------------------------------------------

public class JDXStudioFRDialog implements FileRelatedDialog {
	private static  String yesLabel = "Yes";
	private static  String alwaysYesLabel = "Always Yes";
	private static  String noLabel = "No";
	private static  String cancelLabel = "Cancel";
	/**
	 * These values must match the positions in optionLabels, because showOptionDialog returns the
	 * index of the chosen option. Closing the dialog returns -1, which falls into the final else
	 * branch.
	 */
	private static int	YES_OPTION           = 0;
	private static  int	ALWAYS_YES_OPTION    = 1;
	private static  int	NO_OPTION            = 2;
	private static  int	CANCEL_OPTION        = 3;

	private static  Object[] optionLabels = { yesLabel, alwaysYesLabel, noLabel, cancelLabel };

	private static  JButton yesButton = new JButton(yesLabel);
	private static  JButton alwaysYesButton = new JButton(alwaysYesLabel);
	private static  JButton noButton = new JButton(noLabel);
	private static  JButton cancelButton = new JButton(cancelLabel);

	private static  JButton[] optionButtons = { yesButton, alwaysYesButton, noButton, cancelButton };
	/**
	 * These flags belong to each instance, so "Always Yes" and "Cancel" apply only to later calls
	 * on the same dialog object.
	 */
	private  boolean alwaysOverWrite = false;
	private  boolean neverWrite = false;

	private Component parentComponent;
	private String dialogTitle;

	public JDXStudioFRDialog(Component parentComponent, String dialogTitle) {
		this.parentComponent = parentComponent;
		this.dialogTitle = dialogTitle;
	}

	public void setAlwaysOverWrite(boolean val) {
		alwaysOverWrite = val;
	}

	public void setNeverWrite(boolean val) {
		neverWrite = val;
	}

	//-------------------------------------
	// If the user already has alwaysOverWrite or neverWrite as true, then do not
	// keep asking the same question over and over again.
	// If alwaysOverWrite is true, then simply return true and don't even ask the user.
	// If neverWrite is true, then simply return false and don't even ask the user.
	// Else if not already alwaysOverWrite or neverWrite, then ask the user.
	//-------------------------------------
	public boolean okToWrite(String outFile) {
		// neverWrite is checked first, so it wins if both flags are set.
		if (neverWrite) {
				return false;
		} else if (alwaysOverWrite) {
				return true;
		}

		int decision;
		// A file that does not exist yet is always OK to write, without a prompt.
		if (new File(outFile).exists()) {
			if ((decision = JOptionPane.showOptionDialog(parentComponent 
													,  "Overwrite file " + outFile + " ?"		// String message
													,  dialogTitle										// String dialogTitle
													,  JOptionPane.DEFAULT_OPTION					// int optionType
													,  JOptionPane.WARNING_MESSAGE					// int messageType
													,  null											// Icon icon
													,  optionLabels									// Object [] options
													,  optionLabels[NO_OPTION])) == YES_OPTION) {
				return true;
			} else if (decision == NO_OPTION) {
				return false;
			} else if (decision == ALWAYS_YES_OPTION) {
				setAlwaysOverWrite(true);
				return true;
			} else if (decision == CANCEL_OPTION) {
				// Cancel stops all further writes through this instance, not just this file.
				setNeverWrite(true);
				return false;
			} else {
				// Closing the dialog refuses this write but sets no flag, so the next call asks
				// again.
				return false;
			}
		} else {
			return true;
		}
	}
}
