// Replacement for the ORM library that JDXStudio is a tool for (the maker's library can't be had):
// a small working implementation of the members the program calls, worked out from its callers.
package com.zaltavo.jdx;

import java.io.File;
import java.util.Vector;

import com.zaltavo.jx.JXUtilities;

public class JDXUtil {

	/** The database types the Settings tab knows drivers and URLs for. */
	static final String[] DB_TYPES = { "GENERIC", "MSACCESS", "MSSQL", "MSSQL65", "MSSQL7", "MSSQL2000",
		"SYBASE", "SYBASE10", "SYBASE11", "SYBASE12", "ORACLE", "ORACLE7", "ORACLE8", "ORACLE9", "ORACLE10",
		"IBMDB2", "INTERBASE", "JBMS", "CLOUDSCAPE", "DERBY", "INGRES", "INFORMIX", "POINTBASE", "JDATASTORE",
		"MYSQL", "HSQLDB", "POSTGRES", "DAFFODILDB" };

	private static String appId = "JDXStudio";

	public static void setAppId(String id) {
		appId = id;
	}

	/** JX_HOME, the Java system property naming the installation directory. */
	static String getJXHome() {
		String home = System.getProperty("JX_HOME");
		return home == null ? "." : home;
	}

	public static String getConfigDirFileName(String name) {
		return getJXHome() + File.separator + "config" + File.separator + name;
	}

	/** JX_HOME/temp, made when missing. */
	public static String getJDXTempDirName() {
		File dir = new File(getJXHome(), "temp");
		dir.mkdirs();
		return dir.getPath();
	}

	public static String getJDXTempFileName(String name) {
		return getJDXTempDirName() + File.separator + name;
	}

	public static String getJDXErrorLogFileName() {
		return getJXHome() + File.separator + "jdxerror.log";
	}

	public static Vector getDBTypes(int style) {
		Vector v = new Vector();
		for (int i = 0; i < DB_TYPES.length; i++) {
			v.addElement(DB_TYPES[i]);
		}
		return v;
	}

	/** The class name without its package, cut to maxLength characters. */
	public static String getDefaultTableName(String className, int maxLength) {
		String name = className.substring(className.lastIndexOf('.') + 1);
		return name.length() > maxLength ? name.substring(0, maxLength) : name;
	}

	/** No JDXStudio licence can be installed here, so the check always refuses. */
	public static void verifyJDXStudioLic(String version) throws JDXException {
		throw new JDXException("No JDXStudio licence is installed for version " + version + " (" + appId + ")");
	}

	public static void printGenericLicenseViolationMsg() {
		JXUtilities.log("A valid JDXStudio licence is required to run this program.");
	}
}
