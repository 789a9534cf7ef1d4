package com.zaltavo.jdxguitools;

import com.zaltavo.jdx.ClassInfo;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Shows a ClassInfo of the class list by its name, in the style of the collection class list.
 */
final class ClassInfoRenderer extends JLabel implements ListCellRenderer {
	JList list;
	Color selectedBackground = Color.blue;

	ClassInfoRenderer(JList list) {
		super();
		setOpaque(true);
		this.list = list;
	}

	public final Component getListCellRendererComponent(JList list, Object item, int index, boolean isSelected, boolean cellHasFocus) {
		setText(" " + ((ClassInfo) item).getName());
		if (isSelected || cellHasFocus) {
			setBackground(selectedBackground);
			setForeground(Color.white);
			setFont(JDXStudioUtil.boldFont);
		} else {
			setBackground(Color.white);
			setForeground(Color.black);
		}
		return this;
	}
}
