/*
 * Abstract Swing panel for setting the reaction mix of one selected probe. It shows a question
 * header, a factor-field row supplied by a subclass, and a well composition table beside a tube
 * picture. Values typed into the UMM factor, reverse factor and primer fields are written back
 * into the current IDetector and pushed into the subclass's WellCompositionTableModel.
 * probeSelectionChanged loads a new detector into the fields with the batching flag set, so the
 * primer listeners stay quiet until every field holds the new probe's values. Each table model
 * change re-checks validity and shows or hides a blanket overlay with a message over the table.
 */
package com.nortaro.sds.experiment.gex.workflow.setup;

import com.nortaro.sds.experiment.gex.pipetting.PipettingModel;
import com.nortaro.sds.platform.help.HelpInTableMouseHandler;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.reagent.IDetector;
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
import com.nortaro.sds.platform.util.ScientificNotation;
import com.nortaro.sds.platform.validation.IValidationMessage;
import com.nortaro.sds.platform.validation.Severity;
import com.nortaro.sds.platform.validation.ValidableAction;
import com.nortaro.sds.platform.validation.ValidateUtils;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.jdesktop.swingx.border.DropShadowBorder;

/**
 * Subclasses supply the factor-field row, the table model, the invalid-values text and the tube
 * details action. Every component is built lazily by its getter and reused on later calls.
 */
public abstract class WellCompositionPanel extends GroupingHeaderPanel implements WellCompositionCalculator  {

    /**
     * Tube picture shown to the east of the table. The resource is resolved against
     * ABProbeWellCompositionPanel, not against this class or the runtime subclass.
     */
    protected static final Icon TUBE_ICON = SwingUtil.getIcon(ABProbeWellCompositionPanel.class, "tube.jpg");

    /**
     * Message keys looked up through i18nHelper. REACTION_MIX is the initial header question and
     * also its component name; REACTION_MIX_FOR takes the detector name as its single argument.
     */
    protected static final String VIEW_DETAILS = "ProbePipettingPanel.VIEW_DETAILS";
    protected static final String REACTION_MIX = "ProbePipettingPanel.REACTION_MIX";
    protected static final String REACTION_MIX_FOR = "ProbePipettingPanel.REACTION_MIX_FOR";
    protected static final String MASTER_MIX_FACTOR = "ProbePipettingPanel.MASTER_MIX_FACTOR";
    protected static final String REVERSE_MIX_FACTOR = "ProbePipettingPanel.REVERSE_MIX_FACTOR";
    protected static final String FORWARD_PRIMER_INITIAL_CONCENTRATION = "ProbePipettingPanel.FORWARD_PRIMER_INITIAL_CONCENTRATION";
    protected static final String REVERSE_PRIMER_INITIAL_CONCENTRATION = "ProbePipettingPanel.REVERSE_PRIMER_INITIAL_CONCENTRATION";
    protected static final String FORWARD_PRIMER_FINAL_QUANTITY = "ProbePipettingPanel.FORWARD_PRIMER_FINAL_QUANTITY";
    protected static final String REVERSE_PRIMER_FINAL_QUANTITY = "ProbePipettingPanel.REVERSE_PRIMER_FINAL_QUANTITY";
    protected static final String NANO_MOLES = "ProbePipettingPanel.NANO_MOLES";

    /**
     * Probe whose values the fields edit, set by probeSelectionChanged. The field listeners and
     * the focus handler read or write it without a null check, so they expect a probe to have been
     * chosen first.
     */
    protected IDetector detector;
    /**
     * True only while probeSelectionChanged fills the fields. While it is set,
     * forwardPrimerChanged and reversePrimerChanged return at once.
     */
    protected boolean batching;

    private JTable              wellCompositionTable;
    private NumberTextField     ummXFactorField;
    private NumberTextField     reverseFactorField;
    private NumberTextField     forwardPrimerConcentrationField;
    private JComboBox           forwardPrimerConcentrationUnitCombo;
    private NumberTextField     forwardPrimerFinalQuantityField;
    private NumberTextField     reversePrimerConcentrationField;
    private JComboBox           reversePrimerConcentrationUnitCombo;
    private NumberTextField     reversePrimerFinalQuantityField;

