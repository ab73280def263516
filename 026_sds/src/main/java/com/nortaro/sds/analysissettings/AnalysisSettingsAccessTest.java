/*
 * Exercises the typed settings views for three assay types against groups built by the settings
 * manager. Each test asks the manager for a new group of one assay type and wraps it in an
 * AnalysisSettingsAccess. It then creates the matching inner access class through that outer
 * instance, passing the same group to both. Values written through the view are read back through
 * it. Values written with the static modifyGroup are checked only after the group's
 * notifyDataChanged has run.
 */
package com.nortaro.sds.analysissettings;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.textui.TestRunner;

public class AnalysisSettingsAccessTest extends TestCase
{
  AnalysisSettingsManager mAsm;

  public AnalysisSettingsAccessTest(String name)
    {
    super(name);
  }

  public static void main(String[] args)
    {
    TestRunner.run(classForName("com.nortaro.sds.analysissettings.AnalysisSettingsAccessTest"));
    }

  protected void setUp() throws Exception
    {
    super.setUp();
    // The manager comes from getInstance before every test, and each test then creates its own
    // group from it.
    mAsm = AnalysisSettingsManager.getInstance();
  }

  protected void tearDown() throws Exception
    {
    super.tearDown();
  }

  public void testAQAccess()
    {
    AnalysisSettingsGroup asgAQ = mAsm.createAnalysisSettingGroup(AnalysisSettingsConstants.ASSAY_TYPE_AQ);
    AnalysisSettingsAccess asa = new AnalysisSettingsAccess(asgAQ);
    // An inner class can only be created from an outer instance, hence the asa.new form.
    AQAnalysisSettings aqas = asa.new AQAnalysisSettingsAccess(asgAQ);
    String detector1 = "New Detector";
    String detector = "New Detector 2";
    int baselineStart = 5;
    int baselineStop = 6;

    // Test baseline start/end convenience methods
    aqas.setBaselineStart(detector1, baselineStart);
    Assert.assertTrue("Incorrect baseline start - should be " + baselineStart, aqas.getBaselineStart(detector1) == baselineStart);
    aqas.setBaselineEnd(detector1, baselineStop);
    Assert.assertTrue("Incorrect baseline stop - should be " + baselineStop, aqas.getBaselineEnd(detector1) == baselineStop);

    // Modify (baseline event) for a non-existent AnalysisSetting and make sure
    // the AnalysisSetting is created
    AnalysisSettingsAccess.modifyGroup(asgAQ, detector, "Start Value", Integer.toString(baselineStart - 2));
    // The change listener has to be notified explicitly
    ((AnalysisSettingsGroupImpl) asgAQ).notifyDataChanged();

    Assert.assertTrue("Incorrect modified baseline start", aqas.getBaselineStart(detector) == (baselineStart - 2));

    // Test us telling the truth about auto baseline
    aqas.setAutoBaseline(detector, true);
    Assert.assertTrue("Incorrect baseline method", aqas.isAutoBaseline(detector));

    // Test threshold setter/getter
    Assert.assertTrue("Threshold not present", aqas.getThreshold(detector) > 0);
    float threshold = aqas.getThreshold(detector);
    aqas.setThreshold(detector, threshold + 4.5f);
    // The exact float comparison holds because both sides compute threshold + 4.5f the same way,
    // as long as the setter keeps the float unchanged.
    Assert.assertTrue("Incorrect Threshold value", aqas.getThreshold(detector) == threshold + 4.5f);

    // Set auto quantification and verify we tell the truth about it
    aqas.setAutoCt(detector, true);
    Assert.assertTrue("Incorrect Ct method", aqas.isAutoCt(detector));

    // Retrieve quality value and increase
    float qv = aqas.getQualityValue(detector);
    Assert.assertTrue("Quality value not present", aqas.getQualityValue(detector) > 0.0f);
    aqas.setQualityValue(detector, qv + 5.0f);
    Assert.assertTrue("Quality value is incorrect.", aqas.getQualityValue(detector) == qv + 5.0f);
  }

  public void testADAccess()
    {
    AnalysisSettingsGroup asgAD = mAsm.createAnalysisSettingGroup(AnalysisSettingsConstants.ASSAY_TYPE_AD);
    AnalysisSettingsAccess asa = new AnalysisSettingsAccess(asgAD);
    ADAnalysisSettings adas = asa.new ADAnalysisSettingsAccess(asgAD);
    String marker = "New Marker";
    String marker1 = "New Marker 1";
    double qualityValue = 96;

    // Test quality value comparison
    adas.setConfidenceValue(marker1, qualityValue);
    Assert.assertTrue("Incorrect confidence value.", adas.getConfidenceValue(marker1) == qualityValue);

    // Test modification of non-existent marker
    AnalysisSettingsAccess.modifyGroup(asgAD, marker, "Quality Value", Double.toString(qualityValue + 1.0));
    ((AnalysisSettingsGroupImpl) asgAD).notifyDataChanged();

    Assert.assertTrue("Incorrect confidence value", adas.getConfidenceValue(marker) == qualityValue + 1.0);

    // Set auto analysis for a marker and make sure we are truthful
    boolean autoAnalysisEnabled = adas.getAutoAnalysisEnabled(marker);
    // Inverts whatever default the marker has, so the check works whichever way that default
    // starts.
    adas.setAutoAnalysisEnabled(marker, !autoAnalysisEnabled);
    Assert.assertTrue("Incorrect auto analysis enabled flag.", adas.getAutoAnalysisEnabled(marker) == !autoAnalysisEnabled);
  }

  public void testPMAccess()
    {
    AnalysisSettingsGroup asgPM = mAsm.createAnalysisSettingGroup(AnalysisSettingsConstants.ASSAY_TYPE_PM);
    AnalysisSettingsAccess asa = new AnalysisSettingsAccess(asgPM);
    // Passes as long as building the PM view throws nothing; no values are checked.
    asa.new PMAnalysisSettingsAccess(asgPM);
  }

  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so main can
   * call this without a throws clause.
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
