/*
 * Swing panel where the user sets report options; every control writes directly into the shared
 * GTReactionReportConfiguration, which getReportConfiguration returns. The constructor builds the
 * controls in initContentPanel, then layoutComponents puts the info label and a selection panel on
 * this panel. Summary and detail radio buttons sit in a ButtonGroup, and their actions keep the
 * two instruction flags opposite. The include-plate checkbox enables the sample and task colour
 * scheme buttons, and each click on one of those rebuilds the display options map in the
 * configuration.
 */
package com.nortaro.sds.experiment.genotyping.pipetting.report;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.editor.newui.PlateDisplayOptions;
import com.nortaro.sds.platform.report.ReportConfiguration;
import com.nortaro.sds.platform.report.ReportConfigurationView;
import com.nortaro.sds.platform.swing.util.IconText;
import com.nortaro.sds.platform.swing.util.RoundedPanel;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

public class GTReactionReportConfigurationView extends ReportConfigurationView {
    private static final Icon ICON_INFO_BIG = SwingUtil.getIcon(GTReactionReportConfigurationView.class, "note_big.gif");
    private static final Logger LOGGER = Logger.getLogger(GTReactionReportConfigurationView.class);
    private static final I18nHelper i18nHelper = new I18nHelper(GTReactionReportConfigurationView.class);

    /**
     * Message keys resolved through i18nHelper to get the visible texts of the label, buttons and
     * border.
     */
    public static final String LABEL_INFO = "GTReactionReportConfigurationView.LABEL_INFO";
    public static final String LABEL_SUMMARY = "GTReactionReportConfigurationView.LABEL_SUMMARY";
    public static final String LABEL_DETAIL = "GTReactionReportConfigurationView.LABEL_DETAIL";
    public static final String LABEL_INCLUDE_PLATE = "GTReactionReportConfigurationView.LABEL_INCLUDE_PLATE";

    public static final String LABEL_PLATE_OPT = "GTReactionReportConfigurationView.LABEL_PLATE_OPT";
    public static final String LABEL_SAMPLE = "GTReactionReportConfigurationView.LABEL_SAMPLE";
    public static final String LABEL_TASK = "GTReactionReportConfigurationView.LABEL_TASK";

    /**
     * The caller's own object, never copied, so the caller sees each change as soon as a control
     * is clicked.
     */
    private GTReactionReportConfiguration mConfig;

    private JPanel contentPanel;
    private JRadioButton mSummaryBut;
    private JRadioButton mDetailBut;
    private JCheckBox mChkPrintGridPlate;

    private IconText mDefaultLabel;


    private JRadioButton sampleBut;
    private JRadioButton taskBut;


    /**
     * initComponents must run first because it creates the buttons and label that layoutComponents
     * adds; in the other order those fields would still be null.
     */
    public GTReactionReportConfigurationView(GTReactionReportConfiguration config) {
        mConfig = config;
        initComponents();
        layoutComponents();
    }

    @Override
    public ReportConfiguration getReportConfiguration() {
        return mConfig;
    }


    private void initComponents() {
        initContentPanel();
    }

    private void layoutComponents() {
        setOpaque(false);
        setBackground(UIConstants.SETUP_THEME.getNormalTabBackground());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        setLayout(new BorderLayout());
        add(mDefaultLabel, BorderLayout.NORTH);
        // This calls getSelectionPanel a second time. A Swing component has only one parent, so
        // the shared radio buttons and checkbox move into this new panel, and sampleBut and
        // taskBut are replaced by newly built buttons.
        add(getSelectionPanel(), BorderLayout.CENTER);
    }

    /**
     * setSelected fires no ActionEvent, so this updates the controls without running SummaryAction
     * or DetailAction. Because the two radio buttons share a ButtonGroup, deselecting the selected
     * one has no effect and selecting detail deselects summary.
     */
    private void updateView() {
        mSummaryBut.setSelected(mConfig.isShowSummaryInstructions());
        mDetailBut.setSelected(mConfig.isShowDetailedInstructions());
        mChkPrintGridPlate.setSelected(mConfig.isIncludePlateLayout());
    }

    /**
     * Manual preview that shows the content panel in a dialog, with detail instructions and plate
     * layout switched on. Its own call to initContentPanel rebuilds the controls that the
     * constructor already made.
     */
    public static void main(final String[] args) {
        JDialog dialog = new JDialog();
        GTReactionReportConfiguration config = new GTReactionReportConfiguration();
        config.setIncludePlateLayout(true);
        config.setShowDetailedInstructions(true);
        GTReactionReportConfigurationView view = new GTReactionReportConfigurationView(config);
        JPanel contentPanel = view.initContentPanel();
        dialog.getContentPane().add(contentPanel);
        JideSwingUtilities.globalCenterWindow(dialog);
        dialog.pack();
        dialog.setVisible(true);
    }

