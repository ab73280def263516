/*
 * Builds the Swing view for one confidence value. It holds a label and a combo box whose entries
 * are exactly IConfidenceSettings.CONFIDENCE_VALUES, shown as percentages. Both components are
 * created lazily by their getters, so the constructor, the layout code and outside callers all
 * work on the same instances. Enabling or disabling the panel is copied onto both components. The
 * panel holds no model: setConfidenceValueView pushes a value in, and the controller panel adds
 * its own listeners to read the selection out.
 */
package com.nortaro.sds.experiment.plusminus.workflow;

import com.nortaro.sds.platform.analysis.IConfidenceSettings;
import com.nortaro.sds.platform.analysis.settings.AbstractSettingsEditorViewPanel;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

@SuppressWarnings("serial")
public class ConfidenceEditorViewPanel extends AbstractSettingsEditorViewPanel {

	/*
	 * Message keys
	 */
	private static final I18nHelper I18N_HELPER = new I18nHelper(ConfidenceEditorViewPanel.class);

	/*
	 * UI components
	 */
	private JComboBox mConfidenceValueComboBox;

	private JLabel mConfidenceValueComboBoxLabel;

	/*
	 * Constructors
	 */
	public ConfidenceEditorViewPanel() {
		super();
		initialize();
		// Brings the components into line with the panel's enabled state as it is at construction
		// time.
		updateEnabledProperties();
	}

	protected void initialize() {
		setOpaque(false);
		// A GridLayout with default arguments gives one cell per component, so the single main
		// panel fills the whole view.
		setLayout(new GridLayout());

		add(createMainPanel());
	}

	protected JPanel createMainPanel() {
		JPanel mainPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		mainPanel.setOpaque(false);
		mainPanel.add(getConfidenceValueComboBoxLabel());
		mainPanel.add(getConfidenceValueComboBox());
		return mainPanel;
	}

	/*
	 * Support methods
	 */
	protected void updateEnabledProperties() {
		boolean isEnabled = isEnabled();
		getConfidenceValueComboBox().setEnabled(isEnabled);
		getConfidenceValueComboBoxLabel().setEnabled(isEnabled);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		updateEnabledProperties();
	}

	/*
	 * Accessors
	 */
	public JComboBox getConfidenceValueComboBox() {
		if (mConfidenceValueComboBox == null) {

			// Each double is boxed into a Double array because this JComboBox constructor takes
			// objects. The items are therefore Double, and the casts in setConfidenceValueView and
			// the renderer rely on that.
			Double[] confidenceValues = new Double[IConfidenceSettings.CONFIDENCE_VALUES.length];

			for (int i = 0; i < IConfidenceSettings.CONFIDENCE_VALUES.length; i++) {
				confidenceValues[i] = IConfidenceSettings.CONFIDENCE_VALUES[i];
			}

			mConfidenceValueComboBox = new JComboBox(confidenceValues);
			mConfidenceValueComboBox.setOpaque(false);
			mConfidenceValueComboBox.setRenderer(new PercentageListCellRenderer());
			/*
			 * Using post action because in other places (i.e., the controller panel) we need to do other things if the user made a
			 * change.
			 */
			mConfidenceValueComboBox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent actionEvent) {
					updateEnabledProperties();
				}
			});
		}
		return mConfidenceValueComboBox;
	}

	/**
	 * Returns early when the selection already equals the value, so no selection change and no
	 * action event happen. Otherwise it rejects values that are not in CONFIDENCE_VALUES and then
	 * selects the value.
	 */
	public void setConfidenceValueView(double confidenceValue) {
		if (getConfidenceValueComboBox().getSelectedItem() != null
				&& ((Double) getConfidenceValueComboBox().getSelectedItem()).doubleValue() == confidenceValue) {
			return;
		}

		// binarySearch relies on CONFIDENCE_VALUES being sorted ascending and needs an exact
		// double match. For example, with an array of {0.9, 0.95}, the value 0.925 gives a
		// negative result and throws.
		if (Arrays.binarySearch(IConfidenceSettings.CONFIDENCE_VALUES, confidenceValue) < 0) {
			throw new IllegalArgumentException("The value " + confidenceValue + " is not supported.");
		}
		// The value is autoboxed to Double, and the combo box matches it against its items with
		// equals, which for Double compares exact bit patterns.
		getConfidenceValueComboBox().setSelectedItem(confidenceValue);
	}

	protected JLabel getConfidenceValueComboBoxLabel() {
		if (mConfidenceValueComboBoxLabel == null) {
			mConfidenceValueComboBoxLabel = new JLabel();
			I18N_HELPER.setPropertiesFor(mConfidenceValueComboBoxLabel, "ConfidenceEditorViewPanel.mConfidenceValueComboBox");
			// Ties the label to the combo box, so a mnemonic on the label moves focus there; this
			// call also creates the combo box if it does not exist yet.
			mConfidenceValueComboBoxLabel.setLabelFor(getConfidenceValueComboBox());
		}
		return mConfidenceValueComboBoxLabel;
	}

	/*
	 * Inner classes
	 */
	private static class PercentageListCellRenderer extends BasicComboBoxRenderer {
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			JLabel listCellRendererComponent = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			// A null value, such as the cleared selection, keeps whatever text the base renderer
			// produced.
			if (value != null) {
				double confidenceValue = ((Double) value).doubleValue();
				listCellRendererComponent.setText(I18nHelper.formatPercentage(confidenceValue, 1));
			}
			return listCellRendererComponent;
		}
	}

}
