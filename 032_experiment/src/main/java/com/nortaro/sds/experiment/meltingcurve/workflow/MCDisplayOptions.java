/*
 * Adds to the plate display options a choice for showing the Tm value, whose label is read once
 * from the message bundle when the interface loads.
 */
package com.nortaro.sds.experiment.meltingcurve.workflow;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.editor.newui.PlateDisplayOptions;

public interface MCDisplayOptions extends PlateDisplayOptions{
	public static final String DISPLAY_TM_VALUE = I18nHelper.getMessage(MCDisplayOptions.class, "MCDisplayOptions.DISPLAY_TM_VALUE");
}
