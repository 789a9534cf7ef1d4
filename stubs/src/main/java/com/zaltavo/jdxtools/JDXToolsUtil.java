// Replacement for the ORM library that JDXStudio is a tool for (the maker's library can't be had):
// a small working implementation of the members the program calls, worked out from its callers.
package com.zaltavo.jdxtools;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class JDXToolsUtil {

	public static void showErrorDialog(String desc, String title) {
		JOptionPane.showMessageDialog(null, desc + "\n" + title, "Error", JOptionPane.ERROR_MESSAGE);
	}

	public static void showConfirmDialog(String desc, String title) {
		JOptionPane.showMessageDialog(null, desc + "\n" + title, "Information", JOptionPane.INFORMATION_MESSAGE);
	}

	/** Returns the JOptionPane answer, YES_OPTION (also OK_OPTION) to go on. */
	public static int showWarningDialog(String desc, String title) {
		return JOptionPane.showConfirmDialog(null, desc + "\n" + title, "Warning", JOptionPane.YES_NO_OPTION,
			JOptionPane.WARNING_MESSAGE);
	}

	public static void showWaitCursor(Container c) {
		if (c != null) {
			c.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
	}

	public static void showDefaultCursor(Container c) {
		if (c != null) {
			c.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/** The button shows its border only while the mouse is over it. */
	public static void applyBorderRollOver(final JButton button) {
		button.setRolloverEnabled(true);
		button.setBorderPainted(false);
		button.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				button.setBorderPainted(true);
			}

			public void mouseExited(MouseEvent e) {
				button.setBorderPainted(false);
			}
		});
	}

	public static JButton createLoadedImageButton(String label, String toolTip, ActionListener listener, Font font,
		Icon icon, boolean showLabel, boolean rollOver) {
		JButton button = new JButton(showLabel ? label : null, icon);
		button.setToolTipText(toolTip);
		if (listener != null) {
			button.addActionListener(listener);
		}
		if (font != null) {
			button.setFont(font);
		}
		if (rollOver) {
			applyBorderRollOver(button);
		}
		return button;
	}

	public static String normalizeFileName(String fileName) {
		return fileName == null ? null : fileName.replace('\\', '/');
	}

	/** A dialog showing the HTML page at the URL. */
	public static JDialog getHelpDialog(URL url, JFrame frame) throws IOException {
		if (url == null) {
			throw new IOException("Help page not found");
		}
		JEditorPane page = new JEditorPane(url);
		page.setEditable(false);
		JDialog dialog = new JDialog(frame, "Help", false);
		dialog.getContentPane().add(new JScrollPane(page), BorderLayout.CENTER);
		dialog.setSize(600, 450);
		dialog.setLocationRelativeTo(frame);
		dialog.setVisible(true);
		return dialog;
	}
}
