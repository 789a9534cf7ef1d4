/*
 * Adapts the sequences of a DatabaseInfo to a JTable with three columns: the name, the starting
 * value and the maximum increment. The constructor copies the sequences into a local Vector that
 * backs every row lookup, and the add and delete methods keep that Vector in step with changes.
 * Names are read-only, while the two numeric columns are editable and are written straight back to
 * the SequenceInfo objects, with bad input reported in an error dialog.
 */
package com.zaltavo.jdxguitools;

import com.zaltavo.jdx.DatabaseInfo;
import com.zaltavo.jdx.SequenceInfo;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class SequenceInfoModel extends AbstractTableModel 
{
	  DatabaseInfo   databaseInfo; 
	  String[] columnNames = { "Sequence Name", "Starting Value", "Max Increment" };
	  /**
	   * Row order follows the order in which getSequences enumerated the sequences, with later
	   * additions appended at the end.
	   */
	  Vector sequenceInfos = new Vector();
	  /**
	   * Counted once in the constructor; later additions and deletions do not update it, while
	   * getRowCount reads the Vector's size directly.
	   */
	  int sequenceCount = 0;
	  
	  public SequenceInfoModel(DatabaseInfo databaseInfo)
	  {
		this.databaseInfo = databaseInfo;
		SequenceInfo sequenceInfo;
		for(Enumeration e= databaseInfo.getSequences(); e.hasMoreElements(); )
		{
			sequenceInfo = (SequenceInfo) e.nextElement();
			sequenceInfos.addElement(sequenceInfo);
		}
		sequenceCount = sequenceInfos.size();		
	  }
	  
	  // Custom methods
	  
	  public SequenceInfo addSequenceInfo(String sequenceName) throws Exception
	  {
		  // New sequences start with value 1 and maximum increment 1; the info is then read back
		  // from databaseInfo by name and appended as the last row, and the caller refreshes the
		  // table since no model event is fired here.
		  databaseInfo.addSequence(sequenceName, 1/*default starting value */, 1 /* default max increment */);
		  SequenceInfo sequenceInfo = databaseInfo.getSequenceInfo(sequenceName);
		  sequenceInfos.addElement(sequenceInfo);
		  return sequenceInfo; 
	   }
	  
	  public SequenceInfo getElementAt(int row)
	  {
		 return (SequenceInfo) sequenceInfos.elementAt(row);
	  }
	  
	  public void deleteSequenceName(String name)
	  {
		 // Only the first row with a matching name is removed, after which the listeners are told;
		 // an unknown name does nothing, and databaseInfo is left for the caller to update.
		 for(int i=0; i< sequenceInfos.size(); i++)
		 {
			if (((SequenceInfo)sequenceInfos.elementAt(i)).getName().equals(name))
			{
				 sequenceInfos.removeElementAt(i);
				 fireTableRowsDeleted(i, i);
				 return;
			}
		 }		
	 }  
	  
	  // Overridden methods of the table model

	  public String getColumnName(int index)
	  {
		  if (columnNames[index] != null)
			  return columnNames[index];
		  else
			  return "";
	  }
	  
	  public Class getColumnClass(int columnIndex)
	  {
		  switch(columnIndex)
		  {
			  case 0: return String.class;
			  case 1:
			  // Integer columns make JTable use its number renderer and editor for the starting
			  // value and the increment.
			  case 2: return Integer.class;
			  default: return Object.class;
		  }		  		
	  }
	  
	  public boolean isCellEditable(int rowIndex, int columnIndex) 
	  {
		 // Only the name column is read-only; columns 1 and 2 can be edited in place.
		 if (columnIndex <= 0)
		 	return false;
		 else return true;
	  }
	  
      public int getColumnCount()       { return columnNames.length; } 
      
      public int getRowCount()          { return   sequenceInfos.size(); } 
  
      public Object getValueAt(int row, int col) 
      {
         SequenceInfo sequenceInfo = (SequenceInfo)sequenceInfos.elementAt(row);
         switch (col)  
         {
            case 0:   return sequenceInfo.getName();
            case 1:   return new Integer(sequenceInfo.getStartingValue());
            case 2:   return new Integer(sequenceInfo.getMaxIncrement());
         }
		 return "Unknown";
      }
      
      public void setValueAt(Object obj, int row, int col) 
      {
         SequenceInfo sequenceInfo = (SequenceInfo)sequenceInfos.elementAt(row);
         try 
         {
            switch (col) 
            {
               case 0:  return; // name change not allowed
               // The edited value is parsed from its text form: "abc" throws
               // NumberFormatException, the catch shows "Invalid input for Starting Value", and
               // the sequence keeps its old value.
               case 1:  sequenceInfo.setStartingValue((new Integer(obj.toString())).intValue()); break;
               case 2:  sequenceInfo.setMaxIncrement((new Integer(obj.toString())).intValue());   break;
            }
         }  
         catch (Exception e) 
         {
			JDXStudioUtil.showErrorDialog("Invalid input for " + this.getColumnName(col), e.getMessage()); 
         }		 
      }
}
