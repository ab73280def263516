/*
 * Provides the Ct analysis editor view: an auto-threshold tri-state checkbox and a manual
 * threshold field sit on top of the baseline controls inherited from BaselineEditorViewPanel.
 * Widgets are built lazily by their getters, so every layout and enable step reaches them through
 * the getters rather than the fields. updateEnabledProperties cascades in two levels: the
 * auto-threshold box gates the threshold and baseline-type controls, and the auto-baseline box
 * further gates the start/stop spinners. setThresholdView lets outside code push a value into the
 * field without losing the user's caret or selection.
 */
package com.nortaro.sds.platform.analysis.settings;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.DoubleTextField;
import com.nortaro.sds.platform.swing.tristate.TriStateCheckBox;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;

import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.Caret;
import javax.swing.text.NumberFormatter;

@SuppressWarnings("serial")
public class CtEditorViewPanel extends BaselineEditorViewPanel {

	private static final I18nHelper I18N_HELPER = new I18nHelper(BaselineEditorViewPanel.class);

	private DoubleTextField mThresholdTextField;
	private TriStateCheckBox mAutoThresholdCheckBox;
	private JLabel mSelectBaselineTypeLabel;
	private JLabel mThresholdTextFieldLabel;

  @Override
  public void initialize() {
    setOpaque(false);
    setLayout(new GridLayout());
    add(createMainPanel());
  }

	@Override
	public JPanel createMainPanel() {
		// Order sets the visual stacking: checkbox, then the threshold row, then the inherited
		// baseline panel built by the superclass.
		JPanel mainPanel = new JPanel(new VerticalFlowLayout(0, 0));
		mainPanel.setOpaque(false);
		mainPanel.add(getAutoThresholdCheckBox());
		mainPanel.add(createManualThresholdPanel());
		mainPanel.add(super.createMainPanel());
		return mainPanel;
	}
	
	@Override
	protected void updateEnabledProperties() {
		boolean isEnabled = isEnabled();
		getAutoThresholdCheckBox().setEnabled(isEnabled);
		// Manual controls are usable only when the panel is enabled and the auto box is definitely
		// unchecked; a mixed state counts as not manual.
		boolean enableManualCtControls = isEnabled && !getAutoThresholdCheckBox().isInMixedState() && !getAutoThresholdCheckBox().isSelected(); 
		getThresholdTextFieldLabel().setEnabled(enableManualCtControls);
		getThresholdTextField().setEnabled(enableManualCtControls);
		getAutoBaselineCheckBox().setEnabled(enableManualCtControls);
		getSelectBaselineTypeLabel().setEnabled(enableManualCtControls);
		// Example: panel enabled, auto threshold unchecked, auto baseline checked gives an enabled
		// threshold field but disabled start/stop spinners and labels.
		boolean enableManualBaselineControls = enableManualCtControls && !getAutoBaselineCheckBox().isInMixedState() && !getAutoBaselineCheckBox().isSelected();
		getBaselineStartSpinner().setEnabled(enableManualBaselineControls);
		getBaselineStartSpinnerLabel().setEnabled(enableManualBaselineControls);
		getBaselineStopSpinner().setEnabled(enableManualBaselineControls);
		getBaselineStopSpinnerLabel().setEnabled(enableManualBaselineControls);
	}
	
	protected JPanel createManualThresholdPanel() {
		JPanel manualThresholdPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		manualThresholdPanel.setOpaque(false);
		manualThresholdPanel.add(getThresholdTextFieldLabel());
		manualThresholdPanel.add(getThresholdTextField());
		return manualThresholdPanel;
	}
	
	protected JLabel getSelectBaselineTypeLabel() {
		if (mSelectBaselineTypeLabel == null) {
			mSelectBaselineTypeLabel = new JLabel(I18N_HELPER.getMessage("CtEditorViewPanel.mSelectBaselineTypeLabel"));
		}
		return mSelectBaselineTypeLabel;
	}

	public DoubleTextField getThresholdTextField() {
		if (mThresholdTextField == null) {
			// The formatter minimum of 1.0e-7 makes zero and negative thresholds fall below the
			// formatter's allowed range.
			mThresholdTextField = new DoubleTextField(0.2, 6) {
				@Override
				protected NumberFormatter createFormatter(Integer maximumFractionDigits) {
					NumberFormatter formatter = super.createFormatter(maximumFractionDigits);
					formatter.setMinimum(1.0e-7d);
					return formatter;
				}
			};
		}
		return mThresholdTextField;
	}
	
	/**
	 * Sets the threshold shown in the text field, keeping the caret position
	 * and selection where they still fit the new text.
	 */
	public void setThresholdView(double threshold) {
		// Returns early when the field already holds this value, so the caret is left untouched;
		// the cast assumes the field's value is a Double.
		if (((Double) getThresholdTextField().getValue()).doubleValue() == threshold) {
			return;
		}
		// Preserve the caret position and selection across the update.
		Caret caret = getThresholdTextField().getCaret();
		int dot = caret.getDot();
		int mark = caret.getMark();
		getThresholdTextField().setValue(threshold);
		// Restore the caret position and selection, clamped to the new text length.
		dot = Math.min(dot, getThresholdTextField().getValue().toString().length());
		mark = Math.min(mark, getThresholdTextField().getValue().toString().length());
		// Placing the caret at mark and then moving it to dot rebuilds the selection with its
		// original anchor and direction.
		getThresholdTextField().getCaret().setDot(mark);
		if (dot != mark) {
			getThresholdTextField().getCaret().moveDot(dot);
		}
	}

	protected JLabel getThresholdTextFieldLabel() {
		if (mThresholdTextFieldLabel == null) {
			mThresholdTextFieldLabel = new JLabel();
			// Linking the label to the field lets the label's mnemonic focus the threshold field.
			mThresholdTextFieldLabel.setLabelFor(getThresholdTextField());
			I18N_HELPER.setPropertiesFor(mThresholdTextFieldLabel, "CtEditorViewPanel.mThresholdTextField");
		}
		return mThresholdTextFieldLabel;
	}
	
	public String getThresholdTextFieldInvalidEntryErrorText() {
		return I18N_HELPER.getMessage("CtEditorViewPanel.thresholdTextFieldInvalidEntryErrorText");
	}
	
	public TriStateCheckBox getAutoThresholdCheckBox() {
		if (mAutoThresholdCheckBox == null) {
			mAutoThresholdCheckBox = new TriStateCheckBox();
			mAutoThresholdCheckBox.setOpaque(false);
			I18N_HELPER.setPropertiesFor(mAutoThresholdCheckBox, "CtEditorViewPanel.mAutoThresholdCheckBox");
		}
		return mAutoThresholdCheckBox;
	}
}
