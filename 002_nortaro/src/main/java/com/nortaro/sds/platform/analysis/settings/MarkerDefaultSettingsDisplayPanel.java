/*
 * Shows the current marker default settings as four text labels and supplies the marker-specific
 * pieces the generic default-settings panel asks for: the edit action, the editor dialogue, a
 * settings copy and the instructions text. createInfoLabelsPanel lays the labels out once, and
 * updateInfoLabels rewrites their text from getSettings(), which may be null. Each label is
 * created lazily by its getter, so both methods share the same four instances whichever of them
 * runs first. Label text comes from message keys, each filled with a single value string.
 */
package com.nortaro.sds.platform.analysis.settings;

import com.nortaro.sds.platform.analysis.IMarkerSettings;
import com.nortaro.sds.platform.analysis.MarkerSettingsFactory;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.FlowLayout;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel to display and edit marker default settings.
 * 
 * @see IMarkerSettings
 */
public class MarkerDefaultSettingsDisplayPanel
extends AbstractDefaultSettingsDisplayPanel<IMarkerSettings, MarkerEditorViewPanel>
{

    /*
     * Static Variables
     */

    private static final I18nHelper I18N_HELPER = new I18nHelper(MarkerDefaultSettingsDisplayPanel.class);

    /**
     * Message keys for the four label templates; each is looked up with one argument, the value
     * string chosen in updateInfoLabels.
     */
    private static final String PREVIOUS_MANUAL_CALLS_KEPT_LABEL_MESSAGE_KEY =
	    "MarkerDefaultSettingsDisplayPanel.PREVIOUS_MANUAL_CALLS_KEPT_LABEL";
    private static final String AUTOCALLER_ENABLED_LABEL_MESSAGE_KEY =
	    "MarkerDefaultSettingsDisplayPanel.AUTOCALLER_ENABLED_LABEL";
    private static final String TWO_CLUSTER_CALLING_ENABLED_LABEL_MESSAGE_KEY =
	    "MarkerDefaultSettingsDisplayPanel.TWO_CLUSTER_CALLING_ENABLED_LABEL";
    private static final String QUALITY_VALUE_LABEL_MESSAGE_KEY =
	    "MarkerDefaultSettingsDisplayPanel.QUALITY_VALUE_LABEL";

    /**
     * Value strings are resolved once when the class loads and reused for every label update.
     */
    private static final String TRUE_VALUE = I18N_HELPER.getMessage("YES");
    private static final String FALSE_VALUE = I18N_HELPER.getMessage("NO");
    private static final String UNSPECIFIED_VALUE = I18N_HELPER.getMessage(
	    "MarkerDefaultSettingsDisplayPanel.UNSPECIFIED_VALUE");
    private static final String AUTOCALLED_MARKER_VALUE = I18N_HELPER.getMessage(
	    "MarkerDefaultSettingsDisplayPanel.AUTOCALLED_MARKER_VALUE");

    /*
     * Instance Variables
     */

    /** The previous manual calls kept label. */
    private JLabel mPreviousManualCallsKeptLabel;
    /** The autocaller enabled label. */
    private JLabel mAutoCallerEnabledLabel;
    /** The two cluster calling enabled label. */
    private JLabel mTwoClusterCallingEnabledLabel;
    /** The quality value label. */
    private JLabel mQualityValueLabel;
    /** The parser and formatter for the displayed numerical value. */
    private NumberFormat mNumberFormatter = NumberFormat.getNumberInstance();

    /*
     * Overridden Methods
     */

    @Override
    protected AbstractEditDefaultsAction createEditDefaultsAction()
    {
	// A new action is built on each call; it reads its own text and other properties from messages
	// in its constructor.
	return new MarkerEditDefaultsAction();
    }

    @Override
    protected JPanel createInfoLabelsPanel()
    {
	// Left-aligned flow with 10-pixel horizontal and vertical gaps, made transparent so the
	// parent's background shows through; the adding order sets the on-screen order, starting with
	// the autocaller label.
	JPanel infoLabelsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
	infoLabelsPanel.setOpaque(false);
	infoLabelsPanel.add(getAutoCallerEnabledLabel());
	infoLabelsPanel.add(getPreviousManualCallsKeptLabel());
	infoLabelsPanel.add(getTwoClusterCallingLabel());
	infoLabelsPanel.add(getQualityValueLabel());
	return infoLabelsPanel;
    }

    @Override
    protected void updateInfoLabels()
    {
	// Picks one value string per label from three cases, then fills each label's message template
	// with it.
	String previousManualCallsKeptValue;
	String autoCallerEnabledValue;
	String twoClusterCallingEnabledValue;
	String qualityValueValue;
	// No settings: every label shows the unspecified value.
	if (getSettings() == null) {
	    previousManualCallsKeptValue = UNSPECIFIED_VALUE;
	    autoCallerEnabledValue = UNSPECIFIED_VALUE;
	    twoClusterCallingEnabledValue = UNSPECIFIED_VALUE;
	    qualityValueValue = UNSPECIFIED_VALUE;
	} else if (!getSettings().isAutocallerEnabled()) {
	    // Autocaller off: its label shows the false value, and the other three labels show the
	    // autocalled-marker value; the stored values for those three are not read.
	    previousManualCallsKeptValue = AUTOCALLED_MARKER_VALUE;
	    autoCallerEnabledValue = FALSE_VALUE;
	    twoClusterCallingEnabledValue = AUTOCALLED_MARKER_VALUE;
	    qualityValueValue = AUTOCALLED_MARKER_VALUE;
	} else {
	    // Autocaller on: the booleans map to the yes or no values, and the quality value goes
	    // through the default-locale number format, e.g. 95.5 gives "95.5" and 95.12345 gives
	    // "95.123" under a US locale, because the number instance keeps at most three fraction
	    // digits.
	    previousManualCallsKeptValue = getSettings().isPreviousManualCallsKept() ? TRUE_VALUE : FALSE_VALUE;
	    autoCallerEnabledValue = TRUE_VALUE;
	    twoClusterCallingEnabledValue = getSettings().isTwoClusterCallingEnabled() ? TRUE_VALUE : FALSE_VALUE;
	    qualityValueValue = mNumberFormatter.format(getSettings().getQualityValue());
	}
	// Each message gets a one-element argument array holding the chosen value.
	String previousManualCallsKeptText = I18N_HELPER.getMessage(PREVIOUS_MANUAL_CALLS_KEPT_LABEL_MESSAGE_KEY,
		new String[] {previousManualCallsKeptValue});
	String autoCallerEnabledText = I18N_HELPER.getMessage(AUTOCALLER_ENABLED_LABEL_MESSAGE_KEY,
		new String[] {autoCallerEnabledValue});
	String twoClusterCallingEnabledText = I18N_HELPER.getMessage(TWO_CLUSTER_CALLING_ENABLED_LABEL_MESSAGE_KEY,
		new String[] {twoClusterCallingEnabledValue});
	String qualityValueText = I18N_HELPER.getMessage(QUALITY_VALUE_LABEL_MESSAGE_KEY,
		new String[] {qualityValueValue});
	// Labels are fetched through their getters, so this works even if createInfoLabelsPanel has
	// not run yet.
	getPreviousManualCallsKeptLabel().setText(previousManualCallsKeptText);
	getAutoCallerEnabledLabel().setText(autoCallerEnabledText);
	getTwoClusterCallingLabel().setText(twoClusterCallingEnabledText);
	getQualityValueLabel().setText(qualityValueText);
    }

    @Override
    protected IMarkerSettings copySettings(IMarkerSettings source)
    {
	return MarkerSettingsFactory.newInstance(source);
    }

    @Override
    protected AbstractDefaultSettingsEditorDialogue<IMarkerSettings, MarkerEditorViewPanel> createDefaultSettingsDialogue()
    {
	// A new dialogue is returned on each call; its editor is a
	// MarkerSettingsEditorControllerPanel.
	return new MarkerDefaultSettingsEditorDialogue();
    }

    @Override
    protected String getInstructions()
    {
	return I18N_HELPER.getMessage("MarkerDefaultSettingsDisplayPanel.instructions");
    }

    /*
     * Other Methods
     */

    protected JLabel getPreviousManualCallsKeptLabel()
    {
	// Created on first use; the text stays empty until updateInfoLabels sets it.
	if (mPreviousManualCallsKeptLabel == null) {
	    mPreviousManualCallsKeptLabel = new JLabel();
	}
	return mPreviousManualCallsKeptLabel;
    }

    protected JLabel getAutoCallerEnabledLabel()
    {
	if (mAutoCallerEnabledLabel == null) {
	    mAutoCallerEnabledLabel = new JLabel();
	}
	return mAutoCallerEnabledLabel;
    }

    protected JLabel getTwoClusterCallingLabel()
    {
	if (mTwoClusterCallingEnabledLabel == null) {
	    mTwoClusterCallingEnabledLabel = new JLabel();
	}
	return mTwoClusterCallingEnabledLabel;
    }

    protected JLabel getQualityValueLabel()
    {
	if (mQualityValueLabel == null) {
	    mQualityValueLabel = new JLabel();
	}
	return mQualityValueLabel;
    }

    /*
     * Inner Classes
     */

    class MarkerEditDefaultsAction
    extends AbstractEditDefaultsAction
    {

	MarkerEditDefaultsAction()
	{
	    super();
	    // Applies the properties stored under this key prefix to the action once the superclass
	    // constructor has run.
	    I18N_HELPER.setPropertiesFor(this, "MarkerDefaultSettingsDisplayPanel.MarkerEditDefaultsAction");
	}

    }

}
