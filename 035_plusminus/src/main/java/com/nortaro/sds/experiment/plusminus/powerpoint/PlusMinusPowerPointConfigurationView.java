/*
 * Builds the options panel for the plus/minus PowerPoint export: an info line on top, then a
 * grouped section with a checkbox and a read-only description for the plate grid and for the
 * plus/minus plot. The constructor must create the widgets, then lay them out, then copy the
 * current settings from the shared configuration into the checkboxes. Each checkbox action writes
 * its state straight back into that configuration object, which getPowerPointConfiguration returns
 * for slide generation.
 */
package com.nortaro.sds.experiment.plusminus.powerpoint;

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

/**
 * This class creates a view to configure the PM workflow specific PowerPoint options
 */
public class PlusMinusPowerPointConfigurationView extends PowerPointConfigurationView {

  private I18nHelper i18n = new I18nHelper(PlusMinusPowerPointConfigurationView.class);

  /**
   * Shared settings object. updateView reads it once, and the checkbox actions write to it on
   * every click.
   */
  private PlusMinusPowerPointConfiguration config;

  private IconText info;
  private JCheckBox plateGridChkBox;
  private JTextPane plateGridDescription;

  private JCheckBox plusMinusPlotChkBox;
  private JTextPane plusMinusPlotDescription;

  /**
   * Order matters: layoutComponents adds the fields that initComponents creates, and updateView
   * sets their state, so calling either one first would fail on null components.
   */
  public PlusMinusPowerPointConfigurationView(PlusMinusPowerPointConfiguration config) {
    this.config = config;
    initComponents();
    layoutComponents();
    updateView();
  }

  private void layoutComponents() {
    this.setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.LINE_START;
    gbc.insets = new Insets(5, 5, 0, 5);
    gbc.gridx = gbc.gridy = 0;
    gbc.weightx = 1;
    this.add(info, gbc);
    // The choices section sits in the second row and takes all the extra height (weighty 1, fill
    // BOTH), while the info line keeps its natural height.
    gbc.gridy++;
    gbc.weighty = 1;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets.bottom = 5;
    this.add(layoutPowerPointChoicesSection(), gbc);
  }

  /**
   * Two-column grid with one row per report section: checkboxes sit in column 0 with no extra
   * width, and descriptions sit in column 1 and take all the spare width.
   */
  private Component layoutPowerPointChoicesSection() {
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

    // PM Plate Grid Section
    chkBoxGbc.gridy = descGbc.gridy = 0;
    panel.add(plateGridChkBox, chkBoxGbc);
    panel.add(plateGridDescription, descGbc);

    // PM Plot Section
    chkBoxGbc.gridy = descGbc.gridy = 1;
    panel.add(plusMinusPlotChkBox, chkBoxGbc);
    panel.add(plusMinusPlotDescription, descGbc);

    // Some vertical glue to fill out the space
    GridBagConstraints fillerGbc = new GridBagConstraints();
    // Glue in row 2 spans both columns and absorbs the leftover height, so the section rows stay
    // packed at the top.
    fillerGbc.gridx = 0;
    fillerGbc.gridy = 2;
    fillerGbc.gridwidth = 2;
    fillerGbc.weighty = 1;
    panel.add(Box.createVerticalGlue(), fillerGbc);

    return panel;
  }

  /**
   * Copies the settings into the checkboxes. The configuration can disable the plot checkbox while
   * it still shows its stored selection; the plate grid checkbox is always left enabled.
   */
  private void updateView() {
    plateGridChkBox.setSelected(config.isShowPlateGrid());

    boolean plusMinusPlotEnabled = config.isEnablePlusMinusPlot();
    setDisabledDescriptionTextColor(plusMinusPlotDescription, plusMinusPlotEnabled);
    plusMinusPlotChkBox.setEnabled(plusMinusPlotEnabled);
    plusMinusPlotChkBox.setSelected(config.isShowPlusMinusPlot());
  }

  /**
   * Description panes are always disabled (see createDescriptiveTextComponent), so their text is
   * painted in the disabled text colour. Swapping that colour is what greys the description or
   * keeps it in the normal foreground.
   */
  private void setDisabledDescriptionTextColor(JTextPane desc, boolean enable) {
    if (!enable) {
      desc.setDisabledTextColor(UIManager.getColor("Label.disabledForeground"));
    } else {
      desc.setDisabledTextColor(UIManager.getColor("foreground"));
    }
  }

  private void initComponents() {
    this.setBackground(UIConstants.ANALYSIS_THEME.getNormalTabBackground());
    this.setOpaque(true);
    info = new IconText(SwingUtil.INFO_ICON, i18n.getMessage("PRINT_PLUS_MINUS_REPORT_INFO"));
    info.setOpaque(false);

    plusMinusPlotChkBox = new JCheckBox(new SelectPlusMinusPlotAction());
    plusMinusPlotChkBox.setOpaque(false);

    plusMinusPlotDescription = createDescriptiveTextComponent();
    plusMinusPlotDescription.setText(i18n.getMessage("PLUS_MINUS_PLOT_DESC"));

    plateGridChkBox = new JCheckBox(new SelectPlateGridSection());
    plateGridChkBox.setOpaque(false);

    plateGridDescription = createDescriptiveTextComponent();
    plateGridDescription.setText(i18n.getMessage("PLATE_GRID_DESC"));
  }

  public PowerPointConfiguration getPowerPointConfiguration() {
    return this.config;
  }

  /**
   * Made non-editable, transparent and disabled so it reads as plain text rather than an input
   * field.
   */
  private JTextPane createDescriptiveTextComponent() {
    JTextPane pane = new JTextPane();
    pane.setEditable(false);
    pane.setOpaque(false);
    pane.setEnabled(false);
    pane.setDisabledTextColor(UIManager.getColor("foreground"));
    return pane;
  }

  /**
   * Checkbox action whose name becomes the checkbox label. On click it copies the checkbox's
   * selection into the configuration and ignores events from any other source.
   */
  private class SelectPlateGridSection extends AbstractAction {

    SelectPlateGridSection() {
      super.putValue(Action.NAME, PlusMinusPowerPointConfigurationView.this.i18n.getMessage("PLATE_GRID_SECTION"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      if (e.getSource() == PlusMinusPowerPointConfigurationView.this.plateGridChkBox) {
        PlusMinusPowerPointConfigurationView.this.config.setShowPlateGrid(PlusMinusPowerPointConfigurationView.this.plateGridChkBox.isSelected());
      }
    }
  }

  /**
   * Same pattern as the plate grid action, applied to the plus/minus plot option.
   */
  private class SelectPlusMinusPlotAction extends AbstractAction {

    SelectPlusMinusPlotAction() {
      super.putValue(Action.NAME, PlusMinusPowerPointConfigurationView.this.i18n.getMessage("PLUS_MINUS_PLOT_SECTION"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      if (e.getSource() == PlusMinusPowerPointConfigurationView.this.plusMinusPlotChkBox) {
        PlusMinusPowerPointConfigurationView.this.config.setShowPlusMinusPlot(PlusMinusPowerPointConfigurationView.this.plusMinusPlotChkBox.isSelected());
      }
    }
  }
}
