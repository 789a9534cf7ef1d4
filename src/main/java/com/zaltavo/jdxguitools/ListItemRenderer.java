/*
 * Draws each list entry as an opaque label with a leading space, highlighting selected or focused
 * rows in blue with white bold text.
 */
package com.zaltavo.jdxguitools;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

final class ListItemRenderer extends JLabel implements ListCellRenderer {
	JList list;
	Color selectedBackground = Color.blue;

	ListItemRenderer(JList list) {
		setOpaque(true);
		this.list = list;
	}

	public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// Entries must be Strings; any other value makes this cast throw ClassCastException.
		setText(" " +(String)value);

		if (isSelected || cellHasFocus) {
			setBackground(selectedBackground);
			setForeground(Color.white);
			setFont(JDXStudioUtil.boldFont);
		}
		else {
			// Every unselected row is reset to white and black in the list's font, because the
			// same label instance paints every cell.
			setBackground(Color.white);
			setForeground(Color.black);
			setFont(list.getFont());
		}
		return this;
	}
}
