/*
 * Supplies directory paths and user settings for an application whose home directory a subclass
 * provides through getHomeDir. The first call to a directory getter runs initDirs, which creates
 * bin, lib, temp, docs, config, tools and updates under home and caches their paths; later calls
 * return the cached strings. The data, import and export folders come from user-root Preferences
 * and fall back to a canonical home/experiments path, which is then stored as the preference.
 * Option checks scan the JVM's startup arguments for a flag.
 */
package com.nortaro.sds.platform.framework;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.List;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;

/**
 * Implementation of IEnvironment
 *
 */
public abstract class AbstractEnvironment implements IEnvironment {
	private static final Logger LOGGER = Logger.getLogger(AbstractEnvironment.class);

	/** Default Data Directory*/
	private static final String DEFAULT_DATA_DIR = "experiments";
	
	/** User ID **/
	private String mUserID = "GUEST";
	
	/** Default User ID **/
	private String mDefaultUserID = "DEFAULT";
	
	
	/** BIN directory **/
	private String mBinDir;
	
	/** Library directory **/
	private String mLibDir;
	
	/** Temp directory **/
	private String mTempDir;
	
	private String mDocsDir;
	
	private String mConfigDir;
	
	private String mToolsDir;
	
	private String mUpdatesDir;
	
	/**
	 * While false, every directory getter calls initDirs first, so getHomeDir must already give a
	 * usable path by the first getter call.
	 */
	private boolean mIsInited;
	
	private static final String LOGIN_FLAG = "-Dlogin";
	private static final String SERVICE_FLAG = "-Dservice";
	private static final String TRUE = "true";


	@Override
	public String getBinDir(){
		if(!mIsInited){
			initDirs();
		}
		return mBinDir;
	}
	
	@Override
	public String getLibDir(){
		if(!mIsInited){
			initDirs();
		}
		return mLibDir;
	}
	
	@Override
	public String getTempDir(){
		if(!mIsInited){
			initDirs();
		}
		return mTempDir;
	}
	
	@Override
	public String getDocsDir(){
		if(!mIsInited){
			initDirs();
		}
		return mDocsDir;
	}
	
	@Override
	public String getToolsDir(){
		if(!mIsInited){
			initDirs();
		}
		return mToolsDir;
	}

	@Override
	public String getConfigDir() {
		if(!mIsInited){
			initDirs();
		}
		return mConfigDir;
	}

	@Override
	public String getUpdatesDir() {
		if(!mIsInited){
			initDirs();
		}
		return mUpdatesDir;
	}
	
	@Override
	public String getUserID(){
		return mUserID;
	}
	
	public void setUserID(String id){
		mUserID = id;
	}
	
	@Override
	public String getDefaultUserID(){
		return mDefaultUserID;
	}

	@Override
	public String getFactoryDefaultDataDir(){
		
		// The path is made canonical, so "../experiments" resolves to an absolute path; an
		// IOException from getCanonicalPath reaches callers wrapped in a RuntimeException.
		File file = new File(getHomeDir(),DEFAULT_DATA_DIR);
		try{
			return file.getCanonicalPath();
		}catch(Exception ex){
			throw new RuntimeException(ex);
		}
	}
	
	@Override
	public String getDefaultDataFolder() {
		return getOrCreateDir(IEnvironment.DEFAULT_DATA_DIR_KEY);
	}
	
	@Override
	public String getDefaultImportFolder() {
		return getOrCreateDir(IEnvironment.DEFAULT_IMPORT_DIR_KEY);
	}
	
	@Override
	public String getDefaultExportFolder() {
		return getOrCreateDir(IEnvironment.DEFAULT_EXPORT_DIR_KEY);
	}
	
