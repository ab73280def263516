package com.nortaro.sds.platform.analysis.settings;

import com.nortaro.sds.platform.analysis.IWellSettings;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.tristate.TriStateCheckBox;

/**
 * Widget allowing the user to edit the baseline of a well settings model, with a check box for using the defaults
 * instead.
 */
public class WellDefaultAwareSettingsEditorPanel
        extends AbstractDefaultAwareSettingsEditorPanel<IWellSettings, BaselineEditorViewPanel>
{
    /**
     * {@code I18nHelper} for this class.
     */
    private static final I18nHelper I18N_HELPER = new I18nHelper(WellDefaultAwareSettingsEditorPanel.class);


    /**
     * The return type is narrowed so this panel can reach initializeSpinners on the controller.
     */
    @Override
    protected WellSettingsEditorControllerPanel createEditorPanel()
    {
        return new WellSettingsEditorControllerPanel();
    }

    @Override
    protected WellSettingsEditorControllerPanel getEditorPanel()
    {
        // The cast holds as long as the editor panel is the one built by createEditorPanel above.
        return (WellSettingsEditorControllerPanel) super.getEditorPanel();
    }

    @Override
    protected String getUseDefaultsLabelText()
    {
        return I18N_HELPER.getMessage("WellDefaultAwareSettingsEditorPanel.useDefaultsLabelText");
    }

    @Override
    protected TriStateCheckBox createUseDefaultsCheckBox()
    {
        // The base setup is kept, and the localized properties for this key are applied on top.
        TriStateCheckBox useDefaultsCheckBox = super.createUseDefaultsCheckBox();
        I18N_HELPER.setPropertiesFor(useDefaultsCheckBox, "WellDefaultAwareSettingsEditorPanel.mUseDefaultsCheckBox");
        return useDefaultsCheckBox;
    }

    /**
     * Initialize the baseline start and stop spinners.
     * 
     * @param maximumBaseline
     *            Maximum baseline to base the limits from.
     */
    public void initializeSpinners(int maximumBaseline)
    {
        // Delegates to the controller, which suppresses view events while the spinner limits
        // change.
        getEditorPanel().initializeSpinners(maximumBaseline);
    }
}
