/*
 * Builds a wizard page where the user picks a chemistry (TaqMan or other), a DNA template type
 * (wet or dry), a thermal cycling ramp speed (standard or fast) and pre/post read settings. Each
 * choice is a SelectableTextPanel placed in a SelectionGroup. Shared selection listeners swap the
 * description text under a section or send the chosen ramp speed to the wizard controller, and the
 * actions set on the chemistry and DNA options call controller methods when performed. The
 * constructor must build panels in order, because later init methods read fields that earlier ones
 * set. updateView copies model values back into the widgets.
 */
package com.nortaro.sds.experiment.genotyping.wizard;

import com.nortaro.sds.experiment.genotyping.protocol.PrePostReadControlPanel;
import com.nortaro.sds.experiment.genotyping.protocol.WizardPrePostReadDataProvider;
import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.experimentworkflow.TCProtocolEditor;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.reagent.DNAType;
import com.nortaro.sds.platform.swing.util.DynamicTextQAndASelectionPanel;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.HTMLQAndAPanel;
import com.nortaro.sds.platform.swing.util.HyperlinkDynamicTextQAndASelectionPanel;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.sds.platform.swing.util.RoundedPanel;
import com.nortaro.sds.platform.swing.util.Selectable;
import com.nortaro.sds.platform.swing.util.SelectableTextPanel;
import com.nortaro.sds.platform.swing.util.SelectionGroup;
import com.nortaro.sds.platform.swing.util.SelectionListener;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class ChemistryAndSampleTypePage extends GTXWizardPage {
    private static final long serialVersionUID = -4673805692912619893L;
    /**
     * One static message lookup shared by every page instance; the string keys below are passed to
     * it and are also reused as Swing component names.
     */
    private static I18nHelper mI18nHelper = new I18nHelper(ChemistryAndSampleTypePage.class);
    private static final String CHEMISTRY_SELECTION = "ChemistryAndSampleTypePage.CHEMISTRY_SELECTION";
    private static final String TAQMAN = "ChemistryAndSampleTypePage.TAQMAN";
    private static final String TAQMAN_DESC = "ChemistryAndSampleTypePage.TAQMAN_DESC";
    private static final String OTHER = "ChemistryAndSampleTypePage.OTHER";
    private static final String OTHER_CHEM_DESC = "ChemistryAndSampleTypePage.OTHER_CHEM_DESC";
    private static final String TEMPLATE_SELECTION = "ChemistryAndSampleTypePage.TEMPLATE_SELECTION";
    private static final String DNA = "ChemistryAndSampleTypePage.DNA";
    private static final String DNA_DESC = "ChemistryAndSampleTypePage.DNA_DESC";
    private static final String DRY_DNA = "ChemistryAndSampleTypePage.DRY_DNA";
    private static final String DRY_DNA_DESC = "ChemistryAndSampleTypePage.DRY_DNA_DESC";
    private static final String CYCLING_SELECTION = "ChemistryAndSampleTypePage.CYCLING_SELECTION";
    private static final String RAMP_SPEED_SELECTION = "ChemistryAndSampleTypePage.RAMP_SPEED_SELECTION";
    private static final String STANDARD_DESC = "ChemistryAndSampleTypePage.STANDARD_DESC";
    private static final String FAST_DESC = "ChemistryAndSampleTypePage.FAST_DESC";

    /**
     * Built only on the first call to getContentPanel, from panels the constructor has already
     * made.
     */
    private JPanel mContentPanel;
    private JPanel mChemistryPanel;
    private JPanel mTemplatePanel;
    private SelectionGroup mChemistryGroup;
    private SelectionGroup mCyclingGroup;
    private SelectionGroup mTemplateGroup;
    private RoundedPanel mChemistryDescPanel;
    private RoundedPanel mTemplateDescPanel;
    private SelectableTextPanel wetDnaOption;
    private SelectableTextPanel dryDnaOption;
    private PrePostReadControlPanel mPrePostReadControlPanel;
    private WizardPrePostReadDataProvider mPrePostReadDataProvider;
    private SelectableTextPanel mTaqmanChemistryOption;
    private SelectableTextPanel mOtherChemistryOption;
    private JPanel mTemplateTypePanel;
    private JPanel mCyclingPanel;
    private DynamicTextQAndASelectionPanel mRampSpeedPanel;
    /**
     * The three listeners are created lazily, and each one is shared by every option in its group,
     * so each group holds a single listener instance.
     */
    private SelectionListener mChemDescTypeListener;
    private SelectionListener mProtocolSpeedListener;
    private SelectionListener mTemplateTypeListener;
    private QAndAPanel mCyclingQAndAPanel;
    private QAndAPanel mTemplateQAndAPanel;
    private QAndAPanel mChemistryQAndAPanel;

    public ChemistryAndSampleTypePage(String title, String header, String description, Icon icon, Icon downIcon,
            GTXWizardController controller, TCProtocolEditor tcProtocolEditor)
    {
        super(title, header, description, icon, downIcon, controller, "Help.Wizard.methodsAndMaterialsPage");

        // The description panels come first so each shows the text for the default option, TaqMan
        // or wet DNA, before any option exists.
        initTemplateDescPanel();
        initChemDescPanel();

        initTaqmanOption();
        initOtherOption();
        initWetDNAOption();
        initDryDNAOption();

        // Must run after both DNA options exist, because adding a null component to a JPanel
        // throws NullPointerException.
        initTemplateTypePanel();

        // The data provider must exist before initPrePostControlPanel, which passes it to the
        // control panel's constructor; controller is the field inherited from the superclass.
        mPrePostReadDataProvider = new WizardPrePostReadDataProvider(this.controller, tcProtocolEditor);
        initPrePostControlPanel();

        // Runs after initPrePostControlPanel so the cycling header panel wraps the finished read
        // control panel, not null.
        initCyclingPanel();

        initRampSpeedPanel();
    }

    /**
     * Lazily stacks four sections, each followed by a filler label: chemistry, template, ramp
     * speed, then cycling. It depends on the constructor having already set mRampSpeedPanel and
     * mCyclingPanel.
     */
    public JPanel getContentPanel() {
        if (mContentPanel == null) {
            mContentPanel = new JPanel(new GridBagLayout());
            mContentPanel.setOpaque(false);
            mContentPanel.add(getChemistryPanel(), VERTICAL_STANDARD_CONSTRAINTS);
            mContentPanel.add(new JLabel(), VERTICAL_FILLER_CONSTRAINTS);
            mContentPanel.add(getTemplatePanel(), VERTICAL_STANDARD_CONSTRAINTS);
            mContentPanel.add(new JLabel(), VERTICAL_FILLER_CONSTRAINTS);
            mContentPanel.add(mRampSpeedPanel, VERTICAL_STANDARD_CONSTRAINTS);
            mContentPanel.add(new JLabel(), VERTICAL_FILLER_CONSTRAINTS);
            mContentPanel.add(mCyclingPanel, VERTICAL_STANDARD_CONSTRAINTS);
            mContentPanel.add(new JLabel(), VERTICAL_FILLER_CONSTRAINTS);
        }
        return mContentPanel;
    }

    /**
     * Both calls to getTemplateQAndAPanel return the same cached instance, which is used as the
     * first row of the inner panel and as the header of the grouping panel.
     */
    private Component getTemplatePanel() {
        if (mTemplatePanel == null) {
            JPanel innerTemplatePanel = new JPanel(
                    new VerticalFlowLayout(VerticalFlowLayout.TOP, 0, 5, true, true));
            innerTemplatePanel.setOpaque(false);
            innerTemplatePanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
            innerTemplatePanel.add(getTemplateQAndAPanel());
            innerTemplatePanel.add(mTemplateTypePanel);
            innerTemplatePanel.add(mTemplateDescPanel);
            mTemplatePanel = new GroupingHeaderPanel(getTemplateQAndAPanel(), innerTemplatePanel);
            mTemplatePanel.setOpaque(true);
            mTemplatePanel.setBackground(UIConstants.getGroupingHeaderPanelContentBackground());
        }
        return mTemplatePanel;
    }

    private void initTemplateTypePanel() {
        // One row of four equal cells, with two options and two blank labels, so each option takes
        // a quarter of the width, as in the chemistry row.
        mTemplateTypePanel = new JPanel(new GridLayout(1, 4, 10, 10));
        mTemplateTypePanel.setOpaque(false);
        mTemplateTypePanel.add(wetDnaOption);
        mTemplateTypePanel.add(dryDnaOption);
        mTemplateTypePanel.add(new JLabel());
        mTemplateTypePanel.add(new JLabel());
    }

    /**
     * Layout, border and background here are set again by updateChemDescTypeLabel each time the
     * text is swapped.
     */
    private void initChemDescPanel() {
        mChemistryDescPanel = new RoundedPanel(new BorderLayout(0, 5));
        mChemistryDescPanel.setDrawBorder(false);
        mChemistryDescPanel.setBackground(UIConstants.getRoundedPanelBackground());
        mChemistryDescPanel.add(getTaqmanChemistryDescriptionLabel(), BorderLayout.CENTER);
    }

    private void initTemplateDescPanel() {
        mTemplateDescPanel = new RoundedPanel(new BorderLayout(0, 5));
        mTemplateDescPanel.setDrawBorder(false);
        mTemplateDescPanel.setBackground(UIConstants.getRoundedPanelBackground());
        mTemplateDescPanel.add(getWetDNATemplateDescriptionLabel(), BorderLayout.CENTER);
    }

    private void initCyclingPanel() {
        mCyclingPanel = new GroupingHeaderPanel(getCyclingQAndAPanel(), mPrePostReadControlPanel);
        mCyclingPanel.setOpaque(true);
        mCyclingPanel.setBackground(UIConstants.getGroupingHeaderPanelContentBackground());
    }

    private void initRampSpeedPanel() {
        // The array order sets the indexes, with standard at 0 and fast at 1, so the default
        // selection below picks standard.
        SelectableTextPanel[] speedOptions = new SelectableTextPanel[] {getStandardOption(), getFastOption()};
        HyperlinkDynamicTextQAndASelectionPanel qAndAPanel = new HyperlinkDynamicTextQAndASelectionPanel(
                mI18nHelper.getMessage(RAMP_SPEED_SELECTION), false, speedOptions, "RampSpeedDescriptionTextArea");
        // The question component is named with its message key, as are the other question panels
        // on this page.
        qAndAPanel.getQAndAPanel().getQuestionComponent().setName(RAMP_SPEED_SELECTION);
        qAndAPanel.setHyperlinkActionKey("Help.rampSpeed");
        mRampSpeedPanel = qAndAPanel;
        mRampSpeedPanel.setName("GenotypingChemistrySamplePage.RampSpeedPanel");
        // Every speed option joins the cycling group, which updateThermalProtocol reads, and gets
        // the shared speed listener.
        for (SelectableTextPanel s : mRampSpeedPanel.getOptionPanels()) {
            getCyclingGroup().add(s);
            s.addSelectionListener(getProtocolSpeedListener());
        }
        // The default is selected only after each option has joined the cycling group and has the
        // speed listener attached.
        mRampSpeedPanel.getOptionPanels()[0].setSelected(true);
    }

    private SelectableTextPanel getStandardOption() {
        SelectableTextPanel standardOption = new SelectableTextPanel();
        standardOption.setDescription(mI18nHelper.getMessage(STANDARD_DESC));
        standardOption.setText(TCProtocolMode.Standard.getDisplayName());
        standardOption.setName("ChemistryAndSampleTypePage.STANDARD_PROTOCOL");
        standardOption.setOpaque(false);
        // updateThermalProtocol passes this string to TCProtocolMode.valueOf, which matches on the
        // constant name, so the round trip works only while toString returns that name.
        standardOption.setActionCommand(TCProtocolMode.Standard.toString());
        return standardOption;
    }

    private SelectableTextPanel getFastOption() {
        SelectableTextPanel fastOption = new SelectableTextPanel();
        fastOption.setDescription(mI18nHelper.getMessage(FAST_DESC));
        fastOption.setText(TCProtocolMode.Fast.getDisplayName());
        fastOption.setName("ChemistryAndSampleTypePage.FAST_PROTOCOL");
        fastOption.setOpaque(false);
        fastOption.setActionCommand(TCProtocolMode.Fast.toString());
        return fastOption;
    }

    /**
     * Cached so the same question panel is returned on every call.
     */
    private QAndAPanel getCyclingQAndAPanel() {
        if (mCyclingQAndAPanel == null) {
            HTMLQAndAPanel qAndAPanel = new HTMLQAndAPanel(mI18nHelper.getMessage(CYCLING_SELECTION), true);
            qAndAPanel.getQuestionComponent().setName(CYCLING_SELECTION);
            qAndAPanel.setHyperlinkActionKey("Help.stages");
            mCyclingQAndAPanel = qAndAPanel;
        }
        return mCyclingQAndAPanel;
    }

    private void initPrePostControlPanel() {
        // The anonymous subclass returns a blank label in place of the panel's own title, and the
        // cycling question from the grouping header sits above it.
        mPrePostReadControlPanel = new PrePostReadControlPanel(mPrePostReadDataProvider) {
            @Override
            protected JLabel createTitleLabel() {
                return new JLabel("");
            }
        };
        mPrePostReadControlPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
    }

    /**
     * Cached, so getTemplatePanel gets the same instance from both of its calls.
     */
    private QAndAPanel getTemplateQAndAPanel() {
        if (mTemplateQAndAPanel == null) {
            HTMLQAndAPanel qAndAPanel = new HTMLQAndAPanel(mI18nHelper.getMessage(TEMPLATE_SELECTION), true);
            qAndAPanel.getQuestionComponent().setName(TEMPLATE_SELECTION);
            qAndAPanel.setHyperlinkActionKey("Help.template");
            mTemplateQAndAPanel = qAndAPanel;
        }
        return mTemplateQAndAPanel;
    }

    /**
     * Each call makes a new text area, so the update methods can put a fresh label into a panel
     * they have just emptied.
     */
    private JTextArea getWetDNATemplateDescriptionLabel() {
        JTextArea ta = SwingUtil.createWrapableLabel(mI18nHelper.getMessage(DNA_DESC));
        ta.setName(DNA_DESC);
        return ta;
    }

    private JTextArea getDryDNATemplateDescriptionLabel() {
        JTextArea ta = SwingUtil.createWrapableLabel(mI18nHelper.getMessage(DRY_DNA_DESC));
        ta.setName(DRY_DNA_DESC);
        return ta;
    }

    private void initWetDNAOption() {
        wetDnaOption = new SelectableTextPanel();
        wetDnaOption.setDescription(mI18nHelper.getMessage(DNA_DESC));
        wetDnaOption.setText(mI18nHelper.getMessage(DNA));
        wetDnaOption.setName(DNA);
        // Wet DNA starts selected, matching the wet DNA text that initTemplateDescPanel put in the
        // template description panel.
        wetDnaOption.setSelected(true);
        wetDnaOption.addSelectionListener(getTemplateTypeListener());
        // When performed, the action calls controller.changeDNAType with this option's type.
        wetDnaOption.setAction(new ChangeDNATypeAction(DNAType.WET_DNA));
        getTemplateGroup().add(wetDnaOption);
    }

    private void initDryDNAOption() {
        dryDnaOption = new SelectableTextPanel();
        dryDnaOption.setDescription(mI18nHelper.getMessage(DRY_DNA_DESC));
        dryDnaOption.setText(mI18nHelper.getMessage(DRY_DNA));
        dryDnaOption.setName(DRY_DNA);
        dryDnaOption.setSelected(false);
        dryDnaOption.addSelectionListener(getTemplateTypeListener());
        dryDnaOption.setAction(new ChangeDNATypeAction(DNAType.DRY_DNA));
        getTemplateGroup().add(dryDnaOption);
    }

    /**
     * Lazily lays out the two chemistry options in a four-cell row, puts the description panel
     * below them, and wraps both under the chemistry question header. It needs initTaqmanOption
     * and initOtherOption to have run.
     */
    private Component getChemistryPanel() {
        if (mChemistryPanel == null) {
            JPanel chemPanel = new JPanel(new GridLayout(1, 4, 10, 0));
            chemPanel.setOpaque(false);
            chemPanel.add(mTaqmanChemistryOption);
            chemPanel.add(mOtherChemistryOption);
            chemPanel.add(new JLabel());
            chemPanel.add(new JLabel());

            JPanel panel = new JPanel(new BorderLayout());
            panel.setOpaque(false);
            panel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
            panel.add(chemPanel);
            panel.add(mChemistryDescPanel, BorderLayout.SOUTH);

            mChemistryPanel = new GroupingHeaderPanel(getChemistryQAndAPanel(), panel);
            mChemistryPanel.setOpaque(true);
            mChemistryPanel.setBackground(UIConstants.getGroupingHeaderPanelContentBackground());
        }
        return mChemistryPanel;
    }

    private JTextArea getTaqmanChemistryDescriptionLabel() {
        JTextArea ta = SwingUtil.createWrapableLabel(mI18nHelper.getMessage(TAQMAN_DESC));
        ta.setName(TAQMAN_DESC);
        return ta;
    }

    private JTextArea getOtherChemDesciptionLabel() {
        JTextArea ta = SwingUtil.createWrapableLabel(mI18nHelper.getMessage(OTHER_CHEM_DESC));
        ta.setName(OTHER_CHEM_DESC);
        return ta;
    }

    private void initTaqmanOption() {
        mTaqmanChemistryOption = new SelectableTextPanel();
        mTaqmanChemistryOption.setDescription(mI18nHelper.getMessage(TAQMAN_DESC));
        mTaqmanChemistryOption.setText(mI18nHelper.getMessage(TAQMAN));
        mTaqmanChemistryOption.setName(TAQMAN);
        // TaqMan starts selected, matching the TaqMan text that initChemDescPanel placed.
        mTaqmanChemistryOption.setSelected(true);
        mTaqmanChemistryOption.addSelectionListener(getChemDescTypeListener());
        // When performed, the action calls controller.changeChemistry with Chemistry.TAQMAN.
        mTaqmanChemistryOption.setAction(new ChangeChemistryAction(Chemistry.TAQMAN));
        getChemistryGroup().add(mTaqmanChemistryOption);
    }

    private void initOtherOption() {
        mOtherChemistryOption = new SelectableTextPanel();
        mOtherChemistryOption.setDescription(mI18nHelper.getMessage(OTHER_CHEM_DESC));
        mOtherChemistryOption.setText(mI18nHelper.getMessage(OTHER));
        mOtherChemistryOption.setName(OTHER);
        mOtherChemistryOption.setSelected(false);
        mOtherChemistryOption.addSelectionListener(getChemDescTypeListener());
        // When performed, the action calls controller.changeChemistry with Chemistry.OTHER.
        mOtherChemistryOption.setAction(new ChangeChemistryAction(Chemistry.OTHER));
        getChemistryGroup().add(mOtherChemistryOption);
    }

    private QAndAPanel getChemistryQAndAPanel() {
        if (mChemistryQAndAPanel == null) {
            HTMLQAndAPanel qAndAPanel = new HTMLQAndAPanel(mI18nHelper.getMessage(CHEMISTRY_SELECTION), true);
            qAndAPanel.getQuestionComponent().setName(CHEMISTRY_SELECTION);
            qAndAPanel.setHyperlinkActionKey("Help.chemistry");
            mChemistryQAndAPanel = qAndAPanel;
        }
        return mChemistryQAndAPanel;
    }

    private SelectionGroup getTemplateGroup() {
        if (mTemplateGroup == null) {
            mTemplateGroup = new SelectionGroup();
        }
        return mTemplateGroup;
    }

    private SelectionGroup getCyclingGroup() {
        if (mCyclingGroup == null) {
            mCyclingGroup = new SelectionGroup();
        }
        return mCyclingGroup;
    }

    /**
     * Acts only when an option becomes selected. It clears every other ramp speed option itself
     * and then sends the mode to the controller. For example, picking Fast clears Standard; any
     * event from Standard being deselected is ignored by the isSelected check, so the controller
     * is updated only for the option that was picked.
     */
    private SelectionListener getProtocolSpeedListener() {
        if (mProtocolSpeedListener == null) {
            mProtocolSpeedListener = new SelectionListener() {
                public void selectionChanged(Selectable selectable) {
                    if (selectable.isSelected()) {
                        for (Selectable s : mRampSpeedPanel.getOptionPanels()) {
                            if (s != selectable) {
                                s.setSelected(false);
                            }
                        }
                        updateThermalProtocol();
                    }
                }
            };
        }
        return mProtocolSpeedListener;
    }

    /**
     * Turns the action command of the cycling group's current selection into a TCProtocolMode. If
     * toString returns the constant name, the fast option's command maps back to
     * TCProtocolMode.Fast.
     */
    private void updateThermalProtocol() {
        controller.changeTCProtocolMode(TCProtocolMode.valueOf(getCyclingGroup().getSelection().getActionCommand()));
    }

    private SelectionGroup getChemistryGroup() {
        if (mChemistryGroup == null) {
            mChemistryGroup = new SelectionGroup();
        }
        return mChemistryGroup;
    }

    /**
     * Ignores which option fired and checks the options in order. TaqMan wins if both are
     * selected, and if neither is selected the description is left unchanged.
     */
    private SelectionListener getChemDescTypeListener() {
        if (mChemDescTypeListener == null) {
            mChemDescTypeListener = new SelectionListener() {
                public void selectionChanged(Selectable selectable) {
                    if (mTaqmanChemistryOption.isSelected()) {
                        updateChemDescTypeLabel(true);
                    } else if (mOtherChemistryOption.isSelected()) {
                        updateChemDescTypeLabel(false);
                    }
                }
            };
        }
        return mChemDescTypeListener;
    }

    /**
     * Works like the chemistry listener: wet DNA is checked first, and when neither option is
     * selected the description stays as it is.
     */
    private SelectionListener getTemplateTypeListener() {
        if (mTemplateTypeListener == null) {
            mTemplateTypeListener = new SelectionListener() {
                public void selectionChanged(Selectable selectable) {
                    if (wetDnaOption.isSelected()) {
                        updateTemplateDescPanel(true);
                    } else if (dryDnaOption.isSelected()) {
                        updateTemplateDescPanel(false);
                    }
                }
            };
        }
        return mTemplateTypeListener;
    }

    /**
     * Empties the panel, applies the same layout, border and background as initChemDescPanel, and
     * adds a new label. invalidate, validate and repaint are then needed so the new child is laid
     * out and drawn. Callers on this page ignore the returned panel.
     */
    private JComponent updateChemDescTypeLabel(boolean isTaqmanOption) {
        mChemistryDescPanel.removeAll();
        mChemistryDescPanel.setLayout(new BorderLayout(0, 5));
        mChemistryDescPanel.setDrawBorder(false);
        mChemistryDescPanel.setBackground(UIConstants.getRoundedPanelBackground());
        if (isTaqmanOption) {
            mChemistryDescPanel.add(getTaqmanChemistryDescriptionLabel(), BorderLayout.CENTER);
        } else {
            mChemistryDescPanel.add(getOtherChemDesciptionLabel(), BorderLayout.CENTER);
        }
        mChemistryDescPanel.invalidate();
        mChemistryDescPanel.validate();
        mChemistryDescPanel.repaint();
        return mChemistryDescPanel;
    }

    /**
     * Does the same rebuild as updateChemDescTypeLabel, but for the template description, choosing
     * the wet or dry DNA text.
     */
    private JComponent updateTemplateDescPanel(boolean isWetDNA) {
        mTemplateDescPanel.removeAll();
        mTemplateDescPanel.setLayout(new BorderLayout(0, 5));
        mTemplateDescPanel.setDrawBorder(false);
        mTemplateDescPanel.setBackground(UIConstants.getRoundedPanelBackground());
        if (isWetDNA) {
            mTemplateDescPanel.add(getWetDNATemplateDescriptionLabel(), BorderLayout.CENTER);
        } else {
            mTemplateDescPanel.add(getDryDNATemplateDescriptionLabel(), BorderLayout.CENTER);
        }
        mTemplateDescPanel.invalidate();
        mTemplateDescPanel.validate();
        mTemplateDescPanel.repaint();
        return mTemplateDescPanel;
    }

    @Override
    void updateView(GTXWizardModel model) {
        updateDNAType(model.getDNAType());
        selectRadioButtonWithActionCommand(model.getChemistry().getID());
        mPrePostReadControlPanel.update(model.getTCProtocol());
    }

    /**
     * Acts only on the TaqMan ID; any other ID leaves the chemistry selection as it is.
     */
    private void selectRadioButtonWithActionCommand(String actionCommand) {
        if (Chemistry.TAQMAN.getID().equals(actionCommand)) {
            mTaqmanChemistryOption.setSelected(true);
        }
    }

    /**
     * Tells the template group about the choice and then selects the option. Enum values other
     * than the two DNA types change nothing, and a null value throws NullPointerException at the
     * switch.
     */
    void updateDNAType(DNAType dna) {
        switch (dna) {
            case DRY_DNA:
                getTemplateGroup().selectionChanged(dryDnaOption);
                dryDnaOption.setSelected(true);
                break;
            case WET_DNA:
                getTemplateGroup().selectionChanged(wetDnaOption);
                wetDnaOption.setSelected(true);
                break;

            default:
                break;
        }
    }

    @Override
    void updateView(String propertyName, GTXWizardModel model) {
        if ("DNAType".equals(propertyName)) {
            updateDNAType(model.getDNAType());
        }
    }

    /**
     * Keeps one DNA type and sends it to the outer page's controller when the action is performed.
     */
    private class ChangeDNATypeAction extends AbstractAction {
        private DNAType dna;

        ChangeDNATypeAction(DNAType dna) {
            this.dna = dna;
        }

        public void actionPerformed(ActionEvent e) {
            controller.changeDNAType(this.dna);
        }
    }

    /**
     * Keeps one chemistry and sends it to the outer page's controller when the action is
     * performed.
     */
    private class ChangeChemistryAction extends AbstractAction {
        private Chemistry chemistry;

        ChangeChemistryAction(Chemistry chem) {
            chemistry = chem;
        }

        public void actionPerformed(ActionEvent e) {
            controller.changeChemistry(chemistry);
        }
    }
}
