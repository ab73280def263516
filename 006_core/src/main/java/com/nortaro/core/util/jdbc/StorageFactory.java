/*
 * Reads the driver, URL and credentials from security.properties on the system class path. It then
 * loads the JDBC driver class and obtains the shared pooled connection handler. This is done once,
 * on the first getConnectionHandler call.
 */
package com.nortaro.core.util.jdbc;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class StorageFactory
{
	private StorageFactory()
	{
	}

	private static void initialize() throws PersistenceException
	 {
	 	InputStream propFile = ClassLoader.getSystemResourceAsStream(mSetupFile);

	 	// A missing resource fails here, before the try, so the finally block never closes a null
	 	// stream.
	 	if(propFile == null )
            throw new PersistenceException("Failed to initialize storage factory: Could not find " + mSetupFile);
	 	
        try
	 	{
	 		mStartupProps= new Properties();
	 		mStartupProps.load(propFile);
	 		// Loading the driver class by name registers the driver before the pool is created.
	 		Class.forName((String)mStartupProps.get("driver"));
	 		mUrl = (String) mStartupProps.get("url");
	 		mUser = (String) mStartupProps.get("user");
	 		mPassword = (String) mStartupProps.get("password");
	 		mConnectionHandler= ConnectionPoolHandler.getConnectionHandler(mUrl,mUser,mPassword);
	 		
	 	}
	 	catch(IOException ioe)
	 	{
            throw new  PersistenceException("Failed to initialize storage factory: ", ioe);
	 	}
	 	catch (ClassNotFoundException e)
	 	{
            throw new  PersistenceException("Failed to initialize storage factory: ", e);
	 	}
	 	finally
	 	{
	 		try
	 		{
	 			propFile.close();
	 		}
	 		catch (IOException ignored)
	 		{
	 		}
	 	}
	 }
	 
	 public static ConnectionHandler getConnectionHandler() throws PersistenceException
	 {
		// init is set only after initialize succeeds, so a failed setup is retried on the next
		// call.
		if (!init)
		{
			initialize();
			init=true;
		}
	 	return mConnectionHandler;
	 }
	
	static private String mUrl;
	static private String mDriver;
	static private String mUser;
	static private String mPassword;
	static final String mSetupFile="security.properties";
	static private Properties mStartupProps;
	static private boolean init=false;
	static ConnectionHandler mConnectionHandler;
}
