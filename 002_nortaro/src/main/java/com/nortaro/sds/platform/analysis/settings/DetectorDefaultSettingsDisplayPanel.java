/*
 * Shows the current default detector settings as three read-only labels (threshold, baseline
 * start, baseline stop) and opens an editor dialogue to change them. updateInfoLabels turns the
 * settings into display strings, substituting localized "auto" or "unspecified" text where no
 * number applies. The maximum baseline is kept here until a dialogue is created, then handed to
 * that dialogue's spinners; copySettings duplicates settings through DetectorSettingsFactory.
 */
package com.nortaro.sds.platform.analysis.settings;

import com.nortaro.sds.platform.analysis.DetectorSettingsFactory;
import com.nortaro.sds.platform.analysis.IDetectorSettings;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class DetectorDefaultSettingsDisplayPanel extends AbstractDefaultSettingsDisplayPanel<IDetectorSettings, CtEditorViewPanel> {
	
	private static final I18nHelper I18N_HELPER = new I18nHelper(DetectorDefaultSettingsDisplayPanel.class);
	private static final String THRESHOLD_LABEL_MESSAGE_KEY = "DetectorDefaultSettingsDisplayPanel.THRESHOLD_LABEL";
	private static final String BASELINE_START_LABEL_MESSAGE_KEY = "DetectorDefaultSettingsDisplayPanel.BASELINE_START_LABEL";
	private static final String BASELINE_STOP_LABEL_MESSAGE_KEY = "DetectorDefaultSettingsDisplayPanel.BASELINE_STOP_LABEL";
	private static final String THRESHOLD_AUTO_VALUE = I18N_HELPER.getMessage("DetectorDefaultSettingsDisplayPanel.THRESHOLD_AUTO_VALUE");
	private static final String BASELINE_START_AUTO_VALUE = I18N_HELPER.getMessage("DetectorDefaultSettingsDisplayPanel.BASELINE_START_AUTO_VALUE");
	private static final String BASELINE_STOP_AUTO_VALUE = I18N_HELPER.getMessage("DetectorDefaultSettingsDisplayPanel.BASELINE_STOP_AUTO_VALUE");
	private static final String UNSPECIFIED_VALUE = I18N_HELPER.getMessage("DetectorDefaultSettingsDisplayPanel.UNSPECIFIED_VALUE");
	
	private JLabel mThresholdLabel;
	private JLabel mBaselineStartLabel;
	private JLabel mBaselineStopLabel;
	
	/**
	 * Stays 0 until setMaximumBaseline is called, and each dialogue created afterwards gets
	 * whatever value is current at that moment.
	 */
	private int mMaximumBaseline;
	
	public DetectorDefaultSettingsDisplayPanel() {
		super();
	}
	
	public void setMaximumBaseline(int maximumBaseline) {
		mMaximumBaseline = maximumBaseline;
	}

	@Override
	protected AbstractDefaultSettingsDisplayPanel<IDetectorSettings, CtEditorViewPanel>.AbstractEditDefaultsAction createEditDefaultsAction() {
		return new DetectorEditDefaultsAction();
	}
	
	@Override
	protected JPanel createInfoLabelsPanel() {
		JPanel infoLabelsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
		infoLabelsPanel.setOpaque(false);
		infoLabelsPanel.add(getThresholdLabel());
		infoLabelsPanel.add(getBaselineStartLabel());
		infoLabelsPanel.add(getBaselineStopLabel());
		return infoLabelsPanel;
	}

	@Override
	protected void updateInfoLabels() {
		String thresholdValue;
		String baselineStartValue;
		String baselineStopValue;
		// With no settings, all three labels show the unspecified text.
		if (getSettings() == null) {
			thresholdValue = UNSPECIFIED_VALUE;
			baselineStartValue = UNSPECIFIED_VALUE;
			baselineStopValue = UNSPECIFIED_VALUE;
		} else {
			if (getSettings().isAutoCt()) {
				thresholdValue = THRESHOLD_AUTO_VALUE;
			} else {
				// The threshold is formatted with 6 digits, the same 6 passed when the Ct view
				// builds its threshold field.
				thresholdValue = I18nHelper.formatDouble(getSettings().getThreshold(), 6);
			}
	
			// Auto Ct implies automatic baselines in the display even if the auto-baseline flag is
			// off. Example: auto Ct off and auto baseline on shows a numeric threshold but auto
			// start and stop.
			if (getSettings().isAutoCt() || getSettings().isAutoBaseline()) {
				baselineStartValue = BASELINE_START_AUTO_VALUE;
				baselineStopValue = BASELINE_STOP_AUTO_VALUE;
			} else {
				baselineStartValue = I18nHelper.formatInteger(getSettings().getBaselineStart());
				baselineStopValue = I18nHelper.formatInteger(getSettings().getBaselineStop());
			}
		}
		
		// Each value is substituted as the single argument of its label's message pattern.
		String thresholdText = I18N_HELPER.getMessage(THRESHOLD_LABEL_MESSAGE_KEY, new String[] { thresholdValue });
		String baselineStartText = I18N_HELPER.getMessage(BASELINE_START_LABEL_MESSAGE_KEY, new String[] { baselineStartValue });
		String baselineStopText = I18N_HELPER.getMessage(BASELINE_STOP_LABEL_MESSAGE_KEY, new String[] { baselineStopValue });
		
		getThresholdLabel().setText(thresholdText);
		getBaselineStartLabel().setText(baselineStartText);
		getBaselineStopLabel().setText(baselineStopText);
	}

	@Override
	protected IDetectorSettings copySettings(IDetectorSettings source) {
		return DetectorSettingsFactory.newInstance(source);
	}
	
	@Override
	protected DetectorDefaultSettingsEditorDialogue createDefaultSettingsDialogue() {
		DetectorDefaultSettingsEditorDialogue defaultSettingsEditorDialogue = new DetectorDefaultSettingsEditorDialogue();
		// Spinner setup here also registers the dialogue's Ct/baseline listener and packs the
		// dialogue.
		defaultSettingsEditorDialogue.initializeSpinners(mMaximumBaseline);
		return defaultSettingsEditorDialogue;
	}

	@Override
	protected String getInstructions() {
		return I18N_HELPER.getMessage("DetectorDefaultSettingsDisplayPanel.instructions");
	}

	protected JLabel getThresholdLabel() {
		if (mThresholdLabel == null) {
			mThresholdLabel = new JLabel();
		}
		return mThresholdLabel;
	}

	protected JLabel getBaselineStartLabel() {
		if (mBaselineStartLabel == null) {
			mBaselineStartLabel = new JLabel();
		}
		return mBaselineStartLabel;
	}

	protected JLabel getBaselineStopLabel() {
		if (mBaselineStopLabel == null) {
			mBaselineStopLabel = new JLabel();
		}
		return mBaselineStopLabel;
	}

	protected class DetectorEditDefaultsAction extends AbstractDefaultSettingsDisplayPanel<IDetectorSettings, CtEditorViewPanel>.AbstractEditDefaultsAction {
		protected DetectorEditDefaultsAction() {
			super();
			I18N_HELPER.setPropertiesFor(this, "DetectorDefaultSettingsDisplayPanel.DetectorEditDefaultsAction");
		}
	}
}
