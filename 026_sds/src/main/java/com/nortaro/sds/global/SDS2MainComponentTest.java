/*
 * JUnit 3 tests of SDS2MainComponent. One test round-trips an ABID string through a file in a
 * temporary directory. The other checks which acquisition begin time getRuntimeForDatabase
 * reports. Each case builds a fresh component, so no state is shared between cases.
 */
package com.nortaro.sds.global;

import com.nortaro.sds.io.SDS2AcquisitionComponent;
import com.nortaro.sds.io.SDS2MainComponent;
import com.nortaro.sds.io.SDS2PreReadAcquisitionComponent;
import com.nortaro.sds.tools.PropertyLoader;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.textui.TestRunner;

public class SDS2MainComponentTest extends TestCase {
	
	/**
	 * Resolved from the "sds.tmp.dir" property once, when the class loads.
	 */
	static final File TMPDIR = new File(PropertyLoader.getAbsFilePath("sds.tmp.dir"));
	
	public SDS2MainComponentTest(String name) {
		super(name);
	}

	public static void main(String[] args)
	{
		// The test class is looked up by name on the first run and then cached in testClass.
		TestRunner.run(
			(testClass == null)?
				(testClass = loadClass("com.nortaro.sds.global.SDS2MainComponentTest")):
				testClass
		);
	}		
	
	public void testABID()
	{
		// Covers four cases: ABID never set, set to null, a short string, and a 32-character
		// string.
		saveAndLoadABID(false, null);
		saveAndLoadABID(true, null);
		saveAndLoadABID(true, "1234ABCD");
		saveAndLoadABID(true, "12345678901234567890123456789012");
	}
	
	public void testRuntime()
	{
		Calendar 	cal = Calendar.getInstance();
		
		// Calendar months count from zero, so these calls give 1 February and 10 November 2003.
		// Hour and minute keep the values of the moment getInstance was called.
		cal.set(2003, 1, 1);
		Date		oldDate = cal.getTime();
		
		cal.set(2003, 10, 10);
		Date		newDate = cal.getTime();
		
		// The last call swaps the dates so that the pre-read time is the later one.
		buildRuntime(null, null);
		buildRuntime(oldDate, null);
		buildRuntime(null, newDate);
		buildRuntime(oldDate, newDate);
		buildRuntime(newDate, oldDate);
	}	
	
	protected void setUp()
	{
		// nop
	}
	
	protected void tearDown()
	{
		// nop
	}
	
	/**
	 * Expects null when neither time is set, the one set time when only one is set, and otherwise
	 * the later time. For example, pre = 10 Nov and post = 1 Feb gives 10 Nov. When the two are
	 * equal, pre is expected.
	 */
	private void buildRuntime(Date pre, Date post)
	{
		SDS2MainComponent 							c1 = new SDS2MainComponent();
		
		if (pre != null)
		{
			SDS2PreReadAcquisitionComponent			preC = (SDS2PreReadAcquisitionComponent)c1.getUniqueComponentBySignature(
				SDS2PreReadAcquisitionComponent.SIGNATURE, true);	
				
			preC.setAcquisitionBeginTime(pre);
		}	
		
		if (post != null)		
		{
			SDS2AcquisitionComponent				postC = (SDS2AcquisitionComponent)c1.getUniqueComponentBySignature(
				SDS2AcquisitionComponent.SIGNATURE, true);
				
			postC.setAcquisitionBeginTime(post);	
		}
		
		Date 									runtime = c1.getRuntimeForDatabase();
		
		if (pre == null)
		{
			if (post == null)
			{
				Assert.assertNull(runtime);
			}
			else
			{
				Assert.assertEquals(runtime, post);
			}
		}	
		else
		{
			if (post == null)
			{
				Assert.assertEquals(runtime, pre);
			}
			else
			{
				if (post.after(pre))
				{
					Assert.assertEquals(runtime, post);
				}		
				else
				{
					Assert.assertEquals(runtime, pre);
				}		
			}
		}
	}
	
	/**
	 * Deletes any leftover file, saves one component and loads the file into a fresh one. It then
	 * expects the same ABID back, and ABID awareness exactly when setABID was true, even when the
	 * value set was null.
	 */
	private void saveAndLoadABID(boolean setABID, String abid)
	{
		File							tstFile = new File(TMPDIR, "abidtst.sds");
		
		if (tstFile.exists())
			{ tstFile.delete(); }
		
		SDS2MainComponent 				c1 = new SDS2MainComponent();
		
		if (setABID)
			{ c1.setABIDString(abid); }
			
		try
		{
			c1.saveFile(tstFile);
		}			
		catch (IOException ioe)
		{
			ioe.printStackTrace(System.err);
			Assert.fail("Could not write test file");
		}			
		
		SDS2MainComponent				c2 = new SDS2MainComponent();
		
		try
		{
			c2.loadFile(tstFile);
		}			
		catch (IOException ioe)
		{
			ioe.printStackTrace(System.err);
			Assert.fail("Could not read test file");
		}			
			
		String				readABIDstr = c2.getABIDString();
		
		Assert.assertEquals("Matching read/written ABID", abid, readABIDstr);
		Assert.assertEquals("ABID supported", setABID, c2.isABIDAware());
			
		tstFile.delete();		
	}
	
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing class is rethrown as an Error, so main fails without a checked exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	private static Class testClass;
}
