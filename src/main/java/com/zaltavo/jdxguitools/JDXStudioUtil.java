/*
 * Gathers the shared look, state and helpers of a Swing editor for object-relational mapping
 * specifications. Layout constants, fonts, borders, panel colors and icons are static fields built
 * once at class load. The builder methods turn metadata from DatabaseInfo, ClassInfo and TableInfo
 * into name lists, always sorted through sortVector, and wrap them in combo boxes and titled
 * panels. File dialogs go through fileNamePopup and fileNamesPopup, which read and update the
 * static lastSavedFileName, so each approved choice becomes the default start for the next dialog.
 * The remaining methods load files, write a demo configuration from a parsed mapping file, verify
 * a mapping with the shared fileClassLoader, and run javac as a child process.
 */
package com.zaltavo.jdxguitools;

import com.zaltavo.jdx.AttribInfo;
import com.zaltavo.jdx.ClassInfo;
import com.zaltavo.jdx.CollectionClassInfo;
import com.zaltavo.jdx.ColumnInfo;
import com.zaltavo.jdx.ComplexAttribInfo;
import com.zaltavo.jdx.DCD;
import com.zaltavo.jdx.DatabaseInfo;
import com.zaltavo.jdx.ImplicitAttribInfo;
import com.zaltavo.jdx.JDXException;
import com.zaltavo.jdx.JDXMeta;
import com.zaltavo.jdx.JoinCollectionClassInfo;
import com.zaltavo.jdx.JoinCollectionReferenceKeyInfo;
import com.zaltavo.jdx.ReferenceKeyInfo;
import com.zaltavo.jdx.SPInfo;
import com.zaltavo.jdx.TableInfo;
import com.zaltavo.jdxtools.JDXSchemaMapper;
import com.zaltavo.jdxtools.JDXToolsUtil;
import com.zaltavo.jx.JXUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.border.TitledBorder;

/**
 * Every member is static. The mutable statics (the panel colors, fileClassLoader and the two
 * last-saved names) are shared by all callers in the JVM, and nothing here synchronizes them.
 */
public class JDXStudioUtil {
	
	public static final int WIDTH = 800;
	public static final int HEIGHT = 600;
	
	public static final int INITIAL_WIDTH = 500;
	public static final int INITIAL_HEIGHT = 300;
	

	/**
	 * Each horizontal pad is N pixels wide and 1 high, and each vertical pad is 1 wide and N high,
	 * so a rigid area built from one adds space along only one BoxLayout axis; createControlPanel
	 * uses hpad10 and vpad10 as its button gaps.
	 */
	public static final Dimension hpad5 = new Dimension(5, 1);
	public static final Dimension hpad10 = new Dimension(10, 1);
	public static final Dimension hpad20 = new Dimension(20, 1);
	public static final Dimension hpad40 = new Dimension(40, 1);
	public static final Dimension hpad80 = new Dimension(80, 1);

	public static final Dimension vpad5 = new Dimension(1, 5);
	public static final Dimension vpad10 = new Dimension(1, 10);
	public static final Dimension vpad20 = new Dimension(1, 20);
	public static final Dimension vpad40 = new Dimension(1, 40);
	public static final Dimension vpad80 = new Dimension(1, 80);

	/**
	 * Each of these is a single component instance. Swing lets a component have one parent at a
	 * time, so adding the same one to a second container removes it from the first;
	 * createControlPanel creates a fresh rigid area for every gap instead.
	 */
	public static final java.awt.Component rigidAreaH5 = Box.createRigidArea(hpad5);
	public static final java.awt.Component rigidAreaH10 = Box.createRigidArea(hpad10);
	public static final java.awt.Component rigidAreaH20 = Box.createRigidArea(hpad20);
	public static final java.awt.Component rigidAreaH40 = Box.createRigidArea(hpad40);
	public static final java.awt.Component rigidAreaH80 = Box.createRigidArea(hpad80);

	public static final java.awt.Component rigidAreaV5 = Box.createRigidArea(vpad5);
	public static final java.awt.Component rigidAreaV10 = Box.createRigidArea(vpad10);
	public static final java.awt.Component rigidAreaV20 = Box.createRigidArea(vpad20);
	public static final java.awt.Component rigidAreaV40 = Box.createRigidArea(vpad40);
	public static final java.awt.Component rigidAreaV80 = Box.createRigidArea(vpad80);

	public static final Insets insets0  = new Insets(0, 0, 0, 0);
	public static final Insets insets5  = new Insets(5, 5, 5, 5);
	public static final Insets insets10 = new Insets(10, 10, 10, 10);
	public static final Insets insets15 = new Insets(15, 15, 15, 15);
	public static final Insets insets20 = new Insets(20, 20, 20, 20);

	public static final Border emptyBorder0  = new EmptyBorder(0,0,0,0);
	public static final Border emptyBorder5  = new EmptyBorder(5,5,5,5);
	public static final Border emptyBorder10 = new EmptyBorder(10,10,10,10);
	public static final Border emptyBorder15 = new EmptyBorder(15,15,15,15);
	public static final Border emptyBorder20 = new EmptyBorder(20,20,20,20);

