package com.nortaro.sds.platform.algorithms;

import com.nortaro.sds.platform.i18n.I18nHelper;

public class NoPointReadDataException extends AlgorithmException {

    /**
     * The flag selects the message only: true gives the missing pre-read text and false the
     * missing post-read text. The flag is not stored, so callers can tell the two cases apart only
     * by the message.
     */
    public NoPointReadDataException(final String algorithmDescription, final boolean isPreReadDataMissing) {
        super(algorithmDescription, isPreReadDataMissing ? I18nHelper.getMessage(NoPointReadDataException.class,
                                                                                 "NoPointReadDataException.NO_PRE_READ_DATA") :
                                                           I18nHelper.getMessage(NoPointReadDataException.class,
                                                                                 "NoPointReadDataException.NO_POST_READ_DATA"));
    }
}
