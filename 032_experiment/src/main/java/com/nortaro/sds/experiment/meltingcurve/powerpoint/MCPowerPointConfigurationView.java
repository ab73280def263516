/*
 * Swing panel that lets the user choose the plate grid slide and the melt curve plot slide. Each
 * choice has a read-only description. The panel reads its starting state from a shared
 * configuration object. Checkbox actions write each change straight back to that same object, and
 * getPowerPointConfiguration returns that object unchanged, so no separate commit step exists.
 */
package com.nortaro.sds.experiment.meltingcurve.powerpoint;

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
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JTextPane;
import javax.swing.UIManager;

public class MCPowerPointConfigurationView extends PowerPointConfigurationView
{
    private I18nHelper i18n =
        new I18nHelper(MCPowerPointConfigurationView.class);
    
    private MCPowerPointConfiguration config;

    private IconText info;

    private JCheckBox plateGridChkBox;
    private JTextPane plateGridDescription;
    private JCheckBox meltCurvePlotChkBox;
    private JTextPane meltCurvePlotDescription;

    /**
     * Components must exist before layout adds them and before updateView sets their state.
     * Reversing these calls would pass null components.
     */
    public MCPowerPointConfigurationView(MCPowerPointConfiguration config)
    {
        this.config = config;
        initComponents();
        layoutComponents();
        updateView();
    }

    /**
     * The info line sits in the first row with no vertical weight. The choices panel in the second
     * row takes all extra height.
     */
    private void layoutComponents()
    {
        this.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.LINE_START;
        gbc.insets = new Insets(5, 5, 0, 5);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        this.add(info, gbc);
        
        gbc.gridy = 1;
        // Vertical weight is set only now, so the info row keeps its preferred height.
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets.bottom = 5;
        this.add(layoutPowerPointChoicesSection(), gbc);
    }

    /**
     * Two-column grid: checkboxes keep their width, and descriptions take the spare width. The
     * glue in row 2 spans both columns and takes the leftover height, so the two choice rows stay
     * at the top.
     */
    private Component layoutPowerPointChoicesSection()
    {
        RoundedPanel panel = new RoundedPanel();
        panel.setBackground(UIManager.getColor("wizardGrouping.background"));
        panel.setDrawBorder(false);
        panel.setLayout(new GridBagLayout());

        GridBagConstraints chkBoxGbc = new GridBagConstraints();
        chkBoxGbc.gridx = 0;
        chkBoxGbc.anchor = GridBagConstraints.FIRST_LINE_START;
        chkBoxGbc.weightx = 0.0;

        GridBagConstraints descGbc = new GridBagConstraints();
        descGbc.gridx = 1;
        descGbc.anchor = GridBagConstraints.FIRST_LINE_START;
        descGbc.weightx = 1.0;

        chkBoxGbc.gridy = 0;
        descGbc.gridy = 0;
        panel.add(plateGridChkBox, chkBoxGbc);
        panel.add(plateGridDescription, descGbc);

        chkBoxGbc.gridy = 1;
        descGbc.gridy = 1;
        panel.add(meltCurvePlotChkBox, chkBoxGbc);
        panel.add(meltCurvePlotDescription, descGbc);
        
        GridBagConstraints fillerGbc = new GridBagConstraints();
        fillerGbc.gridx = 0;
        fillerGbc.gridy = 2;
        fillerGbc.gridwidth = 2;
        fillerGbc.weighty = 1.0;
        panel.add(Box.createVerticalGlue(), fillerGbc);
        
        return panel;
    }

    /**
     * Copies the configuration into the checkboxes. When the plot is not enabled, its checkbox is
     * disabled and its description is greyed, yet the selection still shows the stored value.
     */
    private void updateView()
    {
        plateGridChkBox.setSelected(config.isShowPlateGrid());

        boolean plusMinusPlotEnabled = config.isEnableMeltCurvePlot();
        setDisabledDescriptionTextColor(meltCurvePlotDescription, plusMinusPlotEnabled);
        meltCurvePlotChkBox.setEnabled(plusMinusPlotEnabled);
        meltCurvePlotChkBox.setSelected(config.isShowMeltCurvePlot());
    }

    /**
     * Description panes are always disabled, so the disabled text color is the color they show.
     * Switching it greys the text out or restores normal color.
     */
    private void setDisabledDescriptionTextColor(JTextPane desc, boolean enable)
    {
        if (!enable)
        {
            desc.setDisabledTextColor(UIManager.getColor("Label.disabledForeground"));
        }
        else
        {
            desc.setDisabledTextColor(UIManager.getColor("foreground"));
        }
    }

    private void initComponents()
    {
        this.setBackground(UIConstants.ANALYSIS_THEME.getNormalTabBackground());
        this.setOpaque(true);
        
        info = new IconText( SwingUtil.INFO_ICON,
            i18n.getMessage("PRINT_MELT_CURVE_REPORT_INFO") );
        info.setOpaque(false);

        meltCurvePlotChkBox = 
            new JCheckBox(new SelectPlusMinusPlotAction());
        meltCurvePlotChkBox.setOpaque(false);
        meltCurvePlotDescription = createDescriptiveTextComponent(); 
        meltCurvePlotDescription.setText(i18n.getMessage("MELT_CURVE_PLOT_DESC"));
        
        plateGridChkBox = new JCheckBox(new SelectPlateGridSection());
        plateGridChkBox.setOpaque(false);
        
        plateGridDescription = createDescriptiveTextComponent(); 
        plateGridDescription.setText(i18n.getMessage("PLATE_GRID_DESC"));
    }

    public PowerPointConfiguration getPowerPointConfiguration()
    {
        return config;
    }

    /**
     * Disabled and non-editable, so the text can be neither edited nor selected. It is shown in
     * the normal foreground color until setDisabledDescriptionTextColor changes it.
     */
    private JTextPane createDescriptiveTextComponent()
    {
        JTextPane pane = new JTextPane();
        pane.setEditable(false);
        pane.setOpaque(false);
        pane.setEnabled(false);
        pane.setDisabledTextColor(UIManager.getColor("foreground"));
        
        return pane;
    }

    
    private class SelectPlateGridSection extends AbstractAction
    {
        SelectPlateGridSection()
        {
            super.putValue(Action.NAME, i18n.getMessage("PLATE_GRID_SECTION"));
        }
        
        /**
         * Reacts only when the plate grid checkbox is the source, and stores its new selection in
         * the shared configuration.
         */
        public void actionPerformed(ActionEvent e)
        {
            if (e.getSource() == plateGridChkBox)
            {
                config.setShowPlateGrid(plateGridChkBox.isSelected());
            }
        }
    }
    
    private class SelectPlusMinusPlotAction extends AbstractAction
    {
        SelectPlusMinusPlotAction()
        {
            super.putValue(Action.NAME, i18n.getMessage("MELT_CURVE_PLOT_SECTION"));
        }
        
        /**
         * Reacts only when the melt curve checkbox is the source, and stores its selection as the
         * show-plot flag.
         */
        public void actionPerformed(ActionEvent e)
        { 
            if (e.getSource() == meltCurvePlotChkBox)
            {
                config.setShowMeltCurvePlot(meltCurvePlotChkBox.isSelected());
            }
        }
    }
}
