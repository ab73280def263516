/*
 * JUnit 3 test that takes the manager singleton and builds the aq group. It prints each object
 * type with its settings and a total, then asserts five object types. After that it builds the ad
 * group and prints the same counts for it.
 */
package com.nortaro.sds.analysissettings;

import java.util.Collection;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.textui.TestRunner;

public class AnalysisSettingsManagerTest extends TestCase
{
    /**
     * Caches the test Class once it has been looked up.
     */
    static Class analysisSettingImplTestClass;

    public AnalysisSettingsManagerTest(String name)
    {
        super(name);
    }
    public static void main(String args[])
    {
        // Looks up this test class by name, storing it on first use, and runs it with the text
        // runner.
        TestRunner.run
        (analysisSettingImplTestClass == null ?
        (analysisSettingImplTestClass = classForName("com.nortaro.sds.analysissettings.AnalysisSettingsManagerTest")) :
        analysisSettingImplTestClass);
    }


    public void testAnalysisSettingsManager()
    {
        AnalysisSettingsManager mgr  = AnalysisSettingsManager.getInstance();

        Assert.assertTrue(mgr != null);

        AnalysisSettingsGroup aqGrp = mgr.createAnalysisSettingGroup(AnalysisSettingsConstants.ASSAY_TYPE_AQ);
        Assert.assertTrue(aqGrp != null);


        // Five is the number of tab names in the aq row of AnalysisSettingsManager.
        int asGroups = aqGrp.listObjectTypes().length;
        int cnt = 0;

        for ( int i = 0; i < asGroups; i++ )
        {
            Collection c = aqGrp.listAnalysisSettings(aqGrp.listObjectTypes()[i]);

            System.out.println(aqGrp.listObjectTypes()[i] + " " + c.toString());

            // Adds up the collection sizes returned for each object type.
            cnt += c.size();
        }

        System.out.println("# tabs=" + asGroups + " AND # anal settings=" + cnt);


        Assert.assertTrue("incorrect # of tabs.", asGroups == 5);

        AnalysisSettingsGroup adGrp = mgr.createAnalysisSettingGroup(AnalysisSettingsConstants.ASSAY_TYPE_AD);
        Assert.assertTrue(aqGrp != null);
        asGroups = adGrp.listObjectTypes().length;
        cnt  = 0;



        for ( int i = 0; i < asGroups; i++ )
        {
            Collection c = adGrp.listAnalysisSettings(adGrp.listObjectTypes()[i]);

            System.out.println(adGrp.listObjectTypes()[i] + " " + c.toString());

            cnt += c.size();
        }

        System.out.println("# tabs=" + asGroups + " AND # anal settings=" + cnt);


    }



    protected void setUp() throws Exception
    {
        super.setUp();
    }


    protected void tearDown() throws Exception
    {
        super.tearDown();
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch ( ClassNotFoundException e )
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
