/*
 * Shows a Swing panel where the user picks which RSC slide groups to include, writing each choice
 * straight into the RSCPowerPointConfiguration it was built with. The constructor creates the
 * widgets, lays them out as an info line above a rounded panel of checkbox and description rows,
 * then copies the configuration into the widgets. Each checkbox carries an action that sets its
 * label and, on click, stores the checkbox state in the shared configuration. The enable flags
 * lock a checkbox and grey its description.
 */
package com.nortaro.sds.experiment.gex.powerpoint.rsc;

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

public class RSCPowerPointConfigurationView extends PowerPointConfigurationView {

  private static final long serialVersionUID = -7424342713722010799L;
  /**
   * Messages are looked up by key against this class.
   */
  private I18nHelper i18n = new I18nHelper(RSCPowerPointConfigurationView.class);
  /**
   * Same object the caller passed in and getPowerPointConfiguration returns, edited in place by
   * the checkbox actions.
   */
  private RSCPowerPointConfiguration config;
  private IconText info;
  private JCheckBox plateGridChkBox;
  private JTextPane plateGridDescription;
  private JCheckBox ampPlotChkBox;
  private JTextPane ampPlotDescription;
  private JCheckBox stdPlotChkBox;
  private JTextPane stdPlotDescription;
  private JCheckBox geneExpressionPlotChkBox;
  private JTextPane geneExpressionDescription;

  public RSCPowerPointConfigurationView(RSCPowerPointConfiguration config) {
    this.config = config;
    // initComponents must run first because layout and updateView both dereference the widget
    // fields; updateView comes last to load the configuration into the built widgets.
    initComponents();
    layoutComponents();
    updateView();
  }

  private void layoutComponents() {
    setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();

    // default settings
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.LINE_START;
    // Top, left and right insets are 5 and bottom is 0; only the second row raises bottom to 5.
    gbc.insets = new Insets(5, 5, 0, 5);
    
    // the message
    gbc.gridx = 0;
    gbc.gridy = 0;
    // weightx 1 lets the info line stretch across the full width.
    gbc.weightx = 1f;
    add(info, gbc);
    
    // the choices
    gbc.gridy = 1;
    // weighty 1 hands all extra height to the choices panel, while the info row, with weighty 0,
    // keeps its preferred height.
    gbc.weighty = 1f;
    gbc.fill = GridBagConstraints.BOTH;
    // Gives the choices panel a 5 pixel gap at the bottom edge.
    gbc.insets.bottom = 5;
    add(layoutReportChoicesSection(), gbc);
  }

  private Component layoutReportChoicesSection() {
    RoundedPanel panel = new RoundedPanel();
    panel.setBackground(UIManager.getColor("wizardGrouping.background"));
    panel.setDrawBorder(false);
    panel.setLayout(new GridBagLayout());
   
    // constraints
    GridBagConstraints chkBoxGbc = new GridBagConstraints();
    chkBoxGbc.gridx = 0;
    chkBoxGbc.anchor = GridBagConstraints.FIRST_LINE_START;
    // The checkbox column keeps its preferred width, and the description column, with weightx 1,
    // takes all extra width.
    chkBoxGbc.weightx = 0;
    
    GridBagConstraints descGbc = new GridBagConstraints();
    descGbc.gridx = 1;
    descGbc.anchor = GridBagConstraints.FIRST_LINE_START;
    descGbc.weightx = 1f;
    
    // fill the panel with checkbox and description rows
    chkBoxGbc.gridy = 0;
    descGbc.gridy = 0;
    panel.add(plateGridChkBox, chkBoxGbc);
    panel.add(plateGridDescription, descGbc);
    
    // fill the panel with checkbox and description rows
    chkBoxGbc.gridy = 1;
    descGbc.gridy = 1;
    panel.add(ampPlotChkBox, chkBoxGbc);
    panel.add(ampPlotDescription, descGbc);
    
    // fill the panel with checkbox and description rows
    chkBoxGbc.gridy = 2;
    descGbc.gridy = 2;
    panel.add(stdPlotChkBox, chkBoxGbc);
    panel.add(stdPlotDescription, descGbc);
    
    chkBoxGbc.gridy = 3;
    descGbc.gridy = 3;
    panel.add(geneExpressionPlotChkBox, chkBoxGbc);
    panel.add(geneExpressionDescription, descGbc);
   
    // add some vertical whitespace at the bottom of the panel to force the
    // configuration options to the top
    GridBagConstraints fillerGbc = new GridBagConstraints();
    fillerGbc.gridx = 0;
    fillerGbc.gridy = 4;
    fillerGbc.gridwidth = 2;
    fillerGbc.weighty = 1f;
    
    // The glue sits in row 4, spans both columns and has weighty 1, so it takes the leftover
    // height and keeps rows 0 to 3 at the top.
    panel.add(Box.createVerticalGlue(), fillerGbc);
    
    return panel;
  }

