/*
 * An algorithm exception for a dye that is missing from calibration. The dye name is placed into
 * the localized message and is also kept so that callers can read it back.
 */
package com.nortaro.sds.platform.algorithms;

import com.nortaro.sds.platform.i18n.I18nHelper;

public class MissingCalibratedDyeException extends AlgorithmException {

    String mMissingDyeName;

    public MissingCalibratedDyeException(final String algorithmDescription, final String missingDyeName) {
        super(algorithmDescription, I18nHelper.getMessage(MissingCalibratedDyeException.class,
                                                            "MissingCalibratedDyeException.MISSING_DYE",
                                                            new String[]{missingDyeName}));
        mMissingDyeName = missingDyeName;
    }

    public String getMissingDyeName() {
        return mMissingDyeName;
    }

}
