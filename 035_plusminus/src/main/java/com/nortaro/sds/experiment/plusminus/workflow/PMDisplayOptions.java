/*
 * Localized strings used as keys into the plate display options map for the Plus/Minus call
 * markers; they are resolved once, when the interface is first loaded.
 */
package com.nortaro.sds.experiment.plusminus.workflow;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.editor.newui.PlateDisplayOptions;

/**
 * Interface defining the specific display options relevant to the Plus/Minus assay.
 * <P>
 */
public interface PMDisplayOptions extends PlateDisplayOptions {
    public static final String PM_CALL = I18nHelper.getMessage( PMDisplayOptions.class, "PMDisplayOptions.PM" );
    public static final String IPC_CALL = I18nHelper.getMessage( PMDisplayOptions.class, "PMDisplayOptions.IPC" );
    public static final String SAMPLE_CALL = I18nHelper.getMessage( PMDisplayOptions.class, "PMDisplayOptions.SAMPLE" );
}
