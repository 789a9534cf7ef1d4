// A plain stand-in for the ORM library's demo program (the library can't be had): the smallest panel
// that shows, for the classes its configuration file names, what the mapping reads from the database.
package com.zaltavo.jdxtools;

import java.awt.BorderLayout;
import java.io.BufferedReader;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Observer;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import com.zaltavo.jdx.AttribInfo;
import com.zaltavo.jdx.ClassInfo;
import com.zaltavo.jdx.DCD;
import com.zaltavo.jdx.DatabaseInfo;
import com.zaltavo.jdx.JDXException;
import com.zaltavo.jdx.JDXSchema2;
import com.zaltavo.jdx.JDXUtil;
import com.zaltavo.jx.JXUtilities;

/**
 * Reads a demo configuration file ("JDX_ORMFile file" or "JDXURL url;JDX_ORMFile=file", and
 * "Classes name ..."), loads that mapping (classes through the class path and the JDX temp directory,
 * where Quick JDXDemo compiles them) and shows the rows of the picked class's table.
 */
public class JDXDemo {

	Observer observer;

	public void setObserver(Observer observer) {
		this.observer = observer;
	}

	public JPanel myMain(final String configFileName, int mode) throws Exception {
		String ormFileName = null;
		Vector<String> classNames = new Vector<String>();
		BufferedReader in = JXUtilities.getBufferedReader(configFileName);
		try {
			String line;
			while ((line = DCD.getPastNoise(in)) != null) {
				StringTokenizer st = new StringTokenizer(line);
				String keyword = st.nextToken();
				String value = line.trim().substring(keyword.length()).trim();
				if (keyword.equalsIgnoreCase("JDX_ORMFile")) {
					ormFileName = value;
				} else if (keyword.equalsIgnoreCase("JDXURL")) {
					Properties url = new Properties();
					JXUtilities.parseJDXURL(value, url);
					ormFileName = url.getProperty("JDX_ORMFile");
				} else if (keyword.equalsIgnoreCase("Classes")) {
					while (st.hasMoreTokens()) {
						classNames.add(st.nextToken());
					}
				} else if (!keyword.equalsIgnoreCase("LocalJDX")) {
					throw new JDXException("Unknown statement in " + configFileName + ": " + line);
				}
			}
		} finally {
			in.close();
		}
		if (ormFileName == null || classNames.isEmpty()) {
			throw new JDXException("No JDX_ORMFile or no Classes in " + configFileName);
		}

		JDXSchemaMapper mapper = new JDXSchemaMapper(ormFileName, 0, true, 5, null);
		mapper.setClassLoader(new URLClassLoader(new URL[] { new File(JDXUtil.getJDXTempDirName()).toURI().toURL() },
			Thread.currentThread().getContextClassLoader()));
		final DatabaseInfo db = mapper.readMapping();
		for (String name : classNames) {
			if (db.getClassInfo(name) == null) {
				throw new JDXException("The class " + name + " is not in the mapping " + ormFileName);
			}
		}

		final JPanel panel = new JPanel(new BorderLayout());
		final JComboBox classBox = new JComboBox(classNames);
		final JTable table = new JTable(readRows(db, db.getClassInfo(classNames.firstElement())));
		classBox.addActionListener(e -> {
			try {
				table.setModel(readRows(db, db.getClassInfo((String) classBox.getSelectedItem())));
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(panel, ex.toString(), "JDXDemo", JOptionPane.ERROR_MESSAGE);
			}
		});
		JButton removeButton = new JButton("Remove");
		removeButton.setToolTipText("Removes this configuration from the list");
		removeButton.addActionListener(e -> {
			if (observer != null) {
				observer.update(null, configFileName);
			}
		});
		JPanel top = new JPanel();
		top.setOpaque(false);
		top.add(classBox);
		top.add(removeButton);
		panel.add(top, BorderLayout.NORTH);
		panel.add(new JScrollPane(table), BorderLayout.CENTER);
		return panel;
	}

	/** The rows of the class's table (only those of its discriminator value when aggregated), one column per attribute. */
	static DefaultTableModel readRows(DatabaseInfo db, ClassInfo ci) throws Exception {
		Vector<String> names = new Vector<String>();
		StringBuffer columns = new StringBuffer();
		for (Enumeration e = ci.getAttribs(); e.hasMoreElements();) {
			AttribInfo ai = (AttribInfo) e.nextElement();
			names.add(ai.getName());
			columns.append(columns.length() == 0 ? "" : ", ").append(ai.getColumnName());
		}
		String sql = "SELECT " + columns + " FROM " + ci.getTableName();
		if (ci.isAggregated()) {
			sql += " WHERE " + ci.getDiscriminatingColumnName() + " = ?";
		}
		DefaultTableModel model = new DefaultTableModel(names, 0);
		Connection c = JDXSchema2.connect(db.getProperties());
		try {
			PreparedStatement ps = c.prepareStatement(sql);
			if (ci.isAggregated()) {
				ps.setString(1, ci.getDiscriminatingColumnValue());
			}
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				Object[] row = new Object[names.size()];
				for (int i = 0; i < row.length; i++) {
					row[i] = rs.getObject(i + 1);
				}
				model.addRow(row);
			}
		} finally {
			c.close();
		}
		return model;
	}
}
