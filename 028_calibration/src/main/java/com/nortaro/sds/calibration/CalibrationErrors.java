/*
 * Builds the localized text for a calibration error code: the message for the key formed by
 * appending the code, then a newline and a generic label followed by the code.
 */
package com.nortaro.sds.calibration;

import com.nortaro.sds.platform.i18n.I18nHelper;

public class CalibrationErrors {

	private CalibrationErrors() {
		// prevent instantiation
	}

	public final static String	CALIBRATION_ERROR_KEY	= "CalibrationErrors.ErrorCode_";

	/**
	 * get error message from error code.
	 */
	public static String getErrorMessage(int errorCode) {

		return I18nHelper.getMessage(CalibrationErrors.class, CALIBRATION_ERROR_KEY + errorCode) + "\n" + I18nHelper.getMessage(CalibrationErrors.class, "CalibrationErrors.ErrorCode") + " " + errorCode;
	}
}
