package com.nortaro.sds.platform.application.startup;

import com.nortaro.sds.platform.i18n.I18nHelper;

/**
 * The types of calibration. 
 */
public enum CalibrationType
{
	/** Theta calibration. */
	Theta("CalibrationType.Spatial"),
	
	/** Background calibration. */
	Background("CalibrationType.Background"),
	
	/** Pure dye calibration. */
	PureDye("CalibrationType.PureDye"),
	
	/** RNaseP calibration. */
	RNaseP("CalibrationType.RNaseP"),
	
	/** Uniformity calibration. */
	Uniformity("CalibrationType.Uniformity"),
	
	/**
	 * The lone semicolon ends the constant list after the trailing comma.
	 */
	;
	
	/** The calibration type name, usually a localized string name. */
	private final String mName;
	
	CalibrationType(String key)
	{
		// Resolved once, when the enum is initialized, from StartupController's message bundle.
		mName =  I18nHelper.getMessage(StartupController.class, key);
	}
	
	/**
	 * Gets the type name.
	 * 
	 * @return The name.
	 */
	public String getName()
	{
		return mName;
	}
}
