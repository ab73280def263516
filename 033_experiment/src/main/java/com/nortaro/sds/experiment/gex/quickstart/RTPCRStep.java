/*
 * Lists the two RT-PCR methods offered in the quick-start method step and gives each a localized
 * label. The labels are looked up once, at class initialization; the static block runs first
 * because it comes before the label fields in source order.
 */
package com.nortaro.sds.experiment.gex.quickstart;

import com.nortaro.sds.platform.i18n.I18nHelper;

public enum RTPCRStep {
    OneStepRTPCR,
    TwoStepRTPCR;

    private static I18nHelper i18nHelper;

    static {
        i18nHelper = new I18nHelper(RTPCRStep.class);
    }

    private static final String ONE_STEP_RT_PCR_DISPLAY_NAME = i18nHelper.getMessage("RTPCRStep.OneStepRTPCR");
    private static final String TWO_STEP_RT_PCR_DISPLAY_NAME = i18nHelper.getMessage("RTPCRStep.TwoStepRTPCR");

    public String getDisplayName() {
        if (equals(OneStepRTPCR)) {
            return ONE_STEP_RT_PCR_DISPLAY_NAME;
        } else if (equals(TwoStepRTPCR)) {
            return TWO_STEP_RT_PCR_DISPLAY_NAME;
        }

        return super.toString();
    }
};
