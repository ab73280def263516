package com.nortaro.sds.platform.framework;

public interface IEnvironment {
	
	
	public static final String BEAN_ID = "environment";

	/**
	 * Keys under the user preference root. AbstractEnvironment stores the chosen data, import and
	 * export folders under them.
	 */
	public static final String DEFAULT_DATA_DIR_KEY = "default.data.dir";
	public static final String DEFAULT_EXPORT_DIR_KEY = "default.export.dir";
	public static final String DEFAULT_IMPORT_DIR_KEY = "default.import.dir";

	
	/**
	 * The home directory is the base for all the other directories, which AbstractEnvironment
	 * creates as subfolders such as bin and config.
	 */
	public String getHomeDir();
	
	public void setHomeDir(String homeDir);
	
	public String getBinDir();
	public String getLibDir();
	public String getConfigDir();
	public String getTempDir();
	public String getDocsDir();
	public String getToolsDir();
	public String getUpdatesDir();
	
	public String getUserID();
	public String getDefaultUserID();
	
	public void setUserID(String userID);
	
	/**
	 * The factory default is the experiments folder under home; the three folder getters fall back
	 * to it.
	 */
	public String getFactoryDefaultDataDir();
	public String getDefaultDataFolder();
	public String getDefaultImportFolder();
	public String getDefaultExportFolder();

	/**
	 * Utility method that uses the isOptionEnabled method and passes the Login Flag.
	 * The method checks to see if the flag is set the -Dlogin = true
	 */
	public boolean promptUserNameEnabled();
	
	/**
	 *  Utility method that uses the isOptionEnabled method and passes the Service Flag.
	 *  The method checks to see if the flag is set the -Dservice = true
	 */
	public boolean isServiceOptionEnabled();

	/**
	 * Utility method that checks if the passed in flag is set to true
	 * @param flag
	 * @return True if the flag is set to -Dflag=true otherwise false.
	 */
	public boolean isOptionEnabled(String flag);

}