    /**
     * Creates all controls and returns a panel that holds them. It is public so main can show the
     * panel without the outer layout. Each call builds new components and reassigns the fields.
     */
    public JPanel initContentPanel() {
        mSummaryBut = new JRadioButton(new SummaryAction());
        // Summary is preselected and, unless detail is already chosen, its flag set, so a report
        // made without touching the controls gets summary instructions.
        mSummaryBut.setSelected(true);
        mConfig.setShowSummaryInstructions(!mConfig.isShowDetailedInstructions());
        mSummaryBut.setOpaque(false);
        mDetailBut = new JRadioButton(new DetailAction());
        mDetailBut.setOpaque(false);
        mChkPrintGridPlate = new JCheckBox(new IncludePlateAction());
        mChkPrintGridPlate.setOpaque(false);
        // An item listener, unlike the action, also reacts to a programmatic setSelected, so the
        // scheme buttons follow the checkbox state that updateView sets.
        mChkPrintGridPlate.addItemListener(new DisplayOptionListener());
        mDefaultLabel = new IconText(ICON_INFO_BIG, i18nHelper.getMessage(LABEL_INFO), 30, 3);
        mDefaultLabel.setOpaque(true);
        mDefaultLabel.setBorder(BorderFactory.createTitledBorder(""));
        contentPanel = new RoundedPanel(new BorderLayout(), true);
        contentPanel.setOpaque(false);
        contentPanel.setBackground(UIConstants.SETUP_THEME.getNormalTabBackground());
        contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        contentPanel.add(mDefaultLabel, BorderLayout.NORTH);
        contentPanel.add(getSelectionPanel(), BorderLayout.CENTER);
        // Runs after getSelectionPanel so that the ButtonGroup already exists. Example with detail
        // true: the summary flag becomes false, summary.setSelected(false) is ignored by the
        // group, then detail.setSelected(true) deselects summary.
        updateView();
        return contentPanel;
    }

    /**
     * Builds a two-row grid: the instruction radio buttons on top, and the plate checkbox with its
     * colour scheme options below.
     */
    private JPanel getSelectionPanel() {
        JPanel settingsPanel = new JPanel();
        settingsPanel.setLayout(new GridBagLayout());
        settingsPanel.setOpaque(false);
        settingsPanel.add(mSummaryBut, getSummaryButC());
        settingsPanel.add(mDetailBut, getDetailButC());
        ButtonGroup butGroup = new ButtonGroup();
        butGroup.add(mSummaryBut);
        butGroup.add(mDetailBut);


        JPanel printGridPlateSettingsPanel = new JPanel(new BorderLayout());
        printGridPlateSettingsPanel.setOpaque(false);
        printGridPlateSettingsPanel.add(mChkPrintGridPlate, BorderLayout.NORTH);
        printGridPlateSettingsPanel.add(getPlateLayoutOptPanel(), BorderLayout.CENTER);


        JPanel card1 = new JPanel(new GridBagLayout());
        card1.setOpaque(false);
        card1.add(settingsPanel, getSettingsPanelConstraints());
        card1.add(printGridPlateSettingsPanel, getPrintGridPlateSettingsPanelConstraints());

        return card1;
    }

    /**
     * Both scheme buttons start disabled, with sample selected, until the plate checkbox is
     * ticked.
     */
    private JPanel getPlateLayoutOptPanel() {
        DisplayOptionActionListener listener = new DisplayOptionActionListener();

        ButtonGroup gridGroup = new ButtonGroup();
        sampleBut = new JRadioButton(i18nHelper.getMessage(LABEL_SAMPLE));
        sampleBut.setOpaque(false);
        sampleBut.setEnabled(false);
        sampleBut.setSelected(true);
        sampleBut.addActionListener(listener);
        gridGroup.add(sampleBut);
        taskBut = new JRadioButton(i18nHelper.getMessage(LABEL_TASK));
        taskBut.setOpaque(false);
        taskBut.setEnabled(false);
        taskBut.addActionListener(listener);
        gridGroup.add(taskBut);
        // Records the initial sample scheme now, so a report with a plate layout has a colour
        // scheme even if neither button is ever clicked.
        mConfig.setDisplayOptions(getDisplayOptions());

        JPanel plateLayoutOptPanel = new JPanel();
        plateLayoutOptPanel.setOpaque(false);
        TitledBorder plateLayoutOptBorder = BorderFactory.createTitledBorder(i18nHelper.getMessage(LABEL_PLATE_OPT));
        plateLayoutOptBorder.setTitleColor(Color.BLACK);
        plateLayoutOptPanel.setBorder(plateLayoutOptBorder);
        plateLayoutOptPanel.setLayout(new VerticalFlowLayout());
        // Disabling a JPanel does not disable its children; the buttons' own enabled state is what
        // DisplayOptionListener switches.
        plateLayoutOptPanel.setEnabled(false);
        plateLayoutOptPanel.add(sampleBut);
        plateLayoutOptPanel.add(taskBut);
        return plateLayoutOptPanel;
    }

