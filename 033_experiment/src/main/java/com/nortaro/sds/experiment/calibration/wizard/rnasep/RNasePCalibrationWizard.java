package com.nortaro.sds.experiment.calibration.wizard.rnasep;

import com.nortaro.sds.platform.calibration.wizard.Wizard;

/**
 * Wizard for doing rnasep calibration. Asks the user to go through necessary steps to create the plate and then asks them to actually run the plate.
 * 
 */
public class RNasePCalibrationWizard extends Wizard
{
	/**
	 * Declares nothing but its serialVersionUID, so all behaviour comes from Wizard.
	 */
	private static final long serialVersionUID = 6075191236082986902L;
}
