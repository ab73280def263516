/*
 * Swing panel that lets the user choose which slides go into the DDCt PowerPoint export. It shows
 * an info line above a rounded panel of three checkbox rows, each with a read-only description.
 * Every checkbox change is written straight into the configuration object it was given, which
 * getPowerPointConfiguration hands back. The constructor must create the components, then lay them
 * out, then copy the configuration into them, because layout adds the created fields and
 * updateView sets their state.
 */
package com.nortaro.sds.experiment.gex.powerpoint.ddct;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.powerpoint.PowerPointConfiguration;
import com.nortaro.sds.platform.powerpoint.PowerPointConfigurationView;
import com.nortaro.sds.platform.swing.util.IconText;
import com.nortaro.sds.platform.swing.util.RoundedPanel;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.awt.Color;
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

public class DDCtPowerPointConfigurationView extends PowerPointConfigurationView {
	
	/**
	 * Used by initComponents and by the inner actions for their checkbox texts.
	 */
	private I18nHelper i18n = new I18nHelper(DDCtPowerPointConfigurationView.class);
	
	// Model.
	private DDCtPowerPointConfiguration config;
	
	// View.
	private IconText info;
	
	private JCheckBox plateGridChkBox;
	private JTextPane plateGridDescription;
	
	private JCheckBox ampPlotChkBox;
	private JTextPane ampPlotDescription;
	
	private JCheckBox geneExpressionPlotChkBox;
	private JTextPane geneExpressionDescription;
	

	public DDCtPowerPointConfigurationView(DDCtPowerPointConfiguration config) {
		this.config = config;
		
		initComponents();
		layoutComponents();
		// updateView runs only here, so later changes made directly to the configuration object do
		// not reach the checkboxes.
		updateView();
	}
	
	private void layoutComponents() {
		setLayout(new GridBagLayout());
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.LINE_START;

		// Use insets here to add padding between compoenents.
		gbc.insets = new Insets(5, 5, 0, 5); 
		
		// Info.
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		
		add(info, gbc);
		
		// Power point choices.
		gbc.gridy = 1;
		// The choices row takes all extra vertical space, keeping the info line at its natural
		// height at the top.
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		// The shared constraints are changed in place after the info line was added, so this
		// bottom inset applies only to the choices row.
		gbc.insets.bottom = 5; // Need this to give a little bit of extra padding at the bottom.
		
		add(layoutPowerPointChoicesSection(), gbc);
	}
	
	private Component layoutPowerPointChoicesSection() {
		RoundedPanel panel = new RoundedPanel();
		panel.setBackground(UIManager.getColor("wizardGrouping.background"));
		panel.setDrawBorder(false);
		panel.setLayout(new GridBagLayout());
		
		// Two-column grid: checkboxes in column 0 keep their natural width while descriptions in
		// column 1 take the remaining horizontal space.
		GridBagConstraints chkBoxGbc = new GridBagConstraints();
		chkBoxGbc.gridx = 0;
		chkBoxGbc.anchor = GridBagConstraints.LINE_START | GridBagConstraints.FIRST_LINE_START;
		chkBoxGbc.weightx = 0;

		GridBagConstraints descGbc = new GridBagConstraints();
		descGbc.gridx = 1;
		descGbc.anchor = GridBagConstraints.LINE_START | GridBagConstraints.FIRST_LINE_START;
		descGbc.weightx = 1;
		
		// Plate Grid.
		chkBoxGbc.gridy = 0;
		descGbc.gridy = 0;
		
		panel.add(plateGridChkBox, chkBoxGbc);
		panel.add(plateGridDescription, descGbc);
		
		// Amp Plot.
		chkBoxGbc.gridy = 1;
		descGbc.gridy = 1;
		
		panel.add(ampPlotChkBox, chkBoxGbc);
		panel.add(ampPlotDescription, descGbc);
	
		// Gene Expression plot.
		chkBoxGbc.gridy = 2;
		descGbc.gridy = 2;
		
		panel.add(geneExpressionPlotChkBox, chkBoxGbc);
		panel.add(geneExpressionDescription, descGbc);
		
		// Fill Space to bottom.
		GridBagConstraints fillerGbc = new GridBagConstraints();
		// A glue row spanning both columns absorbs the extra height so the three rows stay packed
		// at the top.
		fillerGbc.gridx = 0;
		fillerGbc.gridy = 3;
		fillerGbc.gridwidth = 2;
		fillerGbc.weighty = 1;
		
		panel.add(Box.createVerticalGlue(), fillerGbc);
		return panel;
	}
	
