/*
 * A JFCUnit GUI test builds a MarkerAnalysisSettingsPanel for three loci from an AD assay settings
 * group, shows it in a frame and checks that values typed for each locus come back when that locus
 * is selected again. setUp builds the panel and finds its child components by class and position.
 * testSetting writes different values for each locus, then reselects each locus and compares.
 * tearDown disposes the frame after each test.
 */
package com.nortaro.sds.analysissettings.ui;

import com.nortaro.sds.analysissettings.AnalysisSettingsConstants;
import com.nortaro.sds.analysissettings.AnalysisSettingsGroup;
import com.nortaro.sds.analysissettings.AnalysisSettingsManager;
import com.nortaro.sds.tools.PropertyLoader;

import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

import junit.extensions.jfcunit.JFCTestCase;
import junit.extensions.jfcunit.JFCTestHelper;
import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class MarkerPanelSettingTestUI extends JFCTestCase {
  static Properties sProps = PropertyLoader.loadPropertyFile("test");
  public static final String USERNAME="USERNAME";
  public static final String PASSWORD="PASSWORD";

  final String cFilePath         = PropertyLoader.getAbsFilePath("sds.testfile.dir");
  /**
   * The test file path is joined to the directory with a backslash separator.
   */
  final String cPM_SDS_FILE      = cFilePath                       +"\\plusMinusAnalysisUnitTest.sds";
  final String cStudyName        = "adAnalysisUnitTest";

  final String cTmpFilePath      = PropertyLoader.getAbsFilePath("sds.tmp.dir");

  JCheckBox mTriStateCheckBox;
  JCheckBox mTwoClusterCheckBox;
  JComboBox mLocusComboBox;
  JTextField mConfidenceTextField;
  MarkerAnalysisSettingsPanel mPanel;
  JFrame mFrame;

  /**
   * Each locus gets a distinct combination (confidence 95.0/77.0/55.0, allele call
   * true/true/false, two cluster false/true/false), so values shown for the wrong locus fail at
   * least one assertion.
   */
  boolean alleleCall_A          = true;
  boolean alleleCall_B          = false;
  boolean alleleCall_Default    = true;

  boolean twoCluster_A          = true;
  boolean twoCluster_B          = false;
  boolean twoCluster_Default    = false;

  double testConfidence_A       = 77.0;
  double testConfidence_B       = 55.0;
  double testConfidence_DEFAULT = 95.0;

  private JFCTestHelper mHelper;
  private String DEFAULT = "Default";
  private String Marker_A = "Marker A";
  private String Marker_B = "Marker B";

  /*
    This test suite creates one panel with three markers:
    Default, Marker A and Marker B, and checks the values of each
    marker.
   */
  public static void main(String[] args) 
  {
    TestRunner.run(suite());
  }

  public static Test suite()
  {
    return new TestSuite(MarkerPanelSettingTestUI.class);
  }

  public void testSetting()
  {     
    // Each locus is selected before its fields are edited. The test expects the panel to keep the
    // edits for that locus when the combo box moves to the next one.
    mLocusComboBox.setSelectedItem( DEFAULT );

    mConfidenceTextField.setText( new Double( testConfidence_DEFAULT).toString() );
    mTriStateCheckBox.setSelected( alleleCall_Default );
    mTwoClusterCheckBox.setSelected( twoCluster_Default );

    mLocusComboBox.setSelectedItem( Marker_A );

    mConfidenceTextField.setText( new Double( testConfidence_A).toString() );
    mTriStateCheckBox.setSelected( alleleCall_A );
    mTwoClusterCheckBox.setSelected( twoCluster_A );

    mLocusComboBox.setSelectedItem( Marker_B );
    mConfidenceTextField.setText( new Double( testConfidence_B).toString() );
    mTriStateCheckBox.setSelected( alleleCall_B );
    mTwoClusterCheckBox.setSelected( twoCluster_B );

    // Read-back phase: reselecting Default must show 95.0, true and false again, even though
    // Marker B's values were the last ones typed.
    mLocusComboBox.setSelectedItem( DEFAULT );
    String confidence =  mConfidenceTextField.getText();
    boolean alleleCall = mTriStateCheckBox.isSelected();
    boolean twoCluster = mTwoClusterCheckBox.isSelected();
    System.out.println("DEFAULT is "+confidence  );
    // The text is parsed as a Double and compared within 0.001, so both "95.0" and "95" pass for
    // the Default value of 95.0.
    Assert.assertEquals( "confidence not equal", new Double(confidence).doubleValue(), testConfidence_DEFAULT, 0.001);
    Assert.assertEquals( "auto call not equal", alleleCall, alleleCall_Default);
    Assert.assertEquals( "two cluster call not equal", twoCluster, twoCluster_Default);

    mLocusComboBox.setSelectedItem( Marker_A );
    confidence =  mConfidenceTextField.getText();
    alleleCall = mTriStateCheckBox.isSelected();
    twoCluster = mTwoClusterCheckBox.isSelected();
    System.out.println("Marker_A is "+confidence  );
    Assert.assertEquals( "confidence not equal", new Double(confidence).doubleValue(), testConfidence_A, 0.001);
    Assert.assertEquals( "auto call not equal", alleleCall, alleleCall_A);
    Assert.assertEquals( "two cluster call not equal", twoCluster, twoCluster_A);

    mLocusComboBox.setSelectedItem( Marker_B );
    confidence =  mConfidenceTextField.getText();
    alleleCall = mTriStateCheckBox.isSelected();
    twoCluster = mTwoClusterCheckBox.isSelected();

    System.out.println("Marker_B is "+confidence  );
    Assert.assertEquals( "confidence not equal", new Double(confidence).doubleValue(), testConfidence_B, 0.001);
    Assert.assertEquals( "auto call not equal", alleleCall, alleleCall_B);
    Assert.assertEquals( "two cluster call not equal", twoCluster, twoCluster_B);
  }

  /**
   * If building the group or the panel throws, the stack trace is printed and setup continues to
   * the component lookup below.
   */
  protected void setUp()
  {
    System.out.println("plus minus setup");
    mHelper = new JFCTestHelper();

    try
    {
      ArrayList detectors = new ArrayList();
      detectors.add("Default");
      detectors.add("Marker A");
      detectors.add("Marker B");

      AnalysisSettingsManager asm = AnalysisSettingsManager.getInstance();
      AnalysisSettingsGroup asg = asm.createAnalysisSettingGroup( AnalysisSettingsConstants.ASSAY_TYPE_AD );

      mPanel = new MarkerAnalysisSettingsPanel("Marker");
      // The "Marker" settings list and the three locus names go in together. The names match the
      // DEFAULT, Marker_A and Marker_B strings that testSetting selects.
      mPanel.setDataAndCreatePanel((ArrayList)asg.listAnalysisSettings("Marker"),detectors );

      JFrame f = new JFrame();
      mFrame = f;
      f.getContentPane().add(mPanel);
      f.pack();
      f.show();

    }catch(Exception e)
    {
      e.printStackTrace();
    }

    // findComponent takes the Nth component of the given class inside mPanel. The first JCheckBox
    // is treated as the allele-call box and the second as the two-cluster box, so these bindings
    // depend on the order the panel adds its children.
    mLocusComboBox    = (JComboBox) JFCTestHelper.findComponent(JComboBox.class, mPanel, 0);
    mTriStateCheckBox = (JCheckBox) JFCTestHelper.findComponent(JCheckBox.class, mPanel, 0);
    mTwoClusterCheckBox = (JCheckBox) JFCTestHelper.findComponent(JCheckBox.class, mPanel, 1);
    mConfidenceTextField   = (JTextField) JFCTestHelper.findComponent(JTextField.class, mPanel, 0);

    if( mConfidenceTextField == null ) System.out.println("mConfidenceComboBox==null");

  }

  /**
   * Disposing the frame stops each test's window from remaining open while the next setUp shows a
   * new one.
   */
  protected void tearDown()
  {
    if( mFrame != null ) mFrame.dispose();
  }

  /**
   * Pauses the calling thread for ms milliseconds. Any exception, including an interrupt, is
   * swallowed.
   */
  private static void sleep(int ms)
  {
    try{
      Thread.sleep(ms);
    }catch(Exception e)  {}
  }
}
