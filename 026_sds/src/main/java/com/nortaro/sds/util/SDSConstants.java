package com.nortaro.sds.util;

import com.nortaro.sds.tools.PropertyLoader;

import java.awt.datatransfer.Clipboard;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * SDS constant names, the message and attribute resource bundles,
 * the base and global data directories, and the global properties
 * stored in the global data directory.
 */
public class SDSConstants {
	
	/* constants */
	public static final String SAMPLE_TEMPERATURE = "Sample";
	public static final String COVER_TEMPERATURE = "Cover";
	public static final String BLOCK_TEMPERATURE = "Block";

	public static final String SDS_ROOT_DIR_KEY = "com.nortaro.sds.global.approot";
	public static final String SDS_CONFIG_DIR_KEY = "sds.config.dir";
	public static final String SDS_DLL_DIR_KEY = "sds.dll.dir";
	public static final String SDS_LOG_DIR_KEY = "sds.log.dir";

	/* Message and properties file constants */
	static String mgsBaseName = "com/nortaro/sds/resources/SDSMessages";
	static String attrBaseName = "com/nortaro/sds/resources/SDSAttributes";
	static String propsName = "SDSProperties.properties";

	/**
	 * Set by the constructor from the "token" attribute. It is null until getInstance has run
	 * once, and getAttribute(String) depends on it.
	 */
	public static String SEPARATOR;

	public static final char ESCAPE_CHAR = '\\';

	public static String REPLICATE_DIR = "repl_dir";
	
	static String TEMP_PREFIX = "~sds";
	
	static SDSConstants cons;   //access to Message and properties files 
	private static Clipboard cClipboard = new Clipboard("SDS");
	/**
	 * Read once at class load. Calling setBaseDirectory after the instance exists does not move
	 * propFile, which is fixed in the constructor.
	 */
	private static String mBaseDirectory = PropertyLoader.getAppRoot();

	File propFile;
	Hashtable attrs;
	Locale locale = Locale.US;
	Properties globalProps;
	ResourceBundle attrBundle;
	ResourceBundle msgBundle;

	/* Constructor - loads the message and attribute bundles, the SEPARATOR token and the global properties */
	protected SDSConstants() {
		attrs = new Hashtable();

		msgBundle = createBundle(mgsBaseName, locale);
		attrBundle = createBundle(attrBaseName, locale);
		
		// createBundle returns null for a missing bundle, so a missing attribute bundle makes this
		// line throw.
		SEPARATOR = attrBundle.getString("token");
		
		//Load global util properties
		globalProps = new Properties();
		propFile = new File(getGlobalDataDir(), propsName);
		// With no file, the properties start empty, and save creates the file.
		if (propFile.exists()) {
			try {
				FileInputStream fis = new FileInputStream(propFile);
				try {
					globalProps.load(fis);
				} finally {
					fis.close();
				}
			} catch (IOException exp) {
				//Error reading the file so ignore
			}
		}
	}

	/** Sets root directory for all stored files. */
	public static void setBaseDirectory(String dir) {
		mBaseDirectory = dir;
	}

	/** Retrieves base directory */
	public static String getBaseDirectory() {
		return mBaseDirectory;
	}
	
	/** Provides access to singleton instance */
	public static SDSConstants getInstance() {
		// Created lazily on the first call; later calls share the one instance.
		if (cons == null) {
			cons = new SDSConstants();
		}
		return cons;
	}

	/** Returns the directory of the jar file containing this class. */
	public static String getJarPath() {
		return getJarPath(SDSConstants.class);
	}

