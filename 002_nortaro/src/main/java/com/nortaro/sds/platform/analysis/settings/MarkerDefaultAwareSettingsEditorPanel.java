/*
 * Specializes the generic default-aware settings panel for marker settings by supplying its editor
 * and its use-defaults label.
 */
package com.nortaro.sds.platform.analysis.settings;

import com.nortaro.sds.platform.analysis.IMarkerSettings;
import com.nortaro.sds.platform.i18n.I18nHelper;

public class MarkerDefaultAwareSettingsEditorPanel
        extends
        AbstractDefaultAwareSettingsEditorPanel<IMarkerSettings, MarkerEditorViewPanel> {

    @Override
    protected AbstractSettingsEditorControllerPanel<IMarkerSettings, MarkerEditorViewPanel> createEditorPanel() {
        // Returns a new marker controller instance on each call.
        return new MarkerSettingsEditorControllerPanel();
    }

    @Override
    protected String getUseDefaultsLabelText() {
        return I18nHelper.getMessage(MarkerDefaultAwareSettingsEditorPanel.class, "MarkerDefaultAwareSettingsEditorPanel.useDefaultsLabelText");
    }

}
