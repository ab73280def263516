/*
 * Builds the footer controls of a cycling stage: a cycle-count spinner, an auto-delta check box
 * and a start-cycle spinner, laid out in a grid under the stage. A spinner edit reaches the
 * spinner's overridden commitEdit through the text field's action, its auto-fire trigger or
 * stopEditing. When the value changed, commitEdit records an undoable command with the mediator's
 * command processor, refreshes the undo actions and the graph panel, and posts or clears a
 * warning. The check box switches the per-step delta components through a command and enables the
 * start-cycle controls. mCycleCount and mStartCycle hold the committed values, which
 * validateStartCycle compares.
 */
package com.nortaro.sds.platform.experimentworkflow.tcpeditor;

import com.nortaro.sds.platform.experimentworkflow.tcpeditor.actions.CycleCountCommand;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.TextFieldAutoFireTrigger;
import com.nortaro.sds.platform.swing.util.text.ModelViolationListener;
import com.nortaro.sds.platform.swing.util.text.NumberSpinner;
import com.nortaro.sds.platform.undo.Command;
import com.nortaro.sds.platform.validation.BusinessRuleViolationException;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Representation of a cycling marker on a stage. There is one cycling marker
 * per stage. The cycling marker represents the number of iterations of this
 * unit.
 * 
 * 
 */
public class UITCPCyclingStage extends UITCPStage {

    // Number of cycles by default
    private static final int DEFAULT_CYCLE_COUNT = 40;

    private I18nHelper mI18nHelper = new I18nHelper(UITCPCyclingStage.class);

    // Spinner for cycles count
    private NumberSpinner mCycleSpinner;

    // Spinner label
    private JLabel mCycleSpinnerLabel;

    /**
     * Label of the start-cycle spinner; setDeltaEnabled enables it only while auto delta is on.
     */
    private JLabel mStartCycleSpinnerLabel;

    // Current cycle count
    private int mCycleCount;

    // Auto delta check box
    private JCheckBox mDeltaCheckBox;

    /**
     * Gives the check box its first selection and is kept in step by setDeltaEnabled;
     * isDeltaEnabled reads the check box instead.
     */
    private boolean mDeltaEnabled;

    // Action for proceesing data that has been manually entered inside the
    // text field.
    private Action mCycleActionListener;

    /**
     * Runs when the start-cycle text field fires its action and commits the typed value.
     */
    private Action mStartCycleActionListener;

    // Auto fire triggers.
    private TextFieldAutoFireTrigger cycleFieldTrigger;

    private TextFieldAutoFireTrigger mStartCycleFieldTrigger;

    /**
     * Built lazily by getStartCycleSpinner with a fixed range of 1 to 999, and disabled until auto
     * delta is turned on.
     */
    private NumberSpinner mStartCycleSpinner;

    /**
     * Committed start cycle, first set to 2; validateStartCycle rejects it when it is greater than
     * mCycleCount.
     */
    private int mStartCycle;

    /**
     * Normal constructor for the cycling marker.
     * 
     * @param mediator
     *            The central point of communication between GUI objects
     * @param parent
     *            The Parent object
     */
    public UITCPCyclingStage(Mediator mediator, UITCPGraph parent) {
        // Calling the parent constructor sets the parent and mediator fields
        super(mediator, parent);

        // Runs after the superclass constructor because building the cycle spinner reads its range
        // from mMediator's constraints.
        initUI();
    }

    /**
     * Initialize the state of GUI objects
     */
    private void initUI() {
        setName(mI18nHelper.getMessage("UITCPCyclingStage.name"));
        // The counts are assigned here before the lazy getters build the spinners, so the models
        // start at 40 and 2 rather than the int default of 0.
        createCyclingWidgets();
        createStartCycleWidget();

        mCycleSpinnerLabel = new JLabel();
        mCycleSpinnerLabel.setLabelFor(getCycleSpinner());
        mI18nHelper.setPropertiesFor(mCycleSpinnerLabel,
                "UITCPCyclingStage.mCycleSpinner");

        mStartCycleSpinnerLabel = new JLabel();
        mStartCycleSpinnerLabel.setLabelFor(getStartCycleSpinner());
        mI18nHelper.setPropertiesFor(mStartCycleSpinnerLabel,
                "UITCPCyclingStage.startingCycle");

        // mStageFooterPanel comes from the superclass; the grid fills its center.
        mStageFooterPanel.add(createCyclingPanel(), BorderLayout.CENTER);
    }

