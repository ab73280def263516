/*
 * Builds the Swing view for PlusMinus pipetting setup. It has a top row with the assay type,
 * reaction volume, excess percentage and a print button, plus two tabs: one computes the reaction
 * mix and control/sample volumes, the other computes sample dilutions from a common concentration.
 * Edits in the number fields pass through validation into PlusMinusPipettingModel, and
 * updateWellComposition then recomputes the one ProbeWellComposition that backs all three table
 * models and the printed report. Model changes come back through updateView, which copies model
 * values into the widgets with the field triggers off and rebuilds the tab contents. updateView
 * depends on panels that layoutComponents creates, so the constructor builds the layout before it
 * registers with the model.
 */
package com.nortaro.sds.experiment.plusminus.pipetting;

import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.help.HelpInTableMouseHandler;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.pipetting.SampleWells;
import com.nortaro.sds.platform.reagent.DetectorType;
import com.nortaro.sds.platform.swing.table.JTableUtilities;
import com.nortaro.sds.platform.swing.util.FormattedTextFieldAutoFireTrigger;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.IconText;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.sds.platform.swing.util.SDSFont;
import com.nortaro.sds.platform.swing.util.StackLayout;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.swing.util.text.IgnoreEmptyValueAction;
import com.nortaro.sds.platform.swing.util.text.NumberTextField;
import com.nortaro.sds.platform.swing.util.text.RegexTextDocument;
import com.nortaro.sds.platform.validation.IValidationMessage;
import com.nortaro.sds.platform.validation.ValidableAction;
import com.nortaro.sds.platform.validation.ValidationResult;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.border.DropShadowBorder;

/**
 * PipettingView implementation that owns the widgets and one ProbeWellComposition, which
 * ControlAndSampleVolumeTableModel, WellCompositionTableModel and PlusMinusSampleDilutionModel all
 * read, so one recompute feeds all three tables. Many child components are created lazily and
 * reused. A Swing component has only one parent, so adding a reused child to a freshly built
 * container moves it out of the old one.
 */
public class PlusMinusPipettingPanel extends JPanel implements PipettingView {
    private static Logger LOGGER = Logger.getLogger(PlusMinusPipettingPanel.class);
    /**
     * Resolves this panel's own message keys, such as REACTION_MIX; the two unit strings below
     * come instead from the bundle tied to I18nHelper itself.
     */
    private static final I18nHelper i18n = new I18nHelper(PlusMinusPipettingPanel.class);

    // Units
    private static final String UNIT_NG_PER_UL = I18nHelper.getMessage(I18nHelper.class, "UNIT_NG_PER_UL");
    /**
     * Both units are localized display text, and the selected one is handed as is to the pipetting
     * model and the dilution table model, so those receive the text shown in the combo rather than
     * a separate code.
     */
    private static final String UNIT_UG_PER_UL = I18nHelper.getMessage(I18nHelper.class, "UNIT_UG_PER_UL");

    // Labels
    private static final String REACTION_SETUP_REPORT = "PlusMinusPipettingPanel.REACTION_SETUP_REPORT";
    /**
     * These constants are keys, not text: each is looked up through i18n when a label, tab or
     * action is built.
     */
    private static final String REACTION_SETUP_REPORT_TOOLTIP = "PlusMinusPipettingPanel.REACTION_SETUP_REPORT_TOOLTIP";
    private static final String EXCESS_REACTIONS = "PlusMinusPipettingPanel.EXCESS_REACTIONS";
    private static final String EXCESS_PERCENTAGE = "PlusMinusPipettingPanel.EXCESS_PERCENTAGE";
    private static final String REACTION_VOLUME_PER_WELL = "PlusMinusPipettingPanel.REACTION_VOLUME_PER_WELL";
    private static final String REACTION_CALCULATION_TAB = "PlusMinusPipettingPanel.REACTION_CALCULATION_TAB";
    private static final String FINAL_CONCENTRATION = "PlusMinusPipettingPanel.FINAL_CONCENTRATION";
    private static final String SAMPLE_DILUTION_CALCULATION_TAB = "PlusMinusPipettingPanel.SAMPLE_DILUTION_CALCULATION_TAB";
    /**
     * getInvalidValuesMessageForReaction joins the four parts with no separator, so any spacing
     * between them must be part of the message texts.
     */
    private static final String INVALID_VALUE_MSG1 = "PlusMinusPipettingPanel.INVALID_VALUE_MSG1";
    private static final String INVALID_VALUE_MSG2 = "PlusMinusPipettingPanel.INVALID_VALUE_MSG2";
    private static final String INVALID_VALUE_MSG3 = "PlusMinusPipettingPanel.INVALID_VALUE_MSG3";
    private static final String INVALID_VALUE_MSG4 = "PlusMinusPipettingPanel.INVALID_VALUE_MSG4";
    private static final String NO_SAMPLES_USED = "PlusMinusPipettingPanel.NO_SAMPLES_USED";
    private static final String NO_PROBES_USED = "PlusMinusPipettingPanel.NO_PROBES_USED";
    private static final String INVALID_PROBE = "PlusMinusPipettingPanel.INVALID_PROBE";
    private static final String UNIT_UL = "PlusMinusPipettingPanel.UNIT_UL";
    private static final String UNIT_X = "PlusMinusPipettingPanel.UNIT_X";

    // Labels Mix Factors
    private static final String MASTER_MIX_FACTOR = "PlusMinusPipettingPanel.MASTER_MIX_FACTOR";
    /**
     * The AB layout shows the MASTER and PRIMER_PROBE labels, and the custom layout shows MASTER,
     * PRIMER and PROBE, each followed by a UNIT_X label.
     */
    private static final String PRIMER_MIX_FACTOR = "PlusMinusPipettingPanel.PRIMER_MIX_FACTOR";
    private static final String PROBE_MIX_FACTOR = "PlusMinusPipettingPanel.PROBE_MIX_FACTOR";
    private static final String PRIMER_PROBE_MIX_FACTOR = "PlusMinusPipettingPanel.PRIMER_PROBE_MIX_FACTOR";

    // Text Strings
    private static final String START_MSG = "PlusMinusPipettingPanel.START_MSG";

    /**
     * Also set as the component name of the section header's question component, so name-based
     * lookups find it under the key string itself.
     */
    private static final String REACTION_MIX = "PlusMinusPipettingPanel.REACTION_MIX";
    private static final String CONTROL_SAMPLE_REAGENT_VOLUME = "PlusMinusPipettingPanel.CONTROL_SAMPLE_REAGENT_VOLUME";

    // Icons
    private static final Icon TUBE_ICON = SwingUtil.getIcon(PlusMinusPipettingPanel.class, "tube.jpg");

    // Sizes
    private static final Dimension Ten24x768_SIZE = new Dimension(560, 80);
    /**
     * 560 by 80 is used for the reaction mix header and 560 by 100 for the control/sample header,
     * but only when the screen is exactly 1024 by 768 pixels; any other resolution keeps the
     * default header size.
     */
    private static final Dimension Ten24x768_CONTROL_SAMPLES_PANEL_SIZE = new Dimension(560, 100);

    // Fields
    private NumberTextField excessReactionsField;
    /**
     * The reaction volume field is an Integer field. The mix factor fields below are Double fields
     * with rounding turned off.
     */
    private NumberTextField volumeField;
    /**
     * The master mix factor field belongs to both assay layouts; each relayout adds this same
     * instance to the shared factor group.
     */
    private NumberTextField ummXFactorField;
    private NumberTextField assayMixFactorField;
    private NumberTextField primerMixFactorField;
    private NumberTextField probeMixFactorField;
    private JTable wellCompositionTable;
    private WellCompositionTableModel wellCompositionTableModel;
    private JPanel tubeDisplayPanel;
    private JPanel reactionCalculation;
    private JPanel sampleView;
    private JPanel reaction;
    private JPanel blanketPanel;
    private JTable controlSampleTable;
    private JTable sampleDilutionTable;
    private TableModel controlSampleTableModel;
    private JComboBox assayTypeComboBox;
    /**
     * One auto-fire trigger per model-bound field. setAutoFireTriggersEnabled toggles these six
     * together and leaves unknownCommonConcentrationFieldTrigger as it is.
     */
    private FormattedTextFieldAutoFireTrigger volumeFieldTrigger;
    private FormattedTextFieldAutoFireTrigger primerMixFactorFieldTrigger;
    private FormattedTextFieldAutoFireTrigger probeMixFactorFieldTrigger;
    private FormattedTextFieldAutoFireTrigger assayMixFactorFieldTrigger;
    private FormattedTextFieldAutoFireTrigger ummXFactorFieldTrigger;
    private FormattedTextFieldAutoFireTrigger excessReactionsFieldTrigger;