	/**
	 * Compound borders list outer then inner: etchedBorder10 draws the etched line with 10 pixels
	 * of empty space inside it.
	 */
	public static final Border etchedBorder10 = new CompoundBorder(new EtchedBorder(), emptyBorder10);
	public static final Border raisedBorder  = new BevelBorder(BevelBorder.RAISED);
	public static final Border lightLoweredBorder = new BevelBorder(BevelBorder.LOWERED, java.awt.Color.white, java.awt.Color.gray);
	public static final Border loweredBorder = new SoftBevelBorder(SoftBevelBorder.LOWERED);
	/**
	 * Here the empty margin sits outside the lowered bevel, with 0 at the bottom;
	 * buttonPanelBorder below mirrors it with 0 at the top, so the two stacked meet with no margin
	 * between them.
	 */
	public static final Border panelBorder = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10), 
	                                                                            BorderFactory.createLoweredBevelBorder());
	public static final Border widePanelBorder = BorderFactory.createCompoundBorder(lightLoweredBorder, BorderFactory.createEmptyBorder(20, 20, 20, 20));
	public static final Border buttonPanelBorder = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10), 
	                                                                                  BorderFactory.createLoweredBevelBorder());
	
	/**
	 * Style bits for createControlPanel, combined with |: ST_3D|ST_HORIZONTAL is 3 and gives a
	 * bordered horizontal row. ST_VERTICAL is not tested there; any value without the
	 * ST_HORIZONTAL bit, 0 included, lays out vertically.
	 */
	public static final int ST_3D          = 1;
	public static final int ST_HORIZONTAL  = 2;
	public static final int ST_VERTICAL    = 4;

	public static final Font defaultFont   = new Font("SansSerif", Font.PLAIN, 12);
	public static final Font boldFont      = new Font("SansSerif", Font.BOLD, 12);
	public static final Font mediumFont    = new Font("SansSerif", Font.PLAIN, 16);
	public static final Font mediumBoldFont= new Font("SansSerif", Font.BOLD, 16);
	/**
	 * Font.BOLD is 1 and Font.ITALIC is 2, so the sum 3 equals BOLD|ITALIC.
	 */
	public static final Font mediumBoldItalicFont= new Font("SansSerif", Font.BOLD+Font.ITALIC, 16);
	public static final Font bigFont       = new Font("SansSerif", Font.PLAIN, 18);
	public static final Font bigBoldFont   = new Font("SansSerif", Font.BOLD,  18);
	public static final Font reallyBigFont = new Font("SansSerif", Font.PLAIN, 24);
	public static final Font reallyBigBoldFont = new Font("SansSerif", Font.BOLD,24);
	
	public static final Font boldSarifFont = new Font("Serif", Font.BOLD, 12);
	public static final Font mediumSarifFont = new Font("Serif", Font.PLAIN, 16);
	public static final Font mediumBoldSarifFont= new Font("Serif", Font.BOLD, 16);
	public static final Font mediumBoldItalicSarifFont= new Font("Serif", Font.BOLD+Font.ITALIC, 16);
	public static final Font bigSarifFont = new Font("Serif", Font.PLAIN, 18);
	public static final Font bigBoldSarifFont = new Font("Serif", Font.BOLD, 18);
	public static final Font reallyBigSarifFont = new Font("Serif", Font.PLAIN, 24);
	public static final Font reallyBigBoldSarifFont = new Font("Serif", Font.BOLD, 24);

	public static final Font programmingFont = new Font("Courier", Font.PLAIN, 16);
	public static final Font programmingFontBold = new Font("Courier", Font.BOLD, 16);
	public static final Font programmingFontBig = new Font("Courier", Font.PLAIN, 18);
	public static final Font programmingFontBigBold = new Font("Courier", Font.BOLD, 18);

	//-------------------------------------------------------------------------
	// Color-scheme: some panels may be optionally colored
    //-------------------------------------------------------------------------

	public static Color propertiesPanelColor = new Color(102, 153, 255);
	/**
	 * Unlike the fonts, these colors are not final: setColorScheme reassigns each of them, and
	 * code reading a field gets the color current at the time of the read.
	 */
	public static Color revEnggPanelColor = new Color(0, 255, 0);
	public static Color classesPanelColor = new Color(255, 204, 102);
	public static Color collectionClassesPanelColor = new Color(204, 204, 255);
	public static Color sequencesPanelColor = new Color(255, 204, 255);
	public static Color storedProceduresPanelColor = Color.cyan;
	public static Color jdxDemoPanelColor = new Color(153, 204, 102);

	public static Color tableListColor = new Color(255, 250, 205);

	public static Color selectedTableListColor = new Color(152, 251, 152);

	public static Color jdxSortableTableColor = Color.blue;

	public static Color jdxPulldownItemColor = Color.gray;
	/**
	 * Taken from a throwaway JPanel during class initialization, so it is the panel background of
	 * the look and feel installed at that moment; setColorScheme(false) assigns this same Color
	 * object to every panel color.
	 */
	public static Color jdxDefaultColor = new JPanel().getBackground();
	//-------------------------------------------------------------------------

	// Icons
	public static final Icon iconJDXStudio = getImageIcon("/images/JDXStudioLabel.gif");
	/**
	 * Each icon is loaded once, when the class initializes. iconOK16 and iconCompile16 name the
	 * same resource path, which yields two separate ImageIcon objects with the same image.
	 */
	public static final Icon iconAdd16 = getImageIcon("/images/toolbarButtonGraphics/general/Add16.gif");
	public static final Icon iconDelete16 = getImageIcon("/images/toolbarButtonGraphics/general/Delete16.gif");
	public static final Icon iconEdit16 = getImageIcon("/images/toolbarButtonGraphics/general/Edit16.gif");
	public static final Icon iconImport16 = getImageIcon("/images/toolbarButtonGraphics/general/Import16.gif");
	public static final Icon iconExport16 = getImageIcon("/images/toolbarButtonGraphics/general/Export16.gif");
	public static final Icon iconHelp16 = getImageIcon("/images/toolbarButtonGraphics/general/Help16.gif");
	public static final Icon iconNew16 = getImageIcon("/images/toolbarButtonGraphics/general/New16.gif");
	public static final Icon iconOpen16 = getImageIcon("/images/toolbarButtonGraphics/general/Open16.gif");
	public static final Icon iconRefresh16 = getImageIcon("/images/toolbarButtonGraphics/general/Refresh16.gif");
	public static final Icon iconRemove16 = getImageIcon("/images/toolbarButtonGraphics/general/Remove16.gif");
	public static final Icon iconSave16 = getImageIcon("/images/toolbarButtonGraphics/general/Save16.gif");
	public static final Icon iconSaveAs16 = getImageIcon("/images/toolbarButtonGraphics/general/SaveAs16.gif");
	public static final Icon iconUndo16 = getImageIcon("/images/toolbarButtonGraphics/general/Undo16.gif");
	
	public static final Icon iconOK16 = getImageIcon("/images/toolbarButtonGraphics/media/Play16.gif");
	public static final Icon iconTitle16 = getImageIcon("/images/otherGraphics/title.gif");

	public static final Icon iconEJB16 = getImageIcon("/images/toolbarButtonGraphics/development/EnterpriseJavaBean16.gif");

	public static final Icon iconAbout16 = getImageIcon("/images/toolbarButtonGraphics/general/About16.gif");
	public static final Icon iconConnect18 = getImageIcon("/images/otherGraphics/connect18.gif");
	public static final Icon iconSchema = getImageIcon("/images/otherGraphics/schema.gif");
	public static final Icon iconSql16 = getImageIcon("/images/otherGraphics/sql16.gif");
	public static final Icon iconText = getImageIcon("/images/otherGraphics/text.gif");
	public static final Icon iconLogo = getImageIcon("/images/otherGraphics/st_logoSmall.gif");
	public static final Icon iconVerticalLogo = getImageIcon("/images/otherGraphics/logo_st_vertical.gif");
	public static final Icon iconTable16 = getImageIcon("/images/otherGraphics/table16.gif");

	public static final Icon iconVerify16 = getImageIcon("/images/toolbarButtonGraphics/general/Properties16.gif");
	public static final Icon iconCompile16 = getImageIcon("/images/toolbarButtonGraphics/media/Play16.gif");
	public static final Icon iconCompileAll16 = getImageIcon("/images/toolbarButtonGraphics/media/FastForward16.gif");

	// platform independent new line char sequence
    public static final String   lineSeparator = System.getProperty("line.separator");
    
    public static final String jdxORMTemplateFname = "jdxORM.template";
    
    /**
     * One loader is shared by getClassNameFromFile and verifyMappingSpecification;
     * resetFileClassLoader swaps in a new instance, and each call reads whichever instance the
     * field holds at that time.
     */
    public static FileClassLoader fileClassLoader = new FileClassLoader();
    
    /**
     * Built once during class initialization, so every caller of getAttribTypeNamesChoiceBox gets
     * this same JComboBox and shares its selection; as one component it can sit in only one
     * container at a time.
     */
    public static final javax.swing.JComboBox attribTypeNamesChoiceBox = initAttribTypeNames();

    //----------------------------------------------------------------
	
    // A shared wrapper with the int value of 1
    private static Integer sharedOne = new Integer(1);
    
    // File names of the last saved (opened) JDX ORM specification file
    private static String lastSavedFileName = null;
    // File name of the last saved (opened) class file
    private static String lastSavedClassFileName = null;

    
	/**
	 * Passing true restores the values the field initializers give. Passing false sets every panel
	 * and list color, jdxSortableTableColor and jdxPulldownItemColor included, to jdxDefaultColor.
	 * Only the fields change here; nothing is repainted.
	 */
	public static void setColorScheme(boolean isColored) {
		if (isColored) {
			propertiesPanelColor = new Color(102, 153, 255);
			revEnggPanelColor = new Color(0, 255, 0);
			classesPanelColor = new Color(255, 204, 102);
			collectionClassesPanelColor = new Color(204, 204, 255);
			sequencesPanelColor = new Color(255, 204, 255);
			storedProceduresPanelColor = Color.cyan;
			jdxDemoPanelColor = new Color(153, 204, 102);

			tableListColor = new Color(255, 250, 205);

			selectedTableListColor = new Color(152, 251, 152);

			jdxSortableTableColor = Color.blue;

			jdxPulldownItemColor = Color.gray;
		} else {
			propertiesPanelColor = jdxDefaultColor;
			revEnggPanelColor = jdxDefaultColor;
			classesPanelColor = jdxDefaultColor;
			collectionClassesPanelColor = jdxDefaultColor;
			sequencesPanelColor = jdxDefaultColor;
			storedProceduresPanelColor = jdxDefaultColor;
			jdxDemoPanelColor = jdxDefaultColor;

			tableListColor = jdxDefaultColor;

			selectedTableListColor = jdxDefaultColor;

			jdxSortableTableColor = jdxDefaultColor;

			jdxPulldownItemColor = jdxDefaultColor;
		}
	}
	
	//----------------------------------------------------------------
	
    public static void resetFileClassLoader() {
    	// Later calls to getClassNameFromFile and verifyMappingSpecification go to the new
    	// instance, while any reference taken earlier still points at the old one.
    	fileClassLoader = new FileClassLoader();
    }

	//----------------------------------------------------------------
	
	public static javax.swing.JComboBox initAttribTypeNames(){
    	// Sorted below for ease of use
    	java.util.Vector vattribTypeNames = new java.util.Vector();
    	
    	// Eight primitive names, their wrapper classes, and the big-number and date types; the
    	// order written here does not matter, because sortVector reorders the list before the box
    	// is built.
    	vattribTypeNames.addElement("char");
    	vattribTypeNames.addElement("boolean");
    	vattribTypeNames.addElement("byte");
    	vattribTypeNames.addElement("short");
    	vattribTypeNames.addElement("int");
    	vattribTypeNames.addElement("long");
    	vattribTypeNames.addElement("float");
    	vattribTypeNames.addElement("double");		
    	vattribTypeNames.addElement("java.lang.String");
    	vattribTypeNames.addElement("java.lang.Character");
    	vattribTypeNames.addElement("java.lang.Boolean");
    	vattribTypeNames.addElement("java.lang.Byte");
    	vattribTypeNames.addElement("java.lang.Short");
    	vattribTypeNames.addElement("java.lang.Integer");
    	vattribTypeNames.addElement("java.lang.Long");
    	vattribTypeNames.addElement("java.lang.Float");
    	vattribTypeNames.addElement("java.lang.Double"); 
    	vattribTypeNames.addElement("java.math.BigInteger");
    	vattribTypeNames.addElement("java.math.BigDecimal");
    	vattribTypeNames.addElement("java.util.Date");
    	vattribTypeNames.addElement("java.sql.Date");
    	vattribTypeNames.addElement("java.sql.Time");
    	vattribTypeNames.addElement("java.sql.Timestamp");
    	
    	// String order compares character codes, so "char", "double", "float" and "int" come
    	// before every "java." name, and "long" and "short" come after them: "int" <
    	// "java.lang.Boolean" < "long" because 'i' < 'j' < 'l'.
    	vattribTypeNames = sortVector(vattribTypeNames);
    	
    	// JComboBox(Vector) builds its model around the given vector, so the sorted vector becomes
    	// the box's item list.
    	return new javax.swing.JComboBox(vattribTypeNames);
	}

	public static javax.swing.JComboBox getAttribTypeNamesChoiceBox() { return attribTypeNamesChoiceBox; }

	//--------------------------------------------------------------------
	
	public static java.util.Vector sortVector(java.util.Vector unsorted) {
		// Arrays.sort on Object[] uses each element's natural ordering, so all elements must be
		// mutually Comparable, for example all Strings; a mixed or null element makes the sort
		// throw. The sort is stable, and the input vector is left untouched because the result
		// goes into a new Vector.
		Object[] objs = unsorted.toArray();
		java.util.Arrays.sort(objs);
		
		java.util.Vector vec = new java.util.Vector(unsorted.size());
		for (int i=0; i < objs.length; i++) {
			vec.add(objs[i]);
		}
		return vec;
	}
	
	public static java.util.Vector enumToSortedVector(java.util.Enumeration e) {
		// The enumeration is first collected into a Vector by JXUtilities.enumToVector, and its
		// elements must meet sortVector's Comparable rule.
		return sortVector(JXUtilities.enumToVector(e));
	}
	
	//--------------------------------------------------------------------

	public static javax.swing.JSeparator getSeparatorForToolbar() {
		javax.swing.JSeparator separator = new javax.swing.JSeparator(JSeparator.VERTICAL );
		// BoxLayout stretches a child only up to its maximum size, so the separator stays at most
		// 5 pixels wide however much room the toolbar has, while its height may grow to 100.
		separator.setMaximumSize( new java.awt.Dimension( 5, 100 ) );
		return separator;
	}

	//--------------------------------------------------------------------
	
	public static ImageIcon getImageIcon(String path) {
		// The lookup goes through this class, so a path starting with "/" resolves from the
		// classpath root. A relative path would resolve under com/zaltavo/jdxguitools. A missing
		// resource yields null, so any icon constant above can be null.
		java.net.URL url = JDXStudioUtil.class.getResource(path);
		if (url == null) {
			return null;
		} else
			return new ImageIcon(url);
	}
	

	/**
	 * A font that is already bold comes back unchanged. Otherwise BOLD is added to the existing
	 * style, so an italic font (style 2) becomes style 3, bold italic, with the same name and
	 * size.
	 */
	public static Font makeBoldFont(Font f) {
		if (f.isBold()) {
			return f;
		} else {
			int fstyle = f.getStyle()+Font.BOLD;
			return new Font(f.getName(), fstyle, f.getSize());
		}
	}
	
	//--------------------------------------------------------------------
	
	public static JPanel createHorizontalPanel(boolean addBorder) {
		// When addBorder is set, the shared loweredBorder instance is applied; a Border object can
		// serve many components at once.
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS ));
		panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		if (addBorder) panel.setBorder(loweredBorder);
		return panel;
	}
	
	public static JPanel createVerticalPanel(boolean addBorder) {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS ));
		panel.setAlignmentY(Component.TOP_ALIGNMENT);
		if (addBorder) panel.setBorder(loweredBorder);
		return panel;
	}
		

	/**
	 * Adds a label and then a new field of the given column width to the caller's panel, and
	 * returns the field so the caller can read its text later. The font, when given, is set on the
	 * panel, not on the label or the field.
	 */
	public static JTextField setFieldInPanel(JPanel panel, String label, String text, Font f, int width) {
		panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		JTextField	field = new JTextField(text , width);
		panel.add(new JLabel(label));
		panel.add(field);			
		if (f != null) panel.setFont(f);
		return field;
	}

	/**
	 * Same steps as setFieldInPanel, but it returns a JPasswordField, whose text is read back with
	 * getPassword.
	 */
	public static JPasswordField setPasswordInPanel(JPanel panel, String label, String text, Font f, int width) {
		panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		JPasswordField	field = new JPasswordField(text , width);
		panel.add(new JLabel(label));
		panel.add(field);			
		if (f != null) panel.setFont(f);
		return field;
	}

	/**
	 * The vector becomes the box's item list, and the font goes on the panel as in
	 * setFieldInPanel.
	 */
	public static JComboBox setComboBoxInPanel(JPanel panel, String label, java.util.Vector vec, Font f, int width) {
		panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		JComboBox	field = new JComboBox(vec);
		field.setSize(width, 5);
		panel.add(new JLabel(label));
		panel.add(field);			
		if (f != null) panel.setFont(f);
		return field;
	}

	//--------------------------------------------------------------------
	
	public static String contentsOfFile(String fname) {
		// Reads the whole file in chunks of up to 50000 chars with FileReader, which uses the
		// platform default encoding, and appends each chunk to text. An IOException, a missing
		// file included, replaces the result with "Could not load file: " plus the name instead of
		// throwing, and drops any text already read. The reader is closed in every case, and a
		// failure while closing is ignored.
		String text = "";
		java.io.File scriptfile = new java.io.File(fname);
		char buf[] = new char[50000];
		java.io.Reader fileReader = null;
		int nRead;
		try {
			fileReader = new java.io.FileReader(scriptfile);
			while ((nRead = fileReader.read(buf, 0, buf.length)) != -1)  {
				text = text+new String(buf, 0, nRead);
			}
		} catch (java.io.IOException ex) {
			text = "Could not load file: "+fname;
		} finally {
			try {
				if (fileReader != null) fileReader.close();
			} catch (java.io.IOException ex) {
			}
		}
		
		return text;
	}
	
	//--------------------------------------------------------------------

	public static JComponent initComponent(JComponent component, String toolTip,  Font font) {
		// A null tool tip or font leaves the component's current value. The same component is
		// returned, so the call can be nested inside an add.
		if (toolTip != null) component.setToolTipText(toolTip);
		if (font != null) component.setFont(font);
		return component;
	}


	public static JButton createLoadedImageButton(String label, String tooltip, 
			ActionListener actionListener, Font font , Icon icon ) {
		// Delegates to JDXToolsUtil.createLoadedImageButton with the same two trailing flags, true
		// then false, that getHelpButton passes.
		return JDXToolsUtil.createLoadedImageButton(label, tooltip, actionListener, font, 
		                                           icon, true, false);
	}

	
    public static JPanel createControlPanel(JButton[] buttons, float alignmentX, float alignmentY, int style) {
		JPanel panel;
		java.awt.Dimension gap;
		// Style bits are tested with &, so extra bits are ignored: style 3 gives a bordered
		// horizontal panel with 10-pixel gaps, and style 0 gives a borderless vertical one with
		// 10-pixel gaps.
		boolean addBorder = (style&ST_3D) != 0;
		
		if ((style&ST_HORIZONTAL) != 0) {
			panel = JDXStudioUtil.createHorizontalPanel(addBorder);
			gap = JDXStudioUtil.hpad10;
		} else {
			panel = createVerticalPanel(addBorder);
			gap = JDXStudioUtil.vpad10;
		}
		
		panel.setAlignmentX(alignmentX);
		panel.setAlignmentY(alignmentY);

        int nButtons = buttons.length;
		for (int b = 0; b < nButtons; b++) {
			// A gap goes before every button except the first, so n buttons get n-1 fresh rigid
			// areas; an empty array yields an empty panel.
			if (b > 0) panel.add(Box.createRigidArea(gap));
			panel.add(buttons[b]);
		}
		return panel;
	}
    
	
	
    public static void populateComboBox(JComboBox cb, Object[] array)
    {
    	// Old items are removed before the new ones are added in array order, so the box ends up
    	// holding exactly the array's contents.
    	cb.removeAllItems();
    	for (int i = 0; i < array.length; i++) {
    		cb.addItem(array[i]);
    	}
    }

    //------------------------------------------------------------------

	public static int getComboBoxRowCount(int nrows) {
		// Up to 5 rows, 0 included, show 5 lines. Beyond that there is one extra line per 3 rows,
		// with integer division: 6 rows give 5 lines, 8 give 6, and 20 give 5 + 15/3 = 10.
		int rowcount = 5;
	    if (nrows > 5) rowcount = 5 + (nrows-5)/3;
	    return rowcount;
	}
    //------------------------------------------------------------------

    //-------------------------------------------------------------------------
	// Text box of space separated items plus a pick-list that appends to it
	//-------------------------------------------------------------------------
	public static JPanel createMultiItemsTextBoxPanel(String textValue, java.util.Vector choices, String tooltip, Font font, float alignmentX, float alignmentY) {
		
		// The text field holds the space-separated names; the pick-list beside it only appends to
		// that text and never replaces it.
		final JTextField tf = new JTextField(textValue, 15);

		final JComboBox pickList = new JComboBox(choices);
		pickList.addActionListener(
				new ActionListener(){
					public final void actionPerformed(ActionEvent ev) {
						// Each action event appends a space and the selected item to the current
						// text: with "id" in the field, picking "name" gives "id name". Picking
						// the empty choice appends just a space, and picking the same item twice
						// appends it twice.
						Object[] selitems = pickList.getSelectedObjects();
						StringBuffer sb = new StringBuffer(tf.getText());
						if (selitems != null) {
							int nSelected = selitems.length;
							for (int i = 0; i < nSelected; i++) {
								String attribName = selitems[i].toString();
								sb.append(" "+attribName);
							}
						}
						tf.setText(sb.toString());
						tf.repaint();
					}
				}
			);
		initComponent(tf, tooltip, null);
		JPanel choicePanel = new JPanel();
		choicePanel.setBorder(BorderFactory.createTitledBorder("Choices"));
		initComponent(choicePanel, "You may choose items from this pick-list", null);
		// A 10-pixel bottom margin keeps the box clear of the lower edge of the titled "Choices"
		// border.
		pickList.setBorder(BorderFactory.createEmptyBorder(0,0,10,0));
		choicePanel.add(pickList);
		
		JPanel multiItemsTextBoxPanel = new JPanel();
		multiItemsTextBoxPanel.setAlignmentX(alignmentX);
		multiItemsTextBoxPanel.setAlignmentY(alignmentY);
		multiItemsTextBoxPanel.add(tf);
		multiItemsTextBoxPanel.add(choicePanel);
		
		return multiItemsTextBoxPanel;
	}
	
	public static JPanel getAttribNamesPanel(ClassInfo ci, String attribNames, String tooltip, Font font) {
		// getSortedAttribNames returns a new sorted vector, so adding the blank entry afterwards
		// puts "" last without touching any shared list.
		Vector choices = getSortedAttribNames(ci);
		choices.add(""); // make it possible to select no attribute in this case
		JPanel attribNamesPanel = createMultiItemsTextBoxPanel(attribNames, choices, tooltip, font, Component.LEFT_ALIGNMENT, 0);
		return attribNamesPanel;
	}

    /**
     * This is the same list that getAttribNamesPanel uses: sorted regular and implicit mapped
     * names, then a trailing blank entry so the box can show no attribute. A null ci leaves the
     * box holding only the blank.
     */
    public static void populateWithAttribNames(JComboBox cbox, ClassInfo ci) {
    	Vector attribNames = getSortedAttribNames(ci);
    	cbox.removeAllItems();
    	for (int i=0; i < attribNames.size(); i++) {
    		cbox.addItem(attribNames.elementAt(i));
    	}
    	cbox.addItem("");
    }

    
    public static void populateWithReferenceKeys(JComboBox cbox, ClassInfo ci) {
    	// Entries use the "name (attribs)" form; extractKeyName recovers the bare key name. Unlike
    	// populateWithAttribNames, no blank is added, so a class without keys leaves the box
    	// empty.
    	Vector refKeys = getReferenceKeyNamesWithAttribNames(ci);
    	cbox.removeAllItems();
    	for (int i=0; i < refKeys.size(); i++) {
    		cbox.addItem(refKeys.elementAt(i));
    	}
    }

    public static JPanel getPrimaryKeyPanel(ClassInfo ci) {
    	// The primary key is looked up as the reference key named "PrimaryKey".
    	return getReferenceKeyAttribsPanel("PrimaryKey", ci);
    }

	public static JPanel getReferenceKeyAttribsPanel(String refKeyName, ClassInfo ci) {
		// When refKeyName is null, or the class has no key by that name, the text field starts
		// empty and only the pick-list offers names. ci must be non-null when refKeyName is
		// non-null, because getReferenceKeyInfo is called on it.
		String refKeyAttribNames = "";
		if (refKeyName != null) {
			ReferenceKeyInfo rki = ci.getReferenceKeyInfo(refKeyName);
			if (rki != null) refKeyAttribNames = rki.getSourceAttribNames();
		}
		JPanel refKeyAttribsPanel = getAttribNamesPanel(ci, refKeyAttribNames, 
		                                                "Specify names of the key attributes (space separated)", 
		                                                mediumBoldFont);
		refKeyAttribsPanel.setBorder(BorderFactory.createTitledBorder(null, "Key Attributes",
																		TitledBorder.LEFT, TitledBorder.TOP, null, java.awt.Color.black));
		refKeyAttribsPanel.setAlignmentX(Component.LEFT_ALIGNMENT);  
		return refKeyAttribsPanel;
	}

	public static JPanel getJoinKeyAttribsPanel(JoinCollectionReferenceKeyInfo jcrki) {
		String refKeyAttribNames = "";
		ClassInfo jci = null;
		// A null jcrki leaves jci null, so getSortedAttribNames returns an empty vector and the
		// pick-list holds only the blank entry.
		if (jcrki != null) {
			refKeyAttribNames = jcrki.getJoinKeySourceAttribNames(); 
			jci = jcrki.getClassInfo();
		}
		JPanel refKeyAttribsPanel = getAttribNamesPanel(jci, refKeyAttribNames, 
				  "Specify names of the join attributes (space separated) in the join class ", 
                   mediumBoldFont);
		refKeyAttribsPanel.setBorder(BorderFactory.createTitledBorder(null, "Join attributes",
																		TitledBorder.LEFT, TitledBorder.TOP, null, java.awt.Color.black));
		refKeyAttribsPanel.setAlignmentX(Component.LEFT_ALIGNMENT);  
		return refKeyAttribsPanel;
	}
	
	/**
	 * The box is editable, so a table name missing from the vector can be typed in. Each element
	 * is cast to String, so any other element type throws ClassCastException.
	 */
	public static JComboBox getTableNamesComboBox(Vector vtableNames) {
		JComboBox tableNameField = new JComboBox();

		tableNameField.setEditable(true);
		java.util.Enumeration e = vtableNames.elements();
		while (e.hasMoreElements()) {
			String tablename = (String)e.nextElement();
			tableNameField.addItem(tablename);
		}

		return tableNameField;
	}

	//--------------------------------------------------------------------
	//Name panel containing a JComboBox
	//
	public static JPanel getNamesPanel(JComboBox nameField, String title, String tooltip, String pickThisName) {

        JPanel namesPanel = createHorizontalPanel(false /* addBorder */);
		namesPanel.setBorder(
			BorderFactory.createTitledBorder(null, title,
			TitledBorder.LEFT, TitledBorder.TOP, null, java.awt.Color.black));
		if (tooltip != null) namesPanel.setToolTipText(tooltip);
		
		// JComboBox selects a name missing from its list only when the box is editable; on a
		// non-editable box this call leaves the selection as it was. Adding the caller's box to
		// this panel takes it out of any container it was in before.
		if (pickThisName != null) nameField.setSelectedItem(pickThisName);
		namesPanel.add(nameField);
		return namesPanel;
	}
		
	//--------------------------------------------------------------------
	
	
	public static JComboBox getClassNamesComboBox(DatabaseInfo dbInfo, int style, String tooltip) {
		java.util.Vector classNames;

		classNames = getSortedClassNames(dbInfo, style);

		// The blank entry is added after the sorted names and then selected, so the box starts out
		// showing nothing; because it is editable, it also accepts a class name typed by hand.
		JComboBox classNameField = new JComboBox(classNames);

		String selectedName = "";

		classNameField.addItem(selectedName);
		classNameField.setToolTipText(tooltip);
		classNameField.setEditable(true);
		classNameField.setSelectedItem(selectedName);

		return classNameField;
	}

	//--------------------------------------------------------------------
	
	// CLASS_TYPE_ALL: all classes; CLASS_TYPE_COLLECTION: collection classes only; otherwise:
	// non-collection classes
	public static java.util.Vector getSortedClassNames(DatabaseInfo dbInfo, int style) {
		java.util.Vector classNames = new java.util.Vector();
		java.util.Enumeration classes = dbInfo.getClasses();

		while (classes.hasMoreElements()) {
			ClassInfo ci = (ClassInfo)classes.nextElement();

			// These three exclusions apply for every style, before the style branch is chosen.
			if (ci.getName().equals("com.zaltavo.jdx.JDXUtilDummy") || ci.isVirtual() || ci.getName().equals("JDXGenericHashtable")) continue;
			if (style == JDXStudio.CLASS_TYPE_ALL) {
				classNames.addElement(ci.getName());
			}  else if (style == JDXStudio.CLASS_TYPE_COLLECTION) {
				if (ci instanceof CollectionClassInfo || ci instanceof JoinCollectionClassInfo) {
					classNames.addElement(ci.getName()); 
				}  
			} else {
				// The default branch drops only CollectionClassInfo instances, whereas the
				// collection branch also admits JoinCollectionClassInfo.
				if (ci instanceof CollectionClassInfo) continue;
				classNames.addElement(ci.getName());
			}
		}
		return sortVector(classNames);
	}
	
	//--------------------------------------------------------------------
	
	public static java.util.Vector getSortedAttribNames(ClassInfo ci) {
		java.util.Vector attribNames = new java.util.Vector();
		
		if ( ci == null) return attribNames;
		
		// Non-collection classes always pass; a collection class passes only when isEmptyShell is
		// false, and otherwise the result is empty. Regular names are gathered before implicit
		// ones, but the final sort mixes them, and a name present in both lists appears twice.
		boolean ok = (!(ci instanceof CollectionClassInfo) || !((CollectionClassInfo)ci).isEmptyShell());
		if (ok) {
			Enumeration e = ci.getAttribs();
			while (e.hasMoreElements()) {
				AttribInfo ai = (AttribInfo)e.nextElement();
				attribNames.addElement(ai.getMappedName());
			}
			e = ci.getImplicitAttribs();
			while (e.hasMoreElements()) {
				AttribInfo ai = (AttribInfo)e.nextElement();
				attribNames.addElement(ai.getMappedName());
			}
		}
		return sortVector(attribNames);
	}

	//--------------------------------------------------------------------

	public static java.util.Vector getSortedVirtualAttribNames(ClassInfo ci) {
		java.util.Vector attribNames = new java.util.Vector();
		if ( ci == null) return attribNames;
		boolean ok = (!(ci instanceof CollectionClassInfo) || !((CollectionClassInfo)ci).isEmptyShell());
		if (ok) {
			Enumeration e = ci.getImplicitAttribs();
			while (e.hasMoreElements()) {
				ImplicitAttribInfo ai = (ImplicitAttribInfo)e.nextElement();
				// Only implicit attributes whose isAttribDeclared is false are listed, and each
				// element is cast to ImplicitAttribInfo.
				if (!ai.isAttribDeclared() ) attribNames.addElement(ai.getMappedName());
			}
		}
		return sortVector(attribNames);
	}
	
	//--------------------------------------------------------------------

	public static java.util.Vector getSortedComplexAttribNames(ClassInfo ci) {
		java.util.Vector attribNames = new java.util.Vector();
		if ( ci == null) return attribNames;
		boolean ok = (!(ci instanceof CollectionClassInfo) || !((CollectionClassInfo)ci).isEmptyShell());
		if (ok) {
			// Lists the mapped names of complex attributes under the same empty-shell rule as
			// getSortedAttribNames.
			Enumeration e = ci.getComplexAttribs();
			while (e.hasMoreElements()) {
				ComplexAttribInfo ai = (ComplexAttribInfo)e.nextElement();
				attribNames.addElement(ai.getMappedName());
			}
		}
		return sortVector(attribNames);
	}
	
	//--------------------------------------------------------------------

	public static java.util.Vector getSortedIgnoredAttribNames(ClassInfo ci) {
		java.util.Vector attribNames = new java.util.Vector();
		if ( ci == null) return attribNames;
		boolean ok = (!(ci instanceof CollectionClassInfo) || !((CollectionClassInfo)ci).isEmptyShell());
		if (ok) {
			// Ignored attributes follow the same rule and are kept apart from the regular and
			// implicit lists.
			Enumeration e = ci.getIgnoredAttribs();
			while (e.hasMoreElements()) {
				AttribInfo ai = (AttribInfo)e.nextElement();
				attribNames.addElement(ai.getMappedName());
			}
		}
		return sortVector(attribNames);
	}
	
	//--------------------------------------------------------------------

	public static AttribInfo getRegularOrImplicitAttribInfoWithMappedName(ClassInfo ci, String attribMappedName) {
		// Regular attributes are searched before implicit ones and the first equal mapped name
		// wins, so a name found in both lists returns the regular AttribInfo. A null class or null
		// name gives null.
		if (ci == null || attribMappedName == null) return null;
		AttribInfo ai;
		Enumeration e = ci.getAttribs();
		while (e.hasMoreElements()) {
			ai = (AttribInfo)e.nextElement();
			if (attribMappedName.equals(ai.getMappedName())) return ai;
		}
		e = ci.getImplicitAttribs();
		while (e.hasMoreElements()) {
			ai = (AttribInfo)e.nextElement();
			if (attribMappedName.equals(ai.getMappedName())) return ai;
		}
		return null;
	}

	public static AttribInfo getIgnoredAttribInfoWithMappedName(ClassInfo ci, String attribMappedName) {
		// Searches only the ignored attributes, with the same null handling as the lookup above.
		if (ci == null || attribMappedName == null) return null;
		AttribInfo ai;
		Enumeration e = ci.getIgnoredAttribs();
		while (e.hasMoreElements()) {
			ai = (AttribInfo)e.nextElement();
			if (attribMappedName.equals(ai.getMappedName())) return ai;
		}
		return null;
	}
	
	//--------------------------------------------------------------------

	public static ComplexAttribInfo getComplexAttribInfoWithMappedName(ClassInfo ci, String attribMappedName) {
		if (ci == null || attribMappedName == null) return null;
		Enumeration e = ci.getComplexAttribs();
		while (e.hasMoreElements()) {
			ComplexAttribInfo ai = (ComplexAttribInfo)e.nextElement();
			if (attribMappedName.equals(ai.getMappedName())) return ai;
		}
		return null;
	}
	
	//--------------------------------------------------------------------

    public static java.util.Vector getReferenceKeyNamesWithAttribNames(ClassInfo ci) {
		// Builds one "name (attribs)" string per reference key and sorts them as strings, so keys
		// "PrimaryKey (id)" and "ByCustomer (custId)" come back as "ByCustomer (custId)",
		// "PrimaryKey (id)".
		java.util.Vector refKeyNames = new java.util.Vector();
		if ( ci == null) return refKeyNames;
		ReferenceKeyInfo rki;
		Enumeration e = ci.getReferenceKeys();
		while (e.hasMoreElements()) {
			rki = (ReferenceKeyInfo)e.nextElement();
			refKeyNames.addElement(getReferenceKeyNameWithAttribNames(ci, rki.getKeyName()));
		}
		return sortVector(refKeyNames);
	}

	/**
	 * The "name (attribs)" entry of the class's key, as the key boxes list it; the bare name when the
	 * class has no such key.
	 */
	public static String getReferenceKeyNameWithAttribNames(ClassInfo ci, String keyName) {
		ReferenceKeyInfo rki = (ci == null || keyName == null) ? null : ci.getReferenceKeyInfo(keyName);
		if (rki == null) return keyName;
		return rki.getKeyName()+" ("+rki.getSourceAttribNames()+")";
	}

	public static JComboBox getVirtualAttribNamesChoiceBox(ClassInfo ci) {
		java.util.Vector attribNames = getSortedVirtualAttribNames(ci);
		JComboBox attribNamesChoiceBox = new JComboBox(attribNames);
		return attribNamesChoiceBox;
	}

	//--------------------------------------------------------------------
	
	public static String extractKeyName(String keyNameAndattribs) {
		// Inverse of getReferenceKeyNameWithAttribNames, cutting at the first " (": "PrimaryKey
		// (id name)" gives "PrimaryKey". Text without " (" comes back whole, and null gives "".
		if (keyNameAndattribs == null) return "";
		int startIdx = keyNameAndattribs.indexOf(" (");
		if (startIdx == -1) return keyNameAndattribs;
		return keyNameAndattribs.substring(0, startIdx);
	}
	//--------------------------------------------------------------------
	
	public static JComboBox getRefKeyNameComboBox(ClassInfo sourceCI, String tooltip) {
		Vector v = getReferenceKeyNamesWithAttribNames(sourceCI);
		JComboBox refKeyNameBox = new JComboBox(v);
		refKeyNameBox.setToolTipText(tooltip);
		// The box is not editable, so the selection is always one of the listed "name (attribs)"
		// entries, or null when the class has no keys.
		refKeyNameBox.setEditable(false);
		return refKeyNameBox;
	}

	/**
	 * Column names come back sorted as strings. ti must not be null, because getColumns is called
	 * on it.
	 */
	public static java.util.Vector getSortedColumnNames(TableInfo ti) {
		java.util.Vector columnNames = new java.util.Vector();
		Enumeration e = ti.getColumns();
		while (e.hasMoreElements()) {
			ColumnInfo ci = (ColumnInfo)e.nextElement();
			columnNames.addElement(ci.getName());
		}
		return sortVector(columnNames);
	}
	
	public static java.util.Vector getSortedColumnInfos(TableInfo ti) {
		// Names are sorted first and each is then looked up again by name with getColumnInfo, so
		// the infos come back in column-name order.
		java.util.Vector columnNames = getSortedColumnNames(ti);
		java.util.Vector columnInfos = new java.util.Vector();
		for (int i=0; i < columnNames.size(); i++) {
			columnInfos.addElement(ti.getColumnInfo((String)columnNames.elementAt(i)));
		}
		return columnInfos;
	}
	//--------------------------------------------------------------------

    public static JComboBox getColumnNamesComboBox(java.util.Vector columnNames, String tooltip) {
		JComboBox classColumnNamesBox = new JComboBox(columnNames);
		classColumnNamesBox.setToolTipText(tooltip);
		// The box is editable, so a column missing from the list can be typed in; the given vector
		// becomes its item list.
		classColumnNamesBox.setEditable(true);
		return classColumnNamesBox;
	}
    
	public static JComboBox getColumnNamesComboBox(TableInfo ti, String tooltip) {
		return getColumnNamesComboBox(getSortedColumnNames(ti), tooltip);
	}
	
	//--------------------------------------------------------------------

	public static java.util.Vector getSortedSPNames(DatabaseInfo dbInfo) {
		java.util.Vector spNames = new java.util.Vector();
		java.util.Enumeration sps = dbInfo.getStoredProcs();

		while (sps.hasMoreElements()) {
			SPInfo si = (SPInfo)sps.nextElement();
			// Stored procedure names are gathered here and sorted as strings.
			spNames.addElement(si.getName());
		}
		return sortVector(spNames);
	}
	
	//--------------------------------------------------------------------

	public static int getCollectionType(String typeString) {
		// The mapping ignores case: "array" gives 1, "Vector" 2, "HASHTABLE" 3, "javaCollection"
		// 4, and anything else -1. The initial 1 is always overwritten by one of the branches, and
		// typeString must not be null.
		int type = 1;
		if      (typeString.equalsIgnoreCase("ARRAY"))          type = 1;
		else if (typeString.equalsIgnoreCase("VECTOR"))         type = 2;
		else if (typeString.equalsIgnoreCase("HASHTABLE"))      type = 3;
		else if (typeString.equalsIgnoreCase("JAVACOLLECTION")) type = 4;
		else type = -1;
		return type;
	}

	public static String getCollectionTypeString(int type) {
		// Inverse of getCollectionType for 1 to 4; any other value, -1 included, gives "UNKNOWN".
		// Round trip: "vector" gives 2, which gives "VECTOR".
		if (type == 1) return "ARRAY";
		else if (type == 2)  return "VECTOR";
		else if (type == 3) return"HASHTABLE";
		else if (type == 4) return "JAVACOLLECTION";
		return "UNKNOWN";
	}	

	//--------------------------------------------------------------------

	static String javaLangPrefix = "java.lang.";
	static String javaUtilPrefix = "java.util.";
	static String javaMathPrefix = "java.math.";
	/**
	 * The prefix lengths are computed once during class initialization, after the prefix strings
	 * above them are set.
	 */
	static int javaLangPrefixLength = javaLangPrefix.length();
	static int javaUtilPrefixLength = javaUtilPrefix.length();
	static int javaMathPrefixLength = javaMathPrefix.length();
    /**
     * Strips only the first matching prefix among java.lang., java.util. and java.math.:
     * "java.lang.String" gives "String" and "java.util.Date" gives "Date", while "java.sql.Date"
     * comes back unchanged. Deeper packages keep their tail, so "java.util.concurrent.Future"
     * gives "concurrent.Future". Null gives "".
     */
    public static String shorten(String clsName) {
    	if (clsName == null) return "";
    	if (clsName.startsWith(javaLangPrefix)) {
    		return clsName.substring(javaLangPrefixLength);
    	} else if (clsName.startsWith(javaUtilPrefix)) {
    		return clsName.substring(javaUtilPrefixLength);
    	} else if (clsName.startsWith(javaMathPrefix)) {
    		return clsName.substring(javaMathPrefixLength);
    	}
    	
    	return clsName;
    }
 
	//--------------------------------------------------------------------

	public static boolean blankText(javax.swing.JTextField tf) {
		// A null field counts as blank, and so does text made only of whitespace: "  " is blank
		// and " a " is not.
		if (tf == null) return true;
		String s = tf.getText();
		if (s.trim().length() == 0) return true;
		return false;
	}
	
	public static boolean blankString(String s) {
		// Same rule for a plain string: null or only whitespace is blank.
		if (s == null) return true;
		s = s.trim();
		if (s.length() == 0) return true;
		return false;
	}
	//--------------------------------------------------------------------

    public static void showConfirmDialog( String desc, String title )
    {
       JDXToolsUtil.showConfirmDialog(desc,title);
    }
	
    //--------------------------------------------------------------------

    public static void showErrorDialog( String desc, String title )
    {
       JDXToolsUtil.showErrorDialog(desc,title);
    }

    //--------------------------------------------------------------------
    
    public static int showWarningDialog( String desc, String title )
    {
        // Returns whatever int JDXToolsUtil.showWarningDialog returns.
        return JDXToolsUtil.showWarningDialog(desc,title);
    }

    //--------------------------------------------------------------------

	public static void showWaitCursor() {
		// Both cursor methods act on the root component of JDXStudio.sharedInstance();
		// compileSrcFiles pairs them around the compile and restores the default cursor in a
		// finally block.
		JDXToolsUtil.showWaitCursor(JDXStudio.sharedInstance().getRootComponent());
	}

	//--------------------------------------------------------------------

	public static void showDefaultCursor() {
		JDXToolsUtil.showDefaultCursor(JDXStudio.sharedInstance().getRootComponent());
	}

	//--------------------------------------------------------------------

    public static String genSuffixedFileName(String fileName, String suffix) {
    	// The suffix replaces everything from the last dot on, the dot included: ("map.jdx",
    	// "_bak") gives "map_bak" and ("a.b.c", ".x") gives "a.b.x". A name with no dot gets the
    	// suffix appended: ("map", ".jdx") gives "map.jdx". The search covers the whole string, so
    	// a dot in a directory part counts when the file name itself has none.
    	int p = fileName.lastIndexOf(".");
    	if (p == -1) return fileName+suffix;
    	
    	StringBuffer sb = new StringBuffer(fileName.substring(0,p));
    	sb.append(suffix);
    	return sb.toString();
    }

    //--------------------------------------------------------------------
    
	public static final String getDirectoryName(String fileName)
	{
		String dirName = null;
		if (fileName == null) return dirName;
		
		// The path is made absolute and then cut at the last file.separator: "/home/u/map.jdx"
		// gives "/home/u". A file directly under the root, "/map.jdx", gives "" because the
		// separator is at index 0.
		File file = new File(fileName);
		fileName = file.getAbsolutePath();
		dirName = fileName;
		
		int p = fileName.lastIndexOf(System.getProperty("file.separator"));
		if (p != -1) {
			dirName = fileName.substring(0,p);
		}
		return dirName;
	}
	
	public static final String getLastOutputDirName() {
		// Returns null until a file name has been recorded with setLastSavedFileName.
		return getDirectoryName(getLastSavedFileName());
	}
	
	public static final void setLastSavedClassFileName(String classFileName) {
		// Unlike setLastSavedFileName, this accepts null and so can clear the value.
		lastSavedClassFileName = classFileName;
	}

	public static final String getLastSavedClassFileName() {
		return lastSavedClassFileName;
	}

	
	public static final void setLastSavedFileName(String savedFileName) {
		// A null argument is ignored, so once a name is recorded it can be replaced but never
		// cleared.
		if (savedFileName != null) lastSavedFileName = savedFileName;
	}

	public static final String getLastSavedFileName() {
		return lastSavedFileName;
	}

	//--------------------------------------------------------------------

    public static final String getClassNameFromFile(String fileName)
    	throws Exception
	{
		// The shared loader reads the name and registers the file, so that addClass can load it.
		return fileClassLoader.getClassName(fileName);
	}

    public static final String getClassNameWithPopoup(String dirName, String dialogTitle)
    	throws Exception
	{
    	// With no directory given, the last class file path is used as the start; because that is
    	// a file path, fileNamePopup both points the chooser at its directory and preselects that
    	// file.
    	if (dirName == null) dirName = JDXStudioUtil.getLastSavedClassFileName();
		String fileName;
		String classFileSuffix = "class";
    	if ( (fileName = JDXStudioUtil.fileNamePopup(new String[] {classFileSuffix}, "Java class file",
    				dirName, dialogTitle, "Open")) != null) {
    		// The class file name is recorded before the class name is read, so a failure in
    		// getClassNameFromFile still leaves it set. By this point fileNamePopup has also
    		// recorded it as the last saved file name.
    		JDXStudioUtil.setLastSavedClassFileName(fileName);
    		return getClassNameFromFile(fileName);
    	}
    	return null;
	}
    
    public static final String[] getClassNamesWithPopoup(String dirName, String dialogTitle)
    	throws Exception
	{
    	if (dirName == null) dirName = JDXStudioUtil.getLastSavedClassFileName();
		String[] fileNames;
		String classFileSuffix = "class";
    	if ( (fileNames = JDXStudioUtil.fileNamesPopup(new String[] {classFileSuffix}, 
    												   "Java class file",
    												   true, /* multiselection */
    				dirName, dialogTitle, "Open")) != null) {
    		// Only the first chosen file is recorded. Names are read in selection order, and an
    		// exception from any file ends the loop and propagates, discarding the names read so
    		// far.
    		JDXStudioUtil.setLastSavedClassFileName(fileNames[0]);
    		String[] classNames = new String[fileNames.length];
    		for (int i=0; i < fileNames.length; i++) {
    			classNames[i] = getClassNameFromFile(fileNames[i]);
    		}
    		return classNames;
    	}
    	return null;
	}

    public static final String getJavaSourceFileName(String dirName, String dialogTitle, String approveButtonText) {
		return JDXStudioUtil.fileNamePopup(new String[] { "java" }, "Java source file", dirName, dialogTitle, approveButtonText);
	}


    public static final String getJDXMappingFileName(String dirName, String dialogTitle, String approveButtonText) {
		// The filter accepts both the "jdx" and the "revjdx" suffix.
		return JDXStudioUtil.fileNamePopup(new String[] { "jdx", "revjdx" }, "JDX OR-Mapping specification file", dirName, dialogTitle, approveButtonText);
	}

    public static final String getJDXDemoConfigFileName(String dirName, String dialogTitle, String approveButtonText) {
		return JDXStudioUtil.fileNamePopup(new String[] { "config", "txt" }, "JDX Demo configuration file ", dirName, dialogTitle, approveButtonText);
	}
    
    /**
     * Writes three lines, replacing any existing content: "LocalJDX true"; then "Classes "
     * followed by each non-collection class name and a space; then the caller's URL line with
     * ";JDX_ORMFile=" and the mapping file path appended.
     */
    public static final void initJDXDemoConfigFile(String jdxMappingFileName, 
			String jdxDemoConfigFileName, 
			DatabaseInfo dbInfo, 
			String jdxURLLine)
			throws Exception {

        // FileWriter is opened before the try, so if opening fails there is nothing to close and
        // the exception passes straight out.
        BufferedWriter outBuff = new BufferedWriter(new FileWriter(jdxDemoConfigFileName));//create write buffer
        try {
			String localJDXLine = "LocalJDX true";
			outBuff.write(localJDXLine);
			outBuff.newLine();

			String chosenClassesLine = "Classes ";
			outBuff.write(chosenClassesLine);
			
			// CLASS_TYPE_BASE falls into the default branch of getSortedClassNames: every class that
			// is not a CollectionClassInfo, sorted.
			java.util.Vector classNames = getSortedClassNames(dbInfo, JDXStudio.CLASS_TYPE_BASE);
			for (int i =0; i < classNames.size(); i++) {
				// Each sorted name is looked up again through dbInfo, and ci.getName() is what
				// gets written.
				ClassInfo ci = dbInfo.getClassInfo((String)classNames.elementAt(i));
				outBuff.write(ci.getName()+ " ");
			}
			outBuff.newLine();
			
			outBuff.write(jdxURLLine);
			// Backslashes become forward slashes, so "C:\maps\orders.jdx" after the URL line
			// "JDXURL jdbc:x" is written as "JDXURL jdbc:x;JDX_ORMFile=C:/maps/orders.jdx".
			outBuff.write(";JDX_ORMFile="+jdxMappingFileName.replace('\\','/'));
			outBuff.newLine();
		} finally {
			outBuff.close();
		}
}

    //--------------------------------------------------------------------

    public static final void initJDXDemoConfigFile(String jdxMappingFileName, 
												   String jdxDemoConfigFileName, 
												   int databaseReverseEngineeringMode)
    															throws Exception
	{
    // Reads the mapping file twice. The first read only takes the line DCD.getPastNoise returns,
    // whose first token must be JDX_DATABASE with something after it. The second read parses the
    // whole mapping into a DatabaseInfo, and the overload above then writes the config file from
    // it and the URL line. Any exception is printed and rethrown unchanged.
    try {
        BufferedReader mapIn = JXUtilities.getBufferedReader(jdxMappingFileName);
        String line = DCD.getPastNoise(mapIn);
        mapIn.close();
           if (line == null) {
               throw new JDXException("Expected keyword JDX_DATABASE not found in the beginning while reading the mapping file "+jdxMappingFileName);
           }

           StringTokenizer st = new StringTokenizer(line);
           String tok = st.nextToken();

           // The keyword check ignores case, so "jdx_database" is accepted too. A null line, a
           // different first word, or the keyword standing alone each raise a JDXException naming
           // the file.
           if (!tok.equalsIgnoreCase("JDX_DATABASE")) {
               throw new JDXException("Expected keyword JDX_DATABASE not found in the beginning while reading the mapping file "+jdxMappingFileName);
           } else {
               if (!st.hasMoreTokens()) {
                   throw new JDXException("Nothing specified for JDX_DATABASE in the first line of the mapping file "+jdxMappingFileName);
               }
               // everything after the JDX_DATABASE keyword
               tok = line.substring(tok.length()+1);

               // The text after the keyword and one following character is trimmed and prefixed,
               // so the line "JDX_DATABASE jdbc:x:y;USER=a" gives "JDXURL jdbc:x:y;USER=a".
               String jdxURLLine = "JDXURL "+tok.trim();

				// Unlike verifyMappingSpecification, no class loader is set on the mapper here.
				JDXSchemaMapper schemaMapper = 
				      new JDXSchemaMapper(jdxMappingFileName, 0, true, databaseReverseEngineeringMode, null);
				DatabaseInfo dbInfo = schemaMapper.setDatabaseInfo();
				JDXMeta jdxMeta = new JDXMeta(databaseReverseEngineeringMode);

				// getJDXConfig and processInput read from the same reader, so processInput starts
				// wherever getJDXConfig left it; the reader is closed even when either of them
				// throws.
				BufferedReader configIn = JXUtilities.getBufferedReader(jdxMappingFileName);
				try {
					JXUtilities.getJDXConfig(configIn);
					jdxMeta.processInput(dbInfo, configIn);
				} finally {
					configIn.close();
				}
				
                initJDXDemoConfigFile(jdxMappingFileName, jdxDemoConfigFileName, dbInfo, jdxURLLine);
           }
       } catch (Exception e) {
		JXUtilities.printRegularException(e);
           throw e;
       }
	}

    //--------------------------------------------------------------------

    public static void verifyMappingSpecification(String jdxMappingFileName, int databaseReverseEngineeringMode)
    	throws Exception {
		// Verification succeeds when no exception is raised. The mapper gets the current
		// fileClassLoader, the database info is built, and the file is processed as in
		// initJDXDemoConfigFile; the results are then discarded.
		JDXSchemaMapper schemaMapper = 
		      new JDXSchemaMapper(jdxMappingFileName, 0, true, databaseReverseEngineeringMode, null);
		schemaMapper.setClassLoader(fileClassLoader);
		DatabaseInfo dbInfo = schemaMapper.setDatabaseInfo();
		JDXMeta jdxMeta = new JDXMeta(databaseReverseEngineeringMode);

		BufferedReader configIn = JXUtilities.getBufferedReader(jdxMappingFileName);
		try {
			JXUtilities.getJDXConfig(configIn);
			jdxMeta.processInput(dbInfo, configIn);
		} finally {
			configIn.close();
		}
    }
    
    //--------------------------------------------------------------------

    public static String getTempFileName(String prefix)
		throws IOException
	{
		// File.createTempFile makes an empty file in the default temporary directory and adds
		// ".tmp" because the suffix is null; the prefix must be at least three characters.
		// deleteOnExit removes the file when the JVM ends normally, so callers get the absolute
		// name of a file that does not survive a normal exit.
		File tmpFile = File.createTempFile(prefix, null);
		tmpFile.deleteOnExit();
    	String fileName = tmpFile.getAbsolutePath();
		return fileName;
	}

    //--------------------------------------------------------------------

    public static String fileNamePopup(String[] fileSuffixes, 
    								   String fDescription, 
    								   String dirName, 
    								   String dialogTitle, 
    								   String approveButtonText) {
    	// Plain file choice. compileSrcFiles uses the six-argument form with DIRECTORIES_ONLY
    	// instead.
    	return fileNamePopup(fileSuffixes, fDescription, dirName, dialogTitle, 
  					       approveButtonText, JFileChooser.FILES_ONLY);
    }
    
    
    public static String fileNamePopup(String[] fileSuffixes, 
    								   String fDescription, 
    								   String dirName, 
    								   String dialogTitle, 
    								   String approveButtonText,
    								   int selectionMode) {
	  	// The start of the dialog depends on three cases. A non-empty dirName becomes the current
	  	// directory and is also preselected. An empty or null dirName falls back to the last saved
	  	// file name, without preselection. With neither, the chooser is pointed at the relative
	  	// name "jdxdummy". Given a file rather than a directory, JFileChooser starts in the file's
	  	// parent.
	  	JFileChooser fc = new JFileChooser();
		if (dialogTitle != null) fc.setDialogTitle(dialogTitle);
		ExampleFileFilter fileFilter = new ExampleFileFilter(
				fileSuffixes,
				fDescription);
		fc.addChoosableFileFilter(fileFilter);
		// The filter is both added to the list and made active, so the dialog opens with it
		// already applied.
		fc.setFileFilter(fileFilter);
		fc.setFileSelectionMode(selectionMode);

		String startPath = dirName;
		boolean nameFromLastSavedFileName = false;
		if ((dirName == null || dirName.length() == 0)) {
			String lastFileName = getLastSavedFileName();
			if (lastFileName != null) {
				startPath = lastFileName;
				nameFromLastSavedFileName = true;
			}
		}

		if (startPath == null || startPath.length() == 0) {
			fc.setCurrentDirectory(new File("jdxdummy"));
		} else {
			fc.setCurrentDirectory(new File(startPath));
			if (!nameFromLastSavedFileName) fc.setSelectedFile(new File(startPath));
		}
		// showDialog is modal and returns only after the user closes the dialog, whose parent is
		// JDXStudio.sharedInstance().
		int retVal = fc.showDialog(JDXStudio.sharedInstance(),
				approveButtonText);

		// Only an approved dialog with a selection changes state. The absolute path becomes the
		// last saved file name, so opening and saving alike move the start of every later dialog
		// that is given no directory. Cancelling or closing returns null and leaves that name
		// unchanged.
		if (retVal == JFileChooser.APPROVE_OPTION && fc.getSelectedFile() != null) {
			String fileName = fc.getSelectedFile().getAbsolutePath();
			setLastSavedFileName(fileName);
			return fileName;
		} else {
			return null;
		}
	}

    public static final String[] fileNamesPopup(String[] fileSuffixes, 
    								   String fDescription, 
    								   boolean enableMultiSelect,
    								   String dirName, 
    								   String dialogTitle, 
    								   String approveButtonText) {
    	// javaVersion is compared as a string, character by character. A version that sorts before
    	// "1.4.1", such as "1.3.1", gets the single-file dialog and has its one name wrapped in a
    	// one-element array.
    	if (JXUtilities.javaVersion.compareTo("1.4.1") < 0) {
    		String s = fileNamePopup(fileSuffixes, fDescription, dirName, dialogTitle, approveButtonText);
    		if (s == null) return null;
    		String[] files = new String[1];
    		files[0] = s;
    		return files;
    	}

    	JFileChooser fc = new JFileChooser();
		if (dialogTitle != null) fc.setDialogTitle(dialogTitle);
		ExampleFileFilter fileFilter = new ExampleFileFilter(
				fileSuffixes,
				fDescription);
		fc.addChoosableFileFilter(fileFilter);
		fc.setFileFilter(fileFilter);
		// This setup repeats fileNamePopup's, except that multi-selection follows the flag and the
		// selection mode is left at the chooser's default.
		fc.setMultiSelectionEnabled(enableMultiSelect);

		String startPath = dirName;
		boolean nameFromLastSavedFileName = false;
		if ((dirName == null || dirName.length() == 0)) {
			String lastFileName = getLastSavedFileName();
			if (lastFileName != null) {
				startPath = lastFileName;
				nameFromLastSavedFileName = true;
			}
		}

		if (startPath == null || startPath.length() == 0) {
			fc.setCurrentDirectory(new File("jdxdummy"));
		} else {
			fc.setCurrentDirectory(new File(startPath));
			if (!nameFromLastSavedFileName) fc.setSelectedFile(new File(startPath));
		}
		
		String[] fileNames = null;

		
		int retVal = fc.showDialog(JDXStudio.sharedInstance(),
				approveButtonText);

		// Without approval, fileNames stays null and is returned as null; approval with no files
		// also returns null. Each approved path is made absolute, and only the first is recorded
		// as the last saved file name.
		if (retVal == JFileChooser.APPROVE_OPTION) {
			File[] files = fc.getSelectedFiles();
			int nFiles = files.length;
			if (files != null && nFiles > 0) {
				fileNames = new String[nFiles];
				for (int i=0; i < nFiles; i++) {
					fileNames[i] = files[i].getAbsolutePath();
				}
			} else return null;
			setLastSavedFileName(fileNames[0]);
		}
		
		return fileNames;
	}

	//--------------------------------------------------------------------

	public static final String LoadFile(String fileName)
		throws IOException
	{
		// Like contentsOfFile, but with 5000-char chunks, and any IOException, a missing file
		// included, propagates to the caller. Once the reader is open, it is closed whether or not
		// the read succeeds.
		String text = "";
		File file = new File(fileName);
		char[] c  = new char[5000];
		Reader reader = new FileReader(file);
		int nRead = 0;
		try {
			while ((nRead = reader.read(c, 0, c.length)) != -1) {
				text = text + new String(c, 0, nRead);
			}
		} finally {
			reader.close();
		}
		return text;
	}

	public static final byte[] LoadFileInByteArray(String fileName) throws IOException {
		// Copies the file's raw bytes unchanged, with no character decoding, through a growing
		// in-memory buffer; the stream is closed in finally.
		java.io.ByteArrayOutputStream byteStream = new java.io.ByteArrayOutputStream();
		java.io.File file = new File(fileName);
		byte[] c  = new byte[5000];
		java.io.InputStream instream = new java.io.FileInputStream(file);
		int nRead = 0;
		try {
			while ((nRead = instream.read(c, 0, c.length)) != -1) {
				byteStream.write(c, 0, nRead);
			}
		} finally {
			instream.close();
		}
		return byteStream.toByteArray();
	}
	
	//--------------------------------------------------------------------

	public static final String getClassNameInput(javax.swing.JFrame parentFrame, java.awt.Point p) {
		// The dialog is built at p under parentFrame, and its getClassName result is returned as
		// is.
		SelectClassNameDialog sc = new SelectClassNameDialog(parentFrame, p);
		return sc.getClassName();
	}

	public static final String[] getClassNamesInput(javax.swing.JFrame parentFrame, java.awt.Point p) {
		SelectClassNamesDialog sc = new SelectClassNamesDialog(parentFrame, p);
		return sc.getClassNames();
	}

	//--------------------------------------------------------------------

    public static final JButton getHelpButton(final String helpFile, String toolTip, final JFrame frame)
    {
    	// The listener resolves helpFile through this.getClass(), the anonymous listener class,
    	// which lies in the same package as JDXStudioUtil. A name starting with "/" therefore
    	// resolves from the classpath root, and any other name resolves under that package. An
    	// IOException while building the help dialog is shown in an error dialog naming the file.
    	JButton helpButton = JDXToolsUtil.createLoadedImageButton("Help", toolTip, 
    			new ActionListener() {
    				public final void actionPerformed(ActionEvent ev) {
    			       try {
    				       JDXToolsUtil.getHelpDialog(this.getClass().getResource(helpFile), frame);
    			       } catch (IOException e) {
    				       JDXStudioUtil.showErrorDialog("Exception occured in creating help dialog frame using "+helpFile, e.toString());
    			       }
    				}
    			},
    			null, JDXStudioUtil.iconHelp16, true, false);
    	return helpButton;
    }
    
    /**
     * Wraps the single help button in a borderless horizontal control panel (ST_HORIZONTAL without
     * ST_3D), aligned to the top.
     */
    public static final JPanel getHelpPanel(String helpFile, String toolTip, JFrame frame, float alignmentX) {
    	JButton helpButton = getHelpButton(helpFile, toolTip, frame);
		JButton[] buttons = new JButton[1];
		buttons[0] = helpButton;
		return createControlPanel(buttons, alignmentX, 0, ST_HORIZONTAL);
    }
    
    //---------------------------------------------
    // compile Java source code
    //---------------------------------------------

    public static final void compileSrcFiles(String[] fileNames, String dirName, String outputDirName)
    throws Exception
	{
        // Null or empty input returns without opening a dialog or starting javac.
        if (fileNames == null || fileNames.length == 0) return;

		// The first three slots are filled after the names, so for {"Order", "Item"} the command
		// ends up as javac -d <dest> Order.java Item.java.
		String[] compileCommand = new String[fileNames.length + 3];
        int i;
        for (i = 0; i< fileNames.length; i++) {
        	compileCommand[i + 3] = fileNames[i]+".java";
        }
        
        String destDir =  outputDirName;
		if (destDir == null) {
        	// The user picks an output directory here, not a file.
        	destDir = fileNamePopup(new String[] { "" }, "Destination directory for compilation", dirName, "Please specify the destination directory for the class file(s)", "OK", JFileChooser.DIRECTORIES_ONLY);
        	// Cancelling the directory dialog aborts with a JDXException before any process
        	// starts; fileNamePopup also records the chosen directory as the last saved file name.
        	if (destDir == null) throw new JDXException("No destination directory chosen for compilation");
        }
        		
        // Each argument is passed on its own, so a destination directory or a source name holding
        // spaces stays one argument. fileNames are base names: ".java" is appended above, so
        // "Order" becomes "Order.java". The process runs with dirName as its working directory, so
        // these names resolve relative to it.
        compileCommand[0] = "javac";
        compileCommand[1] = "-d";
        compileCommand[2] = destDir;
        Runtime rt = Runtime.getRuntime();
        try {
        	// The wait cursor is set inside the try, before exec, so the finally below restores
        	// the default cursor even when exec itself throws.
        	JDXStudioUtil.showWaitCursor();
            Process proc = rt.exec(compileCommand, null, new File(dirName));
            
            // Both streams go to StreamGobbler threads, which are started before waitFor so they
            // run while the compiler does.
            StreamGobbler errorGobbler  = new StreamGobbler(proc.getErrorStream(), "ERROR");            
            
            StreamGobbler outputGobbler = new StreamGobbler(proc.getInputStream(), "OUTPUT");
                
			errorGobbler.start();
			outputGobbler.start();

			// wait for it to complete and check the return status
			proc.waitFor();
			
            int exitValue = proc.exitValue();
            // A non-zero exit code becomes an exception whose message holds the code and the text
            // errorGobbler has collected; a zero exit returns normally.
            if (exitValue != 0) {
            	String compilerOutMsg = errorGobbler.output.toString();
	            throw new Exception("compilation failed with an error code of "+exitValue+"; "+compilerOutMsg);
	        }
        } catch (Exception ex) {  
			// The exception is printed, then rethrown unchanged.
			JXUtilities.printRegularException(ex);
        	throw ex;
        } finally {
        	JDXStudioUtil.showDefaultCursor();
        }
    }

    //----------------------------------------------------------

    static public final void deleteDirectory(File dir) {
    }
    

    /**
     * Deletes the plain files directly inside dirName, skipping any named Readme.txt in any letter
     * case. Subdirectories and their contents stay, and a file that cannot be deleted is passed
     * over without notice. dirName must name an existing directory, because listFiles returns null
     * otherwise and the loop would then throw NullPointerException.
     */
    static public final void deleteFiles(String dirName) throws Exception {
    	java.io.File dirFile = new java.io.File(dirName);
    	java.io.File[] files = dirFile.listFiles();
    	for (int i=0; i < files.length; i++) {
    		java.io.File file = files[i];
    		if (file.isFile() && !file.getName().equalsIgnoreCase("Readme.txt")) file.delete();
    	}
    }
}
