/*
 * Lists the two plate positions for no-template controls. Each constant looks up its localized
 * display name once, when the enum is initialized, and toString returns it.
 */
package com.nortaro.sds.experiment.genotyping.wizard;

import com.nortaro.sds.platform.i18n.I18nHelper;

public enum NTCPlacement {
    UpperLeft("NTCPlatement.UPPER_LEFT"),
    LowerRight("NTCPlatement.LOWER_RIGHT");

    private String displayName;

    NTCPlacement(String displayNameKey) {
        this.displayName = I18nHelper.getMessage(PlateOrientation.class, displayNameKey);
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String toString() {
        return displayName;
    }

    public static final NTCPlacement DEFAULT = UpperLeft;
}