  private void updateView() {
    
    // The plate grid only gets its selection; it has no enable flag.
    plateGridChkBox.setSelected(config.isShowPlateGrid());

    boolean ampPlotEnabled = config.isEnableAmplificationPlot();
    setDisabledDescriptionTextColor(ampPlotDescription, ampPlotEnabled);
    // setSelected does not fire an ActionEvent, so loading the state here does not write back into
    // the configuration. For an unfinished experiment, enable and show are both false: the
    // checkbox ends unchecked and locked, and its description is grey.
    ampPlotChkBox.setEnabled(ampPlotEnabled);
    ampPlotChkBox.setSelected(config.isShowAmplificationPlot());

    boolean stdPlotEnabled = config.isEnableStandardPlot();
    setDisabledDescriptionTextColor(stdPlotDescription, stdPlotEnabled);
    stdPlotChkBox.setEnabled(stdPlotEnabled);
    stdPlotChkBox.setSelected(config.isShowStandardPlot());

    boolean geneExpressionPlotEnabled = config.isEnableGeneExpressionPlot();
    setDisabledDescriptionTextColor(geneExpressionDescription, geneExpressionPlotEnabled);
    geneExpressionPlotChkBox.setEnabled(geneExpressionPlotEnabled);
    geneExpressionPlotChkBox.setSelected(config.isShowGeneExpressionPlot());
    
  }

  /**
   * Description panes are always disabled, so their text is drawn in the disabled text color.
   * Swapping that color between Label.disabledForeground and foreground makes the text look greyed
   * or normal to match the option.
   */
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

    // amp plot stuff
    ampPlotChkBox = new JCheckBox(new SelectAmpPlotAction());
    ampPlotChkBox.setOpaque(false);
    ampPlotDescription = createDescriptiveTextComponent();
    ampPlotDescription.setText(i18n.getMessage("AMPLIFICATION_PLOT_DESC"));

    // std plot stuff
    stdPlotChkBox = new JCheckBox(new SelectStandardPlotAction());
    stdPlotChkBox.setOpaque(false);
    stdPlotDescription = createDescriptiveTextComponent();
    stdPlotDescription.setText(i18n.getMessage("STANDARD_PLOT_DESC"));

    geneExpressionPlotChkBox = new JCheckBox(new SelectGeneExpressionPlotAction());
    geneExpressionPlotChkBox.setOpaque(false);
    geneExpressionDescription = createDescriptiveTextComponent();
    geneExpressionDescription.setText(i18n.getMessage("GENE_EXPRESSION_PLOT_DESC"));
    
    // plate grid stuff
    plateGridChkBox = new JCheckBox(new SelectPlateGridSection());
    plateGridChkBox.setOpaque(false);
    plateGridDescription = createDescriptiveTextComponent();
    plateGridDescription.setText(i18n.getMessage("PLATE_GRID_DESC"));
  }

  /**
   * Returns the constructor's configuration, carrying any checkbox changes the user made.
   */
  public PowerPointConfiguration getPowerPointConfiguration() {
    return this.config;
  }

  private JTextPane createDescriptiveTextComponent() {
    JTextPane pane = new JTextPane();
    pane.setEditable(false);
    pane.setOpaque(false);
    // Disabling keeps the pane from being used as an editable field and makes it paint with the
    // disabled text color set on the next line.
    pane.setEnabled(false);
    pane.setDisabledTextColor(UIManager.getColor("foreground"));
    return pane;
  }

  private class SelectPlateGridSection extends AbstractAction {
    SelectPlateGridSection() {
      super.putValue(Action.NAME, i18n.getMessage("PLATE_GRID_SECTION"));
    }
    @Override
    public void actionPerformed(ActionEvent e) {
      // Reacts only when fired by its own checkbox and copies that checkbox's new state into the
      // show flag.
      if (e.getSource() == plateGridChkBox) {
        config.setShowPlateGrid(plateGridChkBox.isSelected());
      }
    }
  }

  private class SelectAmpPlotAction extends AbstractAction {
    SelectAmpPlotAction() {
      super.putValue(Action.NAME, i18n.getMessage("AMPLIFICATION_PLOT_SECTION"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      if (e.getSource() == ampPlotChkBox) {
        // Stores the amplification checkbox state as the show flag the generator reads.
        config.setShowAmplificationPlot(ampPlotChkBox.isSelected());
      }
    }
  }

  private class SelectStandardPlotAction extends AbstractAction {
    SelectStandardPlotAction() {
      super.putValue(Action.NAME, i18n.getMessage("STANDARD_PLOT_SECTION"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      if (e.getSource() == stdPlotChkBox) {
        // Stores the standard curve checkbox state in the configuration.
        config.setShowStandardPlot(stdPlotChkBox.isSelected());
      }
    }
  }

  private class SelectGeneExpressionPlotAction extends AbstractAction {
    SelectGeneExpressionPlotAction() {
      super.putValue(Action.NAME, i18n.getMessage("GENE_EXPRESSION_PLOT_SECTION"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      if (e.getSource() == geneExpressionPlotChkBox) {
        // Stores the gene expression checkbox state in the configuration.
        config.setShowGeneExpressionPlot(geneExpressionPlotChkBox.isSelected());
      }
    }
  }

}