    private JButton printProtocolButton;
    private JPanel reactionMixFactorGroup;
    private JPanel blanketPanelForReaction;
    /**
     * Shared calculation state. The constructor creates it before the table models that wrap it,
     * and updateWellComposition refills it from the model before each compute.
     */
    private ProbeWellComposition wellComposition;
    private PlusMinusPipettingModel pipettingModel;
    private PlusMinusSampleDilutionModel sampleDilutionTableModel;
    private JTabbedPane tabbedPane;
    private JPanel fieldPanel;
    private IconText invalidMessageDisplayer;
    private IconText invalidMessageDisplayerForReaction;
    /**
     * Holds the dilution tab's table section. layoutTopSection and layoutControlAndSampleSection
     * declare locals of the same name, so only getSampleDilutionView sets this field, and
     * updateSampleCalculation adds it back.
     */
    private JPanel section;
    private NumberTextField unknownCommonConcentrationField;
    private JComboBox unknownCommonConcentrationUnit;
    private DefaultCellEditor concentrationColumnCellEditor;
    private FormattedTextFieldAutoFireTrigger unknownCommonConcentrationFieldTrigger;

    /**
     * Compared with the model's detector well count in updateReactionMixCalculation. Nothing in
     * this class changes it, so a model count of 0 selects the no-probes message.
     */
    private int detectorWellCount = 0;

    // constructor
    public PlusMinusPipettingPanel(PlusMinusPipettingModel pipettingModel) {
        this.pipettingModel = pipettingModel;
        wellComposition = new ProbeWellComposition();
        // All three table models wrap the same wellComposition, so they must be built after it and
        // before updateWellComposition fills it.
        controlSampleTableModel = new ControlAndSampleVolumeTableModel(wellComposition);
        wellCompositionTableModel = new WellCompositionTableModel(wellComposition);
        sampleDilutionTableModel = new PlusMinusSampleDilutionModel(wellComposition);
        // Runs before any widget exists. It touches only the model, wellComposition and
        // wellCompositionTableModel, so it does not need the fields yet.
        this.updateWellComposition();
        // The fields and the assay combo must exist before layoutComponents, which adds them to
        // panels.
        initComponents();
        layoutComponents();
        // Registration comes last, so a callback from the model into updateView finds reaction,
        // sampleView, fieldPanel, section and blanketPanel already built.
        this.pipettingModel.registerView(this);
    }

    /**
     * Creates all seven input controls and binds their actions. Each mix factor field is created
     * here even though only one assay layout shows it at a time.
     */
    private void initComponents() {
        initPrimerMixFactorField();
        initProbeMixFactorField();
        initAssayMixFactorField();
        initMasterMixFactorField();
        initReactionVolumeField();
        initExcessReactionsField();
        initAssayTypeComboBox();
    }

    /**
     * Created once on first use; the button takes its label and tooltip from
     * PrintPipettingProtocolAction.
     */
    private javax.swing.JButton getPrintButton() {
        if (printProtocolButton == null) {
            printProtocolButton = new javax.swing.JButton(new PrintPipettingProtocolAction());
            printProtocolButton.setName("printProtocolButton");
        }
        return printProtocolButton;
    }

    /**
     * Both assay layouts refill this same instance, so switching the assay type swaps its content
     * without replacing the panel inside its parent.
     */
    private javax.swing.JPanel getReactionMixFactorPanel() {
        if (reactionMixFactorGroup == null) {
            reactionMixFactorGroup = new javax.swing.JPanel();
            reactionMixFactorGroup.setOpaque(false);
        }
        return reactionMixFactorGroup;
    }

    /**
     * The top row at gridy 0 has no vertical weight and keeps its preferred height. The tabbed
     * pane at gridy 1 has weighty 2.0, so it receives all the extra height.
     */
    private void layoutComponents() {
        this.setOpaque(false);

        this.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.insets = new Insets(5, 5, 0, 5);
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridx = 0;
        gbc.gridy = 0;
        this.add(layoutTopSection(), gbc);

        gbc.gridy = 1;
        gbc.weighty = 2.0;
        this.add(layoutTabbedPanel(), gbc);
    }

    protected void refresh() {
        this.pipettingModel.getSampleWells();
    }

    /**
     * Builds the first tab's content and keeps it in reaction, which updateReactionMixCalculation
     * later clears and refills. The sections sit at gridy 0 and 3; the empty rows between them
     * take no height, so the two sections simply stack.
     */
    private JPanel getReactionMixView() {

        reaction = new JPanel();
        reaction.setOpaque(false);
        reaction.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();


        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weighty = 2.0;
        reaction.add(layoutReactionMixSection(), gbc);


        gbc.gridy = 3;
        gbc.weighty = 2.0;
        reaction.add(layoutControlAndSampleSection(), gbc);


        return reaction;
    }

    /**
     * Tab order fixes the indexes: reaction calculation first, sample dilution second. Both views
     * are built eagerly here, which also creates fieldPanel, section and blanketPanel for
     * updateSampleCalculation.
     */
    private JComponent layoutTabbedPanel() {
        tabbedPane = new JTabbedPane();
        tabbedPane.setName("GTReactionMixView.tabbedPane");
        tabbedPane.add(i18n.getMessage(REACTION_CALCULATION_TAB), getReactionMixView());
        tabbedPane.add(i18n.getMessage(SAMPLE_DILUTION_CALCULATION_TAB), getSampleDilutionView());

        return tabbedPane;
    }

    /**
     * Puts the label and combo in columns 0 and 1, the volume and excess group in column 2 with
     * all the extra width, and the print button in column 3. The same constraints object is
     * reused, so insets.right is raised to 5 only when the last cell is added.
     */
    private Component layoutTopSection() {
        JPanel section = new JPanel();
        section.setOpaque(false);
        section.setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 5, 5, 0);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = 0;
        gbc.gridy = 0;
        JLabel label = new JLabel(i18n.getMessage("PlusMinusPipettingPanel.ASSAY_TYPE"));
        label.setName("assayTypeLabel");
        section.add(label, gbc);

        gbc.gridx = 1;
        section.add(assayTypeComboBox, gbc);

        gbc.gridx = 2;
        gbc.weightx = 1.0;
        section.add(layoutReactionVolumeAndExcessGroup(), gbc);

        gbc.gridx = 3;
        gbc.weightx = 0.0;
        gbc.insets.right = 5;
        section.add(getPrintButton(), gbc);

