/*
 * Pipetting panel that shows the per-well reaction composition for the selected probe detector and
 * edits its concentration factors. These are the master mix factor, the primer/probe mix factor
 * and, for RNA samples only, the reverse transcriptase factor. The panel registers as a view of
 * the PipettingModel. probeSelectionChanged loads a detector's factors into the fields and the
 * table model and then validates. updateView pushes single factor changes from the detector to the
 * screen. A primer/probe edit passes validation through pipettingModel, then
 * primerProbeFactorTextChanged writes the value to the detector and the table. The table model is
 * created lazily; the experiment and sample material types decide which rows it shows.
 */
package com.nortaro.sds.experiment.gex.workflow.setup;

import com.nortaro.sds.experiment.gex.pipetting.PipettingModel;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.swing.util.FormattedTextFieldAutoFireTrigger;
import com.nortaro.sds.platform.swing.util.text.IgnoreEmptyValueAction;
import com.nortaro.sds.platform.swing.util.text.NumberTextField;
import com.nortaro.sds.platform.swing.util.text.RegexTextDocument;
import com.nortaro.sds.platform.validation.IValidationMessage;
import com.nortaro.sds.platform.validation.Severity;
import com.nortaro.sds.platform.validation.ValidableAction;
import com.nortaro.sds.platform.validation.ValidateUtils;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class ABProbeWellCompositionPanel extends WellCompositionPanel implements WellCompositionCalculator
{
    
    private static final String REACTION_MIX_FOR = "ProbePipettingPanel.REACTION_MIX_FOR";
    
    private static final String PROBE_PRIMER_MIX_FACTOR = "ProbePipettingPanel.PROBE_PRIMER_MIX_FACTOR";
    
    private static final String MASTER_MIX_FACTOR = "ProbePipettingPanel.MASTER_MIX_FACTOR";
    
    private static final String REVERSE_MIX_FACTOR = "ProbePipettingPanel.REVERSE_MIX_FACTOR";
    
    /**
     * Resolved once when the class loads and compared case-insensitively with the model's sample
     * material type, so matching follows the localized text, not a fixed code.
     */
    private static final String RNA = I18nHelper.getMessage(ABProbeWellCompositionPanel.class,  
            "ProbePipettingPanel.RNA");

    
    private ABProbeWellCompositionTableModel wellCompositionTableModel;
    
    private JPanel factorFieldPanel;
    
    private NumberTextField primerProbeXFactorField;

    public ABProbeWellCompositionPanel(PipettingModel pipettingModel)
    {
        super(pipettingModel);
        initialize();
        // Registration is the last step, so the model can call back into this view only after
        // initialize has run.
        this.pipettingModel.registerView(this);
    }

    
    protected void viewTubeDetails()
    {
        JOptionPane.showMessageDialog(this, 
                I18nHelper.getMessage(ABProbeWellCompositionPanel.class, "ABProbeWellCompositionPanel.COMING_SOON"));
    }
    
    /**
     * Built once and cached. The RNA check runs only on the first call, so whether the reverse
     * factor controls appear depends on the sample type at that moment; a later change of sample
     * type does not rebuild the row. Order: master mix label, field and suffix, a 5 px strut, then
     * the primer/probe group, then the optional reverse group.
     */
    protected JPanel getFactorFieldPanel()
    {
        if (factorFieldPanel == null)
        {
            
            factorFieldPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
            factorFieldPanel.setOpaque(false);
            
            JLabel label = new JLabel(i18nHelper.getMessage(MASTER_MIX_FACTOR));
            label.setName("masterMixFactor");
            label.setLabelFor(getUMMXFactorField());
            factorFieldPanel.add(label);
            factorFieldPanel.add(getUMMXFactorField());
            
            label = new JLabel(I18nHelper.getMessage(ABProbeWellCompositionPanel.class, "ABProbeWellCompositionPanel.FACTOR_FIELD"));
            label.setName("ummXLabel");
            factorFieldPanel.add(label);
            
            factorFieldPanel.add(Box.createHorizontalStrut(5));
            
            label = new JLabel(i18nHelper.getMessage(PROBE_PRIMER_MIX_FACTOR));
            label.setName("assayMixFactor");
            label.setLabelFor(getPrimerProbeXFactorField());
            factorFieldPanel.add(label);
            
            factorFieldPanel.add(getPrimerProbeXFactorField());
            
            label = new JLabel(I18nHelper.getMessage(ABProbeWellCompositionPanel.class, "ABProbeWellCompositionPanel.FACTOR_FIELD"));
            label.setName("assayMixXLabel"); 
            factorFieldPanel.add(label);
            
            if (RNA.equalsIgnoreCase(pipettingModel.getSampleMaterialType()))
            {
                factorFieldPanel.add(Box.createHorizontalStrut(5));
                
                label = new JLabel(i18nHelper.getMessage(REVERSE_MIX_FACTOR));
                label.setName("reverseMixFactor");
                label.setLabelFor(getReverseFactorField());
                factorFieldPanel.add(label);
                
                factorFieldPanel.add(getReverseFactorField());
                
                label = new JLabel(I18nHelper.getMessage(ABProbeWellCompositionPanel.class, "ABProbeWellCompositionPanel.FACTOR_FIELD"));
                label.setName("assayMixXLabel");
                factorFieldPanel.add(label);
                
            }
         }
        
         return factorFieldPanel;
    }
    
    private NumberTextField getPrimerProbeXFactorField()
    {
        if (primerProbeXFactorField == null)
        {
            // Every part of the pattern is optional, so partial input such as "", "+" or "1e" can
            // sit in the field. That is why each parse of this text below catches
            // NumberFormatException. A leading minus cannot be typed; "2.5e1" is accepted and
            // parses to 25.0.
            primerProbeXFactorField = new NumberTextField(Double.class);
            RegexTextDocument doc = new RegexTextDocument(primerProbeXFactorField, "^\\+?\\d*\\.?\\d*([Ee][\\+\\-]?\\d*)?");
            primerProbeXFactorField.setDocument(doc);
            primerProbeXFactorField.setName("primerProbeXFactorField");
            primerProbeXFactorField.setColumns(10);
            primerProbeXFactorField.setRounding(false);
            
            primerProbeXFactorField.setHorizontalAlignment(SwingConstants.RIGHT);
            
            Action updateModelAction = new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent e)
                {
                    primerProbeFactorTextChanged();
                }
            };
            new FormattedTextFieldAutoFireTrigger(primerProbeXFactorField).setCommitEditOnFireAction(true);
            // The field's action is a chain: IgnoreEmptyValueAction wraps this ValidableAction,
            // which wraps updateModelAction. validate parses the current text and checks it
            // against the primer/probe key in pipettingModel.
            ValidableAction validableAction = new ValidableAction(updateModelAction)
            {
                @Override
                public ValidationResult validate(ActionEvent e)
                {
                    try
                    {
                        return pipettingModel.validate(
                                PipettingModel.PROBE_PRIMER_MIX_FACTOR_KEY, 
                                Double.parseDouble(getPrimerProbeXFactorField().getText())); 
                    }
                    catch (NumberFormatException nfe)
                    {
                        // Partial input such as "1e" or "+" counts as 0, which is out of range.
                        return pipettingModel.validate(PipettingModel.PROBE_PRIMER_MIX_FACTOR_KEY, 0d);
                    }
                }
            };
            primerProbeXFactorField
                    .setAction(new IgnoreEmptyValueAction(validableAction));
        }
        return primerProbeXFactorField;
    }
    
    /**
     * True when the text contains an exponent marker of either case, e.g. "2e1" gives true and
     * "20" gives false.
     */
    private boolean isInScientificNotation(String s)
    {
        return s.indexOf('E') > -1 || s.indexOf('e') > -1;
    }
    
    /**
     * The detector is updated before the table, and both receive the same getPPX value, so text
     * that does not parse stores 20 in each.
     */
    private void primerProbeFactorTextChanged()
    {
        detector.setProbePrimerMixFactor(getPPX());
        getWellCompositionTableModel().setAssayMixConcentration(getPPX());
    }
    
    /**
     * Text that cannot be parsed falls back to 20: "" or "1e" gives 20.0, "25" gives 25.0.
     */
    private double getPPX()
    {
        double ppX = 20d;
        try
        {
            ppX = Double.parseDouble(getPrimerProbeXFactorField().getText());
        }
        catch (NumberFormatException nfe)
        {
            // keep the default factor
        }
        return ppX;
    }
    
    /**
     * hasStandards is false only for an experiment type exactly equal to "rq" (case-sensitive);
     * any other value, including null, keeps standards. updateSampleMaterialType runs on every
     * call, not only on creation, so the reverse transcriptase row follows the current sample type
     * whenever the table model is fetched.
     */
    protected WellCompositionTableModel getWellCompositionTableModel()
    {
        if (wellCompositionTableModel == null)
        {
            String expType = pipettingModel.getExperimentType();
            boolean hasStandards = !"rq".equals(expType) ;
            wellCompositionTableModel = new ABProbeWellCompositionTableModel();
            wellCompositionTableModel.setHasStandards(hasStandards);
        }
        updateSampleMaterialType();
        return wellCompositionTableModel;
    }
    
    private void updateSampleMaterialType()
    {
        // A null or non-matching sample type turns reverse transcriptase off, since
        // equalsIgnoreCase returns false for null.
        if (RNA.equalsIgnoreCase(pipettingModel.getSampleMaterialType()))
        {
            wellCompositionTableModel.setUseReverseTranscriptase(true);
        }
        else
        {
            wellCompositionTableModel.setUseReverseTranscriptase(false);
        }
    }
    
    /**
     * Changes only the table's assay mix concentration; neither the detector nor the text field is
     * touched.
     */
    public void setPrimerProbeXFactor(double ppx)
    {
        getWellCompositionTableModel().setAssayMixConcentration(ppx);
    }

    @Override
    public void updateView(String property)
    {
        // property must not be null, as equals is called on it. Each branch copies the detector's
        // stored factor into its field and then into the table model, so the detector field must
        // already be set by probeSelectionChanged. Unknown property names are ignored.
        if (property.equals(PipettingModel.UMM_FACTOR_KEY))
        {
            getUMMXFactorField().setValue(detector.getUMMFactor());
            setUMMFactor(detector.getUMMFactor());
        }
        else if (property.equals(PipettingModel.PROBE_PRIMER_MIX_FACTOR_KEY))
        {
            getPrimerProbeXFactorField().setValue(detector.getProbePrimerMixFactor());
            setPrimerProbeXFactor(detector.getProbePrimerMixFactor());
        }
        else if (property.equals(PipettingModel.REVERSE_FACTOR_KEY))
        {
            getReverseFactorField().setValue(detector.getReverseMixFactor());
            setReverseFactor(detector.getReverseMixFactor());
        }
    }

    @Override
    public void probeSelectionChanged(IDetector detector, DetectorWells detectorWells)
    {
        // The detector is stored first because getReverseFactorField, updateView and
        // primerProbeFactorTextChanged all read it later.
        this.detector = detector;
        // batching stays true while all three fields and table concentrations are reloaded and is
        // reset before the header and validation run. Each concentration is read back from its
        // field just after the field is set, e.g. getPPX right after the primer/probe value.
        batching = true;
        int totalWellsUsingProbe = detectorWells.getTotalWells();
        setWellCount(totalWellsUsingProbe);
        getUMMXFactorField().setValue(detector.getUMMFactor());
        getWellCompositionTableModel().setMasterMixConcentration( getUMMX() );
        getPrimerProbeXFactorField().setValue(detector.getProbePrimerMixFactor());
        getWellCompositionTableModel().setAssayMixConcentration(getPPX());
        getReverseFactorField().setValue(detector.getReverseMixFactor());
        getWellCompositionTableModel().setReverseTranscriptaseConcentration( getReverse() );
        batching = false;
        
        getHeaderQAndAPanel().setQuestion(i18nHelper.getMessage(REACTION_MIX_FOR, 
                new String[]{detector.getName()}));
        // The header is set to the new detector's name before the full input validation result is
        // applied.
        validate(validateInputs());
    }

    /**
     * Only the primer/probe field is marked here, and it stays in error once any error names it.
     * super.validate is called once per error. With no errors, both the primer/probe and master
     * mix fields are set back to OK.
     */
    @Override
    public void validate(ValidationResult result)
    {
        if (result != null && result.hasErrors())
        {
            boolean primerProbeError = false;
            for (int i=0; i < result.getErrors().size(); i++)
            {
                IValidationMessage message = result.getErrors().get(i);
                // Example: errors [primer, master mix] leave the field ERROR then ERROR; errors
                // [master mix, primer] set it OK then ERROR. The final state is ERROR in both
                // cases.
                if (message.getErrorKey().equals(PipettingModel.PROBE_PRIMER_MIX_FACTOR_KEY))
                {
                    primerProbeError = true;
                    ValidateUtils.setUIForValidationState(getPrimerProbeXFactorField(), Severity.ERROR);
                }
                else
                {
                    ValidateUtils.setUIForValidationState(getPrimerProbeXFactorField(),
                            primerProbeError ? Severity.ERROR : Severity.OK);
                }
                super.validate(result);
            }
        }
        else
        {
            ValidateUtils.setUIForValidationState(getPrimerProbeXFactorField(), Severity.OK);
            ValidateUtils.setUIForValidationState(getUMMXFactorField(), Severity.OK);
        }
    }

    /**
     * The panel is its own calculator component.
     */
    @Override
    public JPanel getCalculatorComponent()
    {
        return this;
    }

    @Override
    public void highlightErrors(ValidationResult result)
    {
        if (result != null && result.hasErrors())
        {
            // Only the first error decides the response: a primer/probe error moves focus to that
            // field, any other goes to the superclass.
            IValidationMessage message = result.getErrors().get(0);
            if (message.getErrorKey().equals(PipettingModel.PROBE_PRIMER_MIX_FACTOR_KEY))
            {
                getPrimerProbeXFactorField().requestFocusInWindow();
            }
            else
            {
                super.highlightErrors(result);
            }
        }
    }
    @Override
    public ValidationResult validateInputs()
    {
        ValidationResult result = super.validateInputs();
        // A blank or whitespace-only primer/probe field adds no messages. Otherwise the raw text,
        // not a parsed double, is validated, so unparseable text is judged by the model's String
        // check rather than counted as 0.
        if (!getPrimerProbeXFactorField().getText().trim().equals(""))
        {
            result.addAll(pipettingModel.validate(
                    PipettingModel.PROBE_PRIMER_MIX_FACTOR_KEY, 
                    getPrimerProbeXFactorField().getText()).getMessages());
        }
        return result;
    }
    
    @Override
	protected String getInvalidValuesMessage()
	{
		// The five localized parts are joined in order with no separator, so any spacing must be
		// part of the messages themselves.
		return I18nHelper.getMessage(ABProbeWellCompositionPanel.class, "ABProbeWellCompositionPanel.INVALID_VALUE_MSG1") +  
         I18nHelper.getMessage(ABProbeWellCompositionPanel.class, "ABProbeWellCompositionPanel.INVALID_VALUE_MSG2") +
         I18nHelper.getMessage(ABProbeWellCompositionPanel.class, "ABProbeWellCompositionPanel.INVALID_VALUE_MSG3") +  
         I18nHelper.getMessage(ABProbeWellCompositionPanel.class, "ABProbeWellCompositionPanel.INVALID_VALUE_MSG4") +  
         I18nHelper.getMessage(ABProbeWellCompositionPanel.class, "ABProbeWellCompositionPanel.INVALID_VALUE_MSG5");
	}

}