	/** Returns the directory of the jar file containing the class, or null if it is not loaded from a jar */
	public static String getJarPath(Class aClass) {
		String className = aClass.getName();

		String filePrefix = "file:";

		int lastPeriod = className.lastIndexOf('.');
		if (lastPeriod > 0) {
			className = className.substring(lastPeriod + 1, className.length());
		} else {
			/*no change, do nothing*/
		}
		className = className + ".class";

		URL fileURL = aClass.getResource(className);
		if (fileURL == null) {
			System.err.println("getJarPath: fileURL is null");
		} else {
			/*no change, do nothing*/
		}

		File f = new File((fileURL == null ? "" : fileURL.getFile()));
		// getAbsolutePath puts the working directory before the relative "file:..." string, so
		// "file:" is found past index 0. The +1 skips the separator that follows the prefix. A
		// class loaded from a directory has no '!', which gives null.
		String classPath = f.getAbsolutePath();

		//take the part between the "file:" prefix and the '!' that follows the jar file name
		int fileLoc = classPath.indexOf(filePrefix);
		int bangLoc = classPath.lastIndexOf('!');
		String dir = null;
		if (fileLoc > 0 && bangLoc >= 0) {
			dir = classPath.substring(fileLoc + filePrefix.length() + 1, bangLoc);
		} else {
			return null;
		}
		// Turns URL escapes such as %20 back into characters.
		return URLDecoder.decode(dir);
	} //getJarPath

	/** Reset the Resource Bundle file for Attributes.  */
	public void setAttrBaseName(String name) {
		// The name is static, so instances made later also use it. Lists already cached in attrs
		// are kept until recache.
		attrBaseName = name;
		// Tell the object to use a property file with the given name.
		attrBundle = createBundle(attrBaseName, locale);
	}

	/** Retrieve Attribute by String key.  */
	// returns the first element of a separated list, or the single item
	public String getAttribute(String key) {
		return getAttribute(key, SEPARATOR)[0];
	}

	public String getAttribute(String key, int i) {
		try {
			return getAttribute(key, SEPARATOR)[i];
		} catch (ArrayIndexOutOfBoundsException e) {
			//index past the end of the list: return the key itself
			return key;
		}
	}

	/** Retrieve separated list of Attributes String key and char separator token.  */ // returns list of items
	public String[] getAttribute(String key, String sep) {
		// Lists are cached by key alone, so a later call with another sep gets the list split by
		// the first sep.
		String[] values = (String[]) attrs.get(key);
		int index1 = 0;
		int index2 = 0;
		Vector vTemp = new Vector();

		if (values == null) {
			// use the resource bundle to get value
			String temp = attrBundle.getString(key);
			int size = temp.length();
			StringBuffer tempBuffer = new StringBuffer(temp);

			// Worked example: "a;b;c" with ";" gives a (0..1), then b (2..3), then c after the
			// last separator. The first search starts at index 1, so a separator at position 0
			// does not split.
			while (index2 + 1 < size) {
				index1 = index2;
				index2 = (temp.indexOf(sep, index2 + 1));

				if (index2 != -1) {
					// skip the separator that precedes every item but the first
					vTemp.addElement(temp.substring(index1 > 0 ? index1 + 1 : index1, index2));
				} else {
					if (index1 > 0) {
						index1++;
					}
					vTemp.addElement(temp.substring(index1));
					break;
				}
			}

			if (vTemp.isEmpty()) {
				vTemp.addElement(temp);
			}
			size = vTemp.size();
			// now copy the vector into an array
			values = new String[size];

			for (int i = 0; i < size; i++) {
				values[i] = (String) vTemp.elementAt(i);
			}

			attrs.put(key, values);
			return values;
		} else {
			/* skip to return statement below */
		}
		return values;
	}

	public static Clipboard getClipboard() {
		return cClipboard;
	}

	/** Folder on disk that is specific for Global data.  */
	public static File getGlobalDataDir() {
		File globalDataDir = new File(mBaseDirectory, "Global Data");

		// A plain file in the way is deleted so the directory can be made. mkdir creates only this
		// level, so the base directory must already exist.
		if (globalDataDir.exists() && !globalDataDir.isDirectory()) {
			globalDataDir.delete();
		} else {
			/*no change, do nothing*/			
		}
		if (!globalDataDir.exists()) {
			globalDataDir.mkdir();
		} else {
			/*no change, do nothing*/			
		}
		return globalDataDir;
	}

