/*
 * Shows the database's sequences in an editable table inside an internal frame on a desktop pane,
 * with Add, Remove and Help buttons below it. The table model wraps the DatabaseInfo taken from
 * the studio, and the Add and Remove actions update both the model and that DatabaseInfo, then
 * refresh the views and report the change to the observer as a local modification.
 * selectedSequence follows the row the user last acted on or selected and is restored if an add
 * fails.
 */
package com.zaltavo.jdxguitools;

import com.zaltavo.jdx.DatabaseInfo;
import com.zaltavo.jdx.SequenceInfo;
import com.zaltavo.jx.JXUtilities;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * JDX Database Sequences Panel. Allows a user to add, modify, remove sequences and other control panel functions.
 */
public class SequencesPanel extends JPanel implements ListSelectionListener 
{	
	JDXStudio      studio;
	JDXStudioObserve observer;

	DatabaseInfo   databaseInfo;
	SequenceInfoModel sequenceModel = null;
	JTable         sequenceTable = null;
	SequenceInfo   selectedSequence = null;
	JDesktopPane   desktopPane = null;
	JButton        addButton, modifyButton, removeButton, helpButton;	
	JFrame         parentFrame;	
	/**
	 * The default is replaced by the studio's debug level in the constructor, before the observer
	 * is created with it.
	 */
	int            debugLevel = 5;
	
	public SequencesPanel(JDXStudio aStudio)
	{
	  studio = aStudio;
	  debugLevel = studio.getDebugLevel();
	  // Every successful add or remove is reported to the observer through setLocallyChanged, with
	  // a short message naming the sequence.
	  observer = new JDXStudioObserve("SequencesPanel", studio, debugLevel);

	  parentFrame = studio.getParentFrame();  
	  databaseInfo = studio.getDatabaseInfo();
	  
	  setBorder(JDXStudioUtil.loweredBorder);  
	  // A single column with any number of rows, so the one desktop pane added below fills the
	  // whole panel.
	  setLayout(new GridLayout(0,1));

	  // Tables  
	  JXUtilities.debugMessage(0, debugLevel, "Sequences Panel 1 " );
	  sequenceModel = new SequenceInfoModel(databaseInfo);
	  sequenceTable = new JTable(sequenceModel);
	  sequenceTable.setFont(JDXStudioUtil.makeBoldFont(sequenceTable.getFont()));
	  // Single selection means the Modify and Remove actions always work on exactly one row.
	  sequenceTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	  sequenceTable.setPreferredScrollableViewportSize(new Dimension(400,100));
	  JScrollPane sequenceSP = new JScrollPane(sequenceTable);
	  sequenceSP.setPreferredSize(new Dimension(400,100));
	
	  sequenceSP.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);  
	  sequenceSP.setAlignmentX(0.5f);
	  sequenceSP.setAlignmentY(0);		  
	  
	  // Add button
	  addButton = JDXStudioUtil.createLoadedImageButton("Add", "Adds a new sequence", 
			new ActionListener()
	    {
		  public final void actionPerformed(ActionEvent e)
		  {
			  // Returns null when the user cancels, so both null and an empty name end the action
			  // without any change.
			  String sequenceName = JOptionPane.showInputDialog("Please specify a new sequence name");
			 
			  boolean messageDisplayed = false;
				 
			  // The previous selection is kept so that it can be restored if adding fails.
			  SequenceInfo oldSequence = selectedSequence;
			  if (sequenceName == null || sequenceName.length() == 0)return;
	
			  try
			  {							
				// A failure here, from databaseInfo or from the lookup that follows it, goes to
				// the catch below, so no refresh or change report happens for it.
				selectedSequence = 	sequenceModel.addSequenceInfo(sequenceName);	
				SequencesPanel.this.validate();
				SequencesPanel.this.repaint();
			  }
			  catch(Exception exc)
			  {
				messageDisplayed = true;
				JDXStudioUtil.showErrorDialog("Can't add the sequence " + sequenceName, exc.toString());			
				selectedSequence = oldSequence;	
			  }
			  if (!messageDisplayed)
			  {
				sequenceTable.revalidate();
				sequenceTable.repaint();
				
				// desktopPane is assigned later in this constructor, before the panel can be
				// clicked, so it is set by the time this action runs.
				desktopPane.validate();
				desktopPane.repaint();
				SequencesPanel.this.validate();
				SequencesPanel.this.repaint();
				
				observer.setLocallyChanged("Added sequence " + sequenceName); 
			  }
		  }			  
	  }, null, JDXStudioUtil.iconAdd16);
				
