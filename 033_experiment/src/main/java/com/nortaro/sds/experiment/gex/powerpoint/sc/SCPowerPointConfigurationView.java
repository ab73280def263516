/*
 * Builds the Swing panel where the user picks which sections go into the export: an info line
 * above a rounded group of three checkbox-and-description rows. The constructor creates the
 * widgets, lays them out, then copies the configuration's state into them, and it must keep that
 * order because later steps use the fields the first one sets. Each checkbox carries its own
 * action that writes its state straight into the same configuration object.
 * getPowerPointConfiguration hands back that object, so it already holds the user's edits when it
 * is read.
 */
package com.nortaro.sds.experiment.gex.powerpoint.sc;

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
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JTextPane;
import javax.swing.UIManager;

public class SCPowerPointConfigurationView extends PowerPointConfigurationView {

    private static final long serialVersionUID = -7424342713722010799L;
    
    private I18nHelper i18n =  new I18nHelper(SCPowerPointConfigurationView.class);
    
    private SCPowerPointConfiguration config;
	
    private IconText info;
    private JCheckBox plateGridChkBox;
	private JTextPane plateGridDescription;
	
	private JCheckBox ampPlotChkBox;
	private JTextPane ampPlotDescription;
	
	private JCheckBox stdPlotChkBox;
	private JTextPane stdPlotDescription;
	
	/**
	 * The configuration is not copied; the view edits the caller's instance in place.
	 */
	public SCPowerPointConfigurationView(SCPowerPointConfiguration config) {
	    this.config = config;
	    initComponents();
	    layoutComponents();
	    updateView();
    }

	
	/**
	 * GridBagLayout clones the constraints on each add, so changing gbc after adding the info line
	 * does not affect it. The choices section gets weighty 1 and BOTH fill, so it takes all extra
	 * height, and only it gets a bottom inset.
	 */
	private void layoutComponents(){
		setLayout(new GridBagLayout());
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.LINE_START;
		gbc.insets = new Insets(5, 5, 0, 5);
		
		gbc.gridx = 0;
        gbc.gridy = 0;
		gbc.weightx = 1;
		add(info, gbc);

        gbc.gridy = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets.bottom = 5;
        add(layoutReportChoicesSection(), gbc);
	}
	
	/**
	 * This is a two-column grid: checkboxes sit in column 0 with no extra width, and descriptions
	 * in column 1 take all spare width. Rows 0 to 2 hold the plate grid, amplification plot and
	 * standard plot in that order. Row 3 holds vertical glue spanning both columns with weighty 1,
	 * which pushes the rows to the top when the panel is taller than needed.
	 */
	private Component layoutReportChoicesSection(){
		RoundedPanel panel = new RoundedPanel();
		panel.setBackground(UIManager.getColor("wizardGrouping.background"));
		panel.setDrawBorder(false);
		panel.setLayout(new GridBagLayout());
		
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
        panel.add(ampPlotChkBox, chkBoxGbc);
        panel.add(ampPlotDescription, descGbc);
        
        chkBoxGbc.gridy = 2; 
        descGbc.gridy = 2;
        panel.add(stdPlotChkBox, chkBoxGbc);
        panel.add(stdPlotDescription, descGbc);
        
        GridBagConstraints fillerGbc = new GridBagConstraints();
        fillerGbc.gridx = 0;
        fillerGbc.gridy = 3;
        fillerGbc.gridwidth =2;
        fillerGbc.weighty = 1.0;
        panel.add(Box.createVerticalGlue(), fillerGbc); 
		
        return panel;
	}
	
	/**
	 * This copies configuration to widgets only. setSelected does not fire an ActionEvent, so it
	 * does not trigger the actions below or write back into the configuration. The plate grid
	 * option has no enable flag and stays enabled.
	 */
	private void updateView(){
		plateGridChkBox.setSelected(config.isShowPlateGrid());

		boolean ampPlotEnabled = config.isEnableAmplificationPlot();
        setDisabledDescriptionTextColor(ampPlotDescription, ampPlotEnabled);
        ampPlotChkBox.setEnabled(ampPlotEnabled);
        
		// A disabled checkbox still shows the stored show flag. The toolkit clears that flag
		// together with the enable flag, so a disabled option appears unchecked.
		ampPlotChkBox.setSelected(config.isShowAmplificationPlot());
		
        boolean stdPlotEnabled = config.isEnableStandardPlot();
        setDisabledDescriptionTextColor(stdPlotDescription, stdPlotEnabled);
		stdPlotChkBox.setEnabled(stdPlotEnabled);
		
		stdPlotChkBox.setSelected(config.isShowStandardPlot());
	}
	
