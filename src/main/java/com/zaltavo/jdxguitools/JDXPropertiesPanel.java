/*
 * Holds a Swing settings panel that loads saved database and mapping settings into editable
 * fields, connects to the chosen database over JDBC, and turns the fields back into configuration
 * text. The constructor reads properties from the given mapping file, the saved settings file or a
 * template, and seeds the fields with them. Changing the database type refills the driver and URL
 * choices from two static maps keyed by type. connect() opens the connection and fills the table
 * and view name lists, which later calls read. getORMFileHeader() renders the fields and studio
 * options as header lines, and getJDXProperties() parses that text back into Properties.
 */
package com.zaltavo.jdxguitools;

import com.zaltavo.jdx.DatabaseInfo;
import com.zaltavo.jdx.JDXException;
import com.zaltavo.jdx.JDXUtil;
import com.zaltavo.jx.JXUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

public class JDXPropertiesPanel extends JPanel implements ActionListener
{
    JDXStudio studio;
    /**
     * Receives setLocallyChanged whenever any field other than the database type combo or the
     * connect button fires an action, so the studio knows the setup was edited.
     */
    JDXStudioObserve studioObserver;

    JFrame parentFrame;

    /**
     * Settings read once in the constructor and used only to seed the fields; later edits live in
     * the widgets and are read back by collectJDXProperties or getORMFileHeader.
     */
    Properties jdxProperties;

    /**
     * Both stay null until connect() succeeds and are set back to null by close() or a failed
     * connect, so a null metaData means "not connected".
     */
    Connection connection;
    DatabaseMetaData metaData;

    /**
     * Parallel lists: entry i of tableTypes is the type of entry i of tableNames, rebuilt together
     * by loadTableNames.
     */
    Vector tableNames;
	Vector tableTypes;
	/**
	 * Maps a table name to its type string; the panel keeps this one map for its whole life, and
	 * every load adds to it.
	 */
	Hashtable tableTypeMap = new Hashtable();

    JPanel mainPanel;
    JTextField schemaField;
    JTextField userField;
    JTextField ormFileField;
    JTextField ormIdField;

    JPasswordField passwordField;
    JComboBox dbTypeCombo;
    JComboBox driverCombo;
    JComboBox urlCombo;


    JButton connectButton;
    JButton helpButton;
    JPanel buttonPanel;
    
    /**
     * Starts at 5, but the constructor replaces it with the studio's level before any message is
     * printed.
     */
    int debugLevel = 5;
    String lineSeparator = System.getProperty("line.separator");

    /**
     * Name of the settings file in the configuration directory; getJDXProperties(String) uses it
     * as a fallback when no mapping file name is given.
     */
    public static final String SAVE_SETTINGS_FNAME = "JDXStudioSettings.save";

    /**
     * Static guard so the two shared maps below are filled only by the first panel built; later
     * panels reuse the same entries.
     */
    private static boolean driverMapsInitialized = false;
    /**
     * Database type key to an array of suggested driver class names; several keys share one array,
     * so all versions of a type offer the same choices.
     */
    public static Hashtable JDBCDriverHT_ = new Hashtable();
    public static String[] emptyStringArray = {""};

    /**
     * Each driver list ends with an empty string, which shows up as a blank choice at the bottom
     * of the combo box.
     */
    public static final String[] genericJDBCDriverNames_     = {"sun.jdbc.odbc.JdbcOdbcDriver", ""};
    public static final String[] msaccessJDBCDriverNames_    = {"sun.jdbc.odbc.JdbcOdbcDriver", ""};
    public static final String[] mssqlJDBCDriverNames_       = {"com.microsoft.jdbc.sqlserver.SQLServerDriver",
                                                                "sun.jdbc.odbc.JdbcOdbcDriver",
                                                                "weblogic.jdbc.mssqlserver4.Driver",
                                                                "com.jnetdirect.jsql.JSQLDriver",
                                                                "com.inet.tds.TdsDriver",
                                                                ""};
    public static final String[] sybaseJDBCDriverNames_      = {"com.sybase.jdbc.SybDriver",
                                                                "sun.jdbc.odbc.JdbcOdbcDriver",
                                                                ""};
    public static final String[] oracleJDBCDriverNames_      = {"oracle.jdbc.driver.OracleDriver",
                                                                "weblogic.jdbc.oci.Driver",
                                                                "sun.jdbc.odbc.JdbcOdbcDriver",
                                                                "", 
                                                                };
    public static final String[] db2JDBCDriverNames_         = {"COM.ibm.db2.jdbc.app.Db2Driver",
                                                                "COM.ibm.db2.jdbc.net.DB2Driver",
                                                                "sun.jdbc.odbc.JdbcOdbcDriver",                                                
                                                                ""};
    public static final String[] interbaseJDBCDriverNames_   = {"interbase.interclient.Driver",
                                                                ""};
    /**
     * Holds only the empty entry and is not put in either map by the constructor, so that type
     * gets the generic lists from updateChoices.
     */
    public static final String[] harmoniaJDBCDriverNames_   = {"",
                                                              	 };
    public static final String[] jbmsJDBCDriverNames_        = {"org.apache.derby.jdbc.EmbeddedDriver",
    															"COM.cloudscape.core.JDBCDriver",
                                                                "COM.cloudscape.core.RmiJdbcDriver", 
                                                                ""};
    public static final String[] ingresJDBCDriverNames_      = {"ca.edbc.jdbc.EdbcDriver",
                                                                "sun.jdbc.odbc.JdbcOdbcDriver",
                                                                ""};
    public static final String[] informixJDBCDriverNames_    = {"com.informix.jdbc.IfxDriver",
                                                                "sun.jdbc.odbc.JdbcOdbcDriver",
                                                                ""};
    public static final String[] pointbaseJDBCDriverNames_   = {"com.pointbase.jdbc.jdbcUniversalDriver",
                                                                ""};
    public static final String[] jdatastoreJDBCDriverNames_  = {"com.borland.datastore.jdbc.DataStoreDriver",
                                                                ""};
    public static final String[] mysqlJDBCDriverNames_       = {"com.mysql.jdbc.Driver", "org.gjt.mm.mysql.Driver",
                                                                ""};
    public static final String[] hsqldbJDBCDriverNames_       = {"org.hsqldb.jdbcDriver",
                                                                ""};
    public static final String[] postgresJDBCDriverNames_       = {"org.postgresql.Driver",
                                                                ""};
    public static final String[] daffodilDBJDBCDriverNames_    = {"in.co.daffodil.db.jdbc.DaffodilDBDriver",
                                                                  "in.co.daffodil.db.rmi.RmiDaffodilDBDriver",
                                                                  ""};