	/** Image Icon.  */
	public static ImageIcon getImage(String path) {
		ImageIcon icon;
		// Looks the path up on the system class path, not relative to this class.
		icon = new ImageIcon(ClassLoader.getSystemResource(path));
		return icon;
	}
	
/*the remainder of this class:
	1) loads default message (string/translation) bundles
	2) returns default message and attribute strings
	3) loads/saves util properties */

	/** Resets locale of the message and attribute bundles.  */
	public void setLocale(Locale newLocale) {
		// Cached attribute lists are not cleared; call recache to read values for the new locale.
		locale = newLocale;

		msgBundle = createBundle(mgsBaseName, locale);
		attrBundle = createBundle(attrBaseName, locale);
	}

	public Locale getLocale() {
		return locale;
	}

	/** Retrieve GUI messages and prompts.  */
	public String getMessage(String key) {
		return msgBundle.getString(key);
	}

	/** Reset the Resource Bundle file for messages.  */
	public void setMsgBaseName(String name) {
		mgsBaseName = name;
		msgBundle = createBundle(mgsBaseName, locale);
	}

	/** Initialization for globals */
	public static void main(String[] args) {
		//Force load of defaults
		getInstance();
	}

	//
	// Global Utility properties 
	//
	public void setProperty(String key, String value){
		globalProps.setProperty(key,value);
	}

	 public String getProperty(String key){
		 return globalProps.getProperty(key);
	 }
	 
	 public static String decodeString(String s){
		StringBuffer sb = new StringBuffer((s==null? "" : s));
		 for (int i=0;i<sb.length();i++){
			 if (sb.charAt(i)==ESCAPE_CHAR){
				 // Worked example: backslash then n becomes a newline. A double backslash leaves
				 // one, and the loop moves past it so it is not read as a new escape. A lone
				 // backslash at the end is dropped.
				 sb.deleteCharAt(i);
				 //Following if is for case of last char.  Don't want 
				 //to die for an extra slash at the end of a string!
				 if (i<sb.length()){
					 switch (sb.charAt(i)){
					 case '\\':
						 //do nothing
						 break;
					 case 'n':
						 sb.setCharAt(i,'\n');
						 break;
					 case 'r':
						 sb.setCharAt(i,'\r');
						 break;
					 case 't':
						 sb.setCharAt(i,'\t');
						 break;
					 default:
							 //do nothing
					 }
				 }
			 }
		 }
		 return sb.toString();
	 }

	 public static String encodeString(String s){
		StringBuffer sb = new StringBuffer((s==null? "" : s));
		 for (int i=0;i<sb.length();i++){
			 // 0 means no escape is needed. Worked example: a tab becomes backslash then t, which
			 // makes the buffer one longer.
			 char escapeChar=0;
			 switch (sb.charAt(i)){
				 case ESCAPE_CHAR:
					escapeChar='\\';
					 break;
				 case '\n':
					escapeChar='n';
					 break;
				 case '\r':
					escapeChar='r';
					 break;
				 case '\t':
					escapeChar='t';
					 break;
			 }
			 if (escapeChar!=0){
				sb.setCharAt(i,ESCAPE_CHAR);
				sb.insert(i+1,escapeChar);
				i++;  //Go past the extra character we're inserting
			 }
		 }
		 return sb.toString();
	 }

	 public void recache(){
		attrs.clear();
	 }

	 public void save(){
		 try {
			 FileOutputStream fos = new FileOutputStream(propFile);
			 try {
				 // The main_title attribute becomes the header line of the stored file.
				 globalProps.store(fos,getAttribute("main_title"));
			 } finally {
				 fos.close();
			 }
		 } catch (IOException exp){
			 System.out.println("Error in writing global properties.");
		 }
	 }

	private ResourceBundle createBundle(String name, Locale bundleLocale) {
		// Returns null instead of throwing, so callers fail only on their first lookup.
		ResourceBundle returnVal = null;
		try {
			returnVal = ResourceBundle.getBundle(name, bundleLocale);
		} catch (MissingResourceException e) {
			//Bundle not found.  Return null as indication
			e.printStackTrace();
		}
		return returnVal;
	}
}
