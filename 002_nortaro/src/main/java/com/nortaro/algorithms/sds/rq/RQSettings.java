/*
 * Holds the default settings of an RQ analysis as a raw map from the string keys declared here to
 * Boolean, Double or String values; SecondaryAnalysisAlgorithm reads its settings by these keys.
 */
package com.nortaro.algorithms.sds.rq;

import java.util.HashMap;

public class RQSettings extends HashMap
{
    /* Public constants *******************************************************/

    public static final String  CALIBRATOR_SAMPLE = "Calibrator";
    /**
     * getCalibratorGREP replaces this CALIBRATOR_SAMPLE value with a pattern that matches every
     * sample name.
     */
    public static final String  ALL_CALIBRATORS = "All (.*)";
    public static final String  CONTROL_DETECTOR = "Control";
    public static final String  CONTROL_TYPE = "Control Type";
    public static final String  CONTROL_MULTIPLEX = "Multiplex";
    public static final String GRUBB_MINIMUM = "Grubb Minimum";
    public static final String  CONTROL_NONMULTIPLEX = "Non-Multiplex";
    public static final String  AUTO_OUTLIER_REMOVAL = "AutoOutlierRemoval";
    public static final String  DCT_DROPOUT = "DCt Dropout";
    public static final String  DCT_DROPOUT_THRESHOLD = "Dropout Threshold";
    public static final String  RQ_CONFIDENCE = "RQ Confidence";
    public static final Double  CONFIDENCE_95 = 95.;
    public static final Double  CONFIDENCE_97 = 97.;
    public static final Double  CONFIDENCE_99 = 99.;
    public static final Double  CONFIDENCE_99_5 = 99.5;
    public static final Double  CONFIDENCE_99_7 = 99.7;
    public static final Double  CONFIDENCE_99_9 = 99.9;
    public static final float   NO_DROPOUT = -9999.f;


    /* Constructors ***********************************************************/
    
    public RQSettings()
    {
        // Defaults to a non-multiplex analysis with automatic outlier removal turned on.
        this(false, true);
    }
    
    
    public RQSettings(boolean multiplex, boolean autoOutlier)
    {
        super();
        
        put(CALIBRATOR_SAMPLE, ALL_CALIBRATORS);
        // Unless this is replaced with a real detector name, no wells are found for the control.
        put(CONTROL_DETECTOR, "?");
        // newInstance chooses the multiplex algorithm only when this value equals
        // CONTROL_MULTIPLEX.
        put(CONTROL_TYPE, multiplex ? CONTROL_MULTIPLEX : CONTROL_NONMULTIPLEX);
        
        put(AUTO_OUTLIER_REMOVAL, autoOutlier);
        put(DCT_DROPOUT, Boolean.FALSE);
        put(DCT_DROPOUT_THRESHOLD, new Double(-10000.));
        
        put(GRUBB_MINIMUM, new Double(.25));
        put(RQ_CONFIDENCE, CONFIDENCE_95);
    }

}
