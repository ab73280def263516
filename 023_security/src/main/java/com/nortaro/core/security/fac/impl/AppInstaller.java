/*
 * Reads application and action group definitions through DocumentManagerForFAB and stores each
 * application through the ApplicationSP proxy, inserting names not yet stored and updating those
 * already present. Before the loop it makes sure a default audit group exists. installApps(String)
 * opens and closes the file around installApps(InputStream), and main wraps that for command-line
 * use.
 */
package com.nortaro.core.security.fac.impl;

import com.nortaro.core.audit.AuditConfigSP;
import com.nortaro.core.audit.AuditGroup;
import com.nortaro.core.audit.impl.AuditGroupImpl;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.DuplicateObjectException;
import com.nortaro.core.security.NoSuchObjectException;
import com.nortaro.core.security.StaleDataException;
import com.nortaro.core.security.fac.ApplicationPriv;
import com.nortaro.core.security.fac.ApplicationSP;
import com.nortaro.core.security.util.DocumentManagerForFAB;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AppInstaller
{
	public static void installApps( InputStream inputStream)
	{
		ApplicationSP appSP = (ApplicationSP)(ProxyFactory.instance().getSyncSPProxy(ApplicationSP.NAME));
		AuditConfigSP acSP = (AuditConfigSP)ProxyFactory.instance().getSyncSPProxy( "AuditConfigSP");
		DocumentManagerForFAB mgr = new DocumentManagerForFAB();
		ArrayList appsAndActiongroups = mgr.openAndReadThisFile( inputStream);
		
		AuditGroup dag = acSP.queryDefaultAuditGroup();
		if( dag == null)
		{
			dag = acSP.insert( new AuditGroupImpl( "Default Audit Group"));
		}
		
		for( int i = 0; i < appsAndActiongroups.size(); i++)
		{
			Object obj = appsAndActiongroups.get( i);
			
			// only applications are installed here
			if( obj instanceof ApplicationPriv)
			{
				ApplicationPriv app = (ApplicationPriv)obj;
				try
				{
					ApplicationPriv appFromDB = null;
					// A NoSuchObjectException from the name lookup counts the same as a null
					// result, so either one leads to the insert branch.
					try
					{
						appFromDB = appSP.queryApp( app.getName());
					}
					catch( NoSuchObjectException nsoe)
					{
						// no action necessary
					}

					if( appFromDB == null)
					{
						// A new application that arrives marked for deletion is skipped, not
						// inserted.
						if( app.getMarkedForDeletionFlag() == false)
						{
							appSP.insert( app);
							System.out.println( "AppInstaller.installAppsAndActiongroups: Application '" + app.getName() + "' inserted.");
						}
					}
					else
					{
						// Copying the stored ID onto the incoming object makes the update target
						// the existing record; this branch runs even when the incoming application
						// is marked for deletion.
						app.setABID( appFromDB.getID().toString());
						appSP.update( app);
						System.out.println( "AppInstaller.installAppsAndActiongroups: Application '" + app.getName() + "' updated.");
					}
				}
				catch( DuplicateObjectException ex)
				{
					// Duplicate and stale-data failures are logged and printed, and the loop goes
					// on to the next entry, so one bad application does not stop the rest.
					Logger.getLogger( "com.nortaro.security").log( Level.WARNING, "AppInstaller.installAppsAndActiongroups1", ex);
					System.out.println( "AppInstaller.installAppsAndActiongroups: Detected Exception: " + ex);
				}
				catch( StaleDataException ex)
				{
					Logger.getLogger( "com.nortaro.security").log( Level.WARNING, "AppInstaller.installAppsAndActiongroups1", ex);
					System.out.println( "AppInstaller.installAppsAndActiongroups: Detected Exception: " + ex);
				}
			}
		}
	}

	public static void installApps( String fabPathName) throws FileNotFoundException
	{
		File file = new File( fabPathName);
		FileInputStream fileInputStream = new FileInputStream( file);
		InputStream inputStream = new BufferedInputStream( fileInputStream);
		// The finally block closes the buffered stream, which also closes the file stream beneath
		// it, whether or not the install throws.
		try
		{
			installApps( inputStream);
		}
		finally
		{
			try { inputStream.close(); } catch( IOException e) { /* ignore close failure */ }
		}
	}

	public static void main(String[] args)
	{
		// A missing, extra or empty argument prints the usage line and exits with status 0; a
		// missing file exits with status 1.
		if( args.length != 1 || args[0].length() == 0)
		{
			System.out.println( "Usage: AppInstaller  <filepath>");
			System.exit( 0);
		}

		try
		{
			installApps( args[0]);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			System.exit( 1);
		}

		// Exits with status 0 after a successful run. This also ends any threads still running.
		System.exit(0);
	}
}