      modifyButton = JDXStudioUtil.createLoadedImageButton("Modify", "Modifies the highlighted sequence", 
		    new ActionListener()
      {
		
		public final void actionPerformed(ActionEvent e)
		{
		  SequenceInfo oldSequence = selectedSequence;
		  int row;
		  // getSelectedRow returns -1 when nothing is highlighted, which gives a usage tip and no
		  // change.
		  if ((row = sequenceTable.getSelectedRow()) == -1) 
		  {
			JDXStudioUtil.showConfirmDialog("Usage Tip", "Please highlight a sequence to modify and then press the Modify button");
			return;
		  }		
		  // Only records the selection; the values themselves are edited in the table cells
		  // through the model's setValueAt.
		  selectedSequence = sequenceModel.getElementAt(row);
		}
	  }, null, JDXStudioUtil.iconEdit16);
					
	  removeButton = JDXStudioUtil.createLoadedImageButton("Remove", "Removes the highlighted sequence", 
		    new ActionListener()
      {
		
		public final void actionPerformed(ActionEvent e)
		{
		  int row;
		  if ((row = sequenceTable.getSelectedRow()) == -1) 
		  {
			JDXStudioUtil.showConfirmDialog("Usage Tip", "Please highlight a sequence to remove and then press the Remove button");
			return;
		  }			
		  selectedSequence = sequenceModel.getElementAt(row);
		  String sequenceName = selectedSequence.getName();
	      // The row is removed from the model first, which fires the row deletion event, and then
	      // the sequence is deleted from databaseInfo by the same name.
	      sequenceModel.deleteSequenceName(sequenceName);
	      databaseInfo.deleteSequence(sequenceName); 
	   	  sequenceTable.validate();
	   	  sequenceTable.updateUI();
	   	  sequenceTable.repaint(); 
	   	  observer.setLocallyChanged("Removed sequence " + sequenceName); 
		}
	  }, null, JDXStudioUtil.iconRemove16);

      helpButton = JDXStudioUtil.getHelpButton("/help/sequences.htm", "Help on defining sequences", parentFrame);
      // The control panel holds Add, Remove and Help in that order.
      JButton[]  buttons = new JButton[3];
      buttons[0] = addButton;
      buttons[1] = removeButton;
      buttons[2] = helpButton;
    
      // Panel for the above set of controls				  
		JPanel controlPanel = JDXStudioUtil.createControlPanel(buttons, 0.5f, 0, JDXStudioUtil.ST_3D | JDXStudioUtil.ST_HORIZONTAL); 
		controlPanel.setMaximumSize(new Dimension(100, 30));
	  
      JInternalFrame intFrame = new JInternalFrame("Sequences");
      Container c = intFrame.getContentPane();
      c.setLayout(new BorderLayout());
      c.add("Center", sequenceSP);
      c.add("South",  controlPanel);
      intFrame.setBounds(0, 10, 350, 350);
      intFrame.setResizable(true);	
      intFrame.setClosable(false);
      intFrame.setFont(JDXStudioUtil.bigFont);
           
      desktopPane = new JDesktopPane();  
      desktopPane.setOpaque(true);
      // The palette layer keeps the internal frame above frames added to the desktop's default
      // layer.
      desktopPane.add(intFrame, JLayeredPane.PALETTE_LAYER);		
      
      desktopPane.setBackground(JDXStudioUtil.sequencesPanelColor);
      add(desktopPane);	
      intFrame.setVisible(true); 
	  desktopPane.repaint();
	  desktopPane.validate();
	  repaint();
	  validate();
	}
	
	// ListSelection methods
	
	public void valueChanged(ListSelectionEvent e) 
	{
	   // Ignores the intermediate events fired while a selection is still changing, and cleared
	   // selections, so selectedSequence keeps the last row that was chosen.
	   if (e.getValueIsAdjusting()) return;
	   int row = sequenceTable.getSelectedRow();
	   if (row == -1) return;
	   selectedSequence = sequenceModel.getElementAt(row);		
	}
	
	/**
	 * Applies the current value of the shared sequencesPanelColor, so a later change to that color
	 * shows only once this is called.
	 */
	public void resetColors()
	{
	  desktopPane.setBackground(JDXStudioUtil.sequencesPanelColor);
	}
}
