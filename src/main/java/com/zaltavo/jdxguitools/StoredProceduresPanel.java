package com.zaltavo.jdxguitools;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Stored Procedures Panel. Shows the stored procedures of the loaded OR-Mapping specification.
 */
public class StoredProceduresPanel extends JPanel {
	JDXStudio studio;
	JList spList;

	public StoredProceduresPanel(JDXStudio aStudio) {
		studio = aStudio;
		setBorder(JDXStudioUtil.loweredBorder);
		setLayout(new BorderLayout());

		spList = new JList(JDXStudioUtil.getSortedSPNames(studio.getDatabaseInfo()));
		spList.setCellRenderer(new ListItemRenderer(spList));
		spList.setToolTipText("Stored procedures of the current OR-Mapping specification");
		JScrollPane spScroll = new JScrollPane(spList);
		spScroll.setPreferredSize(new Dimension(400, 200));
		add(spScroll, BorderLayout.CENTER);
		resetColors();
	}

	/**
	 * Reapplies the current panel colour, e.g. after JDXStudioUtil.storedProceduresPanelColor changes.
	 */
	public void resetColors() {
		setBackground(JDXStudioUtil.storedProceduresPanelColor);
	}
}
