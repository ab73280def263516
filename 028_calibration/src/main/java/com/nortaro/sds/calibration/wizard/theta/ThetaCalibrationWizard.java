/*
 * Declares a Wizard subtype that adds nothing beyond its serialization version identifier.
 */
package com.nortaro.sds.calibration.wizard.theta;

import com.nortaro.sds.platform.calibration.wizard.Wizard;

public class ThetaCalibrationWizard extends Wizard
{
    private static final long serialVersionUID = 9011419806587251399L;
}
