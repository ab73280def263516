/*
 * Lists the two RT-PCR cycling methods offered by the quick-start view, each with a localized
 * display name looked up once when the class loads.
 */
package com.nortaro.sds.experiment.plusminus.quickstart;

import com.nortaro.sds.platform.i18n.I18nHelper;

/**
 * Contains cycling methods for PMA.
 */
public enum RTPCRStep {
    
    OneStepRTPCR,
    TwoStepRTPCR;

    private static I18nHelper i18nHelper = new I18nHelper(RTPCRStep.class);
    
    private static final String ONE_STEP_RT_PCR_DISPLAY_NAME = i18nHelper.getMessage("RTPCRStep.OneStepRTPCR");
    private static final String TWO_STEP_RT_PCR_DISPLAY_NAME = i18nHelper.getMessage("RTPCRStep.TwoStepRTPCR");
    
    public String getDisplayName() {
        if (this.equals(OneStepRTPCR)) {
            return ONE_STEP_RT_PCR_DISPLAY_NAME;
        } else if (this.equals(TwoStepRTPCR)) {
            return TWO_STEP_RT_PCR_DISPLAY_NAME;
        }
        
        // Reached only by a constant with no display name above; returns the constant's own name.
        return super.toString();
    }
    
}