    /**
     * Auto-fire triggers of the two factor fields, created inside their getters; enableTriggers
     * and ummFactorTextChanged toggle only the UMM one.
     */
    private FormattedTextFieldAutoFireTrigger ummXFactorFieldTrigger;
    private FormattedTextFieldAutoFireTrigger reverseFactorFieldTrigger;

    private JPanel            wellCompositionTablePanel;
    private JPanel            tubeDisplayPanel;
    protected PipettingModel  pipettingModel;
    protected I18nHelper      i18nHelper;
    private QAndAPanel        mHeaderQAndAPanel;
    private StackLayout       cardStacker;
    private JPanel            tableContentPanel;
    private JPanel            blanketPanel;
    private JPanel            tablePanel;
    private IconText          invalidMessageDisplayer;

    /**
     * i18nHelper is keyed on the runtime subclass and must exist before initialize, because the
     * header getter reads messages through it. The panel is registered with the model only after
     * its header and content are built.
     */
    public WellCompositionPanel(PipettingModel pipettingModel) {
        this.pipettingModel = pipettingModel;
        i18nHelper = new I18nHelper(this.getClass());
        initialize();
        this.pipettingModel.registerView(this);
    }

    protected void initialize() {
        setHeaderComponent(createHeaderComponent());
        setContentComponent(createContentComponent());
    }

    protected JPanel createHeaderComponent() {
        return getHeaderQAndAPanel();
    }

    /**
     * Created once and reused, so probeSelectionChanged changes the question text on the same
     * panel that is installed as the header.
     */
    protected QAndAPanel getHeaderQAndAPanel() {
        if (mHeaderQAndAPanel == null) {
            mHeaderQAndAPanel = new QAndAPanel(i18nHelper.getMessage(REACTION_MIX), true);
            mHeaderQAndAPanel.getQuestionComponent().setName(REACTION_MIX);
        }
        return mHeaderQAndAPanel;
    }

    /**
     * The subclass's factor row sits on top and the table-with-tube area fills the rest, with a
     * 5-pixel gap and side padding.
     */
    protected JPanel createContentComponent() {
        JPanel contentComponent = new JPanel(new BorderLayout(5,5));
        contentComponent.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

        contentComponent.add(getFactorFieldPanel(), BorderLayout.NORTH);
        contentComponent.add(getWellCompositionPanel(), BorderLayout.CENTER);

        return contentComponent;
    }

    protected abstract JPanel getFactorFieldPanel();

    protected abstract void viewTubeDetails();
    /**
     * The table, its change listener and all the setters below use whatever this returns. The
     * listener is attached to the instance returned when the table is first built.
     */
    protected abstract WellCompositionTableModel getWellCompositionTableModel();
    protected abstract String getInvalidValuesMessage();

    /**
     * These setters forward straight to the table model. setUMMFactor and setReverseFactor change
     * only the model; the detector is updated by the text-change handlers instead.
     */
    public void setWellVolume(double wellVolume) {
        getWellCompositionTableModel().setWellVolume(wellVolume);
    }

    public void setWellCount(int totalWellsUsingProbe) {
        getWellCompositionTableModel().setWellCount(totalWellsUsingProbe);
    }

    public void setUMMFactor(double ummx) {
        getWellCompositionTableModel().setMasterMixConcentration(ummx);
    }

    public void setReverseFactor(double ummx) {
        getWellCompositionTableModel().setReverseTranscriptaseConcentration(ummx);
    }

    public void setWastePercentage(int sampleStandardWastePercentage) {
        getWellCompositionTableModel().setWasteFactor(sampleStandardWastePercentage);
    }