	private void setDisabledDescriptionTextColor(JTextPane desc, boolean enable) {
	    // The description panes stay disabled; their disabled text color shows whether the option is available
	        if(!enable) {
	            desc.setDisabledTextColor(UIManager.getColor("Label.disabledForeground"));
	        }else {
	            desc.setDisabledTextColor(UIManager.getColor("foreground"));
	        }
	}
	
	/**
	 * The checkbox labels come from the action names. The description texts come from the i18n
	 * keys below.
	 */
	private void initComponents(){
		setBackground(Color.WHITE);
        setOpaque(true);
        
        info = new IconText(SwingUtil.INFO_ICON, i18n.getMessage("PRINT_REPORT_INFO"));
        info.setOpaque(false);
        
        ampPlotChkBox = new JCheckBox(new SelectAmpPlotAction());
        ampPlotChkBox.setOpaque(false);
        
        ampPlotDescription = createDescriptiveTextComponent();
        ampPlotDescription.setText(i18n.getMessage("AMPLIFICATION_PLOT_DESC"));
        
        stdPlotChkBox = new JCheckBox(new SelectStandardPlotAction());
        stdPlotChkBox.setOpaque(false);
        stdPlotDescription = createDescriptiveTextComponent();
        stdPlotDescription.setText(i18n.getMessage("STANDARD_PLOT_DESC"));
        
        plateGridChkBox = new JCheckBox(new SelectPlateGridSection());
        plateGridChkBox.setOpaque(false);
        
        plateGridDescription = createDescriptiveTextComponent();
        plateGridDescription.setText(i18n.getMessage("PLATE_GRID_DESC"));
	}
	
	 /**
	  * This is the same instance given to the constructor, with any checkbox changes already
	  * applied.
	  */
	 @Override
    public PowerPointConfiguration getPowerPointConfiguration() {
        return config;
    }

	
	
	
	/**
	 * The pane is disabled, so it cannot be focused or edited. Its text is painted in the disabled
	 * text color, which starts as the normal foreground, so it looks active until updateView
	 * changes it.
	 */
	private JTextPane createDescriptiveTextComponent(){
		JTextPane pane = new JTextPane();

		pane.setEditable(false);
		pane.setOpaque(false);
		pane.setEnabled(false);
		pane.setDisabledTextColor(UIManager.getColor("foreground"));
		return pane;
	}
	
	 /**
	  * The source check means only the plate grid checkbox can change the flag, even if the action
	  * is shared with another component.
	  */
	 private class SelectPlateGridSection extends AbstractAction {

	        SelectPlateGridSection() {
	            super.putValue(Action.NAME, i18n.getMessage("PLATE_GRID_SECTION"));
	        }

	        @Override
	        public void actionPerformed(ActionEvent e) {
	            if (e.getSource() == plateGridChkBox) {
	                config.setShowPlateGrid(plateGridChkBox.isSelected());
	            }
	        }
	 }
	
	 /**
	  * This writes the checkbox state into the amplification show flag when that checkbox fires.
	  */
	 private class SelectAmpPlotAction extends AbstractAction {

	        SelectAmpPlotAction() {
	            super.putValue(Action.NAME, i18n.getMessage("AMPLIFICATION_PLOT_SECTION"));
	        }

	        @Override
	        public void actionPerformed(ActionEvent e) {
	            if (e.getSource() == ampPlotChkBox) {
	                config.setShowAmplificationPlot(ampPlotChkBox.isSelected());
	            }
	        }
	 }
	 /**
	  * This writes the checkbox state into the standard plot show flag when that checkbox fires.
	  */
	 private class SelectStandardPlotAction extends AbstractAction {

	        SelectStandardPlotAction() {
	            super.putValue(Action.NAME, i18n.getMessage("STANDARD_PLOT_SECTION"));
	        }

	        @Override
	        public void actionPerformed(ActionEvent e) {
	            if (e.getSource() == stdPlotChkBox) {
	                config.setShowStandardPlot(stdPlotChkBox.isSelected());
	            }
	        }
	 }
}