    /**
     * Database type key to URL templates, filled alongside JDBCDriverHT_ with the same keys; a
     * template's angle-bracket parts must be replaced before it can work as a URL.
     */
    public static final Hashtable DBURLFieldHT_ = new Hashtable();
    public static final String[] genericDBURLs_   = {"jdbc:odbc:<dataSource>", ""};
    public static final String[] msaccessDBURLs_  = {"jdbc:odbc:<dataSource>", ""};
    public static final String[] mssqlDBURLs_     = {"jdbc:microsoft:sqlserver://<serverName>[:<port>][;databaseName=<database>][;SelectMethod=cursor]",
                                                     "jdbc:microsoft:sqlserver://<host>:<port>;DatabaseName=<database>",
    												 "jdbc:odbc:<dataSource>",
                                                     "jdbc:weblogic:mssqlserver4:<database>@<host>:<port>",
                                                     "jdbc:weblogic:mssqlserver:<database>",
                                                     "jdbc:inetdae:<host>:<port>?database=<database>",
                                                     ""};
    public static final String[] sybaseDBURLs_    = {"jdbc:sybase:Tds:<host>:<port2638>/<database>",
												     "jdbc:odbc:<dataSource>",
													 "'jdbc:sequelink://<host>:<port4005>[Sybase];DATABASE=<database>'",
                                                     ""};
    public static final String[] oracleDBURLs_    = {"jdbc:oracle:thin:@<host>:<port1521>:<sid>",
												     "jdbc:oracle:oci:@[host][:<port>][:<sid>]",
												     "jdbc:oracle:oci7:@[host][:<port>][:<sid>]",
												     "jdbc:oracle:oci8:@[host][:<port>][:<sid>]",
    											     "jdbc:weblogic:oracle:<ServerName>:<port>",
												     "jdbc:odbc:<dataSource>",
												     "",
												    };
    public static final String[] db2DBURLs_       = {"jdbc:db2://<host>/<database>",
												     "jdbc:odbc:<dataSource>",
												     "",
												    };
    public static final String[] interbaseDBURLs_ = {"jdbc:interbase://localhost/<dbFileName>",
												     "",
												    };
    public static final String[] harmoniaDBURLs_ = {"",
                                                   };
    public static final String[] jbmsDBURLs_      = {"jdbc:derby:<database>",
    													"jdbc:cloudscape:<database>",
                                                        "jdbc:cloudscape:rmi:<database>",
                                                        "",
                                                       };
	public static final String[] ingresDBURLs_    = {"jdbc:edbc://<host>:<port>/<database>",
													 "jdbc:odbc:<dataSource>",
													 "",
													};
    public static final String[] informixDBURLs_  = {"jdbc:informix-sqli://[{<ip-address>|<host>}:<port>][/<dbName>]:INFORMIXSERVER=<serverName>",
												     "jdbc:odbc:<dataSource>",
												     "",
												    };
    public static final String[] pointbaseDBURLs_ = {"jdbc:pointbase:embedded:<database>",
    												 "jdbc:pointbase:server://<serverName>[:<port>]/<dbName>",
                                                     "jdbc:pointbase:server://<server ip addr>[:<port>]/<dbName>",
                                                     "",
												    };
    public static final String[] jdatastoreDBURLs_ = {"jdbc:borland:dslocal:<dbFileName>",
												     "jdbc:borland:dsremote://<serverName/<dbFileName>",
												     "",
												    };
    public static final String[] mysqlDBURLs_ =    {"jdbc:mysql://[<host>]/[/<database>]",
												     "",
												    };
    public static final String[] hsqldbDBURLs_    = {"jdbc:hsqldb:<dbFileName>",
												     "",
												    };
    public static final String[] postgresDBURLs_   = {"jdbc:postgresql:<database>",       // Connect to local host at default port, use <database>
    												 "jdbc:postgresql://<host>/<database>",  // Connect to <host> at default port, use database
    												 "jdbc:postgresql://<host>:<port>/<database>",  // Connect to <host>:<port>, use database
												     "",
												    };
    public static final String[] daffodilDBDBURLs_   = {"jdbc:daffodilDB_embedded:<database>",     // Embedded DaffodilDB
    												    "jdbc:daffodilDB://<host>:<port>/<database>",  // Remote DaffodilDB Server
												        "",
												       };

