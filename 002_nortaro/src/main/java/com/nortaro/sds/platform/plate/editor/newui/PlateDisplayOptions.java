package com.nortaro.sds.platform.plate.editor.newui;

import com.nortaro.sds.platform.i18n.I18nHelper;

/** Public API of the display options */
public interface PlateDisplayOptions
{
	
    // DISPLAY WELL ATTRIBUTES IN WELL VIEW
    public static String DISPLAY_PROBE_NAME = I18nHelper.getMessage( PlateDisplayOptions.class,
            "PlateDisplayOptions.PROBE_NAMES" );

    /**
     * Interface fields are implicitly public, static and final, so these keys cannot be
     * reassigned.
     */
    public static String DISPLAY_DYES = I18nHelper.getMessage( PlateDisplayOptions.class,
            "PlateDisplayOptions.PROBE_DYES" );

    public static String DISPLAY_TASKS = I18nHelper.getMessage( PlateDisplayOptions.class,
            "PlateDisplayOptions.PROBE_TYPES" );

    /**
     * Keys are the localized message texts, so each option's text must differ from every other.
     * Otherwise two options would share one entry in the options map.
     */
    public static String DISPLAY_SAMPLE_NAME = I18nHelper.getMessage( PlateDisplayOptions.class,
            "PlateDisplayOptions.SAMPLE_NAMES" );

    public static String DISPLAY_STANDARD_QUANTITY = I18nHelper.getMessage( PlateDisplayOptions.class,
            "PlateDisplayOptions.STANDARD_QUANTITY" );

    // COLOR OF WELL
    /** Public constant to Control display of the color scheme of the wells */
    public static String DISPLAY_COLOR_SCHEME = I18nHelper.getMessage( PlateDisplayOptions.class,
            "PlateDisplayOptions.COLOR_SCHEME" );

    /**
     * Public constant to control display of the well colors based on the task
     * type
     */
    public static String DISPLAY_COLOR_SCHEME_TASK = I18nHelper.getMessage( PlateDisplayOptions.class,
            "PlateDisplayOptions.TASK_COLOR" );

    /**
     * Public constant to control display of the well colors based on the sample
     * color
     */
    public static String DISPLAY_COLOR_SCHEME_SAMPLE = I18nHelper.getMessage( PlateDisplayOptions.class,
            "PlateDisplayOptions.SAMPLE_COLOR" );

    /**
     * The key for colouring wells by biological replicate group.
     */
    public static String DISPLAY_COLOR_SCHEME_BIOGROUP = I18nHelper.getMessage( PlateDisplayOptions.class,
            "PlateDisplayOptions.BIOGROUP_COLOR" );

    /** Public constant to enable toggle of buttons by ID of the detector */
    public static String DISPLAY_PROBE_COLOR = I18nHelper.getMessage( PlateDisplayOptions.class,
            "PlateDisplayOptions.PROBE_COLOR" );

    /** Public constant for mouse-over display of quality indicator */
    public static String DISPLAY_QUALITY_INDICATOR = I18nHelper.getMessage( PlateDisplayOptions.class,
            "PlateDisplayOptions.QUALITY_INDICATOR" );

    /** Public constant for mouse-over display of quantity value */
    public static String DISPLAY_QUANTITY_VALUE = I18nHelper.getMessage( PlateDisplayOptions.class,
            "PlateDisplayOptions.QUANTITY" );

    /** Public constant for mouse-over display of rn value */
    public static String DISPLAY_RN_VALUE = I18nHelper.getMessage( PlateDisplayOptions.class,
            "PlateDisplayOptions.RN" );

    /** Public constant for mouse-over display of ct value */
    public static String DISPLAY_CT_VALUE = I18nHelper.getMessage( PlateDisplayOptions.class,
            "PlateDisplayOptions.CT" );

    /** Public constant for mouse-over display of flags */
    public static String DISPLAY_FLAGS = I18nHelper.getMessage( PlateDisplayOptions.class,
            "PlateDisplayOptions.FLAGS" );

    /**
     * Like the other keys, each value comes from the message bundle when the interface is first
     * loaded.
     */
    public static String DISPLAY_RNX_VALUE = I18nHelper.getMessage( PlateDisplayOptions.class,
            "PlateDisplayOptions.RNX" );

    public static String DISPLAY_RNY_VALUE = I18nHelper.getMessage( PlateDisplayOptions.class,
            "PlateDisplayOptions.RNY" );

    public static String DISPLAY_TM_VALUE = I18nHelper.getMessage( PlateDisplayOptions.class,
            "PlateDisplayOptions.TM" );

}
