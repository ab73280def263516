/*
 * Checks how AnalysisSettingsGroupImpl files settings lists by object type. Before each test,
 * setUp builds a new AQ group holding one "Detector" entry whose list has two settings, both named
 * "DET-1". The tests call the package-private constructor and addAnalysisSettings, which works
 * because this class shares their package. Each test starts from one type with two settings, so
 * the sizes asserted below count from that state.
 */
package com.nortaro.sds.analysissettings;

import java.util.ArrayList;
import java.util.Collection;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.textui.TestRunner;

public class AnalysisSettingsGroupImplTest extends TestCase
{
  private AnalysisSettingsGroupImpl mObj;
  private int mAssayType = AnalysisSettingsConstants.ASSAY_TYPE_AQ;
  private String mObjectType = "Detector";

  public AnalysisSettingsGroupImplTest(String name)
    {
    super(name);
  }

  public static void main(String[] args)
    {
    TestRunner.run(classForName("com.nortaro.sds.analysissettings.AnalysisSettingsGroupImplTest"));
    }

  protected void setUp() throws Exception
    {
    super.setUp();
    String objectName = "DET-1";
    ObjectAnalysisSetting s1;
    ObjectAnalysisSetting s2;
    mObj = new AnalysisSettingsGroupImpl(mAssayType);

    // Create a single detector with two settings
    ArrayList settings = new ArrayList();
    // Both settings share a name and type, but the group stores the list as given, so they remain
    // two separate entries.
    s1 = new ObjectAnalysisSettingImpl(objectName, mObjectType,
                                       null);
    s2 = new ObjectAnalysisSettingImpl(objectName, mObjectType,
                                       null);
    settings.add(s1);
    settings.add(s2);
    mObj.addAnalysisSettings(mObjectType, settings);
  }

  protected void tearDown() throws Exception
    {
    super.tearDown();
  }

  public void testAnalysisSettingsGroupImpl()
    {
    Assert.assertTrue(mObj.getAssayType() == mAssayType);
  }

  public void testListAnalysisSettings()
    {
    Collection settings = mObj.listAnalysisSettings(mObjectType);
    Assert.assertTrue(settings.size() == 2);

    try
      {
      // A null type must raise IllegalArgumentException; reaching fail means it did not.
      settings = mObj.listAnalysisSettings(null);
      Assert.fail("Expected IllegalArgumentException not thrown");
    } catch (IllegalArgumentException iae)
      {
      ;
    }
  }

  public void testListObjectTypes()
    {
    String types[] = mObj.listObjectTypes();
    Assert.assertTrue(types.length == 1);
    Assert.assertTrue(types[0].equals(mObjectType));

    // A new group starts with an empty map, so it reports zero types.
    mObj = new AnalysisSettingsGroupImpl(mAssayType);
    Assert.assertTrue(mObj.listObjectTypes().length == 0);
  }

  public void testAddAnalysisSettings()
    {
    String objectName = "DET-2";
    String objectType = "Sample";

    ArrayList settings = new ArrayList();
    // This setting's own type is "Detector", yet it is filed under "Sample". addAnalysisSettings
    // keys only by its argument, so the group now lists two types, with one setting under
    // "Sample".
    ObjectAnalysisSetting s1 = new ObjectAnalysisSettingImpl(objectName,
      mObjectType, null);
    settings.add(s1);
    mObj.addAnalysisSettings(objectType, settings);

    Assert.assertTrue(mObj.listObjectTypes().length == 2);
    Assert.assertTrue(mObj.listAnalysisSettings(objectType).size() == 1);
  }

  /**
   * Wraps ClassNotFoundException in an unchecked error so main needs no throws clause.
   */
  static Class classForName(String className)
    {
    try
      {
      return Class.forName(className);
    } catch (ClassNotFoundException ex)
      {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