        return section;
    }

    /**
     * Lays out a strut, then label, field and unit pairs left to right in one row. Only the glue
     * in the last column has weight, so the row packs to the left.
     */
    private Component layoutReactionVolumeAndExcessGroup() {
        JPanel group = new JPanel();
        group.setOpaque(false);
        group.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 5, 5, 0);
        gbc.gridx = 0;
        gbc.gridy = 0;
        group.add(Box.createHorizontalStrut(10), gbc);

        gbc.gridx = 1;
        JLabel label = new JLabel(i18n.getMessage(REACTION_VOLUME_PER_WELL));
        label.setName("reactionVolumePerWellLabel");
        group.add(label, gbc);

        gbc.gridx = 2;
        group.add(volumeField, gbc);

        gbc.gridx = 3;
        label = new JLabel(i18n.getMessage(UNIT_UL));
        label.setName("microLiterUnitLabel");
        group.add(label, gbc);

        gbc.gridx = 4;
        group.add(Box.createHorizontalStrut(20), gbc);

        gbc.gridx = 5;
        label = new JLabel(i18n.getMessage(EXCESS_REACTIONS));
        label.setName("excessReactionsLabel");
        group.add(label, gbc);

        gbc.gridx = 6;
        group.add(excessReactionsField, gbc);

        gbc.gridx = 7;
        label = new JLabel(i18n.getMessage(EXCESS_PERCENTAGE));
        label.setName("excessPercentageLabel");
        group.add(label, gbc);

        gbc.gridx = 8;
        gbc.weightx = 1.0;
        group.add(Box.createHorizontalGlue(), gbc);

        return group;
    }

    /**
     * Construction always starts with the AB layout. updateView and UpdateAssayTypeAction switch
     * to the custom layout when the selected type asks for it.
     */
    private Component layoutReactionMixFactorGroup() {
        return layoutReactionMixFactorGroupForABAssay();
    }

    /**
     * Clears the shared group and refills it with the master mix and primer/probe mix controls.
     * removeAll is needed because the panel may still hold the custom layout's controls. The
     * invalidate, validate and repaint calls apply the change while the panel is on screen.
     */
    private Component layoutReactionMixFactorGroupForABAssay() {
        JPanel group = getReactionMixFactorPanel();
        group.removeAll();
        group.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.insets = new Insets(5, 5, 5, 0);
        gbc.gridx = 1;
        JLabel label = new JLabel(i18n.getMessage(MASTER_MIX_FACTOR));
        label.setName("ABMasterMixFactorLabel");
        group.add(label, gbc);

        gbc.gridx = 2;
        group.add(ummXFactorField, gbc);
        gbc.gridx = 3;
        label = new JLabel(i18n.getMessage(UNIT_X));
        label.setName("ABUnitXLabel");
        group.add(label, gbc);

        gbc.gridx = 4;
        group.add(Box.createHorizontalStrut(10), gbc);

        gbc.gridx = 5;
        label = new JLabel(i18n.getMessage(PRIMER_PROBE_MIX_FACTOR));
        label.setName("ABProbePrimerMixFactor");
        group.add(label, gbc);

        gbc.gridx = 6;
        group.add(assayMixFactorField, gbc);
        gbc.gridx = 7;
        label = new JLabel(i18n.getMessage(UNIT_X));
        label.setName("ABUnitXLabel2");
        group.add(label, gbc);

        gbc.gridx = 8;
        gbc.weightx = 1;
        group.add(Box.createHorizontalGlue(), gbc);

        group.invalidate();
        group.validate();
        group.repaint();
        return group;
    }


    /**
     * Clears and refills the group the same way as the AB layout, but with separate primer and
     * probe fields and LINE_START anchoring. assayMixFactorField is not added here, so it is not
     * shown while this layout is active.
     */
    private Component layoutReactionMixFactorGroupForCustomAssay() {
        JPanel group = getReactionMixFactorPanel();
        group.removeAll();
        group.setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.LINE_START;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.insets = new Insets(5, 5, 5, 0);
        gbc.gridx = 1;
        JLabel label = new JLabel(i18n.getMessage(MASTER_MIX_FACTOR));
        label.setName("nonABMasterMixFactorLabel");
        group.add(label, gbc);
        gbc.gridx = 2;
        group.add(ummXFactorField, gbc);
        gbc.gridx = 3;
        label = new JLabel(i18n.getMessage(UNIT_X));
        label.setName("nonABUnitXLabel");
        group.add(label, gbc);

        gbc.gridx = 4;
        group.add(Box.createHorizontalStrut(10), gbc);

        gbc.gridx = 5;
        label = new JLabel(i18n.getMessage(PRIMER_MIX_FACTOR));
        label.setName("nonABPrimerMixFactor");
        group.add(label, gbc);
        gbc.gridx = 6;
        group.add(primerMixFactorField, gbc);
        gbc.gridx = 7;
        label = new JLabel(i18n.getMessage(UNIT_X));
        label.setName("nonABUnitXLabel2");
        group.add(label, gbc);

        gbc.gridx = 8;
        group.add(Box.createHorizontalStrut(10), gbc);

        gbc.gridx = 9;
        label = new JLabel(i18n.getMessage(PROBE_MIX_FACTOR));
        label.setName("nonABProbeMixFactor");
        group.add(label, gbc);
        gbc.gridx = 10;
        group.add(probeMixFactorField, gbc);
        gbc.gridx = 11;
        label = new JLabel(i18n.getMessage(UNIT_X));
        label.setName("nonABUnitXLabel3");
        group.add(label, gbc);

        gbc.gridx = 12;
        gbc.weightx = 1;
        group.add(Box.createHorizontalGlue(), gbc);
        group.invalidate();
        group.validate();
        group.repaint();
        return group;
    }

    /**
     * Builds a new section on each call but fills it with long-lived children: the shared factor
     * group, a wrapper around the reused reactionCalculation panel, and the tube image. Adding
     * those children here moves them out of any section built earlier.
     */
    private Component layoutReactionMixSection() {
        JPanel section = new JPanel();
        section.setName("reactionMixSectionPanel");
        section.setOpaque(false);
        section.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridheight = 1;
        gbc.gridwidth = 2;
        gbc.insets = new Insets(5, 5, 5, 0);
        // Spans two columns so the factor row sits above both the composition table and the tube
        // image.
        section.add(layoutReactionMixFactorGroup(), gbc);


        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = 1;
        gbc.insets.bottom = 5;
        gbc.insets.right = 0;
        // The composition table takes all spare width and height. The tube column has weight 0 and
        // keeps the size of its image.
        section.add(getReactionPanel(), gbc);

        gbc.gridx = 0;
        gbc.gridx = 2;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.insets.right = 5;
        section.add(getTubeDisplayPanel(), gbc);

        GroupingHeaderPanel grouping = new GroupingHeaderPanel();
        QAndAPanel qaPanel = new QAndAPanel(i18n.getMessage(REACTION_MIX), true);
        qaPanel.getQuestionComponent().setName(REACTION_MIX);
        // Exact match only: a 1024 by 768 screen gets the fixed header size, and any other size
        // leaves it unchanged.
        if (Toolkit.getDefaultToolkit().getScreenSize().getWidth() == 1024 && Toolkit.getDefaultToolkit().getScreenSize().getHeight() == 768) {
            qaPanel.setSize(Ten24x768_SIZE);
        }
        grouping.setHeaderComponent(qaPanel);
        grouping.setContentComponent(section);

        return grouping;
    }

    /**
     * Builds the dilution tab: the concentration label, field and unit combo in a left-flowing top
     * row, the table in the centre, and the message overlay at the bottom. fieldPanel, section and
     * blanketPanel are kept in fields so updateSampleCalculation can put them back after it has
     * shown the empty-state label.
     */
    private Component getSampleDilutionView() {
        sampleView = new JPanel();
        sampleView.setLayout(new BorderLayout());
        sampleView.setOpaque(false);
        fieldPanel = new JPanel();
        fieldPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        fieldPanel.setOpaque(false);
        JEditorPane finalConcentrationLabel = SwingUtil.createHTMLDisplayComponent(i18n.getMessage(FINAL_CONCENTRATION));
        finalConcentrationLabel.setName("commonSampleConcentrationLabel");
        AztecHelpManager.enableHelpForComponent(finalConcentrationLabel, "Help.dilutedSampleConc10X");
        fieldPanel.add(finalConcentrationLabel);
        // These getters create the field and the combo on first use. The combo must exist before
        // updateSampleTable runs, because that method reads unknownCommonConcentrationUnit
        // directly.
        fieldPanel.add(getUnknownCommonConcentrationField());
        fieldPanel.add(getCommonConcentrationUnit());
        section = new JPanel();
        section.setName("sampleDilutionPanel");
        section.setOpaque(false);
        section.setLayout(new BorderLayout());

        JScrollPane sampleVolumeScroller = new JScrollPane(getSampleDilutionTable());
        sampleVolumeScroller.setOpaque(false);
        sampleVolumeScroller.getViewport().setOpaque(false);
        section.add(sampleVolumeScroller);

        sampleView.add(fieldPanel, BorderLayout.NORTH);
        sampleView.add(section, BorderLayout.CENTER);

        sampleView.add(getBlanketPanel(), BorderLayout.SOUTH);

        return sampleView;
    }

    /**
     * Overlay for the dilution tab, built once, holding the start message. The dilution table's
     * model listener shows or hides it from the model's hasValidValues result.
     */
    private JPanel getBlanketPanel() {
        if (blanketPanel == null) {
            blanketPanel = new JPanel(new GridBagLayout());
            blanketPanel.setName("blanketReactionPanel");
            blanketPanel.setBackground(UIConstants.BLANKET_COLOR);
            // An empty mouse listener makes the panel itself the target of mouse events over its
            // area, so those events do not pass through to components beneath it.
            blanketPanel.addMouseListener(new MouseAdapter() {
            });

            JPanel messageHolder = new JPanel(new BorderLayout());
            messageHolder.setOpaque(false);
            messageHolder.setBorder(new DropShadowBorder());
            messageHolder.add(getInvalidValuesMessageDisplayer());
            blanketPanel.add(messageHolder);
        }
        return blanketPanel;
    }

    /**
     * Created once. Later text changes go through setText, as the dilution table listener does.
     */
    private IconText getInvalidValuesMessageDisplayer() {
        if (invalidMessageDisplayer == null) {
            invalidMessageDisplayer = new IconText(SwingUtil.INFO_ICON, getInvalidValuesMessage(), 20);
            invalidMessageDisplayer.setBackground(Color.WHITE);
            invalidMessageDisplayer.setFont(SDSFont.BIG_QUESTION);
            invalidMessageDisplayer.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        }
        return invalidMessageDisplayer;
    }

    /**
     * Reaction-tab counterpart of the displayer above, filled with the four-part invalid values
     * message.
     */
    private IconText getInvalidValuesMessageDisplayerForReaction() {
        if (invalidMessageDisplayerForReaction == null) {
            invalidMessageDisplayerForReaction = new IconText(SwingUtil.INFO_ICON, getInvalidValuesMessageForReaction(), 20);
            invalidMessageDisplayerForReaction.setBackground(Color.WHITE);
            invalidMessageDisplayerForReaction.setFont(SDSFont.BIG_QUESTION);
            invalidMessageDisplayerForReaction.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        }
        return invalidMessageDisplayerForReaction;
    }

    private String getInvalidValuesMessageForReaction() {
        return i18n.getMessage(INVALID_VALUE_MSG1)
                + i18n.getMessage(INVALID_VALUE_MSG2)
                + i18n.getMessage(INVALID_VALUE_MSG3)
                + i18n.getMessage(INVALID_VALUE_MSG4);
    }

    /**
     * Supplies the dilution overlay's text, taken from START_MSG.
     */
    private String getInvalidValuesMessage() {
        if (pipettingModel.getWellVolume() <= 0) {
        }
        return i18n.getMessage(START_MSG);
    }

    /**
     * Lazily creates the unit combo with the two localized units, ng per µL first. A combo selects
     * its first added item by default, so that unit is the initial choice.
     */
    private JComboBox getCommonConcentrationUnit() {
		if (unknownCommonConcentrationUnit == null)
		{
			unknownCommonConcentrationUnit = new JComboBox<String>();
			unknownCommonConcentrationUnit.setName("commonSampleConcentrationUnitComboBox");
			unknownCommonConcentrationUnit.addItem(UNIT_NG_PER_UL);
			unknownCommonConcentrationUnit.addItem(UNIT_UG_PER_UL);
			SwingUtil.normalizeJComboBoxPreferredHeight(unknownCommonConcentrationUnit);
			// Runs on every selection, including ones made by updateView. It sends the unit to the
			// pipetting model and the dilution model, then rereads the stock concentration column
			// header, because the model's column name depends on the unit.
			unknownCommonConcentrationUnit.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					final String unit = (String) unknownCommonConcentrationUnit.getSelectedItem();

					if (pipettingModel != null) {
						pipettingModel.setCommonSampleConcentrationUnits(unit);
					}

					sampleDilutionTableModel.setCommonConcentrationUnit(unit);
					// The TableColumn at STOCK_CONCENTRATION_COLUMN is fetched again and given the
					// shared concentration editor, so whichever column object is there now carries
					// that editor.
					TableColumn tc = getSampleDilutionTable().getColumnModel().getColumn(PlusMinusSampleDilutionModel.STOCK_CONCENTRATION_COLUMN);
					tc.setHeaderValue(sampleDilutionTableModel.getColumnName(PlusMinusSampleDilutionModel.STOCK_CONCENTRATION_COLUMN));
					tc.setCellEditor(getConcentrationColumnCellEditor());
				}
			});
		}
		return unknownCommonConcentrationUnit;
	}

    /**
     * Pushes the current unit and waste percentage into the dilution model, then refreshes the
     * stock concentration column's header and editor. It reads unknownCommonConcentrationUnit
     * without the lazy getter, so getCommonConcentrationUnit must already have run;
     * getSampleDilutionView makes that happen during construction.
     */
    private void updateSampleTable() {
        String unit = (String) unknownCommonConcentrationUnit.getSelectedItem();
        sampleDilutionTableModel.setCommonConcentrationUnit(unit);
        // The excess percentage reaches the dilution model here, so every field action that ends
        // with this call keeps the dilution volumes in step with it.
        sampleDilutionTableModel.setWastePercentage(pipettingModel.getWastePercentage());
        TableColumn tc = getSampleDilutionTable().getColumnModel().getColumn(PlusMinusSampleDilutionModel.STOCK_CONCENTRATION_COLUMN);
        tc.setHeaderValue(sampleDilutionTableModel.getColumnName(PlusMinusSampleDilutionModel.STOCK_CONCENTRATION_COLUMN));
        tc.setCellEditor(getConcentrationColumnCellEditor());

    }

    /**
     * Chooses what the dilution tab shows. It shows the no-samples label when the model lists no
     * sample wells, or when all three well counts are zero. Otherwise it shows the stored top row,
     * table section and overlay, then refreshes the table. For example, 8 sample wells with counts
     * 0, 0 and 0 still give the no-samples label.
     */
    private void updateSampleCalculation() {
        List<SampleWells> usedSampleWells = pipettingModel.getSampleWells();
        int NTCNTCWellCount = pipettingModel.getNTCBlockedWellCount();
        int NTCIPCWellCount = pipettingModel.getNTCIPCWellCount();
        int UNKIPCWellCount = pipettingModel.getUNKIPCWellCount();
        if (usedSampleWells.size() == 0 || (NTCNTCWellCount == 0 && NTCIPCWellCount == 0 && UNKIPCWellCount == 0)) {
            // removeAll drops the previous state's children, so switching back and forth never
            // leaves both the label and the table in the panel.
            sampleView.removeAll();
            sampleView.setOpaque(false);
            JLabel noSamplesUsedLabel = new JLabel(i18n.getMessage(NO_SAMPLES_USED), SwingConstants.CENTER);
            noSamplesUsedLabel.setName("noSamplesUsedLabel");
            sampleView.add(noSamplesUsedLabel, BorderLayout.CENTER);
        } else {
            sampleView.removeAll();
            sampleView.setOpaque(false);
            sampleView.add(fieldPanel, BorderLayout.NORTH);
            sampleView.add(section, BorderLayout.CENTER);
            sampleView.add(blanketPanel, BorderLayout.SOUTH);
            this.updateSampleTable();
        }
        // Revalidates the whole panel so the swapped children are laid out and painted again.
        this.invalidate();
        this.validate();
        this.repaint();
    }

    /**
     * Picks one of three contents for the reaction tab. A model detector count equal to
     * detectorWellCount shows the no-probes label. Otherwise, any one of the three well counts
     * being 0 shows the invalid-probe label. Only when all three are non-zero are the mix and
     * control/sample sections rebuilt. For example, counts 4, 2 and 0 show the invalid-probe
     * label.
     */
    private void updateReactionMixCalculation() {


        int detectorWells = pipettingModel.getDetectorWells();
        int NTCNTCWellCount = pipettingModel.getNTCBlockedWellCount();
        int NTCIPCWellCount = pipettingModel.getNTCIPCWellCount();
        int UNKIPCWellCount = pipettingModel.getUNKIPCWellCount();
        if (detectorWells == detectorWellCount){
            reaction.removeAll();
            reaction.setOpaque(false);
            reaction.setLayout(new BorderLayout());
            JLabel noProbesUsedLabel = new JLabel(i18n.getMessage(NO_PROBES_USED), SwingConstants.CENTER);
            noProbesUsedLabel.setName("noProbesUsedLabel");
            reaction.add(noProbesUsedLabel, BorderLayout.CENTER);
        } else if (NTCNTCWellCount == 0 || NTCIPCWellCount == 0 || UNKIPCWellCount == 0 ) {
            reaction.removeAll();
            reaction.setOpaque(false);
            reaction.setLayout(new BorderLayout());
            JLabel invalidProbeUsedLabel = new JLabel(i18n.getMessage(INVALID_PROBE), SwingConstants.CENTER);
            invalidProbeUsedLabel.setName("invalidProbeUsedLabel");
            reaction.add(invalidProbeUsedLabel, BorderLayout.CENTER);
        } else {
            reaction.removeAll();
            reaction.setOpaque(false);
            // The layout goes back to GridBagLayout because the two label states replaced it with
            // BorderLayout.
            reaction.setLayout(new GridBagLayout());
            GridBagConstraints gbc = new GridBagConstraints();


            gbc.weightx = 1.0;
            gbc.fill = GridBagConstraints.BOTH;
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.weighty = 2.0;
            // Rebuilds both sections. The reused inner components move out of the previous
            // sections into these new ones.
            reaction.add(layoutReactionMixSection(), gbc);


            gbc.gridy = 3;
            gbc.weighty = 2.0;
            reaction.add(layoutControlAndSampleSection(), gbc);
        }
    }

    /**
     * Lazily creates the common concentration field with a pattern-checked text document. Its
     * action sends committed values to the dilution model and the pipetting model once validation
     * has run.
     */
    private JFormattedTextField getUnknownCommonConcentrationField() {
        if (unknownCommonConcentrationField == null) {
            unknownCommonConcentrationField = new NumberTextField(Double.class);
            // The pattern reads as: an optional plus sign, digits, at most one decimal point, more
            // digits, and an optional exponent with its own optional sign and digits. No minus
            // sign is allowed before the number, and every part is optional, so partly typed text
            // such as 2e fits it.
            RegexTextDocument doc = new RegexTextDocument(unknownCommonConcentrationField, "^\\+?\\d*\\.?\\d*([Ee][\\+\\-]?\\d*)?");
            unknownCommonConcentrationField.setDocument(doc);
            unknownCommonConcentrationField.setRounding(false);
            unknownCommonConcentrationField.setName("commonSampleConcentrationField");
            unknownCommonConcentrationField.setColumns(8);
            unknownCommonConcentrationField.setHorizontalAlignment(JTextField.RIGHT);
            final Action updateModelAction = new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The concentration is reparsed from the text on each call; text that does not
                    // parse arrives as NaN and is passed on unchanged.
                    sampleDilutionTableModel.setCommonConcentration(getCommonConcentration());
                    if (pipettingModel != null) {
                        pipettingModel.setCommonSampleConcentration(getCommonConcentration());
                    }
                }
            };
            unknownCommonConcentrationFieldTrigger = new FormattedTextFieldAutoFireTrigger(unknownCommonConcentrationField);
            unknownCommonConcentrationFieldTrigger.setCommitEditOnFireAction(true);

            // Validation checks COMMON_SAMPLE_CONCENTRATION_KEY. The update action is wrapped
            // first in ValidableAction and then in IgnoreEmptyValueAction.
            unknownCommonConcentrationField.setAction(new IgnoreEmptyValueAction(
                    new ValidableAction(updateModelAction) {
                        @Override
                        public ValidationResult validate(ActionEvent e) {
                            return pipettingModel.validate(PlusMinusPipettingModel.COMMON_SAMPLE_CONCENTRATION_KEY, getCommonConcentration());
                        }
                    }));
        }
        return unknownCommonConcentrationField;
    }



    /**
     * Builds a new header group around the control/sample table on each call. The table itself is
     * created once, and wrapping it in a new scroll pane moves it into the newest one.
     */
    private Component layoutControlAndSampleSection() {
        JPanel section = new JPanel();
        section.setName("controlAndSampleSectionPanel");
        section.setOpaque(false);
        section.setLayout(new BorderLayout());

        JScrollPane sampleVolumeScroller = new JScrollPane(getControlSampleTable());
        sampleVolumeScroller.setOpaque(false);
        sampleVolumeScroller.getViewport().setOpaque(false);
        section.add(sampleVolumeScroller);

        GroupingHeaderPanel grouping = new GroupingHeaderPanel();
        QAndAPanel qaPanel = new QAndAPanel(i18n.getMessage(CONTROL_SAMPLE_REAGENT_VOLUME), true);
        qaPanel.getQuestionComponent().setName(CONTROL_SAMPLE_REAGENT_VOLUME);
        if (Toolkit.getDefaultToolkit().getScreenSize().getWidth() == 1024 && Toolkit.getDefaultToolkit().getScreenSize().getHeight() == 768) {
            qaPanel.setSize(Ten24x768_CONTROL_SAMPLES_PANEL_SIZE);
        }
        grouping.setHeaderComponent(qaPanel);
        grouping.setContentComponent(section);

        return grouping;
    }

    /**
     * Parses the field's raw text rather than its committed value. Empty or unparsable text such
     * as 2e returns NaN instead of throwing, and 1.5e3 gives 1500.0.
     */
    protected double getCommonConcentration() {
        double conc = Double.NaN;
        try {
			conc = Double.parseDouble(getUnknownCommonConcentrationField().getText());
		} catch (NumberFormatException ignore) {
		}
        return conc;
    }

    /**
     * Offers two detector types, AB first, and shows each by its display name. setAction makes
     * each selection run UpdateAssayTypeAction.
     */
    private void initAssayTypeComboBox() {
        assayTypeComboBox = new JComboBox();
        assayTypeComboBox.setName("assayTypeComboBox");
        assayTypeComboBox.addItem(DetectorType.ABProbe);
        assayTypeComboBox.addItem(DetectorType.CustomProbe);


        assayTypeComboBox.setAction(new UpdateAssayTypeAction());
        assayTypeComboBox.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // The cast relies on the combo holding only DetectorType items, which the two
                // addItem calls above ensure.
                DetectorType type = (DetectorType) value;
                label.setText(type.getDisplayName());
                return label;
            }
        });

    }

    /**
     * Binds the primer mix factor. validate first copies the value into wellCompositionTableModel,
     * then asks the model to check PRIMER_MIX_FACTOR_KEY. The update step stores the value in the
     * model and recomputes the composition and dilution tables.
     */
    private void initPrimerMixFactorField() {
        this.primerMixFactorField = new NumberTextField(Double.class);
        this.primerMixFactorField.setName("primerMixFactorField");
        this.primerMixFactorField.setColumns(10);
        this.primerMixFactorField.setRounding(false);
        this.primerMixFactorField.setHorizontalAlignment(JTextField.RIGHT);

        final Action updateModelAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                pipettingModel.setPrimerXFactor(primerMixFactorField.getCurrentValue().doubleValue());
                // The recompute has to follow the model setter, because updateWellComposition
                // reads the factors back from the model and not from the field.
                updateWellComposition();
                updateSampleTable();
            }
        };

        ValidableAction validableAction = new ValidableAction(updateModelAction) {
            @Override
            public ValidationResult validate(ActionEvent actionEvent) {
                // This write happens inside validate, so the table model already holds the value
                // even when validation then fails.
                wellCompositionTableModel.setPrimerMix(primerMixFactorField.getCurrentValue().doubleValue());
                return pipettingModel.validate(PlusMinusPipettingModel.PRIMER_MIX_FACTOR_KEY, primerMixFactorField.getCurrentValue().doubleValue());
            }
        };
        this.primerMixFactorField.setAction(new IgnoreEmptyValueAction(validableAction));

        this.primerMixFactorFieldTrigger = new FormattedTextFieldAutoFireTrigger(primerMixFactorField);
        this.primerMixFactorFieldTrigger.setCommitEditOnFireAction(true);
    }

    /**
     * Same binding pattern as the primer field, here for the probe mix factor under
     * PROBE_MIX_FACTOR_KEY.
     */
    private void initProbeMixFactorField() {
        this.probeMixFactorField = new NumberTextField(Double.class);
        this.probeMixFactorField.setName("probeMixFactorField");
        this.probeMixFactorField.setColumns(10);
        this.probeMixFactorField.setRounding(false);
        this.probeMixFactorField.setHorizontalAlignment(JTextField.RIGHT);

        final Action updateModelAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                pipettingModel.setProbeXFactor(probeMixFactorField.getCurrentValue().doubleValue());
                updateWellComposition();
                updateSampleTable();
            }
        };

        ValidableAction validableAction = new ValidableAction(updateModelAction) {
            @Override
            public ValidationResult validate(ActionEvent actionEvent) {
                wellCompositionTableModel.setProbeMix(probeMixFactorField.getCurrentValue().doubleValue());
                return pipettingModel.validate(PlusMinusPipettingModel.PROBE_MIX_FACTOR_KEY, probeMixFactorField.getCurrentValue().doubleValue());
            }
        };
        this.probeMixFactorField.setAction(new IgnoreEmptyValueAction(validableAction));

        this.probeMixFactorFieldTrigger = new FormattedTextFieldAutoFireTrigger(probeMixFactorField);
        this.probeMixFactorFieldTrigger.setCommitEditOnFireAction(true);
    }

    /**
     * Binds the combined primer/probe factor shown in the AB layout. It is stored through
     * setPrimerProbeXFactor and validated under PROBE_PRIMER_MIX_FACTOR_KEY.
     */
    private void initAssayMixFactorField() {
        this.assayMixFactorField = new NumberTextField(Double.class);
        this.assayMixFactorField.setName("assayMixFactorField");
        this.assayMixFactorField.setColumns(10);
        this.assayMixFactorField.setRounding(false);
        this.assayMixFactorField.setHorizontalAlignment(JTextField.RIGHT);
        final Action updateModelAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                pipettingModel.setPrimerProbeXFactor(assayMixFactorField.getCurrentValue().doubleValue());
                updateWellComposition();
                updateSampleTable();
            }
        };

        ValidableAction validableAction = new ValidableAction(updateModelAction) {
            @Override
            public ValidationResult validate(ActionEvent actionEvent) {
                wellCompositionTableModel.setAssayMix(assayMixFactorField.getCurrentValue().doubleValue());
                return pipettingModel.validate(PlusMinusPipettingModel.PROBE_PRIMER_MIX_FACTOR_KEY, assayMixFactorField.getCurrentValue().doubleValue());
            }
        };
        this.assayMixFactorField.setAction(new IgnoreEmptyValueAction(validableAction));
        this.assayMixFactorFieldTrigger = new FormattedTextFieldAutoFireTrigger(assayMixFactorField);
        this.assayMixFactorFieldTrigger.setCommitEditOnFireAction(true);
    }


    /**
     * Binds the integer well volume. The model receives intValue, while validation receives the
     * doubleValue of the same number, for example 20 and 20.0. No value goes to
     * wellCompositionTableModel here; the volume reaches the table through updateWellComposition.
     */
    private void initReactionVolumeField() {
        volumeField = new NumberTextField(Integer.class);
        volumeField.setName("volumeField");
        volumeField.setColumns(3);
        volumeField.setHorizontalAlignment(JTextField.RIGHT);

        final Action updateModelAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                pipettingModel.setWellVolume(volumeField.getCurrentValue().intValue());
                updateWellComposition();
                updateSampleTable();
            }
        };

        ValidableAction validableAction = new ValidableAction(updateModelAction) {
            @Override
            public ValidationResult validate(ActionEvent actionEvent) {
                return pipettingModel.validate(PlusMinusPipettingModel.WELL_VOLUME_KEY, volumeField.getCurrentValue().doubleValue());
            }
        };
        this.volumeField.setAction(new IgnoreEmptyValueAction(validableAction));
        this.volumeFieldTrigger = new FormattedTextFieldAutoFireTrigger(volumeField);
        this.volumeFieldTrigger.setCommitEditOnFireAction(true);
    }

    /**
     * Binds the master mix factor under UMM_FACTOR_KEY. Unlike the other factor actions, its
     * update step also sets the reaction overlay's visibility from
     * wellCompositionTableModel.hasValidValues before recomputing. The composition table's
     * listener sets that visibility again whenever the table model reports a change.
     */
    private void initMasterMixFactorField() {
        ummXFactorField = new NumberTextField(Double.class);
        ummXFactorField.setName("ummXFactorField");
        ummXFactorField.setColumns(10);
        ummXFactorField.setRounding(false);
        ummXFactorField.setHorizontalAlignment(JTextField.RIGHT);
        final Action updateModelAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                pipettingModel.setUMMFactor(ummXFactorField.getCurrentValue().doubleValue());
                boolean invalid = wellCompositionTableModel.hasValidValues();
                getBlanketPanelForReactionMix().setVisible(invalid);
                updateWellComposition();
                updateSampleTable();

            }
        };

        ValidableAction validableAction = new ValidableAction(updateModelAction) {
            @Override
            public ValidationResult validate(ActionEvent actionEvent) {
                wellCompositionTableModel.setMasterMix(ummXFactorField.getCurrentValue().doubleValue());
                return pipettingModel.validate(PlusMinusPipettingModel.UMM_FACTOR_KEY, ummXFactorField.getCurrentValue().doubleValue());
            }
        };
        this.ummXFactorField.setAction(new IgnoreEmptyValueAction(validableAction));
        this.ummXFactorFieldTrigger = new FormattedTextFieldAutoFireTrigger(ummXFactorField);
        this.ummXFactorFieldTrigger.setCommitEditOnFireAction(true);
    }

    /**
     * Binds the excess percentage, which the model stores as its waste percentage;
     * updateSampleTable then passes it on to the dilution model. For example, 10 in the field
     * becomes waste percentage 10 in both models.
     */
    private void initExcessReactionsField() {
        excessReactionsField = new NumberTextField(Integer.class);
        excessReactionsField.setName("excessReactionsField");
        excessReactionsField.setColumns(3);
        excessReactionsField.setHorizontalAlignment(JTextField.RIGHT);

        final Action updateModelAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                pipettingModel.setWastePercentage(excessReactionsField.getCurrentValue().intValue());
                updateWellComposition();
                updateSampleTable();
            }
        };
        ValidableAction validableAction = new ValidableAction(updateModelAction) {
            @Override
            public ValidationResult validate(ActionEvent actionEvent) {
                return pipettingModel.validate(PlusMinusPipettingModel.WASTE_PERCENTAGE_KEY, excessReactionsField.getCurrentValue().doubleValue());
            }
        };
        this.excessReactionsField.setAction(new IgnoreEmptyValueAction(validableAction));

        this.excessReactionsFieldTrigger = new FormattedTextFieldAutoFireTrigger(excessReactionsField);
        this.excessReactionsFieldTrigger.setCommitEditOnFireAction(true);
    }

    /**
     * Created once. Row selection, cell selection and focus are all off, and a
     * HelpInTableMouseHandler is installed on the table.
     */
    private JTable getControlSampleTable() {
        if (controlSampleTable == null) {
            controlSampleTable = JTableUtilities.createJTable(controlSampleTableModel);
            controlSampleTable.setName("controlSampleTable");
            controlSampleTable.setRowSelectionAllowed(false);
            controlSampleTable.setFocusable(false);
            controlSampleTable.setCellSelectionEnabled(false);

            HelpInTableMouseHandler helpHandler = new HelpInTableMouseHandler();
            helpHandler.install(controlSampleTable);
        }
        return controlSampleTable;
    }


    /**
     * Creates the dilution table once. It installs the same renderer for String and Double
     * columns, puts the shared concentration editor on the stock concentration column, and ties
     * the overlay's visibility to the model's validity.
     */
    private JTable getSampleDilutionTable() {
        if (sampleDilutionTable == null) {
            sampleDilutionTable = JTableUtilities.createJTable(sampleDilutionTableModel);
            sampleDilutionTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            sampleDilutionTable.setRowHeight(30);
            sampleDilutionTable.setName("sampleDilutionTable");

            sampleDilutionTable.setDefaultRenderer(String.class, new SampleDilutionTableRenderer());
            sampleDilutionTable.setDefaultRenderer(Double.class, new SampleDilutionTableRenderer());
            sampleDilutionTable.getColumnModel().getColumn(PlusMinusSampleDilutionModel.STOCK_CONCENTRATION_COLUMN).setCellEditor(getConcentrationColumnCellEditor());
            sampleDilutionTableModel.addTableModelListener(new TableModelListener() {
                @Override
                public void tableChanged(TableModelEvent e) {
                    // Runs on every table model change. When hasValidValues is false, the overlay
                    // text is refreshed and the overlay shown; when it is true, the overlay is
                    // hidden.
                    boolean invalid = !sampleDilutionTableModel.hasValidValues();
                    if (invalid) {
                        getInvalidValuesMessageDisplayer().setText(getInvalidValuesMessage());
                    }
                    getBlanketPanel().setVisible(invalid);
                }
            });
        }
        return sampleDilutionTable;
    }

    /**
     * Column 0 is aligned to the leading edge. Column 1 is centred and gets the editable cell
     * border, so it looks like an input. Every other column is centred. The renderer is installed
     * only as the default for String and Double columns.
     */
    private class SampleDilutionTableRenderer extends DefaultTableCellRenderer {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            switch (column) {
                case 0:
                    label.setHorizontalAlignment(SwingConstants.LEADING);
                    break;
                case 1:
                    label.setHorizontalAlignment(SwingConstants.CENTER);
                    label.setBorder(UIManager.getBorder("Table.editableTextFieldCellBorder"));
                    break;
                default:
                    label.setHorizontalAlignment(SwingConstants.CENTER);
            }
            return label;
        }
    }

    /**
     * One editor shared by every reassignment of the stock concentration column's editor; a single
     * click starts editing.
     */
    private DefaultCellEditor getConcentrationColumnCellEditor() {
        if (concentrationColumnCellEditor == null) {
            JFormattedTextField editor = new JFormattedTextField();
            RegexTextDocument doc = new RegexTextDocument(unknownCommonConcentrationField, "^\\+?\\d*\\.?\\d*([Ee][\\+\\-]?\\d*)?");
            editor.setDocument(doc);
            editor.setName("initialSampleConcentrationField");
            editor.setBorder(UIManager.getBorder("Table.editableTextFieldCellBorder"));
            editor.setHorizontalAlignment(SwingConstants.CENTER);
            concentrationColumnCellEditor = new DefaultCellEditor(editor);
            concentrationColumnCellEditor.setClickCountToStart(1);
        }
        return concentrationColumnCellEditor;
    }

    /**
     * Wraps the shared reactionCalculation panel in a new BorderLayout panel on each call, so the
     * newest wrapper takes that panel over.
     */
    private JComponent getReactionPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setLayout(new BorderLayout());
        panel.add(getReactionCalculationPanel(), BorderLayout.CENTER);
        return panel;
    }

    /**
     * Built once: the composition table and the reaction overlay share one panel through
     * StackLayout, and the overlay's visibility decides whether the table is covered.
     */
    private JPanel getReactionCalculationPanel() {
        if (reactionCalculation == null) {
            reactionCalculation = new JPanel(getCardStacker());
            reactionCalculation.setOpaque(false);
            reactionCalculation.add(getWellCompositionPanel());
            reactionCalculation.add(getBlanketPanelForReactionMix());
        }
        return reactionCalculation;
    }

    /**
     * Overlay for the reaction tab with the four-part invalid values message. The master mix
     * action and the composition table listener set its visibility.
     */
    private JPanel getBlanketPanelForReactionMix() {
        if (blanketPanelForReaction == null) {
            blanketPanelForReaction = new JPanel(new GridBagLayout());
            blanketPanelForReaction.setName("blanketReactionPanel");
            blanketPanelForReaction.setBackground(UIConstants.BLANKET_COLOR);
            blanketPanelForReaction.addMouseListener(new MouseAdapter() {
            });

            JPanel messageHolder = new JPanel(new BorderLayout());
            messageHolder.setOpaque(false);
            messageHolder.setBorder(new DropShadowBorder());
            messageHolder.add(getInvalidValuesMessageDisplayerForReaction());
            blanketPanelForReaction.add(messageHolder);
        }
        return blanketPanelForReaction;
    }


    /**
     * Returns a new StackLayout on each call; getReactionCalculationPanel calls it once, when it
     * first builds its panel.
     */
    private StackLayout getCardStacker() {
        StackLayout cardStacker = null;
        if (cardStacker == null) {
            cardStacker = new StackLayout();
        }
        return cardStacker;
    }

    /**
     * Creates a new scroll pane on each call around the single composition table.
     */
    private JComponent getWellCompositionPanel() {
        JScrollPane compositionScroller = new JScrollPane(getWellCompositionTable());
        compositionScroller.setOpaque(false);
        compositionScroller.getViewport().setOpaque(false);
        return compositionScroller;
    }

    private JPanel getTubeDisplayPanel() {
        if (tubeDisplayPanel == null) {
            tubeDisplayPanel = new JPanel(new BorderLayout());
            tubeDisplayPanel.setOpaque(false);
            tubeDisplayPanel.setName("tubeDisplayPanel");
            JLabel iconLabel = new JLabel(TUBE_ICON);
            iconLabel.setName("tubeIconLabel");
            tubeDisplayPanel.add(iconLabel, BorderLayout.CENTER);
        }
        return tubeDisplayPanel;
    }


    /**
     * Creates the composition table once with selection and focus off. Its model listener resets
     * the overlay's visibility from hasValidValues on every update, then revalidates the whole
     * panel because the overlay change can alter the layout.
     */
    private JTable getWellCompositionTable() {

        if (wellCompositionTable == null) {
            wellCompositionTable = JTableUtilities.createJTable(wellCompositionTableModel);
            wellCompositionTable.setName("wellCompositionTable");
            wellCompositionTable.setRowSelectionAllowed(false);
            wellCompositionTable.setCellSelectionEnabled(false);
            wellCompositionTable.setFocusable(false);
            wellCompositionTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            wellCompositionTableModel.addTableModelListener(new TableModelListener() {
                @Override
                public void tableChanged(TableModelEvent e) {
                    boolean invalid = wellCompositionTableModel.hasValidValues();
                    getBlanketPanelForReactionMix().setVisible(invalid);
                    PlusMinusPipettingPanel.this.invalidate();
                    PlusMinusPipettingPanel.this.validate();
                    PlusMinusPipettingPanel.this.repaint();
                }
            });
        }
        return wellCompositionTable;
    }

    /**
     * Toggles six of the seven field triggers together; the common concentration trigger is not
     * among them.
     */
    private void setAutoFireTriggersEnabled(boolean enabled) {
        this.volumeFieldTrigger.setEnabled(enabled);
        this.primerMixFactorFieldTrigger.setEnabled(enabled);
        this.probeMixFactorFieldTrigger.setEnabled(enabled);
        this.assayMixFactorFieldTrigger.setEnabled(enabled);
        this.ummXFactorFieldTrigger.setEnabled(enabled);
        this.excessReactionsFieldTrigger.setEnabled(enabled);
    }

    /**
     * Copies the model's counts, factors, volume and excess percentage into wellComposition,
     * recomputes the reaction mix rows and hands them to the composition table model. Does nothing
     * while pipettingModel is null.
     */
    private void updateWellComposition() {

        if (pipettingModel != null) {
            List<SampleWells> sampleWells = pipettingModel.getSampleWells();
            int NTCNTCWellCount = pipettingModel.getNTCBlockedWellCount();
            int NTCIPCWellCount = pipettingModel.getNTCIPCWellCount();
            int UNKIPCWellCount = pipettingModel.getUNKIPCWellCount();
            int wastePercentage = pipettingModel.getWastePercentage();

            // The reaction count is the sum of the three well counts, for example 4 + 2 + 10 = 16.
            // The first two counts are also passed on separately; the third reaches
            // wellComposition only through this sum.
            int reactionCount = NTCNTCWellCount + NTCIPCWellCount + UNKIPCWellCount;
            double wellVol = pipettingModel.getWellVolume();

            // The factors are passed in the order master mix, primer/probe, primer, probe, and all
            // four are set whatever the assay type.
            wellComposition.setFactors(pipettingModel.getUMMFactor(),
                    pipettingModel.getProbePrimerXFactor(),
                    pipettingModel.getPrimerXFactor(),
                    pipettingModel.getProbeXFactor());
            wellComposition.setWellVolume(wellVol);
            wellComposition.setWastePercentage(wastePercentage);
            wellComposition.setNTCNTCWellCount(NTCNTCWellCount);
            wellComposition.setNTCIPCWellCount(NTCIPCWellCount);
            //Sample Info
            wellComposition.setSampleWells(sampleWells);
            wellComposition.setProbeWellCount(reactionCount);
            DetectorType type = pipettingModel.getAssayType();
            // AB assays are flagged as using the combined primer/probe factor. Every other type,
            // including custom, is flagged as not combined.
            if (DetectorType.ABProbe.equals(type)) {
                wellComposition.setPrimerProbeCombo(true);
            } else {
                wellComposition.setPrimerProbeCombo(false);
            }

            // compute runs after every setter, so it sees this call's values, and the table
            // receives the same reaction count used above.
            List<ReactionMixComposition> compositions = wellComposition.compute();
            wellCompositionTableModel.update(compositions, reactionCount);
        }
    }

    protected void updateModelForKey(String key) {
        //not used
    }

    /**
     * Delegates to updateView, which itself turns off the field triggers for the duration of the
     * refresh.
     */
    protected void updateViewWhileIgnoringViewEvents() {
        updateView();
    }

    /**
     * Any property change causes a full refresh; the property name is not inspected.
     */
    @Override
    public void updateView(String property) {
        updateView();
    }

    /**
     * Copies model state into the view: field values, dilution model inputs, the unit and assay
     * type selections, then the factor layout, the composition, the reaction tab and the dilution
     * tab. Field triggers are off while values are set, and they come back on only if every step
     * before the last line completes. Selecting the unit and the assay type fires their combo
     * actions, which write the same values back to the model and refresh tables.
     */
    @Override
    public void updateView() {
        if (pipettingModel != null) {
            setAutoFireTriggersEnabled(false);

            this.excessReactionsField.setValue(pipettingModel.getWastePercentage());
            this.volumeField.setValue(pipettingModel.getWellVolume());
            this.ummXFactorField.setValue(pipettingModel.getUMMFactor());
            this.primerMixFactorField.setValue(pipettingModel.getPrimerXFactor());
            this.probeMixFactorField.setValue(pipettingModel.getProbeXFactor());
            this.assayMixFactorField.setValue(pipettingModel.getProbePrimerXFactor());
            this.getUnknownCommonConcentrationField().setValue(pipettingModel.getCommonSampleConcentration());
            sampleDilutionTableModel.setCommonConcentration(pipettingModel.getCommonSampleConcentration());
            sampleDilutionTableModel.setWellVolume(pipettingModel.getWellVolume());
            this.getCommonConcentrationUnit().setSelectedItem(pipettingModel.getCommonSampleConcentrationUnits());
            sampleDilutionTableModel.setWastePercentage(pipettingModel.getWastePercentage());

            DetectorType probeType = pipettingModel.getAssayType();
            // The switch has no default, so a type other than these two keeps the current factor
            // layout.
            assayTypeComboBox.setSelectedItem(probeType);
            switch (probeType) {
                case ABProbe:
                    layoutReactionMixFactorGroupForABAssay();
                    break;
                case CustomProbe:
                    layoutReactionMixFactorGroupForCustomAssay();
                    break;
            }
            // Order matters: the composition is recomputed before the reaction tab is rebuilt and
            // the dilution tab refreshed.
            updateWellComposition();
            updateReactionMixCalculation();
            updateSampleCalculation();


            setAutoFireTriggersEnabled(true);

        }
    }


    /**
     * Runs whenever the assay combo fires its action. It stores the type in the model, swaps the
     * factor layout, and recomputes the composition and dilution tables. It does not rebuild the
     * reaction tab's three-state content; updateView does that.
     */
    private class UpdateAssayTypeAction extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            DetectorType type = (DetectorType) assayTypeComboBox.getSelectedItem();
            pipettingModel.setAssayType(type);
            switch (type) {
                case ABProbe:
                    layoutReactionMixFactorGroupForABAssay();
                    break;
                case CustomProbe:
                    layoutReactionMixFactorGroupForCustomAssay();
                    break;
            }
            updateWellComposition();
            updateSampleTable();
        }
    }


    /**
     * Opens a modal print settings dialog for a report generated from the current shared
     * wellComposition and the model, centred on screen; setVisible blocks until the dialog closes.
     */
    private class PrintPipettingProtocolAction extends AbstractAction {

        PrintPipettingProtocolAction() {
            this.putValue(Action.NAME, i18n.getMessage(REACTION_SETUP_REPORT));
            this.putValue(Action.SHORT_DESCRIPTION, i18n.getMessage(REACTION_SETUP_REPORT_TOOLTIP));
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            ReactionSetupReportGenerator generator = new ReactionSetupReportGenerator(wellComposition, pipettingModel);
            Frame frame = Application.getRootFrame();
            PrintSettingsDialog dialog = new PrintSettingsDialog(frame, generator, pipettingModel);
            dialog.setModal(true);
            JideSwingUtilities.globalCenterWindow(dialog);
            dialog.setVisible(true);
        }
    }

    /**
     * Validates all seven inputs against their model keys in field order and collects every
     * message, so later inputs are still checked when earlier ones fail. The concentration is read
     * from the field's text and may be NaN.
     */
    public ValidationResult validateInputs() {
        ValidationResult result = new ValidationResult();
        result.addAll(pipettingModel.validate(PlusMinusPipettingModel.WELL_VOLUME_KEY,
                this.volumeField.getCurrentValue().doubleValue()).getMessages());
        result.addAll(pipettingModel.validate(PlusMinusPipettingModel.PRIMER_MIX_FACTOR_KEY,
                this.primerMixFactorField.getCurrentValue().doubleValue()).getMessages());
        result.addAll(pipettingModel.validate(PlusMinusPipettingModel.PROBE_MIX_FACTOR_KEY,
                this.probeMixFactorField.getCurrentValue().doubleValue()).getMessages());
        result.addAll(pipettingModel.validate(PlusMinusPipettingModel.PROBE_PRIMER_MIX_FACTOR_KEY,
                this.assayMixFactorField.getCurrentValue().doubleValue()).getMessages());
        result.addAll(pipettingModel.validate(PlusMinusPipettingModel.UMM_FACTOR_KEY,
                this.ummXFactorField.getCurrentValue().doubleValue()).getMessages());
        result.addAll(pipettingModel.validate(PlusMinusPipettingModel.WASTE_PERCENTAGE_KEY,
                this.excessReactionsField.getCurrentValue().doubleValue()).getMessages());
        result.addAll(pipettingModel.validate(PlusMinusPipettingModel.COMMON_SAMPLE_CONCENTRATION_KEY,
                this.getCommonConcentration()).getMessages());
        return result;
    }

    /**
     * Focuses the field behind the first error only; later errors are ignored. A key matching none
     * of the seven leaves focus unchanged, and a null or error-free result does nothing.
     */
    public void highlightErrors(ValidationResult result) {
        if (result != null && result.hasErrors()) {
            IValidationMessage message = result.getErrors().get(0);
            if (message.getErrorKey().equals(PlusMinusPipettingModel.WELL_VOLUME_KEY)) {
                this.volumeField.requestFocusInWindow();
            } else if (message.getErrorKey().equals(PlusMinusPipettingModel.PRIMER_MIX_FACTOR_KEY)) {
                this.primerMixFactorField.requestFocusInWindow();
            } else if (message.getErrorKey().equals(PlusMinusPipettingModel.PROBE_MIX_FACTOR_KEY)) {
                this.probeMixFactorField.requestFocusInWindow();
            } else if (message.getErrorKey().equals(PlusMinusPipettingModel.PROBE_PRIMER_MIX_FACTOR_KEY)) {
                this.assayMixFactorField.requestFocusInWindow();
            } else if (message.getErrorKey().equals(PlusMinusPipettingModel.UMM_FACTOR_KEY)) {
                this.ummXFactorField.requestFocusInWindow();
            } else if (message.getErrorKey().equals(PlusMinusPipettingModel.WASTE_PERCENTAGE_KEY)) {
                this.excessReactionsField.requestFocusInWindow();
            } else if (message.getErrorKey().equals(PlusMinusPipettingModel.COMMON_SAMPLE_CONCENTRATION_KEY)) {
                this.unknownCommonConcentrationField.requestFocusInWindow();
            }
        }
    }
}
