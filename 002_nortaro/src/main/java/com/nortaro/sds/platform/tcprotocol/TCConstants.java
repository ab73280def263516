package com.nortaro.sds.platform.tcprotocol;

import com.nortaro.sds.platform.i18n.I18nHelper;

/**
 * The string constants below are looked up through I18nHelper once, when this class is
 * initialised, and keep the text of that moment.
 */
public class TCConstants
{
    /**
     * Variables to define the mode of TC Editor
     * TC_SETUP_MODE indicates that the instrument is in setup mode and the TC protocol editor is in editable mode
     * TC_REALTIME_MODE indicates that the instrument is in run/pause/stop (real time) mode and the TC protocol editor is in read-only mode
     */
    public final static int TC_SETUP_MODE = 1;
    /**
     * Editor modes. The four values that follow also tell editable from read-only within setup and
     * real-time.
     */
    public final static int TC_REALTIME_MODE = 2;

    public final static int SETUP_MODE_EDITABLE  = 1;
    public final static int SETUP_MODE_READONLY= 2;
    public final static int REALTIME_MODE_EDITABLE  = 3;
    public final static int REALTIME_MODE_READONLY  = 4;

    // Limits of Number of Stages,Steps allowed in a TC Run
    public static final int MAX_STAGES_PER_RUN = 17;
    /**
     * These run limits (17, 9) are separate from the constraint defaults DEFAULT_MAXIMUM_STAGES
     * and DEFAULT_MAXIMUM_STEPS (54).
     */
    public static final int MAX_STEPS_PER_STAGE= 9;


    //runMode indicates if it is fast or standard optical scanning
    //fast will set channels in groups, standard will set dye by dye
    public final static int RUN_MODE_STANDARD = 0;
    public final static int RUN_MODE_FAST = 1;
    public final static int RUN_MODE_ONESTEP = 2;
    /**
     * The default is FAST (1). ONESTEP has no matching display string.
     */
    public final static int RUN_MODE_DEFAULT = RUN_MODE_FAST;
    public final static String RUN_MODE_STR_STANDARD = "Standard";
    public final static String RUN_MODE_STR_FAST = "Fast";
    public final static String RUN_MODE_STR_DEFAULT = RUN_MODE_STR_FAST;

    /**
     * Default temperatures and durations for Step Editor dialog
     */
    public static final double DEFAULT_STEP_TEMP = 54.0;
    /**
     * Durations in this class are in seconds unless named otherwise.
     */
    public static final int DEFAULT_STEP_TIME = 120;

    /**
     * Default temperatures and durations for Hold Stage Editor dialog
     */
    public static final double DEFAULT_HOLD_STAGE_TEMP_50 = 50.0;
    public static final double DEFAULT_HOLD_STAGE_TEMP_48 = 48.0;
    public static final double DEFAULT_HOLD_STAGE_TEMP_60 = 60.0;
    public static final double DEFAULT_HOLD_STAGE_TEMP_95 = 95.0;

    public static final int DEFAULT_HOLD_STAGE_TIME_1SEC = 1;
    public static final int DEFAULT_HOLD_STAGE_TIME_3SEC = 3;
    public static final int DEFAULT_HOLD_STAGE_TIME_10SEC = 10;
    public static final int DEFAULT_HOLD_STAGE_TIME_15SEC = 15;
    public static final int DEFAULT_HOLD_STAGE_TIME_20SEC = 20;
    public static final int DEFAULT_HOLD_STAGE_TIME_30SEC = 30;
    public static final int DEFAULT_HOLD_STAGE_TIME_1MIN = 60;
    public static final int DEFAULT_HOLD_STAGE_TIME_2MIN = 120;
    public static final int DEFAULT_HOLD_STAGE_TIME_10MIN = 600;
    public static final int DEFAULT_HOLD_STAGE_TIME_15MIN = 900;
    public static final int DEFAULT_HOLD_STAGE_TIME_30MIN = 1800;
	/**
	 * -1 marks an infinite hold, not a duration. Check for it before treating a hold time as a
	 * count of seconds.
	 */
	public static final int HOLD_STAGE_TIME_INFINITE = -1;

