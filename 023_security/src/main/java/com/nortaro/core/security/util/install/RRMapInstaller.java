package com.nortaro.core.security.util.install;

import com.nortaro.core.mapping.Administrator;
import com.nortaro.core.reqres.mapping.MappingException;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**
 * This class is used to install request/response mapping configs
 * as the service provider configuration of the mapping administrator.
 * 
 * The config files are looked up in the "config" directory below the
 * directory given by the "ab.home" system property.
 */
public class RRMapInstaller implements RRMapInstallerMBean{
	
	/**
	 * Install order follows the order of setFileName calls.
	 */
	List mFileNames = new ArrayList(); 

    /**
     * Installs the specified request/response mapping
     * config by replacing the service provider configuration.
     *
     * @param fileName  name of the config file inside the config directory.
     *
     * @exception MappingException if the config cannot be installed.
     */
    private void install(String fileName) throws MappingException
    {
    	// If ab.home is unset, new File(null) throws NullPointerException, which start does not
    	// catch.
    	String root = System.getProperty("ab.home");
    	File path = new File(new File(root),"config");
		File spconfig = new File(path, fileName);
        
        Administrator.replaceServiceProvider(spconfig.getPath());
    } 

	/**
	 * Appends rather than overwrites, so a name set twice is installed twice.
	 */
	public void setFileName(String filename) {
		Logger.global.info("Adding filename="+filename);
		
		mFileNames.add(filename);
	}
	
	public void start()
	{
		Iterator iter = mFileNames.iterator();
		while (iter.hasNext()) {
			try {
				String filename = (String)iter.next();
				install(filename);
			} catch (MappingException e) {
					e.printStackTrace();
					throw new RuntimeException("Failed to install mapping config", e);
			}
		}
	}
}