    /**
     * Builds a new map on each call, so the configuration's map is replaced rather than changed in
     * place.
     */
    private Map<String, Object> getDisplayOptions() {
        Map<String, Object> displayOptions = new HashMap<>();
        displayOptions.put(PlateDisplayOptions.DISPLAY_COLOR_SCHEME, getSelectBackground());
        return displayOptions;
    }

    /**
     * Task wins over sample. The result is null only when neither button is selected.
     */
    private String getSelectBackground() {
        String selectBackground = null;
        if (taskBut.isSelected()) {
            selectBackground = PlateDisplayOptions.DISPLAY_COLOR_SCHEME_TASK;
        } else if (sampleBut.isSelected()) {
            selectBackground = PlateDisplayOptions.DISPLAY_COLOR_SCHEME_SAMPLE;
        }
        return selectBackground;
    }

    /**
     * gridy 0 here and 1 in getDetailButC put detail under summary; weightx 1 with WEST keeps both
     * left-aligned.
     */
    private GridBagConstraints getSummaryButC() {
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.WEST;
        return c;
    }

    private GridBagConstraints getDetailButC() {
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 1.0;
        c.gridy = 1;
        c.anchor = GridBagConstraints.WEST;
        return c;
    }

    /**
     * weighty 1 gives this second row all spare height, and NORTHWEST anchoring keeps both rows
     * pressed to the top left.
     */
    private GridBagConstraints getPrintGridPlateSettingsPanelConstraints() {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = 1;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        return c;
    }

    private GridBagConstraints getSettingsPanelConstraints() {
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        return c;
    }

    /**
     * Each click writes the summary and detail flags as opposites, so user input never leaves both
     * set.
     */
    private class SummaryAction extends AbstractAction {
        SummaryAction() {
            super.putValue(AbstractAction.NAME, i18nHelper.getMessage(LABEL_SUMMARY));
        }

        public void actionPerformed(final ActionEvent e) {
            // Events from any source other than mSummaryBut are ignored.
            if (e.getSource() == mSummaryBut) {
                mConfig.setShowSummaryInstructions(mSummaryBut.isSelected());
                mConfig.setShowDetailedInstructions(!mSummaryBut.isSelected());
            }
        }
    }

    /**
     * Mirror of SummaryAction: a click sets detail on and summary off.
     */
    private class DetailAction extends AbstractAction {
        DetailAction() {
            super.putValue(AbstractAction.NAME, i18nHelper.getMessage(LABEL_DETAIL));
        }

        public void actionPerformed(final ActionEvent e) {
            if (e.getSource() == mDetailBut) {
                mConfig.setShowDetailedInstructions(mDetailBut.isSelected());
                mConfig.setShowSummaryInstructions(!mDetailBut.isSelected());
            }
        }
    }

    /**
     * Writes only the include flag; enabling the scheme buttons is left to DisplayOptionListener.
     */
    private class IncludePlateAction extends AbstractAction {
        IncludePlateAction() {
            super.putValue(AbstractAction.NAME, i18nHelper.getMessage(LABEL_INCLUDE_PLATE));
        }

        public void actionPerformed(final ActionEvent e) {
            if (e.getSource() == mChkPrintGridPlate) {
                mConfig.setIncludePlateLayout(mChkPrintGridPlate.isSelected());
            }
        }
    }

    /**
     * Keeps the scheme buttons enabled exactly while the plate checkbox is ticked.
     */
    private class DisplayOptionListener implements ItemListener {

        public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                sampleBut.setEnabled(true);
                taskBut.setEnabled(true);
            } else if (e.getStateChange() == ItemEvent.DESELECTED) {
                sampleBut.setEnabled(false);
                taskBut.setEnabled(false);
            }
        }
    }

    /**
     * Shared by both scheme buttons. On each click it replaces the configuration's map with one
     * built from the current selection.
     */
    private class DisplayOptionActionListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            mConfig.setDisplayOptions(getDisplayOptions());
        }
    }
}
