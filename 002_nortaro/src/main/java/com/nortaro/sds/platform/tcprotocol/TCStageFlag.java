/*
 * Lists the kinds of stage a protocol can hold, with PRE_CYCLING as the default. Each constant
 * carries a localized display name that is looked up once, at enum initialization.
 */
package com.nortaro.sds.platform.tcprotocol;

import com.nortaro.sds.platform.i18n.I18nHelper;

/**
 * This class defines all the flags used for a stage
 */
public enum TCStageFlag {
    /**
     * Display names are not unique: PRE_CYCLING and POST_CYCLING both use the hold-stage key, and
     * DUMMY uses the cycling key. Compare the constants, not their names.
     */
    PRE_CYCLING(I18nHelper.getMessage(TCStageFlag.class, "TCStageFlag.HOLD_STAGE")),
    CYCLING(I18nHelper.getMessage(TCStageFlag.class, "TCStageFlag.CYCLING_STAGE")),
    POST_CYCLING(I18nHelper.getMessage(TCStageFlag.class, "TCStageFlag.HOLD_STAGE")),
    DISSOCIATION(I18nHelper.getMessage(TCStageFlag.class, "TCStageFlag.DISSOCIATION_STAGE")),
    PRE_READ(I18nHelper.getMessage(TCStageFlag.class, "TCStageFlag.PRE_READ")),
    POST_READ(I18nHelper.getMessage(TCStageFlag.class, "TCStageFlag.POST_READ")),
    DUMMY(I18nHelper.getMessage(TCStageFlag.class, "TCStageFlag.CYCLING_STAGE")),
    INFINITE_HOLD(I18nHelper.getMessage(TCStageFlag.class, "TCStageFlag.INFINITE_HOLD_STAGE"));

    private String mDisplayName;
    public static final TCStageFlag DEFAULT = PRE_CYCLING;

    private TCStageFlag(String displayName)
    {
        mDisplayName = displayName;
    }

    public String getDisplayName()
    {
        return mDisplayName;
    }
}
