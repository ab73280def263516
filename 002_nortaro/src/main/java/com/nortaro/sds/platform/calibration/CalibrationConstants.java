/*
 * Shared calibration constants: localized status and label texts looked up once when the class
 * loads, the color paired with each status, plate and wizard identifiers, and a default pure dye
 * collection temperature.
 */
package com.nortaro.sds.platform.calibration;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.Color;

public class CalibrationConstants {
	public static final String LABEL_Expiration_DATE = I18nHelper.getMessage(CalibrationConstants.class, "CalibrationConstants.EXP_DATE");
	public static final String STATUS_CURRENT = I18nHelper.getMessage(CalibrationConstants.class, "CalibrationConstants.CURRENT");
	public static final String LABEL_SYSTEM_DYE = I18nHelper.getMessage(CalibrationConstants.class, "CalibrationConstants.SYSTEM_DYE");
	public static final String LABEL_CUSTOM_DYE = I18nHelper.getMessage(CalibrationConstants.class, "CalibrationConstants.CUSTOM_DYE");
	/**
	 * Current status is drawn in green; not calibrated and expired both use red.
	 */
	public static final Color COLOR_CURRENT = Color.GREEN;
	public static final String STATUS_NOT_CALIBRATED = I18nHelper.getMessage(CalibrationConstants.class, "CalibrationConstants.NOT_CALIBRATED");
	public static final Color COLOR_NOT_CALIBRATED = Color.RED;
	public static final String STATUS_EXPIRED = I18nHelper.getMessage(CalibrationConstants.class, "CalibrationConstants.EXPIRED");
	public static final Color COLOR_EXPIRED = Color.RED;
	
	
	/**
	 * Pass and fail texts for calibration results, localized like the statuses above.
	 */
	public static final String STATUS_PASS = I18nHelper.getMessage(CalibrationConstants.class, "CalibrationConstants.PASSED");
	public static final String STATUS_FAILED = I18nHelper.getMessage(CalibrationConstants.class, "CalibrationConstants.FAILED");
	
	public static final double DEFAULT_PURE_DYE_COLLECTION_TEMPERATURE = 60;
	
    public static final String LABEL_LAST_RUN = I18nHelper.getMessage(CalibrationConstants.class, "CalibrationConstants.LAST_RUN");
    public static final String LABEL_STATUS = I18nHelper.getMessage(CalibrationConstants.class, "CalibrationConstants.STATUS");

    /**
     * Fixed, untranslated strings, unlike the labels above, so comparisons against them do not
     * depend on the locale.
     */
    public static final String SYSTEM_PUREDYE_PLATE_1 = "system pure dye 1";
    public static final String SYSTEM_PUREDYE_PLATE_2 = "system pure dye 2";
    public static final String CUSTOM_PUREDYE_PLATE = "custom pure dye";
    
    /**
     * Wizard outcome values and action-type name, also untranslated.
     */
    public static final String WIZARD_STATUS_CANCEL = "cancel";
    public static final String WIZARD_STATUS_FINISH = "finish";
    public static final String WIZARD_ACTION_TYPE = "action type";
    
}
