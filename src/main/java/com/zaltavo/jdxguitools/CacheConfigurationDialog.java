package com.zaltavo.jdxguitools;

import com.zaltavo.jdx.ClassInfo;
import com.zaltavo.jdx.DatabaseInfo;
import com.zaltavo.jdx.JDXException;

import java.awt.GridLayout;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CacheConfigurationDialog extends JDialog {

    public static final String   CACHECONFIG_REGULAR_KEY = "REGULAR";
    private  JLabel lruSizeLabel;
    private  JLabel configLabel;
    private  JLabel modeLabel;
    private  JTextField lruSizeField;
    private  JTextField secondaryNameField;
    private  JLabel secondaryTypeLabel;
    private  JLabel secondaryNameLabel;
    private  JTextField predicateField;
    private  JCheckBox cacheCheckBox;
    private  JCheckBox secondaryCacheCheckBox;
    private  JCheckBox prePopulateCheckBox;
    private  JComboBox secondaryTypeComboBox;
    private  JComboBox configComboBox;
    private  JComboBox modeComboBox;	

    private boolean cacheEnabled = false;  
    private boolean secondaryCacheEnabled = false;
    private boolean cacheConfigured = false;
    private int predicateMode = 2;
    private int defaultLruSize = 0;
    private int  cacheMode = 0;    //To hold the value of cache mode for the current class

    private int  cacheConfig = 0;  //To hold the value of cache configuration for the current class

    private int  secondaryCacheType = 0;  	//To hold the value of secondary cache type for the current class

    private long  lruMaxSize = 0;			//To hold the value of LRU cache maximum size

    private String lruSizeText = null;

    private String cacheModeName = null;    
    private String cacheConfigName = null;	
    private String secondaryTypeName = null;
    private String secondaryCacheName = null; 
    private String lruSizeString = null;    //To hold the value of LRU Cache maximum size as a String
    private String predicate = null;  

    private JButton okButton, cancelButton, helpButton;
    private JPanel outerPanel = JDXStudioUtil.createVerticalPanel(false);
    private JPanel cachePanel = new JPanel(); 		  //The upper panel
    private JPanel secondaryPanel = new JPanel();  //The additional panel to change the secondary cache specifications
    private JPanel  buttonPanel = new JPanel();    //The panel where all of the buttons are made
    JDXStudio studio = null;
    ClassInfo classInfo;
    DatabaseInfo databaseInfo;
    JFrame parentFrame = null;

    public CacheConfigurationDialog(JFrame aFrame){
        super(aFrame);
    }

    public CacheConfigurationDialog(JFrame aFrame, String className, 
    		JDXStudio studio,ClassInfo classInfo, DatabaseInfo databaseInfo){
        this(aFrame);

        this.studio = studio;
        this.classInfo = classInfo;
        this.databaseInfo = databaseInfo;
        // The position comes from the studio's frame, not from aFrame, so studio must be non-null.
        this.parentFrame = this.studio.getParentFrame();
        Point loc = parentFrame.getLocation();
        // Point.translate adds to the current position, the parent's; a parent at (100, 50) puts
        // the dialog at (390, 90).
        loc.translate(290, 40);
        setLocation(loc);

        cacheConfigured = classInfo.cacheConfigured();    //Returns true if cache configured for this class

        setTitle("Specify Cache configuration for class " + className);

        defaultLruSize = 1000;

        ItemListener itemListener = new ItemListener() {
            public final void itemStateChanged(ItemEvent ie) {
                //The Event Listener for the check boxes of PrepopulateCheckBox, cacheCheckBox and secondaryCacheCheckBox
                ItemSelectable source = ie.getItemSelectable();

                if (source == prePopulateCheckBox) { 
                    //Handle the PrepopulateCheckBox

                    if (ie.getStateChange() == ItemEvent.DESELECTED) {
                        // Text field is disabled when PrepopulateCheckBox is deselected and its value would be set as 2
                        predicateField.setEditable(false);
                        predicateField.setText("");
                        // Mode 2 means no prepopulation; the OK handler reads the predicate field
                        // only when the mode is 0.
                        predicateMode  = 2;
                    } else if (ie.getStateChange() == ItemEvent.SELECTED) {
                        //Text field for predicate is enabled when PrepopulateCheckBox is selected and its value would be set as 0
                        predicateField.setEditable(true);
                        predicateMode = 0;
                    }
                }

                if(source == cacheCheckBox){
                    //Handle the cacheCheckBox (Cache)
                    if  (ie.getStateChange() == ItemEvent.DESELECTED) {
                        //The controls of cache options would be disabled when cacheCheckBox is deselected
                        cacheEnabled = false;
                        setCacheControlsEnabled(cacheEnabled);
                        secondaryCacheCheckBox.setEnabled(cacheEnabled);
                        // setSelected fires an item event even on a disabled box, so this also
                        // runs the secondary branch below, clearing secondaryCacheEnabled and
                        // disabling the secondary controls.
                        secondaryCacheCheckBox.setSelected(cacheEnabled);
                    } else if (ie.getStateChange() == ItemEvent.SELECTED) {
                        //The controls of cache options would be enabled when cacheCheckBox is selected
                        cacheEnabled = true;
                        setCacheControlsEnabled(cacheEnabled);
                        // Re-checking Cache only re-enables the secondary box; it stays unchecked
                        // until the user checks it again.
                        secondaryCacheCheckBox.setEnabled(cacheEnabled);
                    } 
                }

                if(source == secondaryCacheCheckBox){
                    //Handle the secondaryCacheCheckBox (Secondary Cache)
                    if  (ie.getStateChange() == ItemEvent.DESELECTED) { 
                        // The controls for secondary cache configuration would be disabled when secondaryCacheCheckBox is deselected
                        secondaryCacheEnabled = false;
                    } else if (ie.getStateChange() == ItemEvent.SELECTED) {
                        // The controls for secondary cache configuration would be enabled when secondaryCacheCheckBox is selected
                        secondaryCacheEnabled = true;
                    }
                    setSecondaryControlsEnabled(secondaryCacheEnabled);
                }
            }
        };

        ActionListener configListener = new ActionListener()  {
            //Action Listener: Enable or disable lruSizeField according to the value of configComboBox,
            //i.e, LRU = enabled, REGULAR=disabled
            public void actionPerformed(ActionEvent e) {
                JComboBox comboBox = (JComboBox)e.getSource();
                String configType = (String)comboBox.getSelectedItem();

                // Any item other than these two leaves the field's editability as it is.
                if(configType.equals("LRU")){
                    lruSizeField.setEditable(true);
                }else if(configType.equals(CACHECONFIG_REGULAR_KEY)){
                    lruSizeField.setEditable(false);
                }
            }
        };

        //Building the UI
        JPanel cacheGridPanel = new JPanel(new GridLayout(4, 4, 2, 10));
        cacheGridPanel.setToolTipText("Configure the primary cache for this class");  

        //Row 1	
        cacheEnabled = cacheConfigured ? true :  cacheEnabled;    //If already configured with cache then the check box would be checked
        cacheCheckBox = new JCheckBox("Cache          ", cacheEnabled);      
        cacheCheckBox.setToolTipText("Check to configure an object cache for this class ");
        cacheCheckBox.addItemListener(itemListener);

        cacheGridPanel.add(cacheCheckBox);
        // Empty labels pad each row to the grid's four columns.
        cacheGridPanel.add(new JLabel(""));
        cacheGridPanel.add(new JLabel(""));
        cacheGridPanel.add(new JLabel(""));

        //Row 2
        Vector modeItems = new Vector();
        // Only READONLY is offered; selecting a name not in this non-editable list, such as
        // READWRITE, leaves READONLY selected.
        modeItems.add("READONLY");

        modeLabel = new JLabel("Mode", JLabel.RIGHT);
        modeLabel.setToolTipText("Select cache mode ");

        cacheGridPanel.add(modeLabel);

        modeComboBox = new JComboBox(modeItems);
        modeComboBox.setToolTipText("Select cache mode ");
        cacheGridPanel.add(modeComboBox);
        cacheGridPanel.add(new JLabel(""));
        cacheGridPanel.add(new JLabel(""));

        //Row 3
        Vector configItems = new Vector();
        configItems.add(CACHECONFIG_REGULAR_KEY);
        configItems.add("LRU");

        configLabel = new JLabel("Config", JLabel.RIGHT);
        cacheGridPanel.add(configLabel);

        configComboBox = new JComboBox(configItems);
        configComboBox.setToolTipText("Select cache configuration type ");
        configComboBox.addActionListener(configListener);
        cacheGridPanel.add(configComboBox);
        // Default lruSize value
        lruSizeText = String.valueOf(defaultLruSize);
        lruSizeField = new JTextField(lruSizeText, 10);
        lruSizeField.setToolTipText("Enter the maximum number of entries in LRU cache");
        // The field becomes editable only when LRU is chosen, either below for a stored LRU config
        // or through configListener.
        lruSizeField.setEditable(false);		//Initially LRU size field would be disabled
        lruSizeLabel = new JLabel("LRUSize", JLabel.RIGHT);
        cacheGridPanel.add(lruSizeLabel);
        cacheGridPanel.add(lruSizeField);

        //class has a cache specification
        if(cacheConfigured){
            // Mode codes: 1 is READONLY, 2 is READWRITE; any other code leaves cacheModeName null.
            cacheMode = classInfo.getCacheMode();
            if(cacheMode == 1){
                cacheModeName = "READONLY";
            }else if(cacheMode == 2){
                cacheModeName = "READWRITE";
            }
            modeComboBox.setSelectedItem(cacheModeName);

            // Config codes: 1 is REGULAR, 2 is LRU; only LRU shows the stored maximum size in
            // place of the default 1000.
            cacheConfig = classInfo.getCacheConfig();
            if(cacheConfig == 1){
                cacheConfigName = CACHECONFIG_REGULAR_KEY;
                lruSizeField.setEditable(false);
            }else if(cacheConfig == 2){
                cacheConfigName = "LRU";
                lruMaxSize = classInfo.getCacheMaxSize();
                lruSizeString = String.valueOf(lruMaxSize);
                if(lruSizeString!= null){
                    lruSizeField.setText(lruSizeString);
                    lruSizeField.setEditable(true);
                }
            }
            configComboBox.setSelectedItem(cacheConfigName);
        }

        //Row 4
        prePopulateCheckBox = new JCheckBox("PRE_POPULATE", false);
        prePopulateCheckBox.setToolTipText("Check if you want to prepopulate the cache at startup");
        predicateField = new JTextField("", 10);
        // The listener is attached before the stored predicate is applied below, so
        // setSelected(true) there also sets predicateMode to 0.
        prePopulateCheckBox.addItemListener(itemListener);
        predicateField.setEditable(false);    //The input field for predicate would be disabled until the checkBox of prePopulateCheckBox is selected

        cacheGridPanel.add(prePopulateCheckBox);
        predicateField.setToolTipText("Enter the predicate string (WHERE clause) for prepopulating the cache");
        cacheGridPanel.add(predicateField);

        //Class has a cache specification as well as predicate
        if(cacheConfigured){
            // A null predicate leaves PRE_POPULATE unchecked and predicateMode at 2.
            predicate = classInfo.getCachePopulatePredicate();
            if(predicate != null){
                predicateField.setText(predicate); 
                prePopulateCheckBox.setSelected(true);
                predicateField.setEditable(true);
            }
        }

        // Enable cache-related controls only when cache check box is checked.
        setCacheControlsEnabled(cacheEnabled);

        cachePanel.setBorder(JDXStudioUtil.panelBorder);
        cachePanel.add(cacheGridPanel);

        //Building the secondaryPanel
        JPanel secondaryGridPanel = new JPanel(new GridLayout(2, 4, 2, 10));
        secondaryGridPanel.setToolTipText("Configure the secondary cache for this class");

        //Row 1 of secondary cache section
        secondaryCacheCheckBox = new JCheckBox("Secondary Cache", false);
        secondaryCacheCheckBox.setToolTipText("Check to configure a secondary object cache for this class");
        secondaryCacheCheckBox.addItemListener(itemListener);

        secondaryGridPanel.add(secondaryCacheCheckBox);
        secondaryGridPanel.add(new JLabel(""));
        secondaryGridPanel.add(new JLabel(""));
        secondaryGridPanel.add(new JLabel(""));

        //Row 2 of secondary cache section
        Vector secondaryTypeItems = new Vector();
        secondaryTypeItems.add("COHERENCE");
        secondaryTypeItems.add("GIGASPACES");
        secondaryTypeLabel = new JLabel("Type", JLabel.RIGHT);
        secondaryGridPanel.add(secondaryTypeLabel);
        secondaryTypeComboBox = new JComboBox(secondaryTypeItems);
        secondaryTypeComboBox.setToolTipText("Select secondary cache type");
        secondaryGridPanel.add(secondaryTypeComboBox);
        secondaryNameLabel = new JLabel("Name", JLabel.RIGHT);
        secondaryGridPanel.add(secondaryNameLabel);
        secondaryNameField = new JTextField("", 10);
        secondaryNameField.setToolTipText("Enter secondary cache name");
        secondaryGridPanel.add(secondaryNameField);

        // The class already has a secondary cache specification.
        if(cacheConfigured){
            secondaryCacheType = classInfo.getSecondaryCacheType();
            if(secondaryCacheType == 1){
                // Selecting the box fires itemListener, which also enables the secondary type and
                // name controls.
                secondaryCacheCheckBox.setSelected(true);
                secondaryCacheEnabled = true;
                secondaryTypeName = "COHERENCE";
                secondaryTypeComboBox.setSelectedItem(secondaryTypeName);
            }else if(secondaryCacheType == 2){
                secondaryCacheCheckBox.setSelected(true);
                secondaryCacheEnabled = true;
                secondaryTypeName = "GIGASPACES";
                secondaryTypeComboBox.setSelectedItem(secondaryTypeName);
            }

            // The stored name is shown whatever the type code; only codes 1 and 2 check the box.
            secondaryCacheName = classInfo.getSecondaryCacheName();
            if(secondaryCacheName != null ){
                secondaryNameField.setText(secondaryCacheName);
            }
        }

        // Enable appropriate controls for secondary cache section.
        setSecondaryControlsEnabled(secondaryCacheEnabled);
        // The secondary box starts enabled whenever Cache is checked; otherwise it becomes enabled
        // once Cache is checked.
        secondaryCacheCheckBox.setEnabled(cacheEnabled);   

        secondaryPanel.setBorder(JDXStudioUtil.panelBorder);
        secondaryPanel.add(secondaryGridPanel);

        //Building the button panel
        ActionListener buttonListener = new ActionListener()  {
            public void actionPerformed(ActionEvent ae) {
                String modeText;
                String predicateText;
                String configText;
                String secondaryText;

                try {
                    Object source = ae.getSource() ;

                    if ( source == okButton ) {
                        // A blank secondary cache name is refused before anything is applied, so
                        // the class stays unchanged; the error dialog is shown and this dialog
                        // stays open.
                        if (secondaryCacheEnabled && JDXStudioUtil.blankText(secondaryNameField)) {
                            throw  new JDXException("Secondary cache name cannot be empty");
                        }
                        //Apply all of the configuration options to the class info by pressing okButton
                        if (!secondaryCacheEnabled) {
                            classInfo.noSecondaryCache();
                        }

                        // With Cache off, every other control is ignored and the dialog closes.
                        if (!cacheEnabled) {		//Cache would be disabled
                            classInfo.noCache();   
                            dispose();
                            return;
                        }      	

                        int cacheConfigInt = 0;
                        int cacheModeInt = 0;
                        int secondaryCacheType = 0;
                        long maxSize = 0;
                        predicateText = null;

                        modeText =  (String)modeComboBox.getSelectedItem();
                        // An empty or unrecognised mode leaves the mode code at 0.
                        if (modeText.equalsIgnoreCase("")) {
                            cacheModeInt = 0;
                        }
                        else if (modeText.equalsIgnoreCase("Readonly")) {
                            cacheModeInt = 1;
                        } 
                        else if (modeText.equalsIgnoreCase("Readwrite")) {
                            cacheModeInt = 2;
                        }
                        configText = (String)configComboBox.getSelectedItem();
                        // Matching ignores case, so the combo items REGULAR and LRU map to 1 and
                        // 2.
                        if (configText.equalsIgnoreCase("Regular")) {
                            cacheConfigInt = 1;
                        } 
                        else if (configText.equalsIgnoreCase("Lru")) {
                            cacheConfigInt = 2;
                            // A blank LRU field leaves maxSize at 0, which the branches below
                            // replace with defaultLruSize.
                            if (!JDXStudioUtil.blankText(lruSizeField)) {	//The LRU size field is not blank.
                                // Non-numeric text throws NumberFormatException, caught below, and
                                // the dialog stays open; negative numbers are accepted.
                                maxSize = Long.parseLong(lruSizeField.getText().trim());

                            }
                        }
                        if (predicateMode == 0 && predicateField != null) {
                            predicateText = predicateField.getText();
                        }	

                        // maxSize 0 (REGULAR, or LRU with a blank field) is sent as 1000, so LRU
                        // with a blank field and no predicate gives setCache(2, 1, 1000, null).
                        if( cacheEnabled) {
                            // The predicate is passed only while PRE_POPULATE is checked; a
                            // checked box with an empty field passes an empty string.
                            if( maxSize != 0 && predicateMode != 0 ){
                                classInfo.setCache( cacheConfigInt, cacheModeInt, maxSize, null );
                            }
                            else if (maxSize != 0 && predicateMode == 0) {

                                classInfo.setCache( cacheConfigInt, cacheModeInt, maxSize, predicateText );
                            }
                            else if (predicateMode == 0) {

                                classInfo.setCache( cacheConfigInt, cacheModeInt, defaultLruSize, predicateText );	
                            }						
                            else {
                                classInfo.setCache( cacheConfigInt, cacheModeInt, defaultLruSize,  null );
                            }			
                        }
                        // The type is read even when the secondary cache is off, but it is used
                        // only inside the check below.
                        secondaryText = (String)secondaryTypeComboBox.getSelectedItem();
                        if (secondaryText.equalsIgnoreCase("COHERENCE")) {
                            secondaryCacheType = 1;
                        }
                        else if (secondaryText.equalsIgnoreCase("GIGASPACES")) {
                            secondaryCacheType = 2;
                        }
                        if (secondaryCacheEnabled ) {	//The secondary cache option is checked
                            if (!JDXStudioUtil.blankText(secondaryNameField)) {
                                secondaryText = secondaryNameField.getText(); 
                                classInfo.setSecondaryCache(secondaryCacheType, secondaryText );
                            }
                        }
                        dispose();

                    } else if (ae.getSource() == cancelButton) {
                        // Cancel closes without touching classInfo; changes reach it only through
                        // OK.
                        dispose();
                        return;
                    } else {
                        // Events from any other source are ignored.
                        return;
                    }		
                } catch(NumberFormatException e1) {
                    JDXStudioUtil.showErrorDialog("LRU Size field must be a number", e1.toString());
                    // The error is printed as well as shown in the dialog.
                    System.out.println("NumberFormatException: " + e1.getMessage());
                } catch(Exception e2) {
                    JDXStudioUtil.showErrorDialog("Error encountered during configuring the cache", e2.toString());
                }
            }
        };

        // The help button opens this page itself and gets no buttonListener.
        String helpFile = "/help/cacheinfo.htm";
        // These  buttons(okButton, cancelButton, helpButton)  will be located in the buttonPanel
        okButton = JDXStudioUtil.createLoadedImageButton("OK", "Apply the above change to the cache" , 
        		null, null, JDXStudioUtil.iconOK16);
        cancelButton = JDXStudioUtil.createLoadedImageButton("Cancel", "Discard the above change to the cache", 
        		null, null, JDXStudioUtil.iconUndo16);
        helpButton = JDXStudioUtil.getHelpButton (helpFile, "Help for defining cache configuration for a class", parentFrame);

        //Add the ActionListener for okButton and cancelButton
        okButton.addActionListener(buttonListener);
        cancelButton.addActionListener(buttonListener);

        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(helpButton);

        buttonPanel.setBorder(JDXStudioUtil.buttonPanelBorder);

        //Add all of the panels created to the outerPanel
        outerPanel.add(cachePanel);
        outerPanel.add(secondaryPanel);
        outerPanel.add(buttonPanel);

        getContentPane().add(outerPanel);
        setSize(580, 400);
        // Modal must be set before show(), so show() blocks and the constructor returns only after
        // the dialog is disposed.
        setModal(true);
        show();
    }

    private void setCacheControlsEnabled (boolean enabled) {
        //To set the enablement of all the objects of primary cache configuration
        modeComboBox.setEnabled(enabled);
        configComboBox.setEnabled(enabled);
        lruSizeField.setEnabled(enabled);
        prePopulateCheckBox.setEnabled(enabled);
        predicateField.setEnabled(enabled);
        modeLabel.setEnabled(enabled);
        configLabel.setEnabled(enabled);
        lruSizeLabel.setEnabled(enabled);
    }

    private void setSecondaryControlsEnabled(boolean enabled) {
        //To set the enablement of all the objects for secondary cache configuration
        secondaryTypeComboBox.setEnabled(enabled);
        secondaryNameField.setEnabled(enabled);
        secondaryNameLabel.setEnabled(enabled);
        secondaryTypeLabel.setEnabled(enabled);
    }
}
