/*
 * Defines two run kinds, each resolving its localized display name once, when the enum constants
 * are created.
 */
package com.nortaro.sds.calibration.wizard.theta;

import com.nortaro.sds.platform.i18n.I18nHelper;

public enum RunType
{
    Theta("RunType.Theta"), Peak("RunType.Peak");

    private String displayName;

    RunType(String displayNameKey)
    {
        displayName = I18nHelper.getMessage(this.getClass(), displayNameKey);
    }

    public String getDisplayName()
    {
        return displayName;
    }
}
