/*
 * Serves as a Swing table model that lists a class's attributes one per row, with regular and
 * implicit attributes sorted first and ignored attributes appended after them. Each row holds an
 * AttribInfo. Most edits are written straight to that AttribInfo, and the change is then reported
 * through observer.setLocallyChanged. Toggling Implicit or Ignore moves the attribute between
 * ClassInfo's collections and then calls resetModel, which rebuilds every row. After construction
 * the caller attaches editors and header tooltips with setUpSpecialColumns, or calls setTableInfo
 * to load the database columns offered for the SQL column name.
 */
package com.zaltavo.jdxguitools;

import com.zaltavo.jdx.AttribInfo;
import com.zaltavo.jdx.ClassInfo;
import com.zaltavo.jdx.ColumnInfo;
import com.zaltavo.jdx.ImplicitAttribInfo;
import com.zaltavo.jdx.TableInfo;
import com.zaltavo.jx.JXUtilities;

import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class AttribsInfoModel extends AbstractTableModel
{
	ClassInfo classInfo;
	String columnNames[] = { "Name", "Type", "SQL col name", "SQL type", "Nullable", "Implicit", "Ignore" };
	Vector attribInfos; //AttribInfo objects shown as the table rows
	int rowCount = 0;
	/**
	 * resetting makes resetModel return early and makes setValueAt drop writes while the rows are
	 * rebuilt; reverseEngg selects which columns isCellEditable allows.
	 */
	boolean resetting = false, reverseEngg = false;
	
	JTable table = null;
	TableInfo tableInfo = null;
	
	/**
	 * Set by setUpColNameColumn; when true, picking a column name also copies that column's SQL
	 * type and nullability.
	 */
	boolean hasSqlColumns = false;
	Vector sqlColumnNames = new Vector();

	/**
	 * A scratch value shared by the setValueAt cases: it holds a column name in case 2 and an
	 * attribute name in cases 5 and 6.
	 */
	String attribName; //temporary variables
	JDXStudioObserve observer;
	
	public AttribsInfoModel(JDXStudioObserve observer, ClassInfo classInfo)
	{
		this.classInfo = classInfo;
		this.observer = observer;
		resetModel();
	}

	public void resetModel()
	{
		// A call made while a rebuild is in progress returns without doing anything.
		if(this.resetting)
			return;

		this.resetting = true;
		
		Vector attribNames = JDXStudioUtil.getSortedAttribNames(classInfo); //Names of regular and implicit attributes
		AttribInfo attribInfo;
		String anAttribName;
		
		attribInfos = new Vector();

		for(int i=0; i < attribNames.size(); i++)
		{
			anAttribName = (String)attribNames.elementAt(i);
			attribInfo = classInfo.getRegularOrImplicitAttribInfo(anAttribName);
			// A sorted name may match an attribute's mapped name rather than its own name, and the
			// fallback lookup finds it that way.
			if(attribInfo == null)
			{
				//No attribute with same name exists. Perhaps an attribinfo
				//with the mapped name exists.
				attribInfo = JDXStudioUtil.getRegularOrImplicitAttribInfoWithMappedName(classInfo, anAttribName);
				if(attribInfo == null)
					JDXStudioUtil.showErrorDialog("No attribute found with name " + anAttribName + " for class " + classInfo.getName(),
							"Please restart JDXStudio and report this internal error to Example Corp (code AIM2)");
			}

			attribInfos.addElement(attribInfo);
		}

		// Append ignored attributes
		Vector ignoredAttribNames = JDXStudioUtil.getSortedIgnoredAttribNames(classInfo); //Names of relevant ignored attributes
		for(int i=0; i < ignoredAttribNames.size(); i++)
		{
			anAttribName = (String)ignoredAttribNames.elementAt(i);
			attribInfo = classInfo.getIgnoredAttribInfo(anAttribName);
			if(attribInfo == null)
			{
				//No attribute with same name exists. Perhaps an attribinfo
				//with the mapped name exists.
				attribInfo = JDXStudioUtil.getIgnoredAttribInfoWithMappedName(classInfo, anAttribName);
				if(attribInfo == null)
					JDXStudioUtil.showErrorDialog("No ignored attribute found with name " + anAttribName + " for class " + classInfo.getName(),
							"Please restart JDXStudio and report this internal error to Example Corp (code AIM3)");
			}

			attribInfos.addElement(attribInfo);
		}

		this.rowCount = attribInfos.size();
		this.resetting = false;
		// Fired only after the new vector is complete and resetting is cleared, so listeners read
		// the final set of rows.
		fireTableDataChanged();
	}

	public void setReverseEngg(boolean re)
	{
		reverseEngg = re;
	}
	
	public void setJTable(JTable table)
	{
		this.table = table;
	}

	/**
	 * Looks up the table by name in the class's database info and loads its sorted column names,
	 * then rebuilds only the column-name editor; the Implicit and Ignore tooltips are left as they
	 * were.
	 */
	public void setTableInfo(String tableName, JTable table)
	{
		this.tableInfo = classInfo.getDatabaseInfo().getTableInfo(tableName);
		this.sqlColumnNames = JDXStudioUtil.getSortedColumnNames(tableInfo);
		this.table = table;
		setUpColNameColumn(table);
	}
	
	public void setUpSpecialColumns(JTable table)
	{
		setUpColNameColumn(table);
		setUpImplicitColumn(table);
		setUpIgnoreColumn(table);
	}

	public void setUpColNameColumn(JTable table)
	{
		TableColumn colNameColumn = table.getColumnModel().getColumn(2);
		JComboBox comboBox;
		DefaultTableCellRenderer renderer;
		TableCellRenderer headerRenderer;

		// Assume no existing columns found in SQL database
		String prompt = null;
		this.hasSqlColumns = false;

		// For example, a table with columns ID and NAME sets hasSqlColumns and adds a prompt to
		// the combo box, while a table with no columns leaves the prompt null.
		if(this.sqlColumnNames.size() > 0)
		{
			hasSqlColumns = true;
			prompt = "Pickup an existing column name from the list";
		}

		comboBox = JDXStudioUtil.getColumnNamesComboBox(this.sqlColumnNames, prompt);
		colNameColumn.setCellEditor(new DefaultCellEditor(comboBox));

		renderer = new DefaultTableCellRenderer();
		renderer.setForeground(JDXStudioUtil.jdxPulldownItemColor);
		colNameColumn.setCellRenderer(renderer);

		headerRenderer = colNameColumn.getHeaderRenderer();

		// A column with no header renderer set returns null here, so the instanceof test fails and
		// no tooltip is added.
		if(headerRenderer instanceof DefaultTableCellRenderer)
			((DefaultTableCellRenderer)headerRenderer).setToolTipText("Click to sort the table on this column");
	}
	
	public void setUpImplicitColumn(JTable table)
	{
		TableColumn implicitColumn = table.getColumnModel().getColumn(5);
		TableCellRenderer headerRenderer = implicitColumn.getHeaderRenderer();
		
		if(headerRenderer instanceof DefaultTableCellRenderer)
			((DefaultTableCellRenderer)headerRenderer).setToolTipText("Check if you want JDX to set the value of this attribute implicitly based on some relationship");
	}
	
	public void setUpIgnoreColumn(JTable table)
	{
		TableColumn ignoreColumn = table.getColumnModel().getColumn(6);
		TableCellRenderer headerRenderer = ignoreColumn.getHeaderRenderer();
		
		if(headerRenderer instanceof DefaultTableCellRenderer)
			((DefaultTableCellRenderer)headerRenderer).setToolTipText("Check if you want JDX to ignore the attribute for database persistence");
	}

	public String getColumnName(int column)
	{
		if(columnNames[column] != null)
			return columnNames[column];
		return "";
	}

	public Class getColumnClass(int c)
	{
		switch(c)
		{
			case 0:
			case 1:
			case 2:
			case 3:
				return String.class;
			
			case 4:
			case 5:
			case 6:
				return Boolean.class;
				
			default:
				return Object.class;
		}
	}

	/**
	 * With reverseEngg false, Name and Type are read-only and the rest are editable; with it true,
	 * only Implicit (column 5) is read-only.
	 */
	public boolean isCellEditable(int row, int col)
	{
		if(!reverseEngg && col < 2)		// Name and type are editable only in reverse engineering
			return false;
		
		if(reverseEngg && col == 5)		// Implicit field not editable in reverse engineering
			return false;
		
		return true;
	}
	
	public int getColumnCount()
	{
		return columnNames.length;
	}

	public int getRowCount()
	{
		return attribInfos.size();
	}

	public Object getValueAt(int row, int col)
	{
		AttribInfo attribInfo = (AttribInfo)attribInfos.elementAt(row);
		
		switch (col)
		{
			case 0: return attribInfo.getMappedName();
			case 1: return JDXStudioUtil.shorten(attribInfo.getTypeName());
			case 2: return attribInfo.getColumnName();
			// The SQL type is resolved for the database type of the class's database info.
			case 3: return attribInfo.getSQLType(classInfo.getDatabaseInfo().getDBType(), null);
			case 4: return attribInfo.getNullable();
			// The Implicit column comes from the runtime class of the row object, not from a
			// stored flag.
			case 5: return ((attribInfo instanceof ImplicitAttribInfo) ? true : false);
			case 6: return attribInfo.getIgnore();
		}
		return "Unknown";
	}

	public void setValueAt(Object value, int row, int col)
	{
		AttribInfo attribInfo = (AttribInfo)attribInfos.elementAt(row);
		
		if(resetting)
			return;

		switch(col)
		{
			case 0:	// Attribute Name
				attribInfo.setMappedName(value.toString());
				break;
			
			case 1: // Type string
				break;
			
			// An empty entry keeps the current column name. When the table has columns and the
			// chosen name matches one, the attribute also takes that column's type and
			// nullability; picking a nullable VARCHAR column NAME, for example, sets both values
			// at once.
			case 2: // Column name
				attribName = value.toString();
				if(attribName.length() == 0) //don't allow a length of zero for the SQL column name
					attribName = attribInfo.getColumnName(); //set it to the current value
				
				attribInfo.setColumnName(attribName);
				
				if(hasSqlColumns)
				{
					ColumnInfo colInfo = tableInfo.getColumnInfo(attribName);
					if(colInfo != null)
						//Get the type and the nullable values from the column metadata
						attribInfo.setSQLType(colInfo.getTypeName(), colInfo.getIsNullable());
				}
				observer.setLocallyChanged("Changed column name to  " + value.toString());
			break;

			case 3: // Table column's SQL datatype
				attribInfo.setSQLType(value.toString(), attribInfo.getNullable());
				observer.setLocallyChanged("Changed the SQL type to  " + value.toString());
				break;
					
			case 4: // nullable
				attribInfo.setNullable(((Boolean)value).booleanValue());
				observer.setLocallyChanged("Changed the nullable to  " + ((Boolean)value).booleanValue());
				break;

			case 5: // check implicit
			{
				boolean setImplicitOn = ((Boolean)value).booleanValue();
				attribName = attribInfo.getName(); //temporary
				
				// An ignored attribute cannot be switched to or from implicit; the user is told to
				// clear Ignore first.
				if(attribInfo.getIgnore())
				{
					JDXStudioUtil.showConfirmDialog("Sorry", "First remove the Ignore flag for the attribute " + attribName);
					return;
				}
				
				try
				{
					// Turning Implicit on creates an implicit attribute with the same name and
					// type. Turning it off removes the implicit one and adds a regular AttribInfo
					// built from the name and reflection type. Either way the column name, SQL
					// type and nullability are copied onto the new entry through
					// classInfo.setSQLType.
					if(setImplicitOn)
					{
						classInfo.createImplicitAttribInfo(attribName, attribInfo.getTypeName()).setIgnore(attribInfo.getIgnore());
						classInfo.setSQLType(attribName, attribInfo.getColumnName(), attribInfo.getSQLType(), attribInfo.getNullable()); //Set the column type and nullable
					}
					else
					{
						classInfo.removeImplicitAttribInfo(attribName);
						AttribInfo regularAttribInfo = new AttribInfo(attribName, attribInfo.getReflectionType());
						classInfo.addAttribInfo(regularAttribInfo);
						regularAttribInfo.setIgnore(attribInfo.getIgnore());
						classInfo.setSQLType(attribName, attribInfo.getColumnName(), attribInfo.getSQLType(), attribInfo.getNullable()); //Set the column type and nullable
					}
				
					observer.setLocallyChanged("Changed implicit to  " + setImplicitOn);
				}
				catch(Exception e)
				{
					JDXStudioUtil.showErrorDialog("Error encountered while changing implicit value to " + setImplicitOn + " for the attribute " + attribName, e.toString());
					JXUtilities.printRegularException(e);
				}
				finally
				{
					// Runs even after an exception, so the rows always reflect whatever state
					// ClassInfo ended up in.
					resetModel();
				}
				break;
			}
			
			case 6: // check ignore
			{
				boolean ignore = ((Boolean)value).booleanValue();
				attribName = attribInfo.getName(); //temporary
				
				if(ignore == true)
				{
					// Attributes that take part in the primary key cannot be ignored, and the edit
					// is dropped.
					if(classInfo.isPrimaryKeyAttrib(attribInfo))
					{
						JDXStudioUtil.showConfirmDialog("Can't ignore this attribute", attribName + " is used in defining the primary key ");
						return;
					}
					
					attribInfo.setIgnore(ignore);
					classInfo.addIgnoredAttribInfo(attribInfo);
				}
				else
				{
					// Un-ignoring removes the attribute from the ignored collection and adds it
					// back to the implicit or regular collection, chosen by its runtime class.
					classInfo.removeIgnoredAttribInfo(attribName);
					attribInfo.setIgnore(ignore);
					if(attribInfo instanceof ImplicitAttribInfo)
						classInfo.addImplicitAttribInfo((ImplicitAttribInfo)attribInfo);
					else
						classInfo.addAttribInfo(attribInfo);
				}
				// The rebuild moves the row into its new section, since ignored rows are listed
				// last.
				resetModel();
				observer.setLocallyChanged("Changed the ignore to  " + ((Boolean)value).booleanValue());
				break;
			}
		}
	} //setValueAt
} // AttribsInfoModel class