    /**
     * Default temperatures and durations for Step Editor dialog for PCR protocol
     * Used when a new PCR protocol is loaded
     */
    public static final double DEFAULT_PCR_STAGE_HOLD_STEP1_TEMP = 95.0;
    public static final int DEFAULT_PCR_STAGE_HOLD_STEP1_TIME = 15;
    public static final double DEFAULT_PCR_STAGE_HOLD_STEP2_TEMP = 60.0;
    public static final int DEFAULT_PCR_STAGE_HOLD_STEP2_TIME = 60;

    /**
     * Default temperatures and durations for Step Editor dialog for Dissociation stage
     * Used when a new Dissociation Stage is added to the PCR protocol
     */
    public static final double DEFAULT_DISS_STAGE_HOLD_STEP1_TEMP = 95.0;
    public static final int DEFAULT_DISS_STAGE_HOLD_STEP1_TIME = 15;
    public static final double DEFAULT_DISS_STAGE_HOLD_STEP2_TEMP = 60.0;
    public static final int DEFAULT_DISS_STAGE_HOLD_STEP2_TIME = 60;
    public static final double DEFAULT_DISS_STAGE_HOLD_STEP3_TEMP = 95.0;
    public static final int DEFAULT_DISS_STAGE_HOLD_STEP3_TIME = 15;

    /**
     * Defined constants for data collection preference
     */
    public static final int DATA_COLLECT_NONE= 0;
    /**
     * The values are chosen so that DATA_COLLECT_BOTH (3) equals ON_HOLD (1) | ON_RAMP (2).
     */
    public static final int DATA_COLLECT_ON_HOLD = 1;
    public static final int DATA_COLLECT_ON_RAMP = 2;
    public static final int DATA_COLLECT_BOTH = 3;
    public static final int DEFAULT_DATA_COLLECT_FLAG = DATA_COLLECT_NONE;

    /**
     * Equal to DEFAULT_MAXIMUM_RAMP_RATE. The dissociation default of 1.5 is above
     * DissociationStep.MIN_CONTINUOUS_RAMP_RATE (0.3).
     */
    public static final double DEFAULT_RAMP_RATE = 100.0;
    public static final double DEFAULT_DISS_RAMP_RATE = 1.5;

    /**
     * Default number of replications for Cycling Stage Editor dialog
     */
    public static final int DEFAULT_NUM_OF_REPS = 40;

    /**
     * Drag and Drop and Context menu related constants
     */
    public static final String DND_ADD_STEP = I18nHelper.getMessage (TCConstants.class, "TCConstants.Step");
    public static final String DND_HOLD_STAGE = I18nHelper.getMessage (TCConstants.class, "TCConstants.Hold_Stage");
    public static final String DND_CYCLING_STAGE = I18nHelper.getMessage (TCConstants.class, "TCConstants.Cycling_Stage");
    public static final String DND_DISSOCIATION_STAGE = I18nHelper.getMessage (TCConstants.class, "TCConstants.Dissociation_Stage");
    public static final String DND_ADD_DATA_COLLECT = I18nHelper.getMessage (TCConstants.class, "TCConstants.Data_Collection");

    public static final String POPUP_ADD_STEP = I18nHelper.getMessage (TCConstants.class, "TCConstants.Add_Step");
    public static final String POPUP_ADD_HOLD_STAGE = I18nHelper.getMessage (TCConstants.class, "TCConstants.Add_Hold_Stage");
    public static final String POPUP_ADD_CYCLING_STAGE = I18nHelper.getMessage (TCConstants.class, "TCConstants.Add_Cycling_Stage");
    public static final String POPUP_ADD_DISS_STAGE = I18nHelper.getMessage (TCConstants.class, "TCConstants.Add_Dissociation_Stage");
    public static final String POPUP_COLLECT_ON_HOLD = I18nHelper.getMessage (TCConstants.class, "TCConstants.Collect_Data_on_Hold");
    public static final String POPUP_COLLECT_ON_RAMP = I18nHelper.getMessage (TCConstants.class, "TCConstants.Collect_Data_on_Ramp");
    public static final String POPUP_DELETE_SELECTED = I18nHelper.getMessage (TCConstants.class, "TCConstants.Delete_Selected_Step/Stage");
    public static final String POPUP_REVERT_TO_DEFAULT = I18nHelper.getMessage (TCConstants.class, "TCConstants.Revert_to_Default");