    /**
     * Takes ownership of the new probe, fills every field from it, then pushes the primer values
     * and refreshes the header and the UMM error state.
     */
    public void probeSelectionChanged(IDetector detector, DetectorWells detectorWells) {
        this.detector = detector;
        // Each setText below fires document events, and setSelectedItem fires the combo's action
        // listener. With batching on, these do not write half-loaded values into the detector.
        // Without it, setting the forward final quantity would store the old probe's concentration
        // text into the new detector.
        batching = true;

        int totalWellsUsingProbe = detectorWells.getTotalWells();
        setWellCount(totalWellsUsingProbe);
        // The model is given the number parsed back from the field text rather than the detector
        // value, so table and field agree even after formatting.
        getUMMXFactorField().setValue(detector.getUMMFactor());
        getWellCompositionTableModel().setMasterMixConcentration(getUMMX());
        getReverseFactorField().setValue(detector.getReverseMixFactor());
        getWellCompositionTableModel().setReverseTranscriptaseConcentration(getReverse());
        getForwardPrimerFinalQuantityField().setText(String.valueOf(detector.getForwardPrimerFinalQuantity()));
        getForwardPrimerConcentrationField().setText(String.valueOf(detector.getForwardPrimerInitialConcentration()));
        getForwardPrimerConcentrationUnitCombo().setSelectedItem(detector.getForwardPrimerInitialConcentrationUnits());
        getReversePrimerFinalQuantityField().setText(String.valueOf(detector.getReversePrimerFinalQuantity()));
        getReversePrimerConcentrationField().setText(String.valueOf(detector.getReversePrimerInitialConcentration()));
        getReversePrimerConcentrationUnitCombo().setSelectedItem(detector.getReversePrimerInitialConcentrationUnits());

        // Batching is cleared before the two explicit calls, which then push all primer values to
        // the detector and model once each.
        batching = false;
        forwardPrimerChanged();
        reversePrimerChanged();

        getHeaderQAndAPanel().setQuestion(i18nHelper.getMessage(REACTION_MIX_FOR, new String[]{detector.getName()}));
        // Re-runs validation on the freshly loaded UMM factor so the field's error styling matches
        // the new probe.
        validate(validateInputs());
    }

    public JPanel getCalculatorComponent() {
        return this;
    }

    /**
     * The table area and the tube sit in a panel placed at NORTH of a BorderLayout. It keeps its
     * preferred height instead of stretching to fill the content area.
     */
    protected JPanel getWellCompositionPanel() {
        if (wellCompositionTablePanel == null) {
            wellCompositionTablePanel = new JPanel(new BorderLayout());
            wellCompositionTablePanel.setOpaque(false);
            wellCompositionTablePanel.setName("wellCompositionTablePanel");
            
            JPanel innerPanel = new JPanel(new BorderLayout(10, 10));
            innerPanel.setOpaque(false);
            innerPanel.add(getTableContentPanel(), BorderLayout.CENTER);
            innerPanel.add(getTubeDisplayPanel(), BorderLayout.EAST);
            
            wellCompositionTablePanel.add(innerPanel, BorderLayout.NORTH);
        }
        return wellCompositionTablePanel;
    }

    /**
     * The header is added by hand because the table is not inside a JScrollPane, which is the only
     * place Swing shows a table header automatically.
     */
    private JPanel getTablePanel() {
        if (this.tablePanel == null) {
            this.tablePanel = new JPanel(new BorderLayout());
            this.tablePanel.setOpaque(false);
            this.tablePanel.add(getWellCompositionTable().getTableHeader(), BorderLayout.NORTH);
            this.tablePanel.add(getWellCompositionTable(), BorderLayout.CENTER);
        }
        return this.tablePanel;
    }

    /**
     * The table is display-only: no selection and no focus, so keyboard navigation skips it.
     */
    protected JTable getWellCompositionTable() {
        if (wellCompositionTable == null) {
            wellCompositionTable = JTableUtilities.createJTable(getWellCompositionTableModel());
            wellCompositionTable.setOpaque(false);
            wellCompositionTable.setName("wellCompositionTable");
            wellCompositionTable.setRowSelectionAllowed(false);
            wellCompositionTable.setFocusable(false);
            wellCompositionTable.setCellSelectionEnabled(false);
            // Runs on every table model change. It recomputes validity and shows the blanket only
            // when values are invalid. The message text is refreshed only in that case, since it
            // is hidden otherwise.
            getWellCompositionTableModel().addTableModelListener(new TableModelListener() {
                public void tableChanged(TableModelEvent e) {
                    boolean invalid = !getWellCompositionTableModel().hasValidValues();
                    if (invalid) {
                        getInvalidValuesMessageDisplayer().setText(getInvalidValuesMessage());
                    }
                    getBlanketPanel().setVisible(invalid);
                }
            });
            HelpInTableMouseHandler helpHandler = new HelpInTableMouseHandler();
            helpHandler.install(wellCompositionTable);
        }
        return wellCompositionTable;
    }

