package com.nortaro.sds.platform.instrument.vfs;

/**
 * The VFS for instrument
 */
public interface IInstrumentVFS
{
	/** Root path */
	public static final String ROOT_PATH = "/";
	/** Path separator */
	public static final String PATH_SEPARATOR = "/";
	
	/**
	 * Gets the associated instrument type for this VFS implementation
	 * @return
	 */
	public String getInstrumentType();
	/**
	 * Gets the associated instrument host for this VFS implementation
	 * @return
	 */
	public String getInstrumentHost();
	
	// read api
	/**
	 * Returns a list of folders within the path
	 * <P>Note: The root path is "/"
	 * @param path
	 * @return 
	 */
	public String[] listFolders(String path);
	/**
	 * Same as listFolder(String) but with the option to specify the include/exclude
	 * filter. The filter string support Java regular expression language.
	 * @param path
	 * @param filter
	 * @return
	 */
	public String[] listFolders(String path, String filter);
	/**
	 * Returns a list of files within the path
	 * <P>Note: The root path is "/"
	 * @param path
	 * @return 
	 */
	public String[] listFiles(String path);
	/**
	 * Same as listFiles(String) but with the option to specify the include/exclude
	 * filter. The filter string support Java regular expression language.
	 * @param path
	 * @param filter
	 * @return 
	 */
	public String[] listFiles(String path, String filter);
	/**
	 * Returns a list of files and folders
	 * @param path
	 * @return
	 */
	public String[] listFilesAndFolders(String path);
	/**
	 * Checks to see if a path exists
	 * @param path
	 * @return
	 */
	public boolean pathExists(String path);
	/**
	 * Returns a list of comma delimited tags for the path
	 * @param path
	 * @return
	 */
	public String getTags(String path);
	/**
	 * Add the tag(s) of comma delimited list to the path
	 * @param path
	 * @param tags
	 */
	public void addTags(String path, String tags);
	/**
	 * Remove the tag from the path
	 * @param path
	 * @param tags
	 */
	public void removeTags(String path, String tags);
	/**
	 * Checks to see whether if the path is a file stream 
	 * @param path
	 */
	public boolean isFile(String path);
	
	// write api
	/**
	 * Creates a file. If any of the folders in the path do not exists, then
	 * the folders are automatically created.
	 * 
	 * @param path
	 * @param data
	 */
	public void createFile(String path, byte[] data);
	
	/**
	 * Reads the data in this file in bytes
	 * @param path
	 * @return
	 */
	public byte[] readFile(String path);
	
	/**
	 * Updates or writes the data to the file. If the path does not exists, then a new 
	 * file is created.
	 * @param path
	 * @param data
	 * @return
	 */
	public boolean updateFile(String path, byte[] data);

	/**
	 * Delete a file. If the path does not exists, then nothing happen.
	 * @param path
	 * @return
	 */
	public boolean deleteFile(String path);
}