    /**
     * Can throw before any widget exists: if loading the settings fails, an error dialog is shown
     * and the exception is passed on to the caller.
     */
    public JDXPropertiesPanel(JDXStudio studio) throws Exception  {
        
        this.debugLevel = studio.getDebugLevel();
        studioObserver = new JDXStudioObserve("JDXPropertiesPanel", studio, debugLevel);
         
    	this.studio      = studio;
        this.parentFrame = this.studio.getParentFrame();
        
        this.connection  = null;
        this.metaData    = null;
        this.tableNames  = new Vector();
        this.tableTypes  = new Vector();
	
        String ormFileName = studio.getORMFileName();
        try {
            this.jdxProperties = getJDXProperties(ormFileName);
        }
        catch (Exception ex) {
            JDXStudioUtil.showErrorDialog("Error in initializing JDX configuration information ", ex.toString());
            throw ex;
        }
        // The saved output directory, which may be null if the settings lack it, becomes the
        // default location for the next save.
        JDXStudioUtil.setLastSavedFileName(jdxProperties.getProperty("JDX_OUTPUT_DIRECTORY"));

        JXUtilities.debugMessage(0, debugLevel, "JDXPropertiesPanel Panel 1 ");

        // Many keys point at the same arrays, e.g. the four SQL-server keys and the five Oracle
        // keys each share one driver list and one URL list.
        if(!driverMapsInitialized)
        {
        	JDBCDriverHT_.put("GENERIC",     genericJDBCDriverNames_);
            DBURLFieldHT_.put("GENERIC",     genericDBURLs_);

        	JDBCDriverHT_.put("MSACCESS",    msaccessJDBCDriverNames_);
            DBURLFieldHT_.put("MSACCESS",    msaccessDBURLs_);

        	JDBCDriverHT_.put("MSSQL",       mssqlJDBCDriverNames_);
            DBURLFieldHT_.put("MSSQL",       mssqlDBURLs_);
        	JDBCDriverHT_.put("MSSQL65",     mssqlJDBCDriverNames_);
            DBURLFieldHT_.put("MSSQL65",     mssqlDBURLs_);
        	JDBCDriverHT_.put("MSSQL7",      mssqlJDBCDriverNames_);
            DBURLFieldHT_.put("MSSQL7",      mssqlDBURLs_);
        	JDBCDriverHT_.put("MSSQL2000",   mssqlJDBCDriverNames_);
            DBURLFieldHT_.put("MSSQL2000",   mssqlDBURLs_);

        	JDBCDriverHT_.put("SYBASE10",    sybaseJDBCDriverNames_);
            DBURLFieldHT_.put("SYBASE10",    sybaseDBURLs_);
        	JDBCDriverHT_.put("SYBASE",      sybaseJDBCDriverNames_);
            DBURLFieldHT_.put("SYBASE",      sybaseDBURLs_);
        	JDBCDriverHT_.put("SYBASE11",    sybaseJDBCDriverNames_);
            DBURLFieldHT_.put("SYBASE11",    sybaseDBURLs_);
        	JDBCDriverHT_.put("SYBASE12",    sybaseJDBCDriverNames_);
            DBURLFieldHT_.put("SYBASE12",    sybaseDBURLs_);
            
        	JDBCDriverHT_.put("ORACLE",    oracleJDBCDriverNames_);
            DBURLFieldHT_.put("ORACLE",    oracleDBURLs_);
        	JDBCDriverHT_.put("ORACLE7",   oracleJDBCDriverNames_);
            DBURLFieldHT_.put("ORACLE7",   oracleDBURLs_);
        	JDBCDriverHT_.put("ORACLE8",   oracleJDBCDriverNames_);
            DBURLFieldHT_.put("ORACLE8",   oracleDBURLs_);
        	JDBCDriverHT_.put("ORACLE9",   oracleJDBCDriverNames_);
            DBURLFieldHT_.put("ORACLE9",   oracleDBURLs_);
            JDBCDriverHT_.put("ORACLE10",   oracleJDBCDriverNames_);
            DBURLFieldHT_.put("ORACLE10",   oracleDBURLs_);

        	JDBCDriverHT_.put("IBMDB2",    db2JDBCDriverNames_);
            DBURLFieldHT_.put("IBMDB2",    db2DBURLs_);

            JDBCDriverHT_.put("INTERBASE", interbaseJDBCDriverNames_);
            DBURLFieldHT_.put("INTERBASE", interbaseDBURLs_);

            JDBCDriverHT_.put("JBMS", jbmsJDBCDriverNames_);
            DBURLFieldHT_.put("JBMS", jbmsDBURLs_);
            JDBCDriverHT_.put("CLOUDSCAPE", jbmsJDBCDriverNames_);
            DBURLFieldHT_.put("CLOUDSCAPE", jbmsDBURLs_);
            JDBCDriverHT_.put("DERBY", jbmsJDBCDriverNames_);
            DBURLFieldHT_.put("DERBY", jbmsDBURLs_);
            
            JDBCDriverHT_.put("INGRES",    ingresJDBCDriverNames_);
            DBURLFieldHT_.put("INGRES",    ingresDBURLs_);

            JDBCDriverHT_.put("INFORMIX", informixJDBCDriverNames_);
            DBURLFieldHT_.put("INFORMIX", informixDBURLs_);

            JDBCDriverHT_.put("POINTBASE", pointbaseJDBCDriverNames_);
            DBURLFieldHT_.put("POINTBASE", pointbaseDBURLs_);

            JDBCDriverHT_.put("JDATASTORE", jdatastoreJDBCDriverNames_);
            DBURLFieldHT_.put("JDATASTORE", jdatastoreDBURLs_);

            JDBCDriverHT_.put("MYSQL", mysqlJDBCDriverNames_);
            DBURLFieldHT_.put("MYSQL", mysqlDBURLs_);

            JDBCDriverHT_.put("HSQLDB", hsqldbJDBCDriverNames_);
            DBURLFieldHT_.put("HSQLDB", hsqldbDBURLs_);

            JDBCDriverHT_.put("POSTGRES", postgresJDBCDriverNames_);
            DBURLFieldHT_.put("POSTGRES", postgresDBURLs_);

            JDBCDriverHT_.put("DAFFODILDB", daffodilDBJDBCDriverNames_);
            DBURLFieldHT_.put("DAFFODILDB", daffodilDBDBURLs_);

            driverMapsInitialized = true;
        }

        setBorder(JDXStudioUtil.loweredBorder);
		setBackground(JDXStudioUtil.propertiesPanelColor);

        JPanel labelsPanel;
        JPanel  fieldsPanel;
        JLabel  dbTypeLabel, jdbcDriverLabel, schemaLabel, urlLabel,
        		 userLabel, passwordLabel, ormFileLabel, ormIdLabel;

        labelsPanel = new JPanel();
        labelsPanel.setLayout(new GridLayout(0, 1));	// 0 rows, 1 column

        fieldsPanel = new JPanel();
        fieldsPanel.setLayout(new GridLayout(0, 1));	// 0 rows, 1 column

        dbTypeLabel = new JLabel("Database Type ");
        dbTypeLabel.setForeground(Color.black);
        labelsPanel.add(dbTypeLabel);
        // Setting the saved type comes before the type listener is added, so this first selection
        // does not trigger updateChoices through the listener.
        dbTypeCombo = new JComboBox(JDXStudio.dbTypes_);
		dbTypeCombo.setSize(15, 15);
		dbTypeCombo.setSelectedItem(jdxProperties.getProperty("JDX_DBTYPE"));
		fieldsPanel.add(dbTypeCombo);
        JXUtilities.debugMessage(0, debugLevel, "JDXPropertiesPanel Panel 2 ");
		// Both combos must exist before updateChoices runs, because it fills them with the driver
		// and URL suggestions for the saved type.
		driverCombo = new JComboBox();
		urlCombo = new JComboBox();
        updateChoices(jdxProperties.getProperty("JDX_DBTYPE"));
        jdbcDriverLabel = new JLabel("JDBCDriver");
        jdbcDriverLabel.setForeground(Color.black);
		labelsPanel.add(jdbcDriverLabel);
		// Falls back to the ODBC bridge class name when the settings hold no driver, so the combo
		// always gets a starting entry.
		String jdbcDriver = jdxProperties.getProperty("JDBC_DRIVER", "sun.jdbc.odbc.JdbcOdbcDriver");
		// Try to load the configured driver; failures are ignored here
		try {
			// Loading the class here lets a driver register itself early; a missing class is
			// ignored because connect() loads it again and reports the failure then.
			Class.forName(jdbcDriver).newInstance();
		}
		catch (Exception ex) { }
		// The saved driver goes in at index 0, ahead of the suggestions for its type, so it is the
		// one shown selected even if the list also holds it further down.
		driverCombo.insertItemAt(jdbcDriver, 0);
		driverCombo.setSelectedItem(jdbcDriver);
		// The listener is added only after the initial insert and selection, so filling the combo
		// during setup does not flag the settings as changed.
		driverCombo.addActionListener(this);
		fieldsPanel.add(driverCombo);
		
        JXUtilities.debugMessage(0, debugLevel, "JDXPropertiesPanel Panel 2.5 ");
        schemaLabel = new JLabel("Schema");
        schemaLabel.setForeground(Color.black);
        labelsPanel.add(schemaLabel);
		schemaField = new JTextField(jdxProperties.getProperty("schema"), 25);
		schemaField.addActionListener(this);
		fieldsPanel.add(schemaField);
		
        JXUtilities.debugMessage(0, debugLevel, "JDXPropertiesPanel Panel 3 ");
        urlLabel = new JLabel("Database URL");
        urlLabel.setForeground(Color.black);
        labelsPanel.add(urlLabel);
		 String dbURL = jdxProperties.getProperty("DBURL");
		// Same pattern as the driver combo: the saved URL is put first and selected before the
		// listener is attached.
		urlCombo.insertItemAt(dbURL, 0);
		urlCombo.setSelectedItem(dbURL);
		urlCombo.addActionListener(this);
		fieldsPanel.add(urlCombo);

		// Changing the database type refills both the driver and URL lists with that type's
		// suggestions.
		ActionListener dBTypeListener = new ActionListener() {
            public final void actionPerformed(ActionEvent e)
            {
                String dbType = (String)dbTypeCombo.getSelectedItem();
                updateChoices(dbType);
                repaint();
            }
        };

        dbTypeCombo.addActionListener(dBTypeListener);
        JXUtilities.debugMessage(0, debugLevel, "JDXPropertiesPanel Panel 4 ");
        userLabel = new JLabel("user".toUpperCase());
        userLabel.setForeground(Color.black);
		labelsPanel.add(userLabel);
		 userField = new JTextField(jdxProperties.getProperty("user"), 25);
		userField.addActionListener(this);
		fieldsPanel.add(userField);
		JXUtilities.debugMessage(0, debugLevel, "JDXPropertiesPanel Panel 4 ");
        passwordLabel = new JLabel("password".toUpperCase());
        passwordLabel.setForeground(Color.black);
		labelsPanel.add(passwordLabel);
		 // The stored password is shown masked; collectJDXProperties and connect read it back
		 // through getPassword.
		 passwordField = new JPasswordField(jdxProperties.getProperty("password"), 25);
		passwordField.addActionListener(this);
		fieldsPanel.add(passwordField);
		JXUtilities.debugMessage(0, debugLevel, "JDXPropertiesPanel Panel 5 ");
        ormFileLabel = new JLabel("JDX_ORMFile");
        ormFileLabel.setForeground(Color.black);
		labelsPanel.add(ormFileLabel);
		
		ormFileField = new JTextField(jdxProperties.getProperty("JDX_ORMFile"), 25);
		ormFileField.addActionListener(this);
		String str = ormFileField.getText();
		// An empty ORM file entry in the settings falls back to the file name the studio was
		// opened with.
		if((str == null) || (str.length() == 0)) ormFileField.setText(ormFileName);
		fieldsPanel.add(ormFileField);
        JXUtilities.debugMessage(0, debugLevel, "JDXPropertiesPanel Panel 6 ");
        ormIdLabel = new JLabel("JDX_ORMId");
        ormIdLabel.setForeground(Color.black);
		labelsPanel.add(ormIdLabel);
		ormIdField = new JTextField(jdxProperties.getProperty("JDX_ORMId"), 25);
		ormIdField.addActionListener(this);
		fieldsPanel.add(ormIdField);
        JXUtilities.debugMessage(0, debugLevel, "JDXPropertiesPanel Panel 7 ");

        mainPanel = new JPanel();
        mainPanel.setBorder(JDXStudioUtil.widePanelBorder);
        mainPanel.setLayout(new FlowLayout());
        mainPanel.add(JDXStudioUtil.rigidAreaH10);
        mainPanel.add(labelsPanel);
        mainPanel.add(fieldsPanel);
        mainPanel.add(JDXStudioUtil.rigidAreaH10);
        // Replacing the layout means the later BorderLayout placement wins: labels in the center,
        // fields on the east side.
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(labelsPanel, BorderLayout.CENTER);
        mainPanel.add(fieldsPanel, BorderLayout.EAST);

        add(JDXStudioUtil.rigidAreaH20);

        connectButton =
                JDXStudioUtil.createLoadedImageButton("   Connect   ",
                                                      "Connect to the database with current settings",
                                                      this,
                                                       null,
                                                       JDXStudioUtil.iconConnect18);
        connectButton.setBackground(Color.magenta);
        connectButton.setForeground(Color.cyan);
        connectButton.setMargin(JDXStudioUtil.insets5);
        connectButton.setBorder(BorderFactory.createBevelBorder(
        													BevelBorder.RAISED));

	    helpButton = JDXStudioUtil.getHelpButton("/help/settings.htm", "Help for the Settings Panel",
	    		parentFrame);



        buttonPanel = JDXStudioUtil.createVerticalPanel(false);
         buttonPanel.setAlignmentY(CENTER_ALIGNMENT);
        buttonPanel.setBackground(JDXStudioUtil.propertiesPanelColor);
        buttonPanel.add(connectButton);
        buttonPanel.add(JDXStudioUtil.rigidAreaV20);
        buttonPanel.add(helpButton);

        // GridBagLayout with no constraints keeps the form and the button column centred side by
        // side in this panel.
        setLayout(new GridBagLayout());
        add(mainPanel);
        add(JDXStudioUtil.rigidAreaH20);
        add(buttonPanel);
    }

