package com.nortaro.sds.tools;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Used to load properties from a properties file.  The file is located using
 * information provided from the system property com.nortaro.sds.global.config.  If
 * that is not specified, a default path of config/config.properties is used
 *
 **/
public class PropertyLoader
{
	// Logger
	private static final Logger LOG = Logger.getLogger( "com.nortaro.sds.tools.PropertyLoader");

	// Application level Properties File
	public static String CONFIG_KEY = "com.nortaro.sds.global.config";

	public static String APPROOT_KEY = "com.nortaro.sds.global.approot";
    
	// Property File
	private static Properties configIndex = new Properties();
	public static final String DEFAULT_CONFIGPATH = "config/config.properties";
    
	// Application Root
	private static String APPROOT = ".";
    
    
    
	/**
	 * Runs once, on first use of the class. A missing configuration file throws from here, which
	 * leaves the class unusable for the rest of the run.
	 */
	static
	{
		// System property takes precedence over default
		String configPath = System.getProperties().getProperty(CONFIG_KEY);
		if( configPath == null)
		{
			System.err.println( "System property " + CONFIG_KEY + " not defined, using default");
			configPath = DEFAULT_CONFIGPATH;
		}
        
		FileInputStream inputStream = null;
        
		try
		{
			inputStream = new FileInputStream( configPath );
		}
		catch( FileNotFoundException fnfe )
		{
			throw new IllegalArgumentException( "Configuration file not found: "+configPath);
		}
        
		try
		{
			// A read failure is only reported. The index keeps whatever was loaded, and lookups of
			// missing keys return null.
			try
			{
				//read the app config file into memory
				configIndex.load( inputStream );
			}
			catch( IOException ioe )
			{
				System.err.println( "Error loading configuration file." );
				ioe.printStackTrace();
			}
		}
		finally
		{
            
			try
			{
				inputStream.close();
			}
			catch( IOException ioe )
			{
				System.err.println( "Error closing configuration file" );
			}
		}
        
		// Root precedence is the system property, then the same key in the configuration file,
		// then the current directory ".".
		String root = System.getProperties().getProperty(APPROOT_KEY);
		if(root == null)
		{
			System.err.print( "System property " + APPROOT_KEY + " not defined: ");
			root = configIndex.getProperty(APPROOT_KEY);
			if(root == null)
				System.err.println( "using default.");
			else
				System.err.println( "using " + APPROOT_KEY + " defined in configuration file.");
		}
		else
		{
			if(configIndex.getProperty(APPROOT_KEY) != null)
				System.out.println( "System property " + APPROOT_KEY + " overrides definition from configuration file.");
		}
        
		// by default, root is cwd
		if(root != null)
		{
			APPROOT = root;
		}
        
		System.out.println( "Application root directory: " + APPROOT );
        
	} //end static initializer block
    
	private PropertyLoader() {}
    
	public static String getAbsFilePath( String fileKey )
	{
		// An unknown key makes getFilePath return null, and building a File from null throws
		// NullPointerException.
		File file = new File( getFilePath( fileKey));
		return file.getAbsolutePath();
	}
    
	/**
	 * Method to fetch the path to the application root directory.
	 *
	 * @return String containing path to application root directory.
	 */
	public static String getAppRoot()
	{
		return APPROOT;
	}
    
	/**
	* Method to get property value by key thru from Configuration Index,
	* and prepend the root application directory.
	*
	* @return String containing path for file property.
	*/
	public static String getFilePath( String fileName_Key )
	{
		String path = PropertyLoader.getProperty( fileName_Key);
		if(path != null)
			path = APPROOT+ File.separator + path;
		LOG.log( Level.CONFIG, "getFilePath("+fileName_Key+") -- "+path);
		return path;
	}
    
	/**
	* Method to fetch an Enumeration of all the property names from the
	* Configuration Index.
	*
	* @return Enumeration of all property names in configuration Index.
	*/
	public static Enumeration getPropertyNames() 
	{
		return configIndex.propertyNames();    
	}
    
    
	/**
	* Method to look up a property from the configuration index.
	*
	* @param key is the name of the property requested.
	*
	* @return String containing the property or null if not initialized.
	*/
	public static String getProperty( String key )
	{
		return configIndex.getProperty(key);    
	}
    
	/**
	* Method to fetch a copy of the configuration index.
	*
	* @return Copy of the Properties contained in the configuration index.
	*/
	public static Properties getProperties() 
	{
		// Returns a copy, so callers can add or remove entries without touching the shared index.
		return (Properties)configIndex.clone(); 
	}
    
	/**
	* Loads a property file identified by the fileNameKey key found in config.properties.
	*
	*
	* @param fileNameKey key to path to property file
	* @return Copy of the Properties contained in the file identified by
	*         'fileNameKey' key.
	*/
	public static Properties loadPropertyFile( String fileNameKey )
	{
		LOG.log( Level.FINE, "loadPropertyFile("+fileNameKey+")");
		Properties props = new Properties();
		// Never throws. An unknown key, a missing file or a read error all yield an empty
		// Properties, with a warning logged.
		try
		{			
			File file = new File( PropertyLoader.getFilePath( fileNameKey ) );
			if ( !file.exists() )	
			{
				throw new IllegalArgumentException( "no file exists for" + fileNameKey );
			}
			FileInputStream in = new FileInputStream( file );
			try
			{
				props.load( new BufferedInputStream( in ));
			}
			finally
			{
				in.close();
			}
		}
		catch (Exception e) 
		{
			LOG.log( Level.WARNING, "no file exists for "+fileNameKey); 
		}
		return props;
	}
    
	public static void saveProperties( Properties p, String fileNameKey ) throws IOException
	{
		try
		{
			// Overwrites the file named by the key. Any failure, including an unknown key, is
			// rethrown as IOException carrying only the original message.
			FileOutputStream out = new FileOutputStream( PropertyLoader.getFilePath( fileNameKey) );
			try
			{
				p.store(out, "Main Application Settings");
			}
			finally
			{
				out.close();
			}
		}
		catch (Exception e)
		{
			throw new IOException( e.getMessage() );
		}
	}
}
