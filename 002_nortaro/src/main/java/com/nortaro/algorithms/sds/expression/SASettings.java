/*
 * Defines the keys and default values for an untyped settings map used by relative-quantitation
 * runs. Most keys are localized message strings read once at class load, so the key text follows
 * the loaded resources, while MAX_CYCLE is a fixed literal. createRQSettings builds a fresh
 * default map that callers fill in or override.
 */
package com.nortaro.algorithms.sds.expression;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.util.HashMap;
import java.util.Map;

public class SASettings 
{
	static public class AlgorithmType
	{
		/**
		 * Names of the selectable algorithm types, taken from localized messages.
		 */
		public static final String DDCT = I18nHelper.getMessage(SASettings.class, "SASettings.DDCT_ALGORITHM"); 
		public static final String RSC  = I18nHelper.getMessage(SASettings.class, "SASettings.RSC_ALGORITHM"); 
		public static final String PM = I18nHelper.getMessage(SASettings.class, "SASettings.PLUS_MINUS_ALGORITHM");
	}
	
	
	static public class Flags
	{
		/**
		 * Setting keys for the SD and CV limits on delta Ct.
		 */
		public static final String DCT_MAX_SD = I18nHelper.getMessage(SASettings.class, "SASettings.DCT_MAX_SD"); 
		public static final String DCT_MAX_CV = I18nHelper.getMessage(SASettings.class, "SASettings.DCT_MAX_CV"); 
	}
	
	
	
	
	public static final String CALIBRATOR_SAMPLE     = I18nHelper.getMessage(SASettings.class, "SASettings.CALIBRATOR_SAMPLE"); 
	public static final String ALL_CALIBRATORS       = I18nHelper.getMessage(SASettings.class, "SASettings.ALL"); 
	public static final String CONTROL_DETECTOR      = I18nHelper.getMessage(SASettings.class, "SASettings.CONTROL"); 
	public static final String DETECTOR_EFFICIENCY_MAP
											         = I18nHelper.getMessage(SASettings.class, "SASettings.EFFICIENCY"); 
	public static final String GRUBB_MINIMUM         = I18nHelper.getMessage(SASettings.class, "SASettings.GRUBB"); 
	public static final String AUTO_OUTLIER_REMOVAL  = I18nHelper.getMessage(SASettings.class, "SASettings.REMOVAL"); 
	public static final String DCT_DROPOUT  = I18nHelper.getMessage(SASettings.class, "SASettings.DCT"); 
	public static final String DCT_DROPOUT_THRESHOLD     = I18nHelper.getMessage(SASettings.class, "SASettings.DROPOUT"); 
	public static final String ADVANCED      = I18nHelper.getMessage(SASettings.class, "SASettings.ADVANCED");  
	public static final String RQ_CONFIDENCE      = I18nHelper.getMessage(SASettings.class, "SASettings.RQ_CONFIDENCE"); 
	public static final String RQ_STDEV_MULTIPLIER      = I18nHelper.getMessage(SASettings.class, "SASettings.RQ_STDEV_MULTIPLIER"); 
	
	/**
	 * Confidence levels, held as Double objects so they can go straight into the settings map.
	 */
	public static final Double CONFIDENCE_95    = 95.0;
	public static final Double CONFIDENCE_97    = 97.0;
	public static final Double CONFIDENCE_99    = 99.0;
	public static final Double CONFIDENCE_99_5  = 99.5;
	public static final Double CONFIDENCE_99_7  = 99.7;
	public static final Double CONFIDENCE_99_9  = 99.9;
	
	public static final float NO_DROPOUT = -9999;
	
	

	public static final String IGNORE_THESE_SAMPLES  = I18nHelper.getMessage(SASettings.class, "SASettings.IGNORE_SAMPLES"); 
	public static final String IGNORE_THESE_PROBES   = I18nHelper.getMessage(SASettings.class, "SASettings.IGNORE_PROBES"); 
	public static final String IGNORE_THESE_TASKS    = I18nHelper.getMessage(SASettings.class, "SASettings.IGNORE_TASKS"); 
	
	public static final String MAX_CYCLE = "MAX_CYCLE";
	
	
	/**
	 * Each call returns a new mutable map, so changes by one caller do not reach another.
	 */
	public static Map createRQSettings(boolean autoOutlier)
	{
		Map result = new HashMap();
		
		result.put(CALIBRATOR_SAMPLE,     ALL_CALIBRATORS);
		// The default control detector is the text of a localized message, not a name taken from
		// any input.
		result.put(CONTROL_DETECTOR,      I18nHelper.getMessage(SASettings.class, "SASettings.QUESTION"));
		// Booleans and numbers are boxed, so readers must cast: GRUBB_MINIMUM and
		// DCT_DROPOUT_THRESHOLD hold Doubles, while RQ_STDEV_MULTIPLIER holds an Integer 1.
		result.put(AUTO_OUTLIER_REMOVAL, autoOutlier);
		result.put(DCT_DROPOUT,  false);
		result.put(DCT_DROPOUT_THRESHOLD, new Double(-10000.0));
		result.put(GRUBB_MINIMUM,         new Double(0.25));
		result.put(RQ_CONFIDENCE,       CONFIDENCE_95);	
		result.put(RQ_STDEV_MULTIPLIER, 1);	
		result.put(ADVANCED, false);
		
		return result;
	}
	
	
	

}
