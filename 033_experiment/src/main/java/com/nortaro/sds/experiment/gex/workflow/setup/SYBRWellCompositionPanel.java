/*
 * SYBR-dye form of the well composition panel, filling in the hooks WellCompositionPanel declares:
 * a three-row factor input area, a SYBR table model and the invalid-values message. The sample
 * material type drives both the extra reverse-transcriptase factor controls and the table model's
 * reverse-transcriptase row, compared case-insensitively against the localized RNA text. The
 * experiment type read from the pipetting model decides whether the table model has standards. The
 * factor panel and the table model are each built once and then reused.
 */
package com.nortaro.sds.experiment.gex.workflow.setup;

import com.nortaro.sds.experiment.gex.pipetting.PipettingModel;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class SYBRWellCompositionPanel extends WellCompositionPanel implements WellCompositionCalculator {

    private JPanel factorFieldPanel;

    private SYBRWellCompositionTableModel wellCompositionTableModel;
    /**
     * Localized text compared case-insensitively with the pipetting model's sample material type;
     * it is resolved once, when the class loads.
     */
    private static final String RNA = I18nHelper.getMessage(SYBRWellCompositionPanel.class, "ProbePipettingPanel.RNA");

    public SYBRWellCompositionPanel(PipettingModel pipettingModel) {
        super(pipettingModel);
        setName("SYBRWellCompositionPanel");
    }

    @Override
    protected void viewTubeDetails() {
        // Tube details show only a localized message dialog here.
        JOptionPane.showMessageDialog(this, I18nHelper.getMessage(SYBRWellCompositionPanel.class, "SYBRWellCompositionPanel.COMING"));
    }


    @Override
    protected JPanel getFactorFieldPanel() {
        // Built on the first call only, so the reverse-factor controls follow the sample material
        // type at that moment.
        if (factorFieldPanel == null) {

            // Three stacked rows in a single column, with 5 px horizontal and 3 px vertical gaps.
            factorFieldPanel = new JPanel(new GridLayout(3, 1, 5, 3));
            factorFieldPanel.setOpaque(false);
            JLabel label = null;

            String[] initialKeys = {
                    "ProbePipettingPanel.FORWARD_PRIMER_INITIAL_CONCENTRATION",
                    "ProbePipettingPanel.REVERSE_PRIMER_INITIAL_CONCENTRATION"};
            // Widest of the two labels; both initial-concentration labels get this size so the
            // fields after them line up across rows 2 and 3.
            Dimension initialDimension = getMaxLabelDimension(initialKeys);

            String[] finalKeys = {
                    "ProbePipettingPanel.FORWARD_PRIMER_FINAL_QUANTITY",
                    "ProbePipettingPanel.REVERSE_PRIMER_FINAL_QUANTITY"};
            // Same alignment for the two final-quantity labels.
            Dimension finalDimension = getMaxLabelDimension(finalKeys);

            // Row 1
            JPanel ummPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            ummPanel.setOpaque(false);
            label = new JLabel(i18nHelper.getMessage("ProbePipettingPanel.MASTER_MIX_FACTOR"));
            label.setName("sybrMasterMixFactorLabel");
            ummPanel.add(label);
            ummPanel.add(getUMMXFactorField());
            label = new JLabel(I18nHelper.getMessage(SYBRWellCompositionPanel.class, "SYBRWellCompositionPanel.FACTOR_FIELD"));
            label.setName("syberUMMXLabel");
            ummPanel.add(label);


            // Reverse mix factor controls are added only for RNA samples.
            if (RNA.equalsIgnoreCase(pipettingModel.getSampleMaterialType())) {
                ummPanel.add(Box.createHorizontalStrut(5));
                label = new JLabel(i18nHelper.getMessage("ProbePipettingPanel.REVERSE_MIX_FACTOR"));
                label.setName("sybrReverseMixFactorLabel");
                ummPanel.add(label);
                ummPanel.add(getReverseFactorField());
                label = new JLabel(I18nHelper.getMessage(SYBRWellCompositionPanel.class, "SYBRWellCompositionPanel.FACTOR_FIELD"));
                label.setName("syberReverseLabel");
                ummPanel.add(label);
            }

            // Row 2
            JPanel forwardPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            forwardPanel.setOpaque(false);
            label = new JLabel(i18nHelper.getMessage("ProbePipettingPanel.FORWARD_PRIMER_INITIAL_CONCENTRATION"));
            label.setName("forwardPrimerInitialConcentration");
            forwardPanel.add(label);
            label.setPreferredSize(initialDimension);
            forwardPanel.add(getForwardPrimerConcentrationField());
            forwardPanel.add(getForwardPrimerConcentrationUnitCombo());
            // Blank label used as a spacer between the initial-concentration group and the
            // final-quantity group.
            forwardPanel.add(new JLabel("   "));

            label = new JLabel(i18nHelper.getMessage("ProbePipettingPanel.FORWARD_PRIMER_FINAL_QUANTITY"));
            label.setName("forwardPrimerFinalQuantity");
            forwardPanel.add(label);
            label.setPreferredSize(finalDimension);
            forwardPanel.add(getForwardPrimerFinalQuantityField());
            label = new JLabel(I18nHelper.getMessage(this.getClass(), "ProbePipettingPanel.NANO_MOLES"));
            label.setName("nanoMoles");
            forwardPanel.add(label);

            // Row 3
            JPanel reversePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            reversePanel.setOpaque(false);
            label = new JLabel(i18nHelper.getMessage("ProbePipettingPanel.REVERSE_PRIMER_INITIAL_CONCENTRATION"));
            label.setName("reversePrimerFinalQuantityLabel");
            reversePanel.add(label);
            label.setPreferredSize(initialDimension);
            reversePanel.add(getReversePrimerConcentrationField());
            reversePanel.add(getReversePrimerConcentrationUnitCombo());
            reversePanel.add(new JLabel("   "));

            label = new JLabel(i18nHelper.getMessage("ProbePipettingPanel.REVERSE_PRIMER_FINAL_QUANTITY"));
            label.setName("reversePrimerFinalQunatityLabel");
            reversePanel.add(label);
            label.setPreferredSize(finalDimension);
            reversePanel.add(getReversePrimerFinalQuantityField());
            label = new JLabel(I18nHelper.getMessage(this.getClass(), "ProbePipettingPanel.NANO_MOLES"));
            label.setName("nanoMoles2");
            reversePanel.add(label);


            factorFieldPanel.add(ummPanel);
            factorFieldPanel.add(forwardPanel);
            factorFieldPanel.add(reversePanel);

        }
        return factorFieldPanel;
    }

    @Override
    protected WellCompositionTableModel getWellCompositionTableModel() {
        if (wellCompositionTableModel == null) {

            String expType = pipettingModel.getExperimentType();
            // Any experiment type other than exactly "rq", null included, gives a table with
            // standards.
            boolean hasStandards = !"rq".equals(expType);
            wellCompositionTableModel = new SYBRWellCompositionTableModel();
            wellCompositionTableModel.setHasStandards(hasStandards);
        }
        // Runs on every call, not only on creation, so the reverse-transcriptase flag follows the
        // current sample material type.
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

    @Override
    protected String getInvalidValuesMessage() {
        // Joins six localized fragments in order, adding no separators between them.
        return I18nHelper.getMessage(SYBRWellCompositionPanel.class, "SYBRWellCompositionPanel.INVALID_VALUES_MSG1")
                + I18nHelper.getMessage(SYBRWellCompositionPanel.class, "SYBRWellCompositionPanel.INVALID_VALUES_MSG2")
                + I18nHelper.getMessage(SYBRWellCompositionPanel.class, "SYBRWellCompositionPanel.INVALID_VALUES_MSG3")
                + I18nHelper.getMessage(SYBRWellCompositionPanel.class, "SYBRWellCompositionPanel.INVALID_VALUES_MSG4")
                + I18nHelper.getMessage(SYBRWellCompositionPanel.class, "SYBRWellCompositionPanel.INVALID_VALUES_MSG5")
                + I18nHelper.getMessage(SYBRWellCompositionPanel.class, "SYBRWellCompositionPanel.INVALID_VALUES_MSG6");
    }

}