	/**
	 * Shared by the connect button and the text fields and combos registered with this; only the
	 * connect button acts, every other source just marks the setup as changed.
	 */
	public void actionPerformed(ActionEvent evt) {
        if(evt.getSource() == connectButton) {
            connect();
            return;
        }
		studioObserver.setLocallyChanged("Changes in Setup");	// Signal a change in the setup
    }

    /**
     * A type missing from the maps, such as a null-free but unknown key, gets the generic driver
     * and URL lists, so the combos are never left without choices.
     */
    private void updateChoices(String dbType) {
        String[] driverNamesForDBType = (String[])JDBCDriverHT_.get(dbType);
        if(driverNamesForDBType == null) {
            JXUtilities.debugMessage(5, debugLevel, "No JDBCDrive choices found for "+dbType);
            driverNamesForDBType = genericJDBCDriverNames_;
        }
        JDXStudioUtil.populateComboBox(driverCombo, driverNamesForDBType);
        // Editable so the user can type a driver class or URL that is not in the suggestion list.
        driverCombo.setEditable(true);
        String[] dbURLsForDBType = (String[])DBURLFieldHT_.get(dbType);
        if(dbURLsForDBType == null) {
            dbURLsForDBType = genericDBURLs_;
        }
        JDXStudioUtil.populateComboBox(urlCombo, dbURLsForDBType);
        urlCombo.setEditable(true);

        repaint();
    }