	private void updateView() {
		// The plate grid checkbox has no enable flag and is never disabled here.
		plateGridChkBox.setSelected(config.isShowPlateGrid());

		boolean ampPlotEnabled = config.isEnableAmplificationPlot();
		// A plot that is not enabled greys out its description as well as its checkbox; because
		// the description panes are always disabled, their text color comes from the disabled text
		// color set here.
		setDisabledDescriptionTextColor(ampPlotDescription, ampPlotEnabled);
		ampPlotChkBox.setEnabled(ampPlotEnabled);
		ampPlotChkBox.setSelected(config.isShowAmplificationPlot());
		
		boolean geneExpressionPlotEnabled = config.isEnableGeneExpressionPlot();
		setDisabledDescriptionTextColor(geneExpressionDescription, geneExpressionPlotEnabled);
		geneExpressionPlotChkBox.setEnabled(geneExpressionPlotEnabled);
		geneExpressionPlotChkBox.setSelected(config.isShowGeneExpressionPlot());
	}
	
	private void setDisabledDescriptionTextColor(JTextPane desc, boolean enable) {
		
		if (!enable) {
			desc.setDisabledTextColor(UIManager.getColor("Label.disabledForeground"));
		} else {
			desc.setDisabledTextColor(UIManager.getColor("foreground"));
		}
	}

	private void initComponents() {
		setBackground(Color.WHITE);
		setOpaque(true);
		
		info = new IconText(SwingUtil.INFO_ICON, i18n.getMessage("PRINT_REPORT_INFO"));
		info.setOpaque(false);
		
		// The actions can read i18n here because field initializers run before the constructor
		// body.
		ampPlotChkBox = new JCheckBox(new SelectAmpPlotAction());
		ampPlotChkBox.setOpaque(false);
		ampPlotDescription = createDescriptiveTextComponent();
		ampPlotDescription.setText(i18n.getMessage("AMPLIFICATION_PLOT_DESC"));
		
		geneExpressionPlotChkBox = new JCheckBox(new SelectGeneExpressionPlotAction());
		geneExpressionPlotChkBox.setOpaque(false);
		geneExpressionDescription = createDescriptiveTextComponent();
		geneExpressionDescription.setText(i18n.getMessage("GENE_EXPRESSION_PLOT_DESC"));
		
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
		
		// Disabling the pane makes its text draw in the disabled text color, which is set to the
		// normal foreground here and switched to grey by setDisabledDescriptionTextColor.
		pane.setEnabled(false);
		pane.setDisabledTextColor(UIManager.getColor("foreground"));
		
		return pane;
     }
	
	/* Inner Class for handling Check Box Actions. */
	private class SelectPlateGridSection extends AbstractAction {
		/**
		 * The action's NAME becomes the text of the checkbox it is attached to.
		 */
		SelectPlateGridSection(){
			super.putValue(NAME, i18n.getMessage("PLATE_GRID_SECTION"));
		}
		
		public void actionPerformed(ActionEvent e) {
			// Copies the new selection into the configuration at once, so the generator sees it
			// without any separate apply step.
			if(e.getSource() == plateGridChkBox) {
				config.setShowPlateGrid(plateGridChkBox.isSelected());
			}
		}	
	}

	private class SelectAmpPlotAction extends AbstractAction {
		SelectAmpPlotAction(){
			super.putValue(NAME, i18n.getMessage("AMPLIFICATION_PLOT_SECTION"));
		}
		
		public void actionPerformed(ActionEvent e) {
			if(e.getSource() == ampPlotChkBox) {
				config.setShowAmplificationPlot(ampPlotChkBox.isSelected());
			}
		}	
	}
	
	private class SelectGeneExpressionPlotAction extends AbstractAction {
		SelectGeneExpressionPlotAction(){
			super.putValue(NAME, i18n.getMessage("GENE_EXPRESSION_PLOT_SECTION"));
		}
		
		public void actionPerformed(ActionEvent e) {
			if(e.getSource() == geneExpressionPlotChkBox) {
				config.setShowGeneExpressionPlot(geneExpressionPlotChkBox.isSelected());
			}
		}	
	}
}
