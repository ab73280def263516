package com.nortaro.sds.calibration.wizard.puredye;

import com.nortaro.sds.platform.algorithms.calibration.IPureDyeCalibration;
import com.nortaro.sds.platform.algorithms.calibration.ISingleDyeCalibration;
import com.nortaro.sds.platform.calibration.CalibrationConstants;
import com.nortaro.sds.platform.calibration.CalibrationIntervalController;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.reagent.Dye;
import com.nortaro.sds.platform.reagent.DyeCache;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *
 * For extracting dye calibration status info (last run, expiration date, status) from 
 * a calibration object. It also determines each dye is either a system dye or a custom dye.
 * 
 *
 */
public class PureDyeCalibrationStatus {
	
	/**
	 * Resolved once when the class loads, so the labels keep the locale in effect at that time.
	 */
	public static final String TYPE_SYSTEM = I18nHelper.getMessage(PureDyeCalibrationStatus.class, "PureDyeCalibrationStatus.SYSTEM");
	public static final String TYPE_CUSTOM = I18nHelper.getMessage(PureDyeCalibrationStatus.class, "PureDyeCalibrationStatus.CUSTOM");
	
	IPureDyeCalibration mCalibration;

	private List<SingleDyeStatus> mDyes;
	
	/**
	 * 
	 * Constructor
	 * 
	 * @param calibration
	 */
	public PureDyeCalibrationStatus(IPureDyeCalibration calibration) {
		mCalibration = calibration;
	}
	
	/**
	 * 
	 * Extract status of all dyes in a calibration object and return a list of SingleDyeStatus object.
	 * 
	 * @return - a list of SingleDyeStatus objects, or null if there is no calibration
	 */
	public List<SingleDyeStatus> extractStatus(){
		if (mCalibration != null) {
			String[] dyeNames = mCalibration.getDyeNames();
			mDyes = new ArrayList<SingleDyeStatus>();

			DyeCache dyeManager = (DyeCache) SDSApplicationContextFactory
					.buildContext().getBean("dyeCache");

			String type;
			
			for (int i = 0; i < dyeNames.length; i++) {
				Dye dye = dyeManager.getDyeByName(dyeNames[i]);
				// This default is replaced whenever the dye is found. Unknown dyes never reach the
				// list.
				type = TYPE_CUSTOM;
				
				if (  dye != null) {
					if( dye.isCustom())
						type = TYPE_CUSTOM;
					else
						type = TYPE_SYSTEM;
				
					ISingleDyeCalibration data = mCalibration.getDyeCalibrationData(dyeNames[i]);
					String instType = mCalibration.getInstrumentType();
					SingleDyeStatus s = new SingleDyeStatus(
							dyeNames[i],
							type,
							new Date(data.getCalibrationTime()),
							data.getCalibrationTemperature(),
							CalibrationIntervalController.instance().getPuredyeCalibrationInterval(instType));

					// Status is set only on failure; otherwise SingleDyeStatus keeps its own
					// default.
					if (!data.isPassed())
						s.setStatus(CalibrationConstants.STATUS_FAILED);

					mDyes.add(s);
				}

			}
			
			return mDyes;
		}

		return null;
	}
}