    /**
     * Reapplies the shared panel color to this panel and its button column, so a color change in
     * JDXStudioUtil shows after this call.
     */
    public void resetColors()
    {
        setBackground(JDXStudioUtil.propertiesPanelColor);
        buttonPanel.setBackground(JDXStudioUtil.propertiesPanelColor);
    }

    /**
     * Builds a fresh Properties from the current widgets; the ORM file name is not included, while
     * the schema is only added when the field is not blank.
     */
    public Properties collectJDXProperties() throws Exception
    {
        if(dbTypeCombo.getSelectedItem() == null) {
            throw new Exception("Database type must be chosen");
        }
                
        // JDX properties...
        Properties jdxProps = new Properties();

        // Properties is a Hashtable, which rejects null values, so a null selected URL, type or
        // driver makes put throw NullPointerException.
        jdxProps.put("DBURL",          urlCombo.getSelectedItem());
        if(!JDXStudioUtil.blankText(schemaField))
        {
             jdxProps.put("schema",  schemaField.getText());
        }
        jdxProps.put("user",           userField.getText());
        jdxProps.put("password",       new String(passwordField.getPassword()));
        jdxProps.put("JDX_DBTYPE",     dbTypeCombo.getSelectedItem());
        jdxProps.put("JDBC_DRIVER",    driverCombo.getSelectedItem());
        jdxProps.put("JDX_ORMId",      ormIdField.getText());

        return jdxProps;
    }