    /**
     * The table and the blanket share one stacked area, so showing the blanket covers the table in
     * place without changing the layout size.
     */
    private JPanel getTableContentPanel() {
        if (this.tableContentPanel == null) {
            this.tableContentPanel = new JPanel(getCardStacker());
            this.tableContentPanel.setOpaque(false);
            this.tableContentPanel.add(getTablePanel());
            this.tableContentPanel.add(getBlanketPanel());
        }
        return this.tableContentPanel;
    }

    /**
     * Overlay shown when the table values are invalid; its single child is the message box,
     * centred by the GridBagLayout.
     */
    private JPanel getBlanketPanel() {
        if (this.blanketPanel == null) {
            // by default centers components
            this.blanketPanel = new JPanel(new GridBagLayout());
            this.blanketPanel.setName("blanketReactionPanel");
            this.blanketPanel.setBackground(UIConstants.BLANKET_COLOR);

            // Set a blank mouse listener so that the blanket panel will intercept all mouse events and prevent access to the underlying components.
            this.blanketPanel.addMouseListener(new MouseAdapter() {

            });
            
            // The drop shadow lifts the white message box off the blanket colour.
            JPanel messageHolder = new JPanel(new BorderLayout());
            messageHolder.setOpaque(false);
            messageHolder.setBorder(new DropShadowBorder());
            messageHolder.add(getInvalidValuesMessageDisplayer());

            this.blanketPanel.add(messageHolder);
        }
        return this.blanketPanel;
    }

    /**
     * The initial text comes from the subclass when the displayer is first built; later changes
     * are set by the table listener.
     */
    private IconText getInvalidValuesMessageDisplayer() {
        if (this.invalidMessageDisplayer == null) {
            this.invalidMessageDisplayer = new IconText(SwingUtil.INFO_ICON, getInvalidValuesMessage(), 20);
            this.invalidMessageDisplayer.setBackground(Color.WHITE);
            this.invalidMessageDisplayer.setFont(SDSFont.BIG_QUESTION);
            this.invalidMessageDisplayer.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        }
        return this.invalidMessageDisplayer;
    }

    private StackLayout getCardStacker() {
        if (this.cardStacker == null) {
            this.cardStacker = new StackLayout();
        }
        return this.cardStacker;
    }

    private JPanel getTubeDisplayPanel() {
        if (tubeDisplayPanel == null) {
            tubeDisplayPanel = new JPanel(new BorderLayout());
            tubeDisplayPanel.setOpaque(false);
            tubeDisplayPanel.setName("tubeDisplayPanel");
            JLabel iconLabel = new JLabel(TUBE_ICON);
            iconLabel.setName("iconLabel");
            tubeDisplayPanel.add(iconLabel, BorderLayout.CENTER);
        }
        return tubeDisplayPanel;
    }

    /**
     * Float-typed field whose document only admits text matching the pattern below. The getter
     * also wires the focus fallback, the model update and validation, so callers must reach the
     * field through it.
     */
    protected JFormattedTextField getUMMXFactorField() {
        if (ummXFactorField == null) {
            ummXFactorField = new NumberTextField(Float.class);
            // Accepts an optional leading plus, digits with at most one dot, and an optional
            // exponent. Minus signs outside the exponent are rejected, so negative factors cannot
            // be typed. Partial text such as "1.5e" still matches, which is why the parsers below
            // must tolerate it.
            RegexTextDocument doc = new RegexTextDocument(ummXFactorField, "^\\+?\\d*\\.?\\d*([Ee][\\+\\-]?\\d*)?");
            ummXFactorField.setDocument(doc);
            ummXFactorField.setName("ummXFactorField");
            ummXFactorField.setColumns(4);
            ummXFactorField.setHorizontalAlignment(SwingConstants.RIGHT);
            // If the user leaves the field empty, the detector's factor is restored. A factor
            // outside 2 to 99 is replaced by 2, so a stored 150 comes back as "2" and a stored
            // 10.0 as "10.0".
            ummXFactorField.addFocusListener(new FocusAdapter(){
                public void focusLost(FocusEvent e) {
                    if (ummXFactorField.getText().trim().equals("")) {
                        if ((detector.getUMMFactor() < 2.0) || (detector.getUMMFactor() > 99.0) ) {
                            ummXFactorField.setText(String.valueOf(2));
                        } else {
                            ummXFactorField.setText(String.valueOf(detector.getUMMFactor()));
                        }
                    }
                }
            });

            // Applies the text to the detector and table model when the wrapped action runs.
            Action updateModelAction = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    ummFactorTextChanged();
                }
            };

