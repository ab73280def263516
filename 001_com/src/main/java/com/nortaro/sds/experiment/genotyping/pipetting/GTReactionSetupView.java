/*
 * Builds the genotyping reaction setup panel and relays user edits from it to registered
 * listeners. It has a top row with a print button, a group with integer fields for reaction volume
 * and waste percentage, and a tabbed pane holding a reaction mix tab and a sample dilution tab.
 * Edits to the two fields are validated through the injected validator and then fired to this
 * view's ViewListener objects. Events from the two sub-views are forwarded through inner handler
 * classes to the same listeners. Callers push model state in through the update methods and report
 * validation failures through displayValidationResult, which marks the offending field until
 * submitChanges re-posts its action.
 */
package com.nortaro.sds.experiment.genotyping.pipetting;

import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.pipetting.ConcentrationUnit;
import com.nortaro.sds.platform.pipetting.SampleDilutionView;
import com.nortaro.sds.platform.pipetting.SampleDilutionWorksheet;
import com.nortaro.sds.platform.reagent.DNAType;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.swing.util.FormattedTextFieldAutoFireTrigger;
import com.nortaro.sds.platform.swing.util.RoundedPanel;
import com.nortaro.sds.platform.swing.util.text.IgnoreEmptyValueAction;
import com.nortaro.sds.platform.swing.util.text.NumberTextField;
import com.nortaro.sds.platform.validation.IValidationCapable;
import com.nortaro.sds.platform.validation.IValidationMessage;
import com.nortaro.sds.platform.validation.Severity;
import com.nortaro.sds.platform.validation.ValidableAction;
import com.nortaro.sds.platform.validation.ValidateUtils;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EventListener;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Listeners are kept in the EventListenerList inherited from JComponent, so every fire method
 * below reaches each listener registered through addViewListener.
 */
public class GTReactionSetupView extends JPanel
{
    
    //
    // instance fields
    //
    
    private I18nHelper i18n       = new I18nHelper(GTReactionSetupView.class);
    
    /**
     * Shown in tab 1 of the tabbed pane, which updateDNAType enables only for wet DNA.
     */
    private SampleDilutionView sampleDilutionView;
    
    /**
     * Shown in tab 0 while markers exist; updateMarkers swaps it with emptyReactionMixView when
     * there are none.
     */
    private GTReactionMixView reactionMixView;
                
    private JButton printProtocolButton;
    
    /**
     * Recreated on every call to layoutTabbedPanel, so a relayout replaces it together with its
     * tab swaps and enabled states.
     */
    private JTabbedPane tabbedPane;
    
    private JPanel emptyReactionMixView;
    
    private NumberTextField reactionVolumeField;
    
    private NumberTextField wastePercentageField;
    
    /**
     * Shared by every updateSampleDilutionView call to order worksheets by sample name before
     * display.
     */
    private SampleDilutionWorksheetSorter sorter = new SampleDilutionWorksheetSorter();
    
    /**
     * Starts as null, so the first call to updateOnOtherChemistry with any chemistry always
     * rebuilds the layout.
     */
    private Chemistry mCurrentChemistry;
    
    private JPanel topInstructionPanel;
    
    /**
     * Set by setVolumeFieldError and read by submitChanges to decide which field's action to post
     * again.
     */
    private boolean errorInReactionVolumeField = false;
    
    private boolean errorInWastePercentageField = false;
    
    /**
     * May be null, in which case field validation yields a null result instead of calling a
     * validator.
     */
    private final IValidationCapable mValidator;
    
    
    //
    // constructors
    //
    
    public GTReactionSetupView(final IValidationCapable validator)
    {
      // Stored before initComponents runs because both sub-views and the field validation closures
      // read it.
      mValidator = validator;
      
      // Creation has to come before layout, since layoutComponents adds the components made here.
      initComponents();
      layoutComponents();
    }
    
    
    //
    // private methods
    //
    
    
    private void initComponents()
    {
        setOpaque(false);
        
        reactionMixView = new GTReactionMixView(mValidator);
        // Forwards marker and mix concentration events from the sub-view to this view's own
        // listeners.
        reactionMixView.addViewListener(new ReactionMixViewHander());
        
        
        sampleDilutionView = new SampleDilutionView(mValidator);
        sampleDilutionView.addViewListener(new SampleDilutionViewHandler());
        
        initEmptyReactionMixView();
        
        // Also creates printProtocolButton, which this method places on the panel's east side.
        topInstructionPanel = getTopInstructionPanel();
        
        // The fields are created last; layoutReactionVolumeGroup adds them, so they must exist
        // before layoutComponents.
        initNumberTextFields();
    }
    
