package com.nortaro.sds.analysissettings;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.textui.TestRunner;

/**
 * Code coverage test for class <code>AnalysisSettingImpl</code>.
 * 
 **/
public class AnalysisSettingImplTest
   extends TestCase
{
   /**
    * Construct test case with given name.
    */
   public AnalysisSettingImplTest(String name)
   {
      super(name);
   } // AnalysisSettingImplTest(String) */

   /**
    * main used for single test invocation
    */
   public static void main(String[] args)
   {
      TestRunner.run(AnalysisSettingImplTest.class);
   } // main(String[]) */

   /**
    * Setup code.
    */
   protected void setUp()
      throws Exception
   {
      super.setUp();
   } // setUp() */

   /**
    * Teardown code.
    */
   protected void tearDown()
      throws Exception
   {
      super.tearDown();
   } // tearDown() */

   /**
    * Coverage test for constructor AnalysisSettingImpl(String, String, String, String, String, boolean, boolean, boolean)
    */
   public void testAnalysisSettingImpl()
   {
      // INPUT PARAMETER SETUP
      String name = "testName";
      String disp_name = "";
      // v1 and v2 must be non-null, since the assertions call equals on the returned values.
      String condition = "=";
      String v1 = "testValue1";
      String v2 = "testValue2";
      boolean omit = false;
      boolean isFlag = false;
      boolean shouldFlag = false;

      AnalysisSettingImpl analysisSetting = new AnalysisSettingImpl(name, disp_name, condition, v1, v2, omit, isFlag, shouldFlag);

      // VERIFY ASSERTIONS

      Assert.assertTrue(analysisSetting.getName().equals(name));
      Assert.assertTrue(analysisSetting.getDisplayName().equals(disp_name));
      Assert.assertTrue(analysisSetting.getCondition().equals(condition));
      Assert.assertTrue(analysisSetting.getValue1().equals(v1));
      Assert.assertTrue(analysisSetting.getValue2().equals(v2));
      // All three booleans are false, so these checks exercise only the "false" string encoding,
      // not "true" or "mixed".
      Assert.assertTrue(analysisSetting.shouldOmit()==omit);
      Assert.assertTrue(analysisSetting.isFlag()==isFlag);
      Assert.assertTrue(analysisSetting.shouldFlag()==shouldFlag);
   } // testAnalysisSettingImpl() */
} // end of class AnalysisSettingImplTest
