/*
 * Holds the shared label, key and option strings used to build the analysis settings table and to
 * look settings up by name. It also holds the four assay type codes, copied from the assay tags of
 * SDS2MainComponent. getAssayTypeIndex turns those codes into a dense position from 0 to 3. Keys
 * such as START_VALUE and QUALITY_VALUE must match the literal text callers pass, and the access
 * test uses "Start Value" and "Quality Value" directly.
 */
package com.nortaro.sds.analysissettings;

import com.nortaro.sds.io.SDS2MainComponent;

/**
 * This class contains all of the constants that are utilized to display
 * the table to the user.  Additionally strings that are constant across all
 * classes to retrieve settings are retrieved.
 */
public class AnalysisSettingsConstants
{
  public static final String GROUP = "GROUP";

  /**
   * MIXED doubles as INVALID_CONFIDENCE below, so both compare equal as strings.
   */
  public static final String MIXED = "mixed";

  public static final String TRUE = "true";
  public static final String FALSE = "false";

  public static final String CT_METHOD = "Ct Method";
  public static final String AUTOMATIC_CT = "Automatic Ct";

  public static final String ALLELE_CALLING = "Allele Calling";
  public static final String ALLELE_CALLING_AUTO = "Auto";
  public static final String ALLELE_CALLING_MANUAL = "Manual";

  public static final String ALLELE_TWOCLUSTER = "Two Cluster Calling";
  public static final String ALLELE_TWOCLUSTER_YES = "Yes";
  public static final String ALLELE_TWOCLUSTER_NO = "No";

  public static final String QUALITY_VALUE = "Quality Value";
  public static final String MANUAL_CT = "Manual Ct";
  public static final String THRESHOLD = "Threshold";

  public static final String BASELINE_METHOD = "Baseline Method";
  public static final String AUTOMATIC_BASELINE = "Automatic Baseline";
  public static final String MANUAL_BASELINE = "Manual Baseline";
  public static final String START_VALUE = "Start Value";
  public static final String END_VALUE = "End Value";
  public static final String LIMIT = "Limit";

  public static final String SEPARATOR = "____________________________________";

  public static final String ALL_DETECTORS = "All Detectors";
  public static final String ALL_MARKERS = "All Markers";

  // Label for CT Analysis tab
  public static final String CT_ANALYSIS_LABEL = " Ct Analysis ";
  // Label for PM Analysis tab
  public static final String PM_ANALYSIS_LABEL = " Auto-Analysis ";

  /**
   * getAssayTypeIndex compares against these four codes in this order.
   */
  public static final int ASSAY_TYPE_AQ = SDS2MainComponent.AssayTag_AbsoluteQuantification;
  public static final int ASSAY_TYPE_AD = SDS2MainComponent.AssayTag_AllelicDiscrimination;
  public static final int ASSAY_TYPE_RQ = SDS2MainComponent.AssayTag_RelativeQuantification;
  public static final int ASSAY_TYPE_PM = SDS2MainComponent.AssayTag_PlusMinus;


  // These strings can be considered as constants throughout the class library
  public static final String PLATE = "Plate";
  public static final String REPLICATE = "Replicate";
  public static final String SAMPLE = "Sample";
  public static final String WELL = "Well";
  public static final String DETECTOR = "Detector";
  public static final String DEFAULT = "Default";
  public static final String MARKER = "Marker";
  public static final String DIALOG_TITLE = "Analysis Settings for ";
  public static final String CONDITION_EQUAL = "=";
  public static final String CONDITION_LESSTHAN = "<";
  public static final String CONDITION_GREATERTHAN = ">";
  public static final String CONDITION_LESSTHANEQUAL = "<=";
  public static final String CONDITION_GREATERTHANEQUAL = ">=";
  /**
   * Holds the five condition tokens defined just above, in the order =, <, >, <=, >=.
   */
  public static final String[] VALID_OPERATORS =
    {
    CONDITION_EQUAL, CONDITION_LESSTHAN, CONDITION_GREATERTHAN,
    CONDITION_LESSTHANEQUAL, CONDITION_GREATERTHANEQUAL
  };

  // Confidence values for allelic discrimination
  public static final String INVALID_CONFIDENCE = MIXED;
  /**
   * The first entry is the "mixed" text, followed by the Float.toString forms "95.0", "97.0",
   * "99.0", "99.5", "99.7" and "99.9". A string comparison against this array therefore needs
   * those exact forms: "95" does not equal "95.0".
   */
  public static final String[] mConfidenceValues =
    {
    INVALID_CONFIDENCE, Float.toString(95.0f), Float.toString(97.0f),
    Float.toString(99.0f), Float.toString(99.5f), Float.toString(99.7f),
    Float.toString(99.9f)
  };

  /**
   * The embedded newline splits the message onto two lines.
   */
  public static final String UI_VALIDATION_ERROR_1 = "Some fields contained invalid entries.\nThey have been reset to their original values.";
  public static final String INVALID_ENTRY_1 = "Invalid Entry";

  public static final String DISPLAY_NAME = "display name";
  public static final String ANALYSIS_SETTING = "AnalysisSetting";

  // Default cycle count
  public static final int DEFAULT_CYCLES = 50;

  /**
   * Maps an assay code to 0 for AQ, 1 for AD, 2 for RQ and 3 for PM, testing in that order. If two
   * tags ever shared a value, the earlier index would win.
   */
  public static int getAssayTypeIndex(int assayType)
    {
    if (assayType == ASSAY_TYPE_AQ)
      {
      return 0;
    }
    else
      if (assayType == ASSAY_TYPE_AD)
        {
        return 1;
      }
      else
        if (assayType == ASSAY_TYPE_RQ)
          {
          return 2;
        }
        else
          if (assayType == ASSAY_TYPE_PM)
            {
            return 3;
          }
  // Any code outside the four yields -1, which callers must check before using the result as an
  // index.
  return -1;
  }
}