    private JPanel getTopInstructionPanel()
    {
        initPrintPipettingReportButton();
        
        JPanel panel = new JPanel(new BorderLayout(10, 10));
        
        panel.add(printProtocolButton, BorderLayout.EAST);
        
        return panel;
    }
    
    private void initPrintPipettingReportButton()
    {
        printProtocolButton = new JButton(new PrintPipettingProtocolAction());
        printProtocolButton.setName("printReactionProtocolButton");
    }
    
    private NumberTextField createIntTextField(final String fieldName, final String validationKey, final Action action)
    {        
        // Holds whole numbers only: rounding plus zero decimal digits means an entry such as 12.6
        // is committed as an integer.
        final NumberTextField ntf = new NumberTextField(Integer.class);
        ntf.setName(fieldName);
        
        ntf.setRounding(true);
        
        ntf.setDecimalDigits(0);
        
        // Commits the typed text before the action fires, so the validator below reads the edited
        // value and not the previous one.
        new FormattedTextFieldAutoFireTrigger(ntf).setCommitEditOnFireAction(true);
        
        // The caller's action is wrapped twice: ValidableAction checks the value first, and
        // IgnoreEmptyValueAction is the outer layer around that.
        ntf.setAction( new IgnoreEmptyValueAction(new ValidableAction(action)
        {
            @Override
            public ValidationResult validate(final ActionEvent e)
            {

                if(mValidator == null)
                {
                    return null;
                }
                else
                {
                    // The committed Number is cut to an int before validation, under the key that
                    // displayValidationResult later matches ("ReactionVolume" or
                    // "WastePercentage").
                    return mValidator.validate(validationKey, Integer.valueOf(ntf.getValue().intValue()));
                }
            }
        } ) );
        
        ntf.setColumns(5);
        ntf.setHorizontalAlignment(JTextField.RIGHT);
        return ntf;
    }
    
    private void initNumberTextFields()
    {
        reactionVolumeField = createIntTextField("reactionVolumeField", "ReactionVolume", new ChangeReactionVolumeAction());
        
        // The waste field reuses the integer setup, so percentages are whole numbers even though
        // listeners receive a double.
        wastePercentageField = createIntTextField("excessReactionVolumeField", "WastePercentage", new ChangeWastePercentageAction());
    }
    
    
    /**
     * Called again by updateOnOtherChemistry after removeAll, so it has to rebuild every child,
     * including a new tabbed pane.
     */
    private void layoutComponents()
    {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 5, 0, 5);
        
        // add the instruction panel to the top
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // The top panel and volume group get no vertical weight and zero bottom inset, so the
        // tabbed pane below takes all extra height.
        add(topInstructionPanel, gbc);

        gbc.gridy = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(layoutReactionVolumeGroup(), gbc);
        