    /**
     * Null or empty names are ignored, so the field keeps whatever it already shows.
     */
    public void setORMFileName(String fName) {
        if(fName != null && (fName.length() > 0))
        {
            ormFileField.setText(fName);
        }
    }

    public String getORMFileName() {
        return ormFileField.getText();
    }

    public String getORMId() {
        return ormIdField.getText();
    }

    /**
     * Returns firstPart, one space, then the service URL built from collectJDXProperties, e.g.
     * "JDX_DATABASE " followed by that URL; any error from collecting the properties is passed on.
     */
    public String getJDXURL(String firstPart) throws Exception
    {
        Properties props = collectJDXProperties();
        return firstPart + " " + JXUtilities.createJDXServiceURL(props);
    }

    /**
     * Maps the selected database type to a metadata file name by exact, case-sensitive match; an
     * empty or null selection, or a type not listed, such as GENERIC, gets the default name.
     */
    public String getJDXMetadataFName() {

        String dbType = (String)dbTypeCombo.getSelectedItem();

        if((dbType == null) || (dbType.length() == 0)) return "jdxMetadata.jdx";

        if(dbType.equals("MSACCESS"))        return "jdxMetadata_access.jdx";
        else if(dbType.equals("MSSQL65"))    return "jdxMetadata.jdx";
        else if(dbType.equals("MSSQL7"))     return "jdxMetadata.jdx";
        else if(dbType.equals("MSSQL2000"))  return "jdxMetadata.jdx";
        else if(dbType.equals("MSSQL"))      return "jdxMetadata.jdx";
        else if(dbType.equals("SYBASE10"))   return "jdxMetadata_syb.jdx";
        else if(dbType.equals("SYBASE12"))   return "jdxMetadata_syb.jdx";
        else if(dbType.equals("SYBASE"))     return "jdxMetadata_syb.jdx";
        else if(dbType.equals("ORACLE7"))    return "jdxMetadata_ora.jdx";
        else if(dbType.equals("ORACLE8"))    return "jdxMetadata_ora.jdx";
        else if(dbType.equals("ORACLE9"))    return "jdxMetadata_ora.jdx";
        else if(dbType.equals("ORACLE10"))    return "jdxMetadata_ora.jdx";
        else if(dbType.equals("IBMDB2"))     return "jdxMetadata_db2.jdx";
        else if(dbType.equals("INTERBASE"))  return "jdxMetadata_ibase.jdx";
        else if(dbType.equals("HARMONIA")) 	 return "jdxMetadata_harmonia.jdx";
		else if(dbType.equals("JBMS")) 		 return "jdxMetadata_jbms.jdx";
        else if(dbType.equals("CLOUDSCAPE")) return "jdxMetadata_jbms.jdx";
        else if(dbType.equals("DERBY")) 	 return "jdxMetadata_jbms.jdx";
		else if(dbType.equals("INGRES")) 	 return "jdxMetadata_ingres.jdx";
        else if(dbType.equals("INFORMIX"))   return "jdxMetadata_ifmx.jdx";
		else if(dbType.equals("POINTBASE")) return "jdxMetadata_pbase.jdx";
		else if(dbType.equals("JDATASTORE")) return "jdxMetadata_jds.jdx";
        else if(dbType.equals("MYSQL")) return "jdxMetadata_mysql.jdx";
        else if(dbType.equals("HSQLDB")) return "jdxMetadata_hsqldb.jdx";
        else if(dbType.equals("POSTGRES")) return "jdxMetadata_postgres.jdx";
        else return "jdxMetadata.jdx";
    }

