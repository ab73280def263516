/*
 * Names the four run modes a protocol can use, with Standard as the default. Each mode maps to a
 * localized display name that is resolved once, when the enum class initializes.
 */
package com.nortaro.sds.platform.tcprotocol;

import com.nortaro.sds.platform.i18n.I18nHelper;

public enum TCProtocolMode
{
    Standard, Fast, OneStep, OneStepFast;

    public static final TCProtocolMode DEFAULT = Standard;
    /**
     * This field must stay above the message constants. Static fields initialize in textual order,
     * so moving it below them would leave it null when they call getMessage.
     */
    private static I18nHelper i18nHelper = new I18nHelper(TCProtocolMode.class);
    private static final String FAST_DISPLAY_NAME = i18nHelper.getMessage("TCProtocolMode.FAST");
    private static final String STANDARD_DISPLAY_NAME = i18nHelper.getMessage("TCProtocolMode.STANDARD");
    private static final String ONE_STEP_DISPLAY_NAME = i18nHelper.getMessage("TCProtocolMode.ONE_STEP");
    private static final String Emulation9600_DISPLAY_NAME = i18nHelper.getMessage("TCProtocolMode.Emulation9600");
    private static final String ONE_STEP_FAST_DISPLAY_NAME = i18nHelper.getMessage("TCProtocolMode.ONE_STEP_FAST");


    public String getDisplayName()
    {
        if(equals(Standard))
            return STANDARD_DISPLAY_NAME;
        if(equals(Fast))
            return FAST_DISPLAY_NAME;
        if(equals(OneStep))
            return ONE_STEP_DISPLAY_NAME;
        if(equals(OneStepFast))
            return ONE_STEP_FAST_DISPLAY_NAME;

        return super.toString();
    }    
}