        // add the tabbed panel to the center
        gbc.gridy = 2;
        // This changes the shared Insets object after the earlier rows were added; GridBagLayout
        // copies constraints on add, so those rows keep a bottom inset of 0.
        gbc.insets.bottom = 5;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weighty = 1.0;
        add(layoutTabbedPanel(), gbc);
    }
    
    /**
     * Replaces the whole content with one centered message when updateOnOtherChemistry receives
     * Chemistry.OTHER.
     */
    private void layoutEmptyView()
    {
        // The layout is switched to BorderLayout here; layoutComponents sets GridBagLayout again
        // when a supported chemistry returns.
        setLayout(new BorderLayout());
        setOpaque(false);
        add(new JLabel(i18n.getMessage("GTReactionSetupView.CHEMISTRY_NOT_SUPPORTED_MESSAGE"), JLabel.CENTER));
    }
    
    private JComponent layoutTabbedPanel()
    {
        tabbedPane = new JTabbedPane();
        tabbedPane.setName("GTReactionMixView.tabbedPane");
        // Tab order matters: index 0 is the reaction mix slot swapped by updateMarkers, and index
        // 1 is the dilution tab toggled by updateDNAType.
        tabbedPane.add(i18n.getMessage("GTReactionSetupView.REACTION_CALCULATION_TAB"), reactionMixView);
        tabbedPane.add(i18n.getMessage("GTReactionSetupView.SAMPLE_DILUTION_CALCULATION_TAB"), sampleDilutionView);
        return tabbedPane;
    }
    
    /**
     * Two rows of label, field and unit label; a glue cell with weightx 1.0 in column 3 takes the
     * spare width and keeps the controls at the left.
     */
    private JComponent layoutReactionVolumeGroup()
    {
        RoundedPanel panel = new RoundedPanel();
        panel.setBackground(new Color(207, 221, 233));
        panel.setBorderColor(new Color(144, 175, 204));
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.LINE_START;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(6, 6, 3, 3);
        gbc.gridx = 0;
        panel.add(new JLabel(i18n.getMessage("GTReactionSetupView.REACTION_VOLUME")), gbc);
        gbc.gridx = 1;
        gbc.insets.left = 3;
        panel.add(reactionVolumeField, gbc);
        gbc.gridx = 2;
        panel.add(new JLabel(i18n.getMessage("GTReactionSetupView.UNIT_UL")), gbc);
        
        gbc.gridx = 3;
        gbc.insets.right = 6;
        gbc.weightx = 1.0;
        panel.add(Box.createHorizontalGlue(), gbc);
        
        gbc.gridy = 1;
        gbc.weightx = 0.0;
        gbc.insets = new Insets(3, 6, 6, 3);
        gbc.gridx = 0;
        panel.add(new JLabel(i18n.getMessage("GTReactionSetupView.WASTE_PERCENTAGE")), gbc);
        gbc.gridx = 1;
        gbc.insets.left = 3;
        panel.add(wastePercentageField, gbc);
        gbc.gridx = 2;
        panel.add(new JLabel("%"), gbc);
        
        gbc.gridx = 3;
        gbc.insets.right = 6;
        gbc.weightx = 1.0;
        panel.add(Box.createHorizontalGlue(), gbc);
        
        return panel;
    }
    
    /**
     * Stands in for the reaction mix tab when there are no markers, so tab 0 shows a message
     * instead of an empty table.
     */
    private void initEmptyReactionMixView()
    {
        emptyReactionMixView = new JPanel();
        emptyReactionMixView.setOpaque(false);
        emptyReactionMixView.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        JLabel msgLabel = new JLabel(i18n.getMessage("GTReactionSetupView.NO_ASSAY_ASSIGNED_MESSAGE"));
        msgLabel.setHorizontalAlignment(JLabel.CENTER);
        emptyReactionMixView.add(msgLabel,gbc);
    }
    
    /**
     * Parses the raw field text and falls back to 0 on bad input, for example "25" gives 25 and
     * "abc" gives 0.
     */
    private int readInt(JTextField field)
    {
        int value = 0;
        try
        {
            value = Integer.parseInt(field.getText());
        }
        catch (NumberFormatException e)
        {
            // ignore
        }
        
        return value;
    }
    
    /**
     * Like readInt, but it returns NaN instead of 0 when the text does not parse, so listeners can
     * tell a missing value apart from zero.
     */
    private double readDouble(JTextField field)
    {
        double value = Double.NaN;
        try
        {
            value = Double.parseDouble(field.getText());
        }
        catch (NumberFormatException e)
        {
            // ignore
        }
        
        return value;
    }
    
    // Events
    
    protected void fireChangeReactionVolume()
    {
        // Reads the field's text directly, not its committed value, so a non-numeric text reaches
        // listeners as 0.
        final int vol = readInt(reactionVolumeField);
        
        for (ViewListener l : this.listenerList.getListeners(ViewListener.class))
        {
            l.changeReactionVolume(vol);
        }
    }
    
    protected void fireChangeWastePercentage()
    {
        // Parsed as a double even though the field only holds integers, matching the double
        // parameter of changeWastePercentage.
        final double waste = readDouble(wastePercentageField);
        
        for (ViewListener l : this.listenerList.getListeners(ViewListener.class))
        {
            l.changeWastePercentage(waste);
        }
    }
    
    protected void firePrintPipettingProtocol()
    {
        for (ViewListener l : this.listenerList.getListeners(ViewListener.class))
        {
            l.printPipettingReport();
        }
    }
    
    protected void fireMarkerSelected(final IMarker marker)
    {
        for (ViewListener l : this.listenerList.getListeners(ViewListener.class))
        {
            l.markerSelected(marker);
        }
    }
    
    protected void fireChangeMasterMixConcentration(final IMarker marker, final double concentration)
    {
        for (ViewListener l : this.listenerList.getListeners(ViewListener.class))
        {
            l.changeMasterMixConcentration(marker, concentration);
        }
    }
    
    protected void fireChangeAssayMixConcentration(final IMarker marker, final double concentration)
    {
        for (ViewListener l : this.listenerList.getListeners(ViewListener.class))
        {
            l.changeAssayMixConcentration(marker, concentration);
        }
    }
    
    protected void fireConcentrationUnitChanged(final ConcentrationUnit unit)
    {
        for (ViewListener l : this.listenerList.getListeners(ViewListener.class))
        {
            l.concentrationUnitChanged(unit);
        }
    }
    
    protected void fireFinalConcentrationChanged(final double concentration)
    {
        for (ViewListener l : this.listenerList.getListeners(ViewListener.class))
        {
            l.finalConcentrationChanged(concentration);
        }
    }
    
    protected void fireStockConcentrationChanged(final ISample sample, final double concentration)
    {
        for (ViewListener l : this.listenerList.getListeners(ViewListener.class))
        {
            l.stockConcentrationChanged(sample, concentration);
        }
    }
    
    
    // Public functions
    
    public void updateMarkers(IMarker[] markers)
    {        
        // A null or empty array shows the placeholder; reactionMixView is only updated when
        // markers exist.
        if (markers == null || markers.length == 0)
        {
            if (tabbedPane.getComponentAt(0) != emptyReactionMixView)
            {
                // Removing and re-adding tab 0 would lose its title and change the selection, so
                // both are saved first and restored afterwards.
                int index = tabbedPane.getSelectedIndex();
                String title = tabbedPane.getTitleAt(0);
                tabbedPane.remove(0);
                tabbedPane.add(emptyReactionMixView, 0);
                tabbedPane.setTitleAt(0, title);
                // For example, if the dilution tab (index 1) was selected, it stays selected after
                // tab 0 is swapped.
                tabbedPane.setSelectedIndex(index);
            }
        }
        else
        {
            if (tabbedPane.getComponentAt(0) != reactionMixView)
            {
                int index = tabbedPane.getSelectedIndex();
                String title = tabbedPane.getTitleAt(0);
                tabbedPane.remove(0);
                tabbedPane.add(reactionMixView, 0);
                tabbedPane.setTitleAt(0, title);
                tabbedPane.setSelectedIndex(index);
            }
            reactionMixView.updateMarkers(markers);
        }
    }
    
    
    public void updateOnOtherChemistry(final Chemistry chemistry)
    {
        // Calling this with null throws a NullPointerException; calling it with the current
        // chemistry does nothing.
        if (!chemistry.equals(mCurrentChemistry))
        {
            mCurrentChemistry = chemistry;
            
            if (Chemistry.OTHER.equals(chemistry))
            {
                // Every child is removed, so the validate and repaint calls that follow are needed
                // for the new layout to be shown.
                removeAll();
                layoutEmptyView();
                invalidate();
                validate();
                repaint();
            }
            else
            {
                removeAll();
                // Rebuilds a new tabbed pane with reactionMixView in tab 0 and both tabs enabled;
                // earlier marker swaps and the enabled state from updateDNAType are not carried
                // over.
                layoutComponents();
                invalidate();
                validate();
                repaint();
            }
        }
    }
    
    public void updateDNAType(final DNAType dnaType)
    {
        // Any other DNA type, null included, disables the dilution tab, because
        // WET_DNA.equals(null) is false.
        if (DNAType.WET_DNA.equals(dnaType))
        {
            tabbedPane.setEnabledAt(1,true);
        }
        else
        {
            tabbedPane.setEnabledAt(1,false);
        }
    }
    
    public void updateReactionWorkbook(final GTReactionWorkbook workbook)
    {
        updateSampleDilutionView(workbook);
        // Both field setters clear the error look before they show the workbook values.
        updateReactionVolumeField(workbook.getReactionVolume());
        updateWastePercentageField(workbook.getWastePercentage());
        reactionMixView.updateReactionMixWorksheet(workbook);
    }
    
    public void updateReactionMixView(final GTReactionMixWorksheet worksheet)
    {
        reactionMixView.updateReactionComponentView(worksheet);
    }
    
    private void updateSampleDilutionView(final GTReactionWorkbook workbook)
    {
        // The array returned by the workbook is sorted in place before it is passed on.
        SampleDilutionWorksheet[] worksheets = workbook.getAllSampleDilutionWorksheets(); 
        Arrays.sort(worksheets, sorter);
        sampleDilutionView.updateSampleDilutions(worksheets);
        
        sampleDilutionView.updateConcentrationUnit(workbook.getSampleConcentrationUnit());
        sampleDilutionView.updateFinalConcentrationField(workbook.getFinalSampleConcentration());
    }
    
    private void updateReactionVolumeField(final double vol)
    {
        ValidateUtils.setUIForValidationState(reactionVolumeField, Severity.OK);
        // The double is cut toward zero to fit the integer field, so 12.7 shows as 12.
        reactionVolumeField.setValue(Double.valueOf(vol).intValue());
    }
    
    private void updateWastePercentageField(final double waste)
    {
        ValidateUtils.setUIForValidationState(wastePercentageField, Severity.OK);
        // Same truncation as the volume field, so a waste of 10.9 shows as 10.
        wastePercentageField.setValue(Double.valueOf(waste).intValue());
    }
    
    
    //
    // public methods
    //
    
    public void addViewListener(final ViewListener l)
    {
        this.listenerList.add(ViewListener.class, l);
    }
    
    
    public void removeViewListener(final ViewListener l)
    {
        this.listenerList.remove(ViewListener.class, l);
    }
    
    
    //
    // inner classes
    //
    
    private class ChangeReactionVolumeAction extends AbstractAction
    {
        public void actionPerformed(final ActionEvent e)
        {
            // Fired only after the wrapping actions from createIntTextField have run.
            fireChangeReactionVolume();
        }
    }
    
    private class ChangeWastePercentageAction extends AbstractAction
    {
        public void actionPerformed(final ActionEvent e)
        {
            fireChangeWastePercentage();
        }
    }
    
    private class PrintPipettingProtocolAction extends AbstractAction
    {
        PrintPipettingProtocolAction()
        {
            putValue(Action.NAME, i18n.getMessage("GTReactionSetupView.PRINT_REACTION_SETUP_BUTTON"));
        }
        
        public void actionPerformed(final ActionEvent e)
        {
            firePrintPipettingProtocol();
        }
    }
    
    // orders the sample dilution worksheets by sample name
    private static class SampleDilutionWorksheetSorter implements Comparator<SampleDilutionWorksheet>
    {
        /**
         * Uses case-sensitive String ordering, so "B" sorts before "a"; a worksheet with no sample
         * or a sample with no name would throw.
         */
        public int compare(final SampleDilutionWorksheet ws1, final SampleDilutionWorksheet ws2)
        {
            String name1 = ws1.getSample().getName();
            String name2 = ws2.getSample().getName();
            return name1.compareTo(name2);
        }
    }
    
    /**
     * Forwarding means a listener added to this view also gets reaction mix events without
     * registering on the sub-view.
     */
    private class ReactionMixViewHander implements GTReactionMixView.ViewListener
    {
        public void markerSelected(final IMarker marker)
        {
            fireMarkerSelected(marker);
        }
        
        public void changeMasterMixConcentration(final IMarker marker, final double concentration)
        {
            fireChangeMasterMixConcentration(marker, concentration);
        }
        
        public void changeAssayMixConcentration(final IMarker marker, final double concentration)
        {
            fireChangeAssayMixConcentration(marker, concentration);
        }
    }
    
    /**
     * Forwards unit, final concentration and stock concentration changes from the dilution tab to
     * this view's listeners.
     */
    private class SampleDilutionViewHandler implements SampleDilutionView.ViewListener
    {
        public void concentrationUnitChanged(final ConcentrationUnit newUnit)
        {
            fireConcentrationUnitChanged(newUnit);
        }
        
        public void finalConcentrationChanged(final double concentration)
        {
            fireFinalConcentrationChanged(concentration);
        }
        
        public void stockConcentrationChanged(final ISample sample, final double concentration)
        {
            fireStockConcentrationChanged(sample, concentration);
        }
    }
    
    
    // Validation
    
    public void submitChanges()
    {
        // Only one field is re-posted per call, and the volume field wins when both are in error;
        // posting runs its action again, including validation.
        if (errorInReactionVolumeField)
        {
            reactionVolumeField.postActionEvent();
        }
        else if (errorInWastePercentageField)
        {
            wastePercentageField.postActionEvent();
        }
    }
    
    public void displayValidationResult(final ValidationResult result)
    {
        // Only the first error is handled, and an empty list makes get(0) throw, so the result
        // must hold at least one error.
        List<IValidationMessage> errors = result.getErrors();
        IValidationMessage error = errors.get(0);
        String errorKey = error.getErrorKey();
        JComponent c = null;
        // The keys match the validation keys given in initNumberTextFields; an unknown key changes
        // nothing and moves no focus.
        if ("ReactionVolume".equals(errorKey))
        {
            setVolumeFieldError(true);
            c = reactionVolumeField;
        }
        else if ("WastePercentage".equals(errorKey))
        {
            setWastePercentageFieldError(true);
            c = wastePercentageField;
        }
        else if ("MasterMixConcentration".equals(errorKey))
        {
            // Mix concentration errors are shown inside the reaction mix view and receive no focus
            // request from here.
            getReactionMixView().setMasterMixFieldError(true);
            displayBlanketMessage();
        }
        else if ("AssayMixConcentration".equals(errorKey))
        {
            getReactionMixView().setAssayMixFieldError(true);
            displayBlanketMessage();
        }
        
        // Focus only moves to the two local fields, so the user lands on the value that failed.
        if (c != null)
        {
            c.requestFocusInWindow();
        }
    }
    
    private void displayBlanketMessage()
    {
        // The message is only set when the blanket is hidden, so a blanket that is already showing
        // keeps its current text.
        if (!getReactionMixView().isBlanketVisible())
        {
            getReactionMixView().setBlanketVisible(true);
            getReactionMixView().setBlanketMessage(I18nHelper.getMessage(GTReactionMixView.class, "GTReactionMixView.BLANKET_MESSAGE"));
        }
    }
    
    public void setVolumeFieldError(final boolean error)
    {
        // The flag persists until it is cleared explicitly, and submitChanges keeps re-posting
        // this field while the flag is true.
        errorInReactionVolumeField = error;
        if (errorInReactionVolumeField)
        {
            reactionVolumeField.restore();
        }
        else
        {
            // Clearing resets the look to OK and then re-checks the current value.
            ValidateUtils.setUIForValidationState(reactionVolumeField, Severity.OK);
            reactionVolumeField.validateValue();
        }
    }
    
    public void setWastePercentageFieldError(final boolean error)
    {
        errorInWastePercentageField = error;
        if (errorInWastePercentageField)
        {
            wastePercentageField.restore();
        }
        else
        {
            // Same clearing steps as setVolumeFieldError, applied to the waste field.
            ValidateUtils.setUIForValidationState(wastePercentageField, Severity.OK);
            wastePercentageField.validateValue();
        }
    }
    
    public void setMasterMixFieldError(final boolean error)
    {
        reactionMixView.setMasterMixFieldError(error);
    }
    
    public void setAssayMixFieldError(final boolean error)
    {
        reactionMixView.setAssayMixFieldError(error);
    }
    
    /**
     * Also used internally by displayValidationResult and displayBlanketMessage to reach the
     * reaction mix sub-view.
     */
    public GTReactionMixView getReactionMixView()
    {
        return reactionMixView;
    }
    
    
    // listener for all events raised by this view and its sub views
    public interface ViewListener extends EventListener, SampleDilutionView.ViewListener, GTReactionMixView.ViewListener
    {
        /**
         * Extends both sub-view listener interfaces, so one implementation receives this view's
         * three events along with every forwarded sub-view event.
         */
        void changeReactionVolume(double volume);
        
        void changeWastePercentage(double wastePercentage);
        
        void printPipettingReport();
    }
    
}