    /**
     * Builds the header as one "KEY value" line per setting, ending with a line holding only ";".
     * The database line always comes first; the ORM id, package, superclass and driver lines are
     * added only when the value is not blank after trimming. For example, an ORM id of "orders"
     * adds "JDX_ORMId orders".
     */
    public String getORMFileHeader() throws Exception
    {
        String ormFileHeader;
        
        ormFileHeader = getJDXURL("JDX_DATABASE") + lineSeparator;
        
        String ormId = ormIdField.getText();
        if((ormId != null) && (ormId.trim().length() > 0))
        {
            ormFileHeader += "JDX_ORMId "+ormId + lineSeparator;
        }
        String metadataFName = getJDXMetadataFName();
        ormFileHeader += "JDX_METADATA_FILE " + metadataFName + lineSeparator;
        
        String packageName = studio.getPackageName();
        if((packageName != null) && (packageName.trim().length() > 0))
        {
            ormFileHeader += "JDX_OBJECT_MODEL_PACKAGE " + packageName + lineSeparator;
        }
        String superclassName = studio.getSuperclassName();
        if((superclassName != null) && (superclassName.trim().length() > 0))
        {
            ormFileHeader += "JDX_SUPERCLASS_NAME " + superclassName + lineSeparator;
        }

        // The driver comes from the combo at the time of the call, so a name typed into the
        // editable combo is what gets written.
        String driver = (String) driverCombo.getSelectedItem();
        if((driver != null) && (driver.trim().length() > 0))
        {
            ormFileHeader += "JDBC_DRIVER " + driver + lineSeparator;
        }
        // Both generation options are written only when enabled; there is no line for FALSE, so
        // readers must treat a missing line as off.
        if(studio.generateAccessorMethods())
        {
            ormFileHeader += "JDX_GENERATE_ACCESSOR_METHODS TRUE" + lineSeparator;
        }
        if(studio.generateJSONMappings())
        {
            ormFileHeader += "JDX_GENERATE_JSON_MAPPINGS TRUE" + lineSeparator;
        }
        String outDirName = studio.getOutputDirectoryName();
        // Only null is skipped here, unlike the other values, so an empty directory name still
        // produces a line with no value.
        if(outDirName != null)
        {
            ormFileHeader += "JDX_OUTPUT_DIRECTORY " + outDirName + lineSeparator;
        }

        ormFileHeader += ";" + lineSeparator;

        return ormFileHeader;
    }

    /**
     * Running the generated header through the same parser as a real mapping file gives the
     * properties a reader of that file would get.
     */
    public Properties getJDXProperties() throws Exception
    {
        String ormFileHeader = getORMFileHeader();
        
        BufferedReader stringReader = new BufferedReader(new StringReader(ormFileHeader));
        Properties props = JXUtilities.getJDXConfig(stringReader);     
        stringReader.close(); 

        return props;
    }


    /**
     * Picks the file in this order: the given name, as-is and without checking it exists; else the
     * saved settings file, but only if it exists; else the template in the configuration
     * directory.
     */
    public Properties getJDXProperties(String ormFileName) throws Exception
    {
        String fName = ormFileName;
 
        if((fName == null) || (fName.length() == 0))
        {
            fName = JDXUtil.getConfigDirFileName(SAVE_SETTINGS_FNAME);

            File f = new File(fName);
            if(!f.exists())
                fName = null;
        }
        if((fName == null) || (fName.length() == 0))
        {   fName = JDXUtil.getConfigDirFileName("jdxORM.template");
        }
 		
        Properties props = JXUtilities.getJDXConfigFromFile(fName); 
       
        return props;
    }

