package com.nortaro.sds.platform.application.startup;

import com.nortaro.sds.platform.algorithms.calibration.ICalibration;
import com.nortaro.sds.platform.calibration.wizard.ICalibrationController;
import com.nortaro.sds.platform.i18n.I18nHelper;

import org.apache.commons.chain.Command;
import org.apache.commons.chain.Context;

/**
 * This class checks if any calibration results stored in the instrument are valid.
 * 
 */

public class CheckCalibrationTask implements Command
{
	/** The calibration controller that this command interacts with. */
	private ICalibrationController mCalibrationController;

	
	/**
	 * Sets the calibration controller for the task. 
	 * 
	 * @param controller The controller. 
	 */
	public void setCalibrationController(ICalibrationController controller)
	{
		mCalibrationController = controller;
	}
	
	/** 
	 * Gets the calibration controller. 
	 * 
	 * @return The controller. 
	 */
	public ICalibrationController getCalibrationController()
	{
		return mCalibrationController;
	}
	
	/*
	 * @see org.apache.commons.chain.Command#execute(org.apache.commons.chain.Context)
	 */
	public boolean execute(Context arg0) throws Exception
	{
		// In Commons Chain, returning true ends the chain. A valid calibration therefore stops
		// later commands, and an invalid one lets them run.
		return isCalibrationValid();
	}
	
	/**
	 * Checks if calibration from instrument is valid.
	 * 
	 * @return {@code true} if the calibration is valid; {@code false} otherwise.
	 */
	private boolean isCalibrationValid()
	{
		// The controller must be set before execute runs.
		if (mCalibrationController == null)
		{
			throw new IllegalArgumentException(I18nHelper.getMessage(CheckCalibrationTask.class,
					"CheckCalibrationTask.CONTROLLER_NOT_SPECIFIED"));
		}
		
		ICalibration calibration = mCalibrationController.getCalibrationFromInstrument();
		
		// No calibration on the instrument counts as invalid. Otherwise the calibration must be
		// both passed and not expired.
		return (calibration == null) ? false : (calibration.isPassed() && 
                                                !calibration.isExpired());
	}
}
