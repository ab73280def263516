/*
 * Flags a well when its error codes include a thresholding failure. containsFlag answers for a
 * list of error codes by delegating to a static range test, which the rest of the package can also
 * call.
 */
package com.nortaro.sds.experiment.gex.analysis;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.util.List;

/**
 * Flag the well if the Thresholding Algorithm failed,
 * which is stored in the well error codes.
 */
public class ThresholdingAlgoFailedFlag extends AbstractCtAlgoFailedFlag {

    private static final I18nHelper i18nHelper = new I18nHelper(ThresholdingAlgoFailedFlag.class);
    private String TAF = "ThresholdingAlgoFailedFlag.TAF";
    private String THOLDFAIL = "ThresholdingAlgoFailedFlag.THOLDFAIL";
    private String NAME = "ThresholdingAlgoFailedFlag.NAME";
    private String DESCRIPTION = "ThresholdingAlgoFailedFlag.DESCRIPTION";
	public String getId() {
		return i18nHelper.getMessage(TAF);
	}

    public String getAcronym() {
        return i18nHelper.getMessage(THOLDFAIL);
    }

    public String getName() {
        return i18nHelper.getMessage(NAME);
    }

    public String getDescription() {
        return i18nHelper.getMessage(DESCRIPTION);
    }

    @Override
    protected boolean containsFlag(List<Integer> errorCodes) {
		return containsThresholdingFailed(errorCodes);
	}

	/**
	 * Returns true at the first code from 300 through 399, and false for an empty list. For [120,
	 * 305] it returns true at 305, while [400] alone gives false.
	 */
	static boolean containsThresholdingFailed(List<Integer> errorCodes) {
		for (int errorCode : errorCodes) {
			// thresholding failures use error codes 300-399
			if (errorCode >= 300
					&& errorCode < 400) {
				return true;
			}
		}
		return false;
	}

}
