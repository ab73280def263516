package com.nortaro.sds.jni;

/**
 * This class is a set of native methods to provide general purpose services on the Win32 
 * environment. The DLL is named NativeUtil.dll
 */
public class NativeUtil {

	/**
	 * Static, so every instance shares it. Once it is set, later constructors skip System.load and
	 * only compare paths.
	 */
	private static String sLoadedDLLPath;
	
	public static final String LIBRARY_FILE_NAME = "NativeUtil.dll";

	/**
	 * Kept private because an instance built without a path would have no library loaded, and its
	 * native calls would throw UnsatisfiedLinkError.
	 */
	private NativeUtil() {
	}
	
	/**
	 * Public constructor. Load the native library from the given path.
	 * @param absolutePathToDLL the canonical path
	 */
	public NativeUtil(String absolutePathToDLL) {
		if (sLoadedDLLPath==null) {
			System.load(absolutePathToDLL);
			// Assigned only after System.load returns. A load that throws leaves the field null,
			// so the next constructor tries again.
			sLoadedDLLPath = absolutePathToDLL;
		}
		// The comparison is exact string equality, so the same file spelled differently is
		// rejected. On the first load it passes trivially.
		if (!sLoadedDLLPath.equals(absolutePathToDLL)) {
			throw new IllegalArgumentException(
				new StringBuffer()
					.append("Attempt to load NativeUtil from ")
					.append(absolutePathToDLL)
					.append("failed because it was already loaded from ")
					.append(sLoadedDLLPath)
					.toString());
		}
	}
	
    /**
     * Determine whether the named application is running
     * @param appName the application to look for
     */
	public native boolean isAppRunning(String appName);	
	
    /**
     * Return the specified file's product version
     * @param dllPath the path to the DLL to query
     * @return the version string
     */
	public native String getDLLVersion(String dllPath);	
	
    /**
     * Return the value of the specified environment variable
     * @param variableName name of the environment variable
     * @return the variable's value
     */
	public native String getEnvVariable(String variableName);	
	
    /**
     * Return the value of the free disk space at the given drive
     * @param driveAndFolder the drive to examine
     * @return free disk space
     */
	public native long getFreeDiskSpace(String driveAndFolder);	

    /**
     * Sets the value of a named registry key to the given value.
     * To determine success or failure, check the value with getRegistryKeyValue()
     * @param keyPath full path to the key, including its root key
     * @param key name of the key value whose contents are to be changed
     * @param value value to be assigned to the key value
     */
	public native void setRegistryKeyValue(String keyPath, String key, String value);	
		
    /**
     * Return the value of the specified registry key 
     * @param keyPath full path to the key, including its root key
     * @param key name of the key value whose contents are to be fetched
     * @return String value of the key value
     */
	public native String getRegistryKeyValue(String keyPath, String key);	
	
	/**
	 * Display online help file, rendering a given topic. 
	 * @param helpFile full path and name of the help file to be displayed
	 * @param topic the topic to be displayed
	 */
	public native void helpByTopic(String helpFile, String topic);	

	/**
	 * Display online help file, rendering a given context number. 
	 * @param helpFile full path and name of the help file to be displayed
	 * @param context context number to be displayed
	 */
	public native void helpByContext(String helpFile, int context);	

	/**
	 * Display online help file, at table of contents.
	 * @param helpFile full path and name of the help file to be displayed
	 */
	public native void helpByTOC(String helpFile);	

}
