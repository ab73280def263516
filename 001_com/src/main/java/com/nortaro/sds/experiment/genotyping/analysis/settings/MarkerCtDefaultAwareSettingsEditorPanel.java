/*
 * A detector default-aware editor panel whose only change is the use-defaults label text, read
 * from a marker Ct message key resolved against this class.
 */
package com.nortaro.sds.experiment.genotyping.analysis.settings;

import com.nortaro.sds.platform.analysis.settings.DetectorDefaultAwareSettingsEditorPanel;
import com.nortaro.sds.platform.i18n.I18nHelper;

public class MarkerCtDefaultAwareSettingsEditorPanel
	extends DetectorDefaultAwareSettingsEditorPanel 
{


/*************************** instance methods **********************************************************/

	@Override
	protected String getUseDefaultsLabelText() {
		return I18nHelper.getMessage( MarkerCtDefaultAwareSettingsEditorPanel.class, "MarkerCtDefaultAwareSettingsEditorPanel.useDefaultsLabelText" );
	} //end method


}