    /**
     * DissociationStep's time estimate assumes 0.225 deg/s, one tenth of this speed.
     */
    public static final double MAX_RAMP_SPEED = 2.25;  //temperature ramp speed in deg/sec
    public static final double DEFAULT_STARTING_TEMP = 25.0;  //default temperature for the graph for the beginning of each run
    public static final double MINIMUM_TEMP = 0.0;
    /**
     * Same value as DEFAULT_MAXIMUM_TEMPRATURE.
     */
    public static final double MAXIMUM_TEMP = 99.9;
    public static final int MINIMUM_CYCLE_COUNT = 0;
    /**
     * Cycle counts range over 0..99, while DEFAULT_MINIMUM_NUM_OF_REPS is 1.
     */
    public static final int MAXIMUM_CYCLE_COUNT = 99;

    public static final String NAME_DISS_STAGE = "DissociationStage";
    public static final String NAME_HOLD_STAGE = "HoldStage";

    public static final int STANDARD_STAGE = 0;  // indicates not in extended mode
    public static final int EXTENDED_STAGE = 1;  // indicates in extended mode
    public static final int MAXIMUM_STEP_WIDTH = 185;

    public static final int DEFAULT_EXTENDED_START_CYCLE = 2;

    // This is used to ensure that at least 2 cycles exist between the start of the
    // extended stage and when we give the command to stop.
    public static final int MINIMUM_RUNTIME_CYCLE_EXTENSION_DIFFERENCE = 2;

    /**
     * In seconds.
     */
    public static final int MINIMUM_DATA_COLLECTION_HOLDTIME = 10;

    /**
     * Zone counts for single-zone and multi-zone blocks.
     */
    public static final int SINGLE_ZONE_NUMBER = 1; 
    public static final int MULTI_ZONE_NUMBER = 6;
    
    // Default settings for the ITCProtocolConstraints
    public static final int DEFAULT_MINIMUM_SAMPLE_VOLUME = 5;
    public static final int DEFAULT_MAXIMUM_SAMPLE_VOLUME = 50;
    public static final int DEFAULT_SAMPLE_VOLUME = 20;
    
    /**
     * Slightly below 4.0, so 4.0 itself lies above this minimum.
     */
    public static final double DEFAULT_MINIMUM_TEMPRATURE = 3.9999;
    public static final double DEFAULT_MAXIMUM_TEMPRATURE = 99.9;
    public static final double DEFAULT_TEMPRATURE_DELTA = 0.0;
    public static final double DEFAULT_MINIMUM_TEMPRATURE_DELTA = 0.0;
    public static final double DEFAULT_MAXIMUM_TEMPRATURE_DELTA = 99.9;
    public static final int DEFAULT_TIME_DELTA = 0;
    public static final int DEFAULT_MINIMUM_TIME_DELTA = 0;
    /**
     * 3599 seconds is 59:59, one second short of an hour.
     */
    public static final int DEFAULT_MAXIMUM_TIME_DELTA = 3599;
    public static final double DEFAULT_MINIMUM_RAMP_RATE = 0.3;
    public static final double DEFAULT_MAXIMUM_RAMP_RATE = 100.0;
    public static final int DEFAULT_MINIMUM_HOLD_TIME = 1;
    /**
     * Same 59:59 ceiling as the time delta.
     */
    public static final int DEFAULT_MAXIMUM_HOLD_TIME = 3599;
    public static final int DEFAULT_MINIMUM_STAGES = 1;
    public static final int DEFAULT_MAXIMUM_STAGES = 54;
    public static final int DEFAULT_MINIMUM_STEPS = 1;
    public static final int DEFAULT_MAXIMUM_STEPS = 54;
    public static final double DEFAULT_MAXIMUM_ZONE_TEMPERATURE_DIFF = 5.0;

    // Preferred initial hold time for a newly added step
    public static final int DEFAULT_PREFERRED_HOLD_TIME = 20;

    public static final int DEFAULT_MAXIMUM_NUM_OF_REPS = 99;
    public static final int DEFAULT_MINIMUM_NUM_OF_REPS = 1;

    /**
     * Default for getMaximumAllowedCollectionPoints.
     */
    public static final int DEFAULT_MAXIMUM_COLLECTION_POINTS = 999;
}