    /**
     * Any open connection is closed before the new one is made, and errors from that close are
     * ignored. On failure the connection is closed and both it and the metadata are set to null,
     * so a null metaData means not connected.
     */
    public void connect() {
        // The wait cursor is reset in the catch and again after it, so it is restored on both
        // success and failure.
        JDXStudioUtil.showWaitCursor();

        boolean failed = false;
        try {
            // A null or unknown driver makes this throw before the old connection is touched; the
            // catch then calls close(), so the old connection ends either way.
            Class.forName((String)driverCombo.getSelectedItem()).newInstance();
            
            if(connection != null && !connection.isClosed())
            {
                try {
                    connection.close();
                }
                catch(Exception e1) {  }
            }
        	
        	// This timeout is a DriverManager-wide setting, so it also applies to any other
        	// connection opened in this JVM after this call.
        	DriverManager.setLoginTimeout(120);
            connection =
                  DriverManager.getConnection((String)urlCombo.getSelectedItem(),
                  						  userField.getText(),
                                          new String(passwordField.getPassword()));
            
            // metaData has to be set before loadTableNames, which returns early and leaves the
            // lists empty when it is null.
            metaData = connection.getMetaData();
            loadTableNames();
            connectButton.setText("Connected");
            connectButton.setBackground(Color.green);
            connectButton.setForeground(Color.black);
            connectButton.setToolTipText("Connected to "+urlCombo.getSelectedItem() );
            // The studio is told about the new connection only after the table lists are rebuilt,
            // so it can read them right away.
            studio.newDBConnectionDone();
        }
        catch (Exception ex) {
                JDXStudioUtil.showDefaultCursor();
                JXUtilities.printRegularException(ex);
                failed = true;
                close();
                metaData = null;
                JDXStudioUtil.showErrorDialog("Error in database connection ", ex.toString());
        }
        JDXStudioUtil.showDefaultCursor();
        // The success dialog and the switch to "TablesPanel" only happen when no exception was
        // caught.
        if(!failed)
        {
            JDXStudioUtil.showConfirmDialog("Successful database connection", (String)urlCombo.getSelectedItem());
            studio.setSelectedPanel("TablesPanel");
        }
    }

    /**
     * The finally block clears the connection and its metadata even when close throws; the return
     * in the catch still runs it.
     */
    public void close()
    {
        if(connection != null)
        {
            try {
                connection.close();
            }
            catch (Exception ex) {
                return;
            }
            finally {
                connection = null;
                metaData = null;
            }
        }
    }

    /**
     * Returns the list itself, not a copy; a later connect replaces the field with a new Vector
     * rather than clearing this one.
     */
    public Vector getTableNames() {
        return tableNames;
    }
	
	public Vector getTableTypes() {
        return tableTypes;
    }

    /**
     * Rebuilds both lists from the database's tables and views, filtered by the schema field when
     * it is not blank. A null schema passed to getTables means the schema does not narrow the
     * search, and "%" matches every name.
     */
    private void loadTableNames()
    	throws Exception
    	{
		// Fresh vectors are made before the connection check, so when not connected both lists end
		// up empty.
		tableNames = new Vector();
		tableTypes = new Vector();	
		
		String schema = null;		
		if(!JDXStudioUtil.blankText(schemaField))
		{
		    schema = schemaField.getText();
		}		

		String[] types        = {"TABLE", "VIEW"};		

		// Are we connected to the database yet?
		if(metaData == null) return;	// Nope!
                
		ResultSet rs = metaData.getTables (null, schema, "%", types);
		while (rs.next()) {
			String tableName = rs.getString ("TABLE_NAME").trim ();
			String tableType = rs.getString ("TABLE_TYPE").trim ();
			tableNames.addElement(tableName);
			// When two rows share a name, e.g. the same table in two schemas, the name is listed
			// twice and the map keeps the type of the last row read.
			tableTypeMap.put(tableName, tableType);
		}
		rs.close ();
			
		// removeElement drops only the first match, and the removed names stay in tableTypeMap.
		tableNames.removeElement("jdxMetadata");
		tableNames.removeElement("jdxSequence");
		
		// sortVector's result replaces the list, and the types are filled after it, so index i in
		// tableTypes always follows the sorted order: sorted names [a, b] with a TABLE and b VIEW
		// give types [TABLE, VIEW].
		tableNames = JDXStudioUtil.sortVector(tableNames);

		// Assemble corresponding table types:
		for(int i = 0; i < tableNames.size(); i++)
		{
			String tN = (String)tableNames.elementAt(i);
			tableTypes.addElement(tableTypeMap.get(tN));
		}
}
    

    /**
     * The tableNames parameter hides the field of the same name; the loop reads only the given
     * enumeration.
     */
    public void addSelectedTablesInfo(DatabaseInfo dbInfo, Enumeration tableNames) 
    	throws SQLException, JDXException
    {
        // connect() shows its own success or error dialog and can switch panels; if it fails, the
        // names are still added but without database detail.
        if(metaData == null) connect();

        if(metaData == null)
        {	
	    	JDXStudioUtil.showWarningDialog("WARNING", 
						"Can't verify the table information in the database.  Continuing... ");	
        }

        // Now collect database information for the given table names
        while(tableNames.hasMoreElements())
        {	dbInfo.addTable((String)tableNames.nextElement());
        }
        if(metaData != null)
        {   dbInfo.addAllTableInfo(metaData);
        }
    } 	
}
