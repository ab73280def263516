package com.nortaro.sds.tools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Properties;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.textui.TestRunner;

/**
* The Class <CODE>PropertyLoaderTest</CODE> contains the JUnit test cases 
* for the <CODE>PropertyLoader</CODE> utility.
*/
 public class PropertyLoaderTest extends TestCase 
{
	/**
	 * These expect the loaded configuration to map database to config/database.properties, and
	 * that file to hold a JDBC_URL starting with this prefix.
	 */
	private static final String DATABASE_URL_KEY   = "JDBC_URL";
	private static final String DATABASE_URL_VALUE = "jdbc:oracle:thin:@";
	private static final String DATABASE_KEY       = "database";
	private static final String DATABASE_FILENAME  = "config/database.properties";
	
	/**
	* Creates a new <CODE>PropertyLoaderTest</CODE> instance.
	*
	* @param name the name of the test case
	*/
	public PropertyLoaderTest( String name ) 
	{
		super (name );
	}

	/**
	* Test runner main definition.
	*
	* @param args test runner parameters
	*/
	public static void main (String[] args) 
	{
		// The Class object is looked up once and cached in propertyLoaderTestClass.
		TestRunner.run (propertyLoaderTestClass == null ? (propertyLoaderTestClass = classForName ("com.nortaro.sds.tools.PropertyLoaderTest")) : propertyLoaderTestClass);
	}
	
	/**
	* Test case used to test get the path to a file referenced by the key given.
	*/
	public void testGetFilePath() 
	{
		String va = PropertyLoader.getFilePath( DATABASE_KEY );
		String dbPath = PropertyLoader.getAppRoot() + File.separator + DATABASE_FILENAME;
		// This is an exact string match, so the configured root and File.separator must agree with
		// what getFilePath builds.
		Assert.assertTrue( va.equals(dbPath) );
	}
	
	/**
	* Test case used to test get the absolute path to a file referenced by the key given.
	*/
	public void testGetAbsFilePath() 
	{
		String val1 = PropertyLoader.getAbsFilePath(DATABASE_KEY);
		
		String dbPath = PropertyLoader.getAppRoot() + File.separator + DATABASE_FILENAME;
		// getAbsolutePath resolves against the working directory, just as getAbsFilePath does.
		String absDbPath = (new File(dbPath)).getAbsolutePath();
		
		System.out.println(val1 + " = " + absDbPath );
		
		Assert.assertTrue( val1.equals(absDbPath) );
	}
	
	/**
	* Test case used to test that a properties file was loaded.  This also insures
	* that the properties file object is properly initialized.
	*/
	public void testGetProperty() 
	{
		String dbPropFile = PropertyLoader.getProperty( DATABASE_KEY );
		Assert.assertEquals(DATABASE_FILENAME, dbPropFile );
	}
	
	public void testLoadPropertyFile() 
	{
		Properties prop1 = PropertyLoader.loadPropertyFile( DATABASE_KEY );
		Assert.assertNotNull( prop1 );
	
		String val1 = prop1.getProperty( DATABASE_URL_KEY );
		Assert.assertNotNull( val1 );
		
		Assert.assertTrue( val1.startsWith(DATABASE_URL_VALUE) );
	}
	
	 /**
	 * Test case used to test the getPropertyNames() method.  This insures
	 * that the properties file was read succesfully and all internal objects
	 * are initalized.
	 */
	public void testGetPropertyNames() 
	{
		ArrayList propArray = Collections.list(PropertyLoader.getPropertyNames());
		Assert.assertTrue(propArray.contains("sds.dll.dir"));
		Assert.assertTrue(propArray.contains("sds.log.dir"));
		Assert.assertTrue(propArray.contains("sds.tmp.dir"));
		Assert.assertTrue(propArray.contains("database"));
		Assert.assertTrue(propArray.contains("FCardMessages"));
		Assert.assertTrue(propArray.contains("FCardAttributes"));
		Assert.assertTrue(propArray.contains("FCardProperties"));
		Assert.assertTrue(propArray.contains("RQMgrAttributes"));
	}
	
	/**
	 * Writes to the real file behind sdsmain. The timestamp makes the value differ on each run. If
	 * the file can't be read, p is empty and the save replaces the file with this single entry.
	 */
	public void testSaveProperties() throws IOException
	{
		//Load Properties file
		final String SDSMAIN = "sdsmain";
		Properties p = PropertyLoader.loadPropertyFile( SDSMAIN );
		
		// Change contents and save file
		String userName = "User " + (new Date()).getTime();
		p.setProperty( "lastuser", userName);
		PropertyLoader.saveProperties( p, SDSMAIN );
		
		// Reload file and compare contents
		Properties p1 = PropertyLoader.loadPropertyFile( SDSMAIN );
		Assert.assertEquals(p1.getProperty("lastuser"), userName );
	}
	
	/**
	*  Performs any initialization required by this test case.
	*/
	protected void setUp ()
	{
	}

	/**
	*  Performs any cleanup required after this test case exits.
	*/
	protected void tearDown ()
	{
	}

	// used for class loading.
	static Class propertyLoaderTestClass;
	static Class classForName (String className) 
	{
		try
		{
			return Class.forName (className);
		}
		catch (ClassNotFoundException e)
		{
			// Turns a checked lookup failure into an error, so main needs no throws clause.
			throw new NoClassDefFoundError (e.getMessage ());
		}
	}
}
