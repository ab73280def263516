package com.nortaro.sds.platform.algorithms.rq;

import java.util.HashMap;

/*
    RQSettings is used to configure the RQ algorithm. Any listed key value pairs can be used as a setting list to AnalysisConfig
    and the AnalysisRequest.

    at a minimum, the algorithm needs to know the name of the control gene details such as the well in which the control went into,
    the gene name and whether or not the wells are commpositied or multiplexed.
 */
public class RQSettings extends HashMap {

    /**
       All Calibrator Samples.
     */
    public static final String CALIBRATOR_SAMPLE = "Calibrator";
    /**
     * Default value for CALIBRATOR_SAMPLE, written in regular-expression syntax.
     */
    public static final String ALL_CALIBRATORS = "All (.*)";

    /**
        The value for this key is the well location of the control detector, its Gene.Sample name.
     */
    public static final String CONTROL_DETECTOR = "Control";

     /**
        The value for this key is the kind of control setup, e.g. multiplexed or non multiplexed.
     */
    public static final String CONTROL_TYPE = "Control Type";

    /**
      The value for this key is to signal this is a multiplexed experiment with one reference and 1 target per condition.
      The control detectors is expected to be found in the same replicate well, but different target gene.
     */
    public static final String CONTROL_MULTIPLEX = "Multiplex";

    /**
       Key for the minimum difference from the mean an outlier must have to be removed.
     */
    public static final String GRUBB_MINIMUM = "Grubb Minimum";

    /**
    The value for this key is to signal this is a non multiplexed experiment with 1 reference and 1 target per condition.
    */
    public static final String CONTROL_NONMULTIPLEX = "Non-Multiplex";

    /**
     * This value is to indicate that the control spot is composited with its target. So this
     * means 1 condition is sub divided across multiple wells.
     *
     *     e.g., (Gene A, Sample 1A) and (Control1, Sample 1A).
     *
     *     The experiment can have multiple conditions (sample) and all of their respective spots (well) should be in the same row of the plate.
     *     e.g., (Rep Y,  Sample 1B) (Rep Y, Sample 1A) (Control1, Sample 1A) (Rep Z,  Sample 1B) (Rep Z, Sample 1B) (Control1, Sample 1B)
                                     etc....
     */
    public static final String CONTROL_RSC_MULTIPLEX = "RSC-Multiplex";

    /**
     * Further values for CONTROL_TYPE. The constructor only ever sets CONTROL_MULTIPLEX or
     * CONTROL_NONMULTIPLEX.
     */
    public static final String CONTROL_RSC_NONMULTIPLEX = "RSC-NonMultiplex";

    /**
     * Key whose value is a Boolean that turns automatic outlier removal on or off.
     */
    public static final  String AUTO_OUTLIER_REMOVAL = "AutoOutlierRemoval";

    /**
        This value indicates if dropouts should be used or not. This can be true or false.
     */
    public static final String DCT_DROPOUT = "DCt Dropout";

    /**
       Key used to get the dropout Ct threshold. Anything any Ct value above the threshold or is undefined is treated as invalid and treated as a dropout.
     */
    public static final String DCT_DROPOUT_THRESHOLD = "Dropout Threshold";

    /**
       Key to indicate what  RQ's confidence level to use. This can be 95%, 97%, 99%, 99.5%, 99.7% or 99.9%. It's just an internal
       parametic value used to set the confidence interval, the reference vocabulary is simply the % number.
     */
    public static final String RQ_CONFIDENCE = "RQ Confidence";

    /**
     * Allowed values for RQ_CONFIDENCE, stored as Double percentages rather than fractions.
     */
    public static final Double CONFIDENCE_95 = Double.valueOf(95.0);
    public static final Double CONFIDENCE_97 = Double.valueOf(97.0);
    public static final Double CONFIDENCE_99 = Double.valueOf(99.0);
    public static final Double CONFIDENCE_99_5 = Double.valueOf(99.5);
    public static final Double CONFIDENCE_99_7 = Double.valueOf(99.7);
    public static final Double CONFIDENCE_99_9 = Double.valueOf(99.9);

    /**
        Valid Ct values are floats, so no Ct values can be -9999. This is a reserved value to indicate no Ct dropout on a well.
     */
    public static final float NO_DROPOUT = (float) -9999;

    /**
       Create a default set of settings for the RQ algorithm.
       By default it assumes non multiplexed data and turns on auto outlier removal
     */
    public RQSettings(){

        // Non multiplexed, with auto outlier removal on.
        this(false, true);
    }

    /**
     * Every key gets a value here, so reads of these keys never return null unless a caller
     * removes or overwrites them.
     */
    public RQSettings( boolean multiplex, boolean autoOutlier ){
        put( CALIBRATOR_SAMPLE, ALL_CALIBRATORS );
        // Placeholder until the caller supplies the real control detector.
        put( CONTROL_DETECTOR,  "?" );
        put( CONTROL_TYPE, multiplex ? RQSettings.CONTROL_MULTIPLEX : RQSettings.CONTROL_NONMULTIPLEX );
        // Autoboxed to Boolean, matching the DCT_DROPOUT value type.
        put( AUTO_OUTLIER_REMOVAL, autoOutlier );
        put( DCT_DROPOUT, Boolean.FALSE);
        // Stored as a Double, while NO_DROPOUT is a float. Dropouts are off by default.
        put( DCT_DROPOUT_THRESHOLD, Double.valueOf(-10000.0));
        // Default minimum distance from the mean, 0.25, an outlier needs before it is removed.
        put( GRUBB_MINIMUM, Double.valueOf(.25) );
        put( RQ_CONFIDENCE, CONFIDENCE_95 );
    }

}
