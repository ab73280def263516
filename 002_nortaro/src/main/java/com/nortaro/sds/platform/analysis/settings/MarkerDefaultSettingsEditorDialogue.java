/*
 * Dialogue for editing marker default settings: it sets a localized title, then runs the inherited
 * initialization, and supplies a MarkerSettingsEditorControllerPanel as its editor along with its
 * instructions text.
 */
package com.nortaro.sds.platform.analysis.settings;

import com.nortaro.sds.platform.analysis.IMarkerSettings;
import com.nortaro.sds.platform.i18n.I18nHelper;

public class MarkerDefaultSettingsEditorDialogue
extends AbstractDefaultSettingsEditorDialogue<IMarkerSettings, MarkerEditorViewPanel>
{

    @Override
    protected void initialize()
    {
	// The title is set before super.initialize() runs.
	setTitle(I18nHelper.getMessage(MarkerDefaultSettingsEditorDialogue.class,
		"MarkerDefaultSettingsEditorDialogue" + "." + "title"));
	super.initialize();
    }

    @Override
    protected AbstractSettingsEditorControllerPanel<IMarkerSettings, MarkerEditorViewPanel> createEditorPanel()
    {
	return new MarkerSettingsEditorControllerPanel();
    }

    @Override
    protected String getInstructions()
    {
	return I18nHelper.getMessage(MarkerDefaultSettingsEditorDialogue.class,
		"MarkerDefaultSettingsEditorDialogue" + "." + "instructions");
    }

}
