/*
 * A Wizard subtype for background calibration that adds only a serialization id.
 */
package com.nortaro.sds.calibration.aztec.wizard.background;

import com.nortaro.sds.platform.calibration.wizard.Wizard;

public class BackgroundCalibrationWizard extends Wizard {

	private static final long serialVersionUID = -6327208353669869989L;

}