    /**
     * Row 0 holds the cycle label and spinner, row 1 the check box across both columns, and row 2
     * the start-cycle label and spinner.
     */
    private JPanel createCyclingPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        panel.add(mCycleSpinnerLabel, c);
        c.gridx = 1;
        panel.add(getCycleSpinner(), c);
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 2;
        panel.add(getDeltaCheckBox(), c);
        c.gridx = 0;
        c.gridy = 2;
        // Resets the span, since the same constraints object is reused for the last row.
        c.gridwidth = 1;
        panel.add(mStartCycleSpinnerLabel, c);
        c.gridx = 1;
        panel.add(getStartCycleSpinner(), c);

        return panel;
    }

    private JCheckBox getDeltaCheckBox() {
        if (mDeltaCheckBox == null) {
            final String name = mI18nHelper
                    .getMessage("UITCPCyclingStage.ENABLE_AUTO");
            mDeltaCheckBox = new JCheckBox(name);
            mDeltaCheckBox.setName("UITCPCyclingStage.ENABLE_AUTO");
            mDeltaCheckBox.setOpaque(false);
            mDeltaCheckBox.setSelected(mDeltaEnabled);
            mDeltaCheckBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    // Create a command to toggle the auto delta state
                    final boolean isAutoDeltaSelected = mDeltaCheckBox
                            .isSelected();
                    // The check box and start spinner change at once, outside the command; only
                    // the per-step delta state is applied through the command below.
                    getStartCycleSpinner().setEnabled(isAutoDeltaSelected);
                    setDeltaEnabled(isAutoDeltaSelected);
                    // The command's action calls setDeltaComponentState, which sets each step's
                    // delta component and validates or clears warnings.
                    getMediator().getCommandProcessor().doIt(
                            new Command(getMediator(), name) {

                                @Override
                                public void action() {
                                    // true here means auto
                                    setDeltaComponentState(isAutoDeltaSelected);
                                }
                            });

                    getMediator().getActionManager().updateUndoActions();

                    getMediator().updateGraphPanel();

                    repaint();
                }

            });
        }
        return mDeltaCheckBox;
    }

    private void createCyclingWidgets() {
        mCycleCount = DEFAULT_CYCLE_COUNT;
        // Lazily create the cycle spinner
        getCycleSpinner();
    }

    private void createStartCycleWidget() {
        // Must be set before getStartCycleSpinner, which builds its model from getStartCycle().
        mStartCycle = 2;
        getStartCycleSpinner();
    }

    @Override
    public void stopEditing() {
        // will automatically commit any edits
        try {
            // Each call runs the overridden commitEdit, so a typed but uncommitted value becomes a
            // command before the superclass finishes editing.
            getCycleSpinner().commitEdit();
            getStartCycleSpinner().commitEdit();
        } catch (ParseException e) {
            // should never happen
            throw new IllegalArgumentException(
                    "Wrong cycle count value sneaked in");
        }
        super.stopEditing();
    }

    /**
     * Set the number of cycles
     * 
     * @param numRepetitions
     *            New number of cycles
     */
    public void setCycleCount(int numRepetitions) {
        // The field is updated before the model, so a later commitEdit compares equal to
        // getCycleCount and issues no second command.
        mCycleCount = numRepetitions;
        ((SpinnerNumberModel) getCycleSpinner().getModel())
                .setValue(new Integer(mCycleCount));
        ((JTextField) getCycleSpinner().getEditor()).setText("" + numRepetitions);
        repaint();
    }

    public void setStartCycle(int startCycle) {
        // Called by the start-cycle command's action; updating the field first keeps commitEdit
        // from seeing a change again.
        mStartCycle = startCycle;
        ((SpinnerNumberModel) getStartCycleSpinner().getModel())
                .setValue(new Integer(mStartCycle));
        ((JTextField) getStartCycleSpinner().getEditor()).setText("" + mStartCycle);
        repaint();
    }

    /**
     * Lazy create the GUI text editor
     * 
     * @return The spinner, it has a model from the min cycles to the max cycles
     *         permitted
     */
    private JSpinner getCycleSpinner() {
        // The range is read from the mediator's constraints with step 1; SpinnerNumberModel throws
        // IllegalArgumentException if mCycleCount lies outside it.
        if (mCycleSpinner == null) {
            mCycleSpinner = new NumberSpinner(Integer.class,
                    new SpinnerNumberModel(mCycleCount,
                            mMediator.getConstraints()
                                    .getMinimumNumberOfCyclesPerStage(),
                            mMediator.getConstraints()
                                    .getMaximumNumberOfCyclesPerStage(), 1)) {

                public void commitEdit() throws ParseException {
                    // The superclass parses the editor text into the model; the new value is then
                    // compared with the committed count.
                    super.commitEdit();
                    final int newCycleCount = ((Integer) getCycleSpinner()
                            .getValue()).intValue();
                    // Only a real change creates a command; typing 40 when the count is already 40
                    // just refreshes the graph and repaints.
                    if (newCycleCount != getCycleCount()) {
                        getMediator().getCommandProcessor().doIt(
                                new CycleCountCommand(getMediator(),
                                        UITCPCyclingStage.this, newCycleCount));
                        getMediator().getActionManager().updateUndoActions();

                        // Counts below 10 raise a warning, for example 9 warns while 10 clears it.
                        if (newCycleCount < 10) {
                            getMediator()
                                    .warn(
                                            mI18nHelper
                                                    .getMessage("UITCPCyclingStage.LOW_CYCLES_WARNING"));
                        } else {
                            getMediator().clearWarning();
                        }
                    }
                    // Runs whether or not the count changed.
                    getMediator().updateGraphPanel();
                    repaint();
                }
            };

            mCycleSpinner.setName("mCycleSpinner");
            mCycleSpinner.getModel().setValue(new Integer(mCycleCount));
            // Entries outside the model's range are reported through the listener, not committed.
            mCycleSpinner
                    .addModelViolationListener(new CycleCountModelViolationListener());
            final JTextField editor = (JTextField) mCycleSpinner.getEditor();
            // Pressing Enter in the editor runs getCycleAction, which calls commitEdit.
            editor.setAction(getCycleAction());
            // Enable auto fire for number of cycles spinner
            cycleFieldTrigger = new TextFieldAutoFireTrigger(editor);
        }
        return mCycleSpinner;
    }

    private NumberSpinner getStartCycleSpinner() {
        if (mStartCycleSpinner == null) {
            mStartCycleSpinner = new NumberSpinner(Integer.class,
                    new SpinnerNumberModel(getStartCycle(), 1, 999, 1)) {

                public void commitEdit() throws ParseException {
                    super.commitEdit();
                    final int newStartCycle = ((Integer) getStartCycleSpinner()
                            .getValue()).intValue();
                    // As with the cycle count, an unchanged value only repaints.
                    if (newStartCycle != getStartCycle()) {
                        final String name = mI18nHelper
                                .getMessage("UITCPCyclingStage.startingCycle");
                        // The command's action calls setStartCycle, and validateStartCycle below
                        // compares mStartCycle with mCycleCount.
                        getMediator().getCommandProcessor().doIt(
                                new Command(getMediator(), name) {
                                    public void action() {
                                        UITCPCyclingStage.this
                                                .setStartCycle(newStartCycle);
                                    }
                                });
                        getMediator().getActionManager().updateUndoActions();
                        getMediator().updateGraphPanel();
                        try {
                            // With 40 cycles, a start cycle of 45 throws and the high-start
                            // warning is shown, while 40 passes and clears any warning.
                            validateStartCycle();
                            getMediator().clearWarning();
                        } catch (BusinessRuleViolationException e) {
                            getMediator()
                                    .warn(
                                            mI18nHelper
                                                    .getMessage("UITCPCyclingStage.HIGH_START_CYCLES_WARNING"));
                        }

                    }
                    repaint();
                }
            };
            mStartCycleSpinner.setName("mStartCycleSpinner");
            final JTextField editor = (JTextField) mStartCycleSpinner
                    .getEditor();
            editor.setAction(getStartCycleAction());
            // Enable auto fire for start cycle spinner
            mStartCycleFieldTrigger = new TextFieldAutoFireTrigger(editor);
            // Stays disabled until the check box or setDeltaEnabled turns auto delta on.
            mStartCycleSpinner.setEnabled(false);
        }
        return mStartCycleSpinner;
    }

    /**
     * Created once and attached to the cycle editor; a ParseException is rethrown as
     * IllegalArgumentException.
     */
    private Action getCycleAction() {
        if (mCycleActionListener == null) {
            mCycleActionListener = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        getCycleSpinner().commitEdit();
                    } catch (ParseException e1) {
                        // should never happen
                        throw new IllegalArgumentException(
                                "Wrong cycle count value sneaked in");
                    }
                }
            };
        }
        return mCycleActionListener;
    }

    /**
     * Created once and attached to the start-cycle editor with the same rethrow of ParseException.
     */
    private Action getStartCycleAction() {
        if (mStartCycleActionListener == null) {
            mStartCycleActionListener = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        getStartCycleSpinner().commitEdit();
                    } catch (ParseException e1) {
                        // should never happen
                        throw new IllegalArgumentException(
                                "Wrong start cycle count value sneaked in");
                    }
                }
            };
        }
        return mStartCycleActionListener;
    }

    /**
     * Return the current number of cycyles for this stage
     * 
     * @return The current number of cycyles for this stage
     */
    public int getCycleCount() {
        return mCycleCount;
    }

    /**
     * Return the total time of this stage, the time of one cycle multiplied by
     * the number of cycles
     * 
     * @return The total time of this stage
     */
    public int getStageTime() {
        // For example, a one-cycle time of 30 with 40 cycles gives 1200.
        return super.getStageTime() * getCycleCount();
    }

    /**
     * Show or hide the cycling marker
     * 
     * @param show
     *            Set to true to show the spinner.
     */
    public void showCycleSpinner(boolean show) {
        // Only the cycle spinner and its label are affected; the check box and start-cycle
        // controls keep their visibility.
        getCycleSpinner().setVisible(show);
        mCycleSpinnerLabel.setVisible(show);
    }

    /**
     * Enabling does not re-enable the start-cycle controls, which follow the auto-delta state set
     * by setDeltaEnabled; disabling turns them off too.
     */
    public void setEnabled(boolean isEnabled) {
        super.setEnabled(isEnabled);
        mCycleSpinnerLabel.setEnabled(isEnabled);
        getCycleSpinner().setEnabled(isEnabled);
        // The check box already exists, since createCyclingPanel builds it during construction.
        mDeltaCheckBox.setEnabled(isEnabled);
        if (!isEnabled) {
            mStartCycleSpinnerLabel.setEnabled(false);
            mStartCycleSpinner.setEnabled(false);
        }
    }

    /**
     * Reads the check box, not mDeltaEnabled, so it reflects the current UI selection.
     */
    public boolean isDeltaEnabled() {
        return mDeltaCheckBox.isSelected();
    }
    
    /**
     * When on, each step is validated after its delta component is set; when off, the mediator
     * warning is cleared once per step.
     */
    private void setDeltaComponentState(boolean state) {
    	UITCPStep[] uiSteps = getSteps();
    	for (UITCPStep uiStep : uiSteps) {
    		uiStep.setDeltaComponentState(state);
    		if (state) {
    			uiStep.validateStepDelta();
    		} else {
    			getMediator().clearWarning();
    		}
    	}
    }

    /**
     * setSelected on the check box fires no action event, so calling this does not create another
     * command.
     */
    public void setDeltaEnabled(final boolean deltaEnabled) {
        this.mDeltaEnabled = deltaEnabled;
        // Update check box in case the value does not come from its UI
        getDeltaCheckBox().setSelected(mDeltaEnabled);
        getStartCycleSpinner().setEnabled(mDeltaEnabled);
        mStartCycleSpinnerLabel.setEnabled(mDeltaEnabled);
    }

    /**
     * Behavior when model violates cycle count
     */
    private class CycleCountModelViolationListener implements
            ModelViolationListener {
        /**
         * Message arguments are passed in the order actual, minimum, maximum.
         */
        public void modelViolated(Number min, Number max, Number actual) {
            // out of range
            final String actStr = String.valueOf(actual);
            final String minStr = String.valueOf(min);
            final String maxStr = String.valueOf(max);
            final String[] strArr = { actStr, minStr, maxStr };

            final String msg = mI18nHelper.getMessage(
                    "UITCPCyclingStage.modelViolated.CycleSpinner", strArr);

            // Disable auto fire
            cycleFieldTrigger.setEnabled(false);
            Mediator.showViolationStatus(msg);
            // Enable auto fire again for next using
            cycleFieldTrigger.setEnabled(true);
        }
    }

    /**
     * Checks the start cycle first, throwing BusinessRuleViolationException before any step is
     * checked, then validates steps in order and stops at the first that returns false.
     */
    public void validateAutoDelta() {
        validateStartCycle();
        UITCPStep[] mySteps = getSteps();
        for (UITCPStep step : mySteps) {            
            if (!step.validateStepDelta()) {
                break;
            }
        }
    }
    
    public void validateStartCycle() {
		// Equal values pass: start 40 with 40 cycles is allowed, 41 throws.
		if (mStartCycle > mCycleCount) {
	        throw new BusinessRuleViolationException(mI18nHelper
	                .getMessage("UITCPCyclingStage.HIGH_START_CYCLES_WARNING"));
		}     
    }

	/**
	 * Returns 2 until setStartCycle is called.
	 */
	public int getStartCycle() {
		return mStartCycle;
	}
}
