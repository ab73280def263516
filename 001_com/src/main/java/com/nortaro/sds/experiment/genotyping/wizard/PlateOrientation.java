/*
 * Lists the two plate fill orientations, rows and columns. Each constant looks up its localized
 * display name once, when the enum is initialized, and toString returns that text.
 */
package com.nortaro.sds.experiment.genotyping.wizard;

import com.nortaro.sds.platform.i18n.I18nHelper;

public enum PlateOrientation {
    Rows("PlateOrientation.ROWS"),
    Columns("PlateOrientation.COLUMNS");

    private String displayName;

    PlateOrientation(String displayNameKey) {
        this.displayName = I18nHelper.getMessage(GTXWizard.class, displayNameKey);
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String toString() {
        return displayName;
    }

    public static final PlateOrientation DEFAULT = Rows;
}