            ummXFactorFieldTrigger = new FormattedTextFieldAutoFireTrigger(ummXFactorField);
            ummXFactorFieldTrigger.setCommitEditOnFireAction(true);
            // Validation also applies the text first, so the table reflects the value being
            // checked even when it turns out invalid.
            ValidableAction validableAction = new ValidableAction(updateModelAction) {
                public ValidationResult validate(ActionEvent e) {
                    ummFactorTextChanged();
                    double factor;
                    try {
                    // Exponent text goes through ScientificNotation. Plain text uses the Double
                    // constructor, which throws NumberFormatException on partial input caught
                    // below.
                    if(isInScientificNotation(ummXFactorField.getText())){
                    	 factor = ScientificNotation.convertToDouble(ummXFactorField.getText().trim());
                    }else{
                    	factor = new Double(ummXFactorField.getText().trim());
                    }
                    } catch (NumberFormatException nfe) {
                        factor = getUMMX(); // partial input such as "+" or "." counts as 0
                    }
                    // The parsed number, not the raw text, is checked against the model's UMM
                    // factor rules.
                    return pipettingModel.validate(PipettingModel.UMM_FACTOR_KEY, factor);
                }
            };
            ummXFactorField.setAction(new IgnoreEmptyValueAction(validableAction));
        }
        return ummXFactorField;
    }
    
    /**
     * Any E or e marks the text as scientific; the regex allows at most one exponent, so "2e1" is
     * routed here and "20" is not.
     */
    private boolean isInScientificNotation(String s){
    	return s.indexOf('E')>-1||s.indexOf('e')>-1;
    }

    /**
     * Double-typed field with rounding off and no regex document, so typed digits reach the model
     * unrounded. Validation reads the field's current value, not its committed one.
     */
    protected NumberTextField getReverseFactorField() {
        if (reverseFactorField == null) {
            reverseFactorField = new NumberTextField(Double.class);
            reverseFactorField.setName("reverseFactorField");
            reverseFactorField.setColumns(10);
            reverseFactorField.setRounding(false);
            reverseFactorField.setHorizontalAlignment(SwingConstants.RIGHT);

            Action updateModelAction = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    reverseFactorTextChanged();
                }
            };

            reverseFactorFieldTrigger = new FormattedTextFieldAutoFireTrigger(reverseFactorField);
            reverseFactorFieldTrigger.setCommitEditOnFireAction(true);
            ValidableAction validableAction = new ValidableAction(updateModelAction) {
                public ValidationResult validate(ActionEvent e) {
                    return pipettingModel.validate(PipettingModel.REVERSE_FACTOR_KEY, reverseFactorField.getCurrentValue().doubleValue());
                }
            };
            reverseFactorField.setAction(new IgnoreEmptyValueAction(validableAction));
        }
        return reverseFactorField;
    }

    /**
     * Writes the typed factor into the detector and the table model. Unparseable text becomes 0
     * through getUMMX.
     */
    private void ummFactorTextChanged() {
        try {
            // Keeps the auto-fire trigger off while the detector and model are updated.
            ummXFactorFieldTrigger.setEnabled(false);
            detector.setUMMFactor(getUMMX());
            setUMMFactor(getUMMX());
        }
        finally {
            // The finally block turns the trigger back on even if an update throws, so the field
            // does not stay inert.
            ummXFactorFieldTrigger.setEnabled(true);
        }
    }

    // treat invalid inputs as zero.
    protected double getUMMX() {
        // Empty or partial text such as "" or "." gives 0 here, the value pushed to the detector
        // and model.
        double ummX = 0;
        try {
            ummX  = Double.parseDouble(getUMMXFactorField().getText());
        }
        catch (NumberFormatException ignore) {}
        return ummX;
    }

    private void reverseFactorTextChanged() {
        detector.setReverseMixFactor(getReverse());
        getWellCompositionTableModel().setReverseTranscriptaseConcentration(getReverse());
    }

    public double getReverse() {
        // Unlike the UMM factor, an unparseable reverse factor defaults to 20. Empty text
        // therefore yields 20.0, not 0.
        double ppX = 20;
        try {
            ppX = Double.parseDouble(getReverseFactorField().getText());
        }
        catch (NumberFormatException ignore) {}
        return ppX;
    }

    /**
     * Copies the three forward primer inputs into the detector, then into the table model. It is
     * called by every document and combo change unless batching is on.
     */
    protected void forwardPrimerChanged() {
        if (batching) return;

        double conc = getForwardPrimerConcentration();
        String cUnit = getForwardPrimerConcentrationUnit();
        double finalQty = getForwardPrimerFinalQuantity();

        // The detector keeps the value in the unit the user chose, so a reload shows exactly what
        // was typed.
        detector.setForwardPrimerInitialConcentration(conc);
        detector.setForwardPrimerInitialConcentrationUnits(cUnit);
        detector.setForwardPrimerFinalQuantity(finalQty);

        // Only the table model gets the scaled value. For example, 0.9 with
        // NANOMOLE_PER_MICROLITRE stays 0.9 in the detector but reaches the model as 900; any
        // other unit passes through unchanged.
        if (IDetector.NANOMOLE_PER_MICROLITRE.equals(cUnit)) {
            conc *= 1000;
        }
        getWellCompositionTableModel().setForwardPrimerConcentration(conc);
        getWellCompositionTableModel().setForwardPrimerFinalQuantity(finalQty);
    }

    /**
     * Mirrors forwardPrimerChanged for the reverse primer, with the same batching guard and the
     * same factor-of-1000 scaling for NANOMOLE_PER_MICROLITRE.
     */
    protected void reversePrimerChanged() {
        if (batching) return;

        double conc = getReversePrimerQuantity();
        String cUnit = getReversePrimerQuantityUnit();
        double finalQty = getReversePrimerFinalQuantity();

        detector.setReversePrimerInitialConcentration(conc);
        detector.setReversePrimerInitialConcentrationUnits(cUnit);
        detector.setReversePrimerFinalQuantity(finalQty);

        if (IDetector.NANOMOLE_PER_MICROLITRE.equals(cUnit)) {
            conc *= 1000;
        }
        getWellCompositionTableModel().setReversePrimerConcentration(conc);
        getWellCompositionTableModel().setReversePrimerFinalQuantity(finalQty);
    }

    /**
     * Any insert, removal or attribute change in the document re-runs forwardPrimerChanged. A
     * replaced text therefore triggers it twice: once for the removal and once for the insertion.
     */
    protected JTextField getForwardPrimerFinalQuantityField() {
        if (forwardPrimerFinalQuantityField == null) {
            forwardPrimerFinalQuantityField = new NumberTextField(Float.class);
            RegexTextDocument doc = new RegexTextDocument(forwardPrimerFinalQuantityField, "^\\+?\\d*\\.?\\d*([Ee][\\+\\-]?\\d*)?");
            forwardPrimerFinalQuantityField.setDocument(doc);
            forwardPrimerFinalQuantityField.setColumns(4);
            forwardPrimerFinalQuantityField.setName("forwardPrimerFinalQuantityField");

            forwardPrimerFinalQuantityField.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void changedUpdate(DocumentEvent e) {
                    forwardPrimerChanged();
                }

                @Override
                public void insertUpdate(DocumentEvent e) {
                    forwardPrimerChanged();
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    forwardPrimerChanged();
                }
            });
        }
        return forwardPrimerFinalQuantityField;
    }

    /**
     * Every exception is swallowed, so empty or partial text counts as a final quantity of 0.
     */
    private double getForwardPrimerFinalQuantity() {
        double qty = 0;
        try {
            qty = Double.parseDouble(getForwardPrimerFinalQuantityField().getText());
        }
        catch (Exception ignore) {}
        return qty;
    }

    protected JTextField getForwardPrimerConcentrationField() {
        if (forwardPrimerConcentrationField == null) {
            forwardPrimerConcentrationField = new NumberTextField(Float.class);
            RegexTextDocument doc = new RegexTextDocument(forwardPrimerConcentrationField, "^\\+?\\d*\\.?\\d*([Ee][\\+\\-]?\\d*)?");
            forwardPrimerConcentrationField.setDocument(doc);
            forwardPrimerConcentrationField.setColumns(4);
            forwardPrimerConcentrationField.setName("forwardPrimerQuantityField");

            forwardPrimerConcentrationField.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void changedUpdate(DocumentEvent e) {
                    forwardPrimerChanged();
                }

                @Override
                public void insertUpdate(DocumentEvent e) {
                    forwardPrimerChanged();
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    forwardPrimerChanged();
                }
            });
        }
        return forwardPrimerConcentrationField;
    }

    /**
     * Same fallback as above: unparseable concentration text counts as 0.
     */
    private double getForwardPrimerConcentration() {
        double qty = 0;
        try {
            qty = Double.parseDouble(getForwardPrimerConcentrationField().getText());
        }
        catch (Exception ignore) {}
        return qty;
    }

    /**
     * Offers the IDetector.CONCENTRATIONS units. A selection change, including a programmatic
     * setSelectedItem, fires the listener and thus forwardPrimerChanged.
     */
    protected JComboBox getForwardPrimerConcentrationUnitCombo() {
        if (forwardPrimerConcentrationUnitCombo == null) {
            forwardPrimerConcentrationUnitCombo = new JComboBox(IDetector.CONCENTRATIONS);
            forwardPrimerConcentrationUnitCombo.setName("forwardPrimerConcentrationUnitCombo");
            SwingUtil.normalizeJComboBoxPreferredHeight(forwardPrimerConcentrationUnitCombo);
            forwardPrimerConcentrationUnitCombo.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    forwardPrimerChanged();
                }
            });
        }
        return forwardPrimerConcentrationUnitCombo;
    }

    /**
     * The cast assumes the combo holds Strings, which matches the String comparison with
     * NANOMOLE_PER_MICROLITRE.
     */
    private String getForwardPrimerConcentrationUnit() {
        return (String)getForwardPrimerConcentrationUnitCombo().getSelectedItem();
    }

    /**
     * Same wiring as the forward final quantity field, but it feeds reversePrimerChanged.
     */
    protected JTextField getReversePrimerFinalQuantityField() {
        if (reversePrimerFinalQuantityField == null) {
            reversePrimerFinalQuantityField = new NumberTextField(Float.class);
            RegexTextDocument doc = new RegexTextDocument(reversePrimerFinalQuantityField, "^\\+?\\d*\\.?\\d*([Ee][\\+\\-]?\\d*)?");
            reversePrimerFinalQuantityField.setDocument(doc);
            reversePrimerFinalQuantityField.setColumns(4);
            reversePrimerFinalQuantityField.setName("reversePrimerFinalQuantityField");

            reversePrimerFinalQuantityField.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void changedUpdate(DocumentEvent e) {
                    reversePrimerChanged();
                }

                @Override
                public void insertUpdate(DocumentEvent e) {
                    reversePrimerChanged();
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    reversePrimerChanged();
                }
            });
        }
        return reversePrimerFinalQuantityField;
    }

    /**
     * Unparseable reverse final quantity text counts as 0.
     */
    private double getReversePrimerFinalQuantity() {
        double qty = 0;
        try {
            qty = Double.parseDouble(getReversePrimerFinalQuantityField().getText());
        }
        catch (Exception ignore) {}
        return qty;
    }

    /**
     * The concentration field for the reverse primer; every document change re-runs
     * reversePrimerChanged.
     */
    protected JTextField getReversePrimerConcentrationField() {
        if (reversePrimerConcentrationField == null) {
            reversePrimerConcentrationField = new NumberTextField(Float.class);
            RegexTextDocument doc = new RegexTextDocument(reversePrimerConcentrationField, "^\\+?\\d*\\.?\\d*([Ee][\\+\\-]?\\d*)?");
            reversePrimerConcentrationField.setDocument(doc);
            reversePrimerConcentrationField.setColumns(4);
            reversePrimerConcentrationField.setName("reversePrimerQuantityField");

            reversePrimerConcentrationField.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void changedUpdate(DocumentEvent e) {
                    reversePrimerChanged();
                }

                @Override
                public void insertUpdate(DocumentEvent e) {
                    reversePrimerChanged();
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    reversePrimerChanged();
                }
            });
        }
        return reversePrimerConcentrationField;
    }

    /**
     * Parses the reverse primer concentration, not a quantity, and returns 0 on any failure.
     */
    private double getReversePrimerQuantity() {
        double qty = 0;
        try {
            qty = Double.parseDouble(getReversePrimerConcentrationField().getText());
        }
        catch (Exception ignore) {}
        return qty;
    }

    /**
     * Every selection change of the reverse unit re-runs reversePrimerChanged.
     */
    protected JComboBox getReversePrimerConcentrationUnitCombo() {
        if (reversePrimerConcentrationUnitCombo == null) {
            reversePrimerConcentrationUnitCombo = new JComboBox(IDetector.CONCENTRATIONS);
            reversePrimerConcentrationUnitCombo.setName("reversePrimerConcentrationUnitCombo");
            SwingUtil.normalizeJComboBoxPreferredHeight(reversePrimerConcentrationUnitCombo);
            reversePrimerConcentrationUnitCombo.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    reversePrimerChanged();
                }
            });
        }
        return reversePrimerConcentrationUnitCombo;
    }

    private String getReversePrimerQuantityUnit() {
        return (String)getReversePrimerConcentrationUnitCombo().getSelectedItem();
    }

    /**
     * Only the UMM factor trigger is toggled; the reverse factor trigger is left as it is.
     */
    private void enableTriggers(boolean enable) {
        ummXFactorFieldTrigger.setEnabled(enable);
    }

    /**
     * Pulls well volume and waste percentage from the pipetting model into the table model. The
     * UMM trigger is held off around the two setters.
     */
    public void updateView() {
        if (pipettingModel != null) {
            enableTriggers(false);
            double wellVolume = pipettingModel.getWellVolume();
            setWellVolume(wellVolume);
            int wastePercent = pipettingModel.getWastePercentage();
            setWastePercentage(wastePercent);
            enableTriggers(true);
        }
    }

    /**
     * Property-specific updates are ignored; only the full updateView refreshes the table.
     */
    public void updateView(String property) {}

    /**
     * Width and height are maxed independently over the translated labels. For example, labels of
     * 80x16 and 60x18 give 80x18, and an empty key array gives 0x0.
     */
    protected Dimension getMaxLabelDimension(String[] labelTextKeys) {
        Dimension dimension = new Dimension(0,0);
        JLabel label = null;
        for (String key : labelTextKeys) {
            label = new JLabel(i18nHelper.getMessage(key));
            dimension = new Dimension(Math.max(label.getPreferredSize().width, dimension.width), Math.max(label.getPreferredSize().height, dimension.height));
        }
        return dimension;
    }

    /**
     * Only the first error is inspected. The UMM field turns to error styling if that error
     * carries UMM_FACTOR_KEY; otherwise, and also for a null or error-free result, it is reset to
     * OK.
     */
    public void validate(ValidationResult result) {
        if (result != null && result.hasErrors()){
            IValidationMessage message = result.getErrors().get(0);

            if (message.getErrorKey().equals(PipettingModel.UMM_FACTOR_KEY)){
                ValidateUtils.setUIForValidationState(getUMMXFactorField(), Severity.ERROR);
            }
            else{
                ValidateUtils.setUIForValidationState(getUMMXFactorField(), Severity.OK);
            }
        }
        else {
            ValidateUtils.setUIForValidationState(getUMMXFactorField(), Severity.OK);
        }
    }

    /**
     * An empty UMM field yields a result with no messages, so it is not reported as an error.
     */
    public ValidationResult validateInputs() {
        ValidationResult result = new ValidationResult();
        if (!getUMMXFactorField().getText().trim().equals("")){
            // Here the raw text, not a parsed number, is handed to the model for validation.
            result.addAll(pipettingModel.validate(PipettingModel.UMM_FACTOR_KEY, ummXFactorField.getText()).getMessages());
        }
        return result;
    }

    /**
     * Moves focus to the UMM field when the first error belongs to it; other errors leave focus
     * where it is.
     */
    public void highlightErrors(ValidationResult result) {
        if (result != null && result.hasErrors()){
            IValidationMessage message = result.getErrors().get(0);

            if (message.getErrorKey().equals(PipettingModel.UMM_FACTOR_KEY)){
                getUMMXFactorField().requestFocusInWindow();
            }
        }
    }
}
