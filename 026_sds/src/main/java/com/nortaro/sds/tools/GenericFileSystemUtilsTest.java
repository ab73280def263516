/*
 * Checks that getOsSpecificPath turns a slash-separated path into one joined by the platform
 * separator. The expected value uses backslashes, so the comparison runs only when os.name
 * contains "windows"; on any other system the test fails outright.
 */
package com.nortaro.sds.tools;

import junit.framework.Assert;
import junit.framework.TestCase;

public class GenericFileSystemUtilsTest extends TestCase{
  public GenericFileSystemUtilsTest (String test){
    super (test);
  }
  protected void setUp() throws Exception{
    super.setUp();
  }
  protected void tearDown() throws Exception{
    super.tearDown();
  }
  public void testOsSpecificFilePathSeparator(){
  	String path = "folder/subfolder/subsubfolder/File";
  	String result = GenericFileSystemUtils.getOsSpecificPath( path);
  	// Lower-cased so the "windows" match is not case-sensitive.
  	String osName = System.getProperty("os.name" ).toLowerCase();
  	String reference = "folder\\subfolder\\subsubfolder\\File";
  	System.out.println("OS: " + osName );
  	if ( osName.indexOf( "windows" ) > -1)
  		Assert.assertEquals( "Pathes are not equal", result,reference);
  	else
  		fail("this test does not support this operating system, please enhance it");
  }
}
