/*
 * Builds and drives the reagent-entry part of a well-composition panel for probe assays. It lays
 * out a four-row form: master-mix factor (plus a reverse-mix factor when the sample material
 * matches the RNA message), then TaqMan probe, forward primer and reverse primer. When a detector
 * is chosen, probeSelectionChanged fills the fields with batching set so the field listeners stay
 * quiet, then pushes the values once into the detector and the table model and revalidates. After
 * that, every edit to a probe field or its unit combo goes through taqmanProbeChanged, which
 * writes the parsed values to the current detector and to the table model. The detector and
 * batching fields it shares with those handlers are inherited, not declared here.
 */
package com.nortaro.sds.experiment.gex.workflow.setup;

import com.nortaro.sds.experiment.gex.pipetting.PipettingModel;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.swing.util.FormattedTextFieldAutoFireTrigger;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.text.NumberTextField;
import com.nortaro.sds.platform.swing.util.text.RegexTextDocument;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class NonABProbeWellCompositionPanel extends WellCompositionPanel implements WellCompositionCalculator {

    /**
     * These are message keys, not display text; each is used once to build a TaqMan label and once
     * in the width lists, so the probe row lines up with the primer rows.
     */
    private static final String TAQMAN_PROBE_INITIAL_CONCENTRATION = "ProbePipettingPanel.TAQMAN_PROBE_INITIAL_CONCENTRATION";
    private static final String TAQMAN_PROBE_FINAL_QUANTITY = "ProbePipettingPanel.TAQMAN_PROBE_FINAL_QUANTITY";

    /**
     * Resolved once when the class loads; the sample material type is compared to it
     * case-insensitively in three places to decide whether reverse transcriptase applies.
     */
    private static final String RNA = I18nHelper.getMessage(NonABProbeWellCompositionPanel.class, "ProbePipettingPanel.RNA");

    private NumberTextField taqmanProbeConcentrationField;
    private JComboBox taqmanProbeConcentrationUnitCombo;
    private NumberTextField taqmanProbeFinalQuantityField;

    /**
     * Built on the first call to getFactorFieldPanel and then reused, so the RNA test inside it
     * reflects the sample material type at that first call only.
     */
    private JPanel factorFieldPanel;
    /**
     * Created lazily by its getter, which also refreshes the reverse-transcriptase flag on every
     * call.
     */
    private WellCompositionTableModel wellCompositionTableModel;

    public NonABProbeWellCompositionPanel(PipettingModel pipettingModel) {
        super(pipettingModel);
    }

    // OVERRIDES

    @Override
    protected void viewTubeDetails() {
        // Only shows a fixed message dialog; no tube data is read or computed.
        JOptionPane.showMessageDialog(this, I18nHelper.getMessage(NonABProbeWellCompositionPanel.class, "NonABProbeWellCompositionPanel.COMING"));
    }

    @Override
    protected JPanel getFactorFieldPanel() {
        if (factorFieldPanel == null) {
            // Four rows, one for each sub-panel added at the end of this block; the order of those
            // add calls sets the row order.
            factorFieldPanel = new JPanel(new GridLayout(4, 1, 5, 1));
            factorFieldPanel.setOpaque(false);

            // common width for all initial concentration labels
            String[] initialKeys = new String[] { TAQMAN_PROBE_INITIAL_CONCENTRATION, "ProbePipettingPanel.FORWARD_PRIMER_INITIAL_CONCENTRATION", "ProbePipettingPanel.REVERSE_PRIMER_INITIAL_CONCENTRATION" };
            // Every label in a column gets the widest preferred size among its three keys, so the
            // fields after the labels start at the same x position in every row.
            Dimension initialDimension = getMaxLabelDimension(initialKeys);

            // common width for all final quantity labels
            String[] finalKeys = new String[] { TAQMAN_PROBE_FINAL_QUANTITY, "ProbePipettingPanel.FORWARD_PRIMER_FINAL_QUANTITY", "ProbePipettingPanel.REVERSE_PRIMER_FINAL_QUANTITY" };
            Dimension finalDimension = getMaxLabelDimension(finalKeys);

            // u-mix
            JPanel ummPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            ummPanel.setOpaque(false);
            JLabel label = new JLabel(i18nHelper.getMessage("ProbePipettingPanel.MASTER_MIX_FACTOR"));
            label.setName("nonABMasterMixFactor");
            ummPanel.add(label);
            ummPanel.add(getUMMXFactorField());
            label = new JLabel(I18nHelper.getMessage(NonABProbeWellCompositionPanel.class, "NonABProbeWellCompositionPanel.FACTOR_FIELD"));
            label.setName("nonABUmmXLabel");
            ummPanel.add(label);

            // reverse transcriptase text field for RNA only
            if (RNA.equalsIgnoreCase(pipettingModel.getSampleMaterialType())) {
                ummPanel.add(Box.createHorizontalStrut(5));
                label = new JLabel(i18nHelper.getMessage("ProbePipettingPanel.REVERSE_MIX_FACTOR"));
                label.setName("nonABReverseMixFactor");
                ummPanel.add(label);
                ummPanel.add(getReverseFactorField());
                label = new JLabel(I18nHelper.getMessage(NonABProbeWellCompositionPanel.class, "NonABProbeWellCompositionPanel.FACTOR_FIELD"));
                label.setName("nonABReverseLabel");
                ummPanel.add(label);
            }

            // TaqMan probe
            JPanel taqmanProbePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            taqmanProbePanel.setOpaque(false);
            label = new JLabel(i18nHelper.getMessage(TAQMAN_PROBE_INITIAL_CONCENTRATION));
            label.setName("taqmanProbeInitialConcentrationLabel");
            taqmanProbePanel.add(label);
            label.setPreferredSize(initialDimension);
            taqmanProbePanel.add(getTaqmanProbeConcentrationField());
            taqmanProbePanel.add(getTaqmanProbeConcentrationUnitCombo());
            // Three spaces act as a gap between the initial-concentration group and the
            // final-quantity group.
            taqmanProbePanel.add(new JLabel("   "));
            label = label = new JLabel(i18nHelper.getMessage(TAQMAN_PROBE_FINAL_QUANTITY));
            label.setName("taqmanProbeFinalConcentrationLabel");
            taqmanProbePanel.add(label);
            label.setPreferredSize(finalDimension);
            taqmanProbePanel.add(getTaqmanProbeFinalQuantityField());
            label = new JLabel(i18nHelper.getMessage("ProbePipettingPanel.NANO_MOLES"));
            label.setName("nanoMolesLabel");
            taqmanProbePanel.add(label);

            // forward primer panel
            JPanel forwardPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            forwardPanel.setOpaque(false);
            label = new JLabel(i18nHelper.getMessage("ProbePipettingPanel.FORWARD_PRIMER_INITIAL_CONCENTRATION"));
            label.setName("forwardPrimerInitialConcentrationLabel");
            forwardPanel.add(label);
            label.setPreferredSize(initialDimension);
            forwardPanel.add(getForwardPrimerConcentrationField());
            forwardPanel.add(getForwardPrimerConcentrationUnitCombo());
            forwardPanel.add(new JLabel("   "));
            label = new JLabel(i18nHelper.getMessage("ProbePipettingPanel.FORWARD_PRIMER_FINAL_QUANTITY"));
            label.setName("forwardPrimerFinalconcentration");
            forwardPanel.add(label);
            label.setPreferredSize(finalDimension);
            forwardPanel.add(getForwardPrimerFinalQuantityField());
            label = new JLabel(I18nHelper.getMessage(this.getClass(), "ProbePipettingPanel.NANO_MOLES"));
            label.setName("nonoMoles2");
            forwardPanel.add(label);

            // reverse primer panel
            JPanel reversePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            reversePanel.setOpaque(false);
            label = new JLabel(i18nHelper.getMessage("ProbePipettingPanel.REVERSE_PRIMER_INITIAL_CONCENTRATION"));
            label.setName("reversePrimerInitialConcentrationLabel");
            reversePanel.add(label);
            label.setPreferredSize(initialDimension);
            reversePanel.add(getReversePrimerConcentrationField());
            reversePanel.add(getReversePrimerConcentrationUnitCombo());
            reversePanel.add(new JLabel("   "));
            label = new JLabel(i18nHelper.getMessage("ProbePipettingPanel.REVERSE_PRIMER_FINAL_QUANTITY"));
            label.setName("reversePrimerFinalQuantityLabel");
            reversePanel.add(label);
            label.setPreferredSize(finalDimension);
            reversePanel.add(getReversePrimerFinalQuantityField());
            label = new JLabel(I18nHelper.getMessage(this.getClass(), "ProbePipettingPanel.NANO_MOLES"));
            label.setName("nanoMoles3");
            reversePanel.add(label);

            // ordered addition to factorFieldPanel
            factorFieldPanel.add(ummPanel);
            factorFieldPanel.add(taqmanProbePanel);
            factorFieldPanel.add(forwardPanel);
            factorFieldPanel.add(reversePanel);
        }
        return factorFieldPanel;
    }

    @Override
    public void probeSelectionChanged(IDetector detector, DetectorWells detectorWells) {
        // This detector becomes the object that later edits write into through taqmanProbeChanged.
        this.detector = detector;
        // While batching is set, the change handlers return at once. Without it, each setText
        // below would write a half-loaded mix back into the new detector, for example the new
        // concentration with the old unit.
        batching = true;
        int totalWellsUsingProbe = detectorWells.getTotalWells();
        setWellCount(totalWellsUsingProbe);
        // The factor values go to the table model directly from the fields just set, not through a
        // change handler.
        getUMMXFactorField().setValue(detector.getUMMFactor());
        getWellCompositionTableModel().setMasterMixConcentration(getUMMX());
        getReverseFactorField().setValue(detector.getReverseMixFactor());
        getWellCompositionTableModel().setReverseTranscriptaseConcentration(getReverse());
        // String.valueOf of a double gives text such as 0.9 or 1.0E-4, which both the field's
        // regex and Double.parseDouble accept.
        getTaqmanProbeConcentrationField().setText(String.valueOf(detector.getTaqmanProbeInitialConcentration()));
        getTaqmanProbeConcentrationUnitCombo().setSelectedItem(detector.getTaqmanProbeInitialConcentrationUnits());
        getTaqmanProbeFinalQuantityField().setText(String.valueOf(detector.getTaqmanProbeFinalQuantity()));
        getForwardPrimerConcentrationField().setText(String.valueOf(detector.getForwardPrimerInitialConcentration()));
        getForwardPrimerConcentrationUnitCombo().setSelectedItem(detector.getForwardPrimerInitialConcentrationUnits());
        getForwardPrimerFinalQuantityField().setText(String.valueOf(detector.getForwardPrimerFinalQuantity()));
        getReversePrimerConcentrationField().setText(String.valueOf(detector.getReversePrimerInitialConcentration()));
        getReversePrimerConcentrationUnitCombo().setSelectedItem(detector.getReversePrimerInitialConcentrationUnits());
        getReversePrimerFinalQuantityField().setText(String.valueOf(detector.getReversePrimerFinalQuantity()));
        batching = false;
        // With batching off, each handler runs once against the fully loaded fields, so detector
        // and table model are updated in one consistent pass.
        taqmanProbeChanged();
        forwardPrimerChanged();
        reversePrimerChanged();
        getHeaderQAndAPanel().setQuestion(i18nHelper.getMessage("ProbePipettingPanel.REACTION_MIX_FOR", new String[] { detector.getName() }));
        // Runs after all values are in the table model, so validation sees the new detector's
        // complete mix.
        super.validate(super.validateInputs());
    }

    @Override
    protected WellCompositionTableModel getWellCompositionTableModel() {

        if (wellCompositionTableModel == null) {

            final String expType = pipettingModel.getExperimentType();
            // Only the exact lowercase type "rq" drops the standards; any other value, including
            // null, keeps them.
            final boolean hasStandards = !"rq".equals(expType);

            wellCompositionTableModel = new NonABProbeWellCompositionTableModel();
            wellCompositionTableModel.setHasStandards(hasStandards);
        }
        // Runs on every call, not only on creation, so the reverse transcriptase row follows the
        // current sample material type each time the model is fetched.
        updateSampleMaterialType();
        return wellCompositionTableModel;
    }

    private void updateSampleMaterialType() {
        if (RNA.equalsIgnoreCase(pipettingModel.getSampleMaterialType())) {
            wellCompositionTableModel.setUseReverseTranscriptase(true);
        } else {
            wellCompositionTableModel.setUseReverseTranscriptase(false);
        }
    }

    /**
     * Built like the concentration field below: a Double number field with a regex document and no
     * rounding, where every document change calls taqmanProbeChanged.
     */
    protected JTextField getTaqmanProbeFinalQuantityField() {
        if (taqmanProbeFinalQuantityField == null) {
            taqmanProbeFinalQuantityField = new NumberTextField(Double.class);
            // The pattern lets partial input through while typing, such as an empty string, a lone
            // dot or 2e. Double.parseDouble rejects these, so the getters fall back to 0.
            RegexTextDocument doc = new RegexTextDocument(taqmanProbeFinalQuantityField, "^\\+?\\d*\\.?\\d*([Ee][\\+\\-]?\\d*)?");
            taqmanProbeFinalQuantityField.setDocument(doc);
            taqmanProbeFinalQuantityField.setColumns(10);
            taqmanProbeFinalQuantityField.setRounding(false);
            taqmanProbeFinalQuantityField.setName("taqmanProbeFinalQuantityField");
            taqmanProbeFinalQuantityField.getDocument().addDocumentListener(new DocumentListener() {

                public void changedUpdate(DocumentEvent e) {
                    taqmanProbeChanged();
                }

                public void insertUpdate(DocumentEvent e) {
                    taqmanProbeChanged();
                }

                public void removeUpdate(DocumentEvent e) {
                    taqmanProbeChanged();
                }
            });
            new FormattedTextFieldAutoFireTrigger(taqmanProbeFinalQuantityField).setCommitEditOnFireAction(true);
        }
        return taqmanProbeFinalQuantityField;
    }

    /**
     * Parses the raw text instead of the field's value. Any parse failure, including empty or
     * partial text, yields 0, which is not positive and so fails the table model's validity check.
     */
    private double getTaqmanProbeFinalQuantity() {
        double qty = 0;
        try {
            qty = Double.parseDouble(getTaqmanProbeFinalQuantityField().getText());
        } catch (Exception ignore) {
        }
        return qty;
    }

    protected JTextField getTaqmanProbeConcentrationField() {
        if (taqmanProbeConcentrationField == null) {
            taqmanProbeConcentrationField = new NumberTextField(Double.class);
            RegexTextDocument doc = new RegexTextDocument(taqmanProbeConcentrationField, "^\\+?\\d*\\.?\\d*([Ee][\\+\\-]?\\d*)?");
            taqmanProbeConcentrationField.setDocument(doc);
            taqmanProbeConcentrationField.setColumns(10);
            taqmanProbeConcentrationField.setRounding(false);
            taqmanProbeConcentrationField.setName("taqmanProbeConcentrationField");
            taqmanProbeConcentrationField.getDocument().addDocumentListener(new DocumentListener() {

                public void changedUpdate(DocumentEvent e) {
                    taqmanProbeChanged();
                }

                public void insertUpdate(DocumentEvent e) {
                    taqmanProbeChanged();
                }

                public void removeUpdate(DocumentEvent e) {
                    taqmanProbeChanged();
                }
            });
            new FormattedTextFieldAutoFireTrigger(taqmanProbeConcentrationField).setCommitEditOnFireAction(true);
        }
        return taqmanProbeConcentrationField;
    }

    /**
     * Does nothing while batching. Otherwise it stores the raw concentration, unit and final
     * quantity on the detector. The table model gets the concentration multiplied by 1000 when the
     * unit is nmol/uL: 0.5 nmol/uL stays 0.5 on the detector but is passed to the table model as
     * 500. Other units pass through unchanged.
     */
    private void taqmanProbeChanged() {
        if (batching) {
            return;
        }
        double conc = getTaqmanProbeConcentration();
        String cUnit = getTaqmanProbeConcentrationUnit();
        double finalQty = getTaqmanProbeFinalQuantity();
        detector.setTaqmanProbeInitialConcentration(conc);
        detector.setTaqmanProbeInitialConcentrationUnits(cUnit);
        detector.setTaqmanProbeFinalQuantity(finalQty);
        if (IDetector.NANOMOLE_PER_MICROLITRE.equals(cUnit)) { // scale nmol/uL values by 1000
            conc = conc * 1000;
        }
        getWellCompositionTableModel().setTaqmanProbeConcentration(conc);
        getWellCompositionTableModel().setTaqmanProbeFinalQuantity(finalQty);
    }

    /**
     * Same parsing rule as the final quantity: unparsable text becomes 0.
     */
    private double getTaqmanProbeConcentration() {
        double conc = 0;
        try {
            conc = Double.parseDouble(getTaqmanProbeConcentrationField().getText());
        } catch (Exception ignore) {
        }
        return conc;
    }

    protected JComboBox getTaqmanProbeConcentrationUnitCombo() {
        if (taqmanProbeConcentrationUnitCombo == null) {
            // Items are the IDetector.CONCENTRATIONS entries. This combo is not editable, so a
            // setSelectedItem call with a unit outside that list leaves the current selection as
            // it was.
            taqmanProbeConcentrationUnitCombo = new JComboBox(IDetector.CONCENTRATIONS);
            taqmanProbeConcentrationUnitCombo.setName("taqmanProbeConcentrationUnitCombo");
            SwingUtil.normalizeJComboBoxPreferredHeight(taqmanProbeConcentrationUnitCombo);
            // Programmatic setSelectedItem calls fire this listener too; during detector loading,
            // batching suppresses them.
            taqmanProbeConcentrationUnitCombo.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    taqmanProbeChanged();
                }
            });
        }
        return taqmanProbeConcentrationUnitCombo;
    }

    private String getTaqmanProbeConcentrationUnit() {
        return (String) getTaqmanProbeConcentrationUnitCombo().getSelectedItem();
    }

    @Override
    protected String getInvalidValuesMessage() {
        // RNA samples get a different first message part; the other five parts are the same in
        // both branches.
        if (RNA.equalsIgnoreCase(pipettingModel.getSampleMaterialType())) {
            return I18nHelper.getMessage(NonABProbeWellCompositionPanel.class, "NonABProbeWellCompositionPanel.INVALID_RNA_VALUES")
                    + I18nHelper.getMessage(NonABProbeWellCompositionPanel.class, "NonABProbeWellCompositionPanel.INVALID_VALUES_MSG2")
                    + I18nHelper.getMessage(NonABProbeWellCompositionPanel.class, "NonABProbeWellCompositionPanel.INVALID_VALUES_MSG3")
                    + I18nHelper.getMessage(NonABProbeWellCompositionPanel.class, "NonABProbeWellCompositionPanel.INVALID_VALUES_MSG4")
                    + I18nHelper.getMessage(NonABProbeWellCompositionPanel.class, "NonABProbeWellCompositionPanel.INVALID_VALUES_MSG5")
                    + I18nHelper.getMessage(NonABProbeWellCompositionPanel.class, "NonABProbeWellCompositionPanel.INVALID_VALUES_MSG6");
        }
        return I18nHelper.getMessage(NonABProbeWellCompositionPanel.class, "NonABProbeWellCompositionPanel.INVALID_VALUES_MSG1")
                + I18nHelper.getMessage(NonABProbeWellCompositionPanel.class, "NonABProbeWellCompositionPanel.INVALID_VALUES_MSG2")
                + I18nHelper.getMessage(NonABProbeWellCompositionPanel.class, "NonABProbeWellCompositionPanel.INVALID_VALUES_MSG3")
                + I18nHelper.getMessage(NonABProbeWellCompositionPanel.class, "NonABProbeWellCompositionPanel.INVALID_VALUES_MSG4")
                + I18nHelper.getMessage(NonABProbeWellCompositionPanel.class, "NonABProbeWellCompositionPanel.INVALID_VALUES_MSG5")
                + I18nHelper.getMessage(NonABProbeWellCompositionPanel.class, "NonABProbeWellCompositionPanel.INVALID_VALUES_MSG6");
    }

}
