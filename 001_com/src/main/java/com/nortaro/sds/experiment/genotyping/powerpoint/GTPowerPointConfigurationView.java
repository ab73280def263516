/*
 * Builds the Swing panel where the user picks which genotyping slides to export, and writes each
 * checkbox change straight into the GTPowerPointConfiguration it was given. When that
 * configuration marks the AD scatter plot as not enabled, its checkbox is disabled and its
 * description greyed. getPowerPointConfiguration hands back the same object the checkbox actions
 * have been editing, so no separate apply step exists.
 */
package com.nortaro.sds.experiment.genotyping.powerpoint;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.powerpoint.PowerPointConfiguration;
import com.nortaro.sds.platform.powerpoint.PowerPointConfigurationView;
import com.nortaro.sds.platform.swing.util.IconText;
import com.nortaro.sds.platform.swing.util.RoundedPanel;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JTextPane;
import javax.swing.UIManager;

public class GTPowerPointConfigurationView extends PowerPointConfigurationView {

	private I18nHelper i18n = new I18nHelper(GTPowerPointConfigurationView.class);

	private GTPowerPointConfiguration config;

	private IconText info;

	private JCheckBox plateGridChkBox;
	private JTextPane plateGridDescription;
	private JCheckBox adScatterPlotChkBox;
	private JTextPane adScatterPlotDescription;

	public GTPowerPointConfigurationView(GTPowerPointConfiguration config) {
		this.config = config;

		// Order matters: layoutComponents and updateView both read the fields initComponents
		// creates, and would meet nulls if run first.
		initComponents();
		layoutComponents();
		updateView();
	}

	/**
	 * Lays out the info text above the choices section.
	 */
	private void layoutComponents() {
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.LINE_START;
		gbc.insets = new Insets(5, 5, 0, 5);

		// Row 0 holds the info text stretched across the width; weighty stays 0 so it keeps its
		// preferred height.
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		add(info, gbc);

		// The same constraints object is reused, so earlier settings carry over; row 1 takes all
		// extra height (weighty 1), fills both ways and gains the 5-pixel bottom inset the info
		// row lacks.
		gbc.gridy++;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets.bottom = 5;
		add(layoutPowerPointChoicesSection(), gbc);
	}

	/**
	 * Choices selection panel for Powerpoint; able to select the plate grid
	 * image and the AD scatter plot image
	 */
	private Component layoutPowerPointChoicesSection() {
		RoundedPanel panel = new RoundedPanel();
		panel.setBackground(UIManager.getColor("wizardGrouping.background"));
		panel.setDrawBorder(false);
		panel.setLayout(new GridBagLayout());

		// Two constraint objects are reused row by row: column 0 for checkboxes with no horizontal
		// weight, column 1 for descriptions taking all extra width; only gridy changes per row.
		GridBagConstraints chkBoxGbc = new GridBagConstraints();
		chkBoxGbc.gridx = 0;
		chkBoxGbc.anchor = GridBagConstraints.FIRST_LINE_START;
		chkBoxGbc.weightx = 0;

		GridBagConstraints descGbc = new GridBagConstraints();
		descGbc.gridx = 1;
		descGbc.anchor = GridBagConstraints.FIRST_LINE_START;
		descGbc.weightx = 1;

		chkBoxGbc.gridy = 0;
		descGbc.gridy = 0;
		panel.add(plateGridChkBox, chkBoxGbc);
		panel.add(plateGridDescription, descGbc);

		chkBoxGbc.gridy = 1;
		descGbc.gridy = 1;
		panel.add(adScatterPlotChkBox, chkBoxGbc);
		panel.add(adScatterPlotDescription, descGbc);

		// A glue row spanning both columns with weighty 1 soaks up leftover height, keeping the
		// two option rows packed at the top instead of centered.
		GridBagConstraints fillerGbc = new GridBagConstraints();
		fillerGbc.gridx = 0;
		fillerGbc.gridy = 2;
		fillerGbc.gridwidth = 2;
		fillerGbc.weighty = 1;
		panel.add(Box.createVerticalGlue(), fillerGbc);

		return panel;
	}

	/**
	 * Copies the configuration into the widgets; JCheckBox.setSelected fires no ActionEvent, so
	 * this does not write back through the actions.
	 */
	private void updateView() {
		plateGridChkBox.setSelected(config.isShowPlateGrid());

		boolean adScatterPlotEnabled = config.isEnableADScatterPlot();
		// The description pane is always disabled, so its visible color is its disabled text
		// color; swapping that color is how the text is greyed along with the checkbox.
		setDisabledDescriptionTextColor(adScatterPlotDescription, adScatterPlotEnabled);
		adScatterPlotChkBox.setEnabled(adScatterPlotEnabled);
		adScatterPlotChkBox.setSelected(config.isShowADScatterPlot());

	}

	/**
	 * Sets the disabled text pane text color from the UI defaults, depending on
	 * whether the described option is enabled.
	 */
	private void setDisabledDescriptionTextColor(JTextPane desc, boolean enable) {
		// Disabled option uses the look-and-feel disabled label color; otherwise the plain
		// foreground color set when the pane was created.
		if (!enable) {
			desc.setDisabledTextColor(UIManager.getColor("Label.disabledForeground"));
		} else {
			desc.setDisabledTextColor(UIManager.getColor("foreground"));
		}
	}

	private void initComponents() {
		setBackground(UIConstants.ANALYSIS_THEME.getNormalTabBackground());
		setOpaque(true);

		info = new IconText(SwingUtil.INFO_ICON, i18n.getMessage("PRINT_GT_REPORT_INFO"));
		info.setOpaque(false);

		// Each checkbox takes its label from its action's NAME and reports clicks through
		// actionPerformed.
		adScatterPlotChkBox = new JCheckBox(new SelectADScatterPlotAction());
		adScatterPlotChkBox.setOpaque(false);
		adScatterPlotDescription = createDescriptiveTextComponent();
		adScatterPlotDescription.setText(i18n.getMessage("AD_SCATTER_PLOT_DESC"));

		plateGridChkBox = new JCheckBox(new SelectPlateGridSection());
		plateGridChkBox.setOpaque(false);
		plateGridDescription = createDescriptiveTextComponent();
		plateGridDescription.setText(i18n.getMessage("PLATE_GRID_DESC"));
	}

	public PowerPointConfiguration getPowerPointConfiguration() {
		return config;
	}

	private JTextPane createDescriptiveTextComponent() {
		JTextPane pane = new JTextPane();
		pane.setEditable(false);
		pane.setOpaque(false);

		// read-only description; its color is controlled via the disabled text color
		pane.setEnabled(false);
		pane.setDisabledTextColor(UIManager.getColor("foreground"));

		return pane;
	}

	private class SelectPlateGridSection extends AbstractAction {
		SelectPlateGridSection() {
			super.putValue(NAME, i18n.getMessage("PLATE_GRID_SECTION"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The source check ties this action to its own checkbox; the new selected state goes
			// into the configuration at once.
			if (e.getSource() == plateGridChkBox) {
				config.setShowPlateGrid(plateGridChkBox.isSelected());
			}
		}
	}

	private class SelectADScatterPlotAction extends AbstractAction {
		SelectADScatterPlotAction() {
			super.putValue(NAME, i18n.getMessage("AD_SCATTER_PLOT_SECTION"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Same pattern as the plate grid action, for the scatter plot flag.
			if (e.getSource() == adScatterPlotChkBox) {
				config.setShowADScatterPlot(adScatterPlotChkBox.isSelected());
			}
		}
	}

}