	/**
	 * Uses the stored preference when it names an existing directory or one mkdirs can create. If
	 * no preference is stored, or the path exists as a plain file (mkdirs then returns false), the
	 * factory default is stored and returned instead.
	 */
	private String getOrCreateDir(String dirKey) {
		String dir = Preferences.userRoot().get(dirKey, null);
		
		//First try and get the user preference
		if(dir != null){
			//See if it is a valid directory
			if(isValidDir(dir)){
				return dir;
			}
			else { // if not create it
				File file = new File(dir);
				try{
					if(file.mkdirs()){
						return dir;
					}
				}catch(Exception ex){
				}
			}
		}
		
		//Factory Default
		return saveFactoryDefault(dirKey);
		
	}
	
	private boolean isValidDir(String dirName){
		File file = new File(dirName);
		if(file.exists() && file.isDirectory()){
			return true;
		}
		
		return false;
		
		
	}
	
	private String saveFactoryDefault(String key){
		String path = getFactoryDefaultDataDir();
		try{
			Preferences.userRoot().put(key, path);
			// flush writes the preference to its backing store now; if put or flush throws, the
			// path is still returned but may not be stored, so a later call can take the fallback
			// again.
			Preferences.userRoot().flush();
		}catch(Exception ex){
		}
		
		return path;

	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.framework.IEnvironment#promptUserNameEnabled()
	 */
	@Override
	public boolean promptUserNameEnabled() {
		return isOptionEnabled(LOGIN_FLAG);
	}

	@Override
	public boolean isServiceOptionEnabled() {
		return isOptionEnabled(SERVICE_FLAG);
	}

	/**
	 * A flag counts as enabled when any JVM input argument contains both the flag text and "true".
	 * For example, -Dlogin=true enables LOGIN_FLAG and -Dlogin=false does not. Program arguments
	 * passed to main are not in this list.
	 */
	@Override
	public boolean isOptionEnabled(String flag) {
		 RuntimeMXBean runtimeMxBean = ManagementFactory.getRuntimeMXBean();
		 List<String> arguments = runtimeMxBean.getInputArguments();
		 boolean argumentSetToTrue = false;
		 for (int i = 0; i < arguments.size(); i++) {
			 String argument = arguments.get(i).toString();
			 if ((argument.indexOf(flag) != -1) && (argument.indexOf(TRUE) != -1)) {
				 argumentSetToTrue = true;
				 break;
			 }
		 }
		 return argumentSetToTrue;
	}

	/**
	 * mkdirs results are ignored, so an existing directory is accepted and a path is recorded even
	 * if creating it failed; each subpath is joined to home with a forward slash.
	 */
	private void initDirs(){
		
			String binDir = "";
			
			String homeDir = getHomeDir();
			
			File file = new File(homeDir);
			file.mkdirs();
			
			binDir = homeDir + "/bin";
			
			file = new File(binDir);
			file.mkdirs();
						
			// Set the bin directory
			mBinDir = binDir;
			
			
			String libDir = "";
			
			
			libDir = homeDir + "/lib";
			
			file = new File(libDir);
			file.mkdirs();
						
			
			// Set the library directory
			mLibDir = libDir;
			
			String tempDir = "";
			
			
			tempDir = homeDir + "/temp";
			
			file = new File(tempDir);
			file.mkdirs();
			
			// Set the temp directory
			mTempDir = tempDir;
		
				String docsDir = "";
				
				
				docsDir = homeDir + "/docs";
				
				file = new File(docsDir);
				file.mkdirs();
				
				// Set the docs directory
				mDocsDir = docsDir;
				

				String configDir = "";
				
				
				configDir = homeDir + "/config";
				
				file = new File(configDir);
				file.mkdirs();
				
				// Set the config directory
				mConfigDir = configDir;
				
				
				String toolsDir = "";
				
				
				toolsDir = homeDir + "/tools";
				
				file = new File(toolsDir);
				file.mkdirs();
				
				// Set the tools directory
				mToolsDir = toolsDir;
				
				String updatesDir = "";
				updatesDir = homeDir + "/updates";
				file = new File(updatesDir);
				file.mkdirs();
				
				// Set the updates directory
				mUpdatesDir = updatesDir;
				
				
				
				// This flag is set last, so if getHomeDir or a File call throws part way, the next
				// getter call runs initDirs again.
				mIsInited = true;
	}
}
