/*
 * Builds and caches the Swing actions shared by the protocol editor's buttons and menus. They add
 * stages, steps and cycles, remove the selection, toggle data collection, and undo and redo. Each
 * action wraps its edit in a command run through one CommandProcessor. It then refreshes the
 * undo/redo labels and enabled states, redraws the graph through the Mediator and, for most edits,
 * revalidates the protocol. The current selection is cached from the Mediator by selectionChanged,
 * and the selection helpers and eligibility updates read only that cached array. The button
 * setters supply the generic names passed into the stage, step and cycle commands, so those names
 * stay null until the setters run.
 */
package com.nortaro.sds.platform.experimentworkflow.tcpeditor;

import com.nortaro.sds.platform.experimentworkflow.tcpeditor.actions.AddStageCommand;
import com.nortaro.sds.platform.experimentworkflow.tcpeditor.actions.AddStepCommand;
import com.nortaro.sds.platform.experimentworkflow.tcpeditor.actions.CollectDataCommand;
import com.nortaro.sds.platform.experimentworkflow.tcpeditor.actions.ModifyCycleCommand;
import com.nortaro.sds.platform.experimentworkflow.tcpeditor.actions.RemoveSelectedCommand;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.tcprotocol.TCConstants;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.undo.Command;
import com.nortaro.sds.platform.undo.CommandProcessor;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EmptyStackException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Centralizes the creation of some Actions that are used by more than one
 * pair of {AbstractButton, MenuItem/PopupItem}. The Actions defined here
 * call back through the Mediator to do things like:
 *
 * 1) Get selected unit(s)
 * 2) Update the graph panel
 * 3) Update action availability based on selection rules
 * 4) Perform undo-redo functions
 * 5) Track incremental changes to the TCPProtocol as commands execute
 *
 */
public final class ActionManager
{
    /**
     * The mediator supplies the selection, graph panel and protocol state, and receives every
     * redraw and validation request made here.
     */
    private Mediator mMediator;

    /**
     * Every collect-on-ramp check item ever created here; items are added on creation and never
     * removed, and updateCollectDataMenuItems brings each of them in line with the selection.
     */
    private Set<JCheckBoxMenuItem> mCollectOnRampMenuItems = new HashSet<JCheckBoxMenuItem>();
    private Set<JCheckBoxMenuItem> mCollectOnHoldMenuItems = new HashSet<JCheckBoxMenuItem>();

    /**
     * Snapshot of the mediator's selection, refreshed only by selectionChanged; it is null until
     * the first call, and the helpers treat null like an empty selection.
     */
    private Object mSelectedUnits[];

    private Action mRedoAction;
    private Action mUndoAction;
    private Action mRemoveSelectedAction;

    /**
     * Supplies the localized labels and messages, all looked up under keys that begin with
     * ActionManager.
     */
    private I18nHelper mI18nHelper = new I18nHelper(ActionManager.class);

    /**
     * Button captions with edge spaces and punctuation stripped, passed into every stage, step or
     * cycle command built here; each stays null until its setPropertiesFor method runs.
     */
    private String mAddStepActionGenericName;
    private String mModifyCycleActionGenericName;
    private String mAddStageActionGenericName;

    /**
     * Each action is created lazily by its getter and then reused, so every button and menu item
     * sharing it sees the same enabled state.
     */
    private Action mAddHoldingStageAction;
    private Action mAddInfiniteHoldingStageAction;
    private Action mAddRunTimeHoldingStageAction;
    private Action mAddCyclingStageAction;
    private Action mAddDissociationStageAction;
    private Action mAddRunTimeDissociationStageAction;
    private Action mAddStepBeforeAction;
    private Action mAddStepAfterAction;
    private Action mAddCycleAction;
    private Action mRemoveCycleAction;


    /**
     * Optional; when set, updateUndoActions also refreshes its eligibility after each change to
     * the undo or redo stack.
     */
    private TCEditorPanel.RevertToDefaultsAction revertToDefaultsAction;

    /**
     * The one undo/redo history for all edits made through this manager, also handed out by
     * getCommandProcessor.
     */
    protected CommandProcessor commandProcessor;

    /**
     * The processor must exist before updateUndoActions reads its stacks. With no selection cached
     * yet, the first eligibility pass disables the add-step and remove actions, and these calls
     * also create the cached actions they touch.
     */
    ActionManager(Mediator mediator)
    {
        this.mMediator = mediator;
        commandProcessor = new CommandProcessor();
        updateActionsEligibility();
        updateCollectDataMenuItems();
        updateUndoActions();
    }

    /**
     * Registers the panel's revert action so that later undo-stack changes can refresh its
     * eligibility.
     */
    public void setRevertToDefaultsActionHack(TCEditorPanel.RevertToDefaultsAction action) {
        this.revertToDefaultsAction = action;
    }

    /**
     * Applies the localized properties to the button, then keeps its caption, trimmed, as the name
     * given to every add-stage command.
     */
    public void setPropertiesForAddStageButton(AbstractButton addStageButton)
    {
        mI18nHelper.setPropertiesFor(addStageButton, "ActionManager.addStageAbstractButton");
        mAddStageActionGenericName = trimSpacesAndPunctuation(addStageButton.getText());
    }

    /**
     * The infinite-hold action is offered only when the mediator allows it; its enabled state is
     * still set separately in updateAddActionsEligibility.
     */
    public Action[] getAddStageActions()
    {
        if (mMediator.isInfiniteHoldStageAllowed())
        {
            return new Action[] {
                getAddHoldingStageAction(),
                getAddCyclingStageAction(),
                getAddDissociationStageAction(),
                getAddInfiniteHoldingStageAction()
            };
        }

        return new Action[] {
            getAddHoldingStageAction(),
            getAddCyclingStageAction(),
            getAddDissociationStageAction()
        };
    }

    @SuppressWarnings("serial")
    private Action getAddHoldingStageAction()
    {
        if (mAddHoldingStageAction == null)
        {
            mAddHoldingStageAction = new AbstractAction() {
                public void actionPerformed(ActionEvent unusedActionEvent)
                {
                    // Inserts relative to the first selected stage, or the stage holding the first
                    // selected step. With nothing usable selected, that is the last stage when an
                    // infinite hold exists, else null.
                    UITCPStage selectedStage = getFirstSelectedStage();
                    commandProcessor.doIt(new AddStageCommand(mMediator, selectedStage,
                                                              UITCPGraph.DND_ADD_HOLD_STAGE,
                                                              mAddStageActionGenericName));

                    updateUndoActions();

                    mMediator.updateGraphPanel();
                    mMediator.validateProtocol();
                }
            };
            mI18nHelper.setPropertiesFor(mAddHoldingStageAction, "ActionManager.mAddHoldingStageAction");
        }

        return mAddHoldingStageAction;
    }

    @SuppressWarnings("serial")
    private Action getAddInfiniteHoldingStageAction()
    {
        if (mAddInfiniteHoldingStageAction == null)
        {
            mAddInfiniteHoldingStageAction = new AbstractAction() {
                public void actionPerformed(ActionEvent unusedActionEvent) {
                    // Only one infinite hold is allowed: a second request shows a warning dialog
                    // and builds no command.
                    if (mMediator.containsInfiniteHold()) {
                        JOptionPane.showMessageDialog(mMediator.getGraphPanel().getRootPane(),
                                                      mI18nHelper.getMessage("ActionManager.infiniteHoldWarning.message"),
                                                      mI18nHelper.getMessage("ActionManager.infiniteHoldWarning.title"),
                                                      JOptionPane.WARNING_MESSAGE);
                        return;
                    }

                    // A null anchor stage is passed here, unlike the other add-stage actions.
                    AddStageCommand c = new AddStageCommand(mMediator, null,
                                                            UITCPGraph.DND_ADD_INFINITE_HOLD_STAGE,
                                                            mAddStageActionGenericName);
                    commandProcessor.doIt(c);

                    updateUndoActions();
                    mMediator.updateGraphPanel();
                    mMediator.validateProtocol();
                }
            };
            mI18nHelper.setPropertiesFor(mAddInfiniteHoldingStageAction, "ActionManager.mAddInfiniteHoldingStageAction");
        }

        return mAddInfiniteHoldingStageAction;
    }

    @SuppressWarnings("serial")
    public Action getAddRunTimeHoldingStageAction()
    {
        if (mAddRunTimeHoldingStageAction == null)
        {
            mAddRunTimeHoldingStageAction = new AbstractAction() {
                public void actionPerformed(ActionEvent ev)
                {
                    // Only a JCheckBox source can choose removal. A JCheckBoxMenuItem is not a
                    // JCheckBox, so menu items, buttons and other sources always take the add
                    // path.
                    boolean isChecked = true;

                    if (ev.getSource() instanceof JCheckBox) {
                        isChecked = ((AbstractButton)ev.getSource()).isSelected();
                    }

                    if (isChecked) {
                        // The run-time hold is anchored on the graph's last stage, not on the
                        // selection.
                        UITCPStage selectedStage = mMediator.getGraphPanel().getLastStage();
                        commandProcessor.doIt(new AddStageCommand(mMediator, selectedStage,
                                                                  UITCPGraph.DND_ADD_EXT_HOLD_STAGE,
                                                                  mAddStageActionGenericName));
                    }
                    else {
                        // Clearing the selection first means RemoveSelectedCommand, which acts on
                        // the mediator's selection, removes only the stage picked by
                        // selectRunTimeAddedStage.
                        mMediator.unselectAll();
                        mMediator.selectRunTimeAddedStage("HoldStage");
                        commandProcessor.doIt(new RemoveSelectedCommand(mMediator));
                    }

                    updateUndoActions();
                    mMediator.validateProtocol();
                }
            };
            // Shares its label key with the plain holding-stage action, so both show the same
            // text.
            mI18nHelper.setPropertiesFor(mAddRunTimeHoldingStageAction, "ActionManager.mAddHoldingStageAction");
        }

        return mAddRunTimeHoldingStageAction;
    }

    @SuppressWarnings("serial")
    private Action getAddCyclingStageAction()
    {
        if (mAddCyclingStageAction == null)
        {
            mAddCyclingStageAction = new AbstractAction() {
                public void actionPerformed(ActionEvent veryBoredActionEvent)
                {
                    // Anchored the same way as the holding-stage action, through
                    // getFirstSelectedStage.
                    UITCPStage selectedStage = getFirstSelectedStage();
                    commandProcessor.doIt(new AddStageCommand(mMediator, selectedStage,
                                                              UITCPGraph.DND_ADD_CYCLING_STAGE,
                                                              mAddStageActionGenericName));
                    updateUndoActions();

                    mMediator.updateGraphPanel();
                    mMediator.validateProtocol();
                }
            };
            mI18nHelper.setPropertiesFor(mAddCyclingStageAction, "ActionManager.mAddCyclingStageAction");
        }

        return mAddCyclingStageAction;
    }

    @SuppressWarnings("serial")
    public Action getAddDissociationStageAction()
    {
        if (mAddDissociationStageAction == null)
        {
            mAddDissociationStageAction = new AbstractAction() {
                public void actionPerformed(ActionEvent ev) {
                    UITCPStage selectedStage = getFirstSelectedStage();
                    UITCPStage dissociationStage;
                    // The stage object is made here rather than passing a type constant. That way
                    // the same object can be given the current collection mode after the command
                    // has run.
                    dissociationStage = mMediator.createUIStage(UITCPGraph.DND_ADD_DISSOCIATION_STAGE);
                    commandProcessor.doIt(new AddStageCommand(mMediator, selectedStage,
                                                              dissociationStage,
                                                              mAddStageActionGenericName));
                    updateUndoActions();

                    mMediator.updateGraphPanel();
                    dissociationStage.setCollectionMode(mMediator.getCurrentCollectionMode());
                    // Refreshing eligibility disables this action again once the mediator reports
                    // a dissociation stage, so only one can be added.
                    updateActionsEligibility();
                    // The melt curve is checked against the current chemistry before the general
                    // protocol validation runs.
                    mMediator.getTCProtocol().validateMeltCurve(mMediator.getChemistry());
                    mMediator.validateProtocol();
                }
            };
            mI18nHelper.setPropertiesFor(mAddDissociationStageAction, "ActionManager.mAddDissociationStageAction");
        }

        return mAddDissociationStageAction;
    }

    @SuppressWarnings("serial")
    public Action getAddRunTimeDissociationStageAction()
    {
        if (mAddRunTimeDissociationStageAction == null)
        {
            mAddRunTimeDissociationStageAction = new AbstractAction() {
                public void actionPerformed(ActionEvent ev)
                {
                    boolean isChecked = true;

                    // Same rule as the run-time hold: only a JCheckBox source can ask for removal.
                    if (ev.getSource() instanceof JCheckBox) {
                        isChecked = ((AbstractButton)ev.getSource()).isSelected();
                    }

                    if (isChecked) {
                        // Unlike the run-time hold, this one is anchored on the selection, or on
                        // the last stage when nothing is selected and an infinite hold exists.
                        UITCPStage selectedStage = getFirstSelectedStage();
                        commandProcessor.doIt(new AddStageCommand(mMediator, selectedStage,
                                                                  UITCPGraph.DND_ADD_EXT_DISSOCIATION_STAGE,
                                                                  mAddStageActionGenericName));
                    }
                    else {
                        mMediator.unselectAll();
                        // Unselecting first limits RemoveSelectedCommand to the run-time
                        // dissociation stage.
                        mMediator.selectRunTimeAddedStage("DissociationStage");
                        commandProcessor.doIt(new RemoveSelectedCommand(mMediator));
                    }

                    updateUndoActions();
                    updateActionsEligibility();
                }
            };
            mI18nHelper.setPropertiesFor(mAddRunTimeDissociationStageAction, "ActionManager.mAddDissociationStageAction");
        }

        return mAddRunTimeDissociationStageAction;
    }

    public void setPropertiesForAddStepButton(AbstractButton addStepButton)
    {
        mI18nHelper.setPropertiesFor(addStepButton, "ActionManager.addStepAbstractButton");
        mAddStepActionGenericName = trimSpacesAndPunctuation(addStepButton.getText());
    }

    public void setPropertiesForModifyCycleButton(AbstractButton modifyCycleButton)
    {
        mI18nHelper.setPropertiesFor(modifyCycleButton, "ActionManager.modifyCycleAbstractButton");
        mModifyCycleActionGenericName = trimSpacesAndPunctuation(modifyCycleButton.getText());
    }

    public Action[] getAddStepActions()
    {
        return new Action[] { getAddStepBeforeAction(), getAddStepAfterAction() };
    }

    public Action[] getModifyCycleActions()
    {
        return new Action[] { getAddCycleAction(), getRemoveCycleAction() };
    }

    @SuppressWarnings("serial")
    private Action getAddCycleAction()
    {
        if (mAddCycleAction == null)
        {
            mAddCycleAction = new AbstractAction() {
                public void actionPerformed(ActionEvent neglectedActionEvent)
                {
                    UITCPStage selectedStage = getFirstSelectedStage();
                    // The add action forces the mediator's delta positive before the command is
                    // built with the mediator: a stored -2 becomes 2.
                    mMediator.setDeltaCycle(Math.abs(mMediator.getDeltaCycle()));
                    commandProcessor.doIt(new ModifyCycleCommand(mMediator, selectedStage,
                                                                 mModifyCycleActionGenericName));
                    updateUndoActions();
                    mMediator.updateGraphPanel();
                    updateActionsEligibility();
                }
            };
            mI18nHelper.setPropertiesFor(mAddCycleAction, "ActionManager.mAddCycleAction");
        }
        return mAddCycleAction;
    }

    @SuppressWarnings("serial")
    private Action getRemoveCycleAction()
    {
        if (mRemoveCycleAction == null)
        {
            mRemoveCycleAction = new AbstractAction() {
                public void actionPerformed(ActionEvent neglectedActionEvent)
                {
                    UITCPStage selectedStage = getFirstSelectedStage();
                    // The remove action forces the delta negative: a stored 3 or -3 both become
                    // -3.
                    mMediator.setDeltaCycle(Math.abs(mMediator.getDeltaCycle())*-1);
                    commandProcessor.doIt(new ModifyCycleCommand(mMediator, selectedStage,
                                                                 mModifyCycleActionGenericName));
                    updateUndoActions();
                    mMediator.updateGraphPanel();
                    updateActionsEligibility();
                }
            };
            mI18nHelper.setPropertiesFor(mRemoveCycleAction, "ActionManager.mRemoveCycleAction");
        }
        return mRemoveCycleAction;
    }

    @SuppressWarnings("serial")
    private Action getAddStepBeforeAction()
    {
        if (mAddStepBeforeAction == null)
        {
            mAddStepBeforeAction = new AbstractAction() {
                public void actionPerformed(ActionEvent neglectedActionEvent)
                {
                    UITCPStep selectedStep = getSelectedStep();

                    // Needs exactly one step, selected directly or as the only step of the one
                    // selected stage; otherwise only a warning is printed and nothing changes.
                    if (selectedStep == null) {
                        System.err.println("Warning: " + getValue(Action.NAME) + " didn't function because there isn't exactly one selected step.");
                        return;
                    }

                    // 1 = insert before the selected step
                    commandProcessor.doIt(new AddStepCommand(mMediator, selectedStep,
                                                             Mediator.INSERT_BEFORE,
                                                             mAddStepActionGenericName));
                    updateUndoActions();
                    mMediator.updateGraphPanel();
                    updateActionsEligibility();
                }
            };
            mI18nHelper.setPropertiesFor(mAddStepBeforeAction, "ActionManager.mAddStepBeforeAction");
        }

        return mAddStepBeforeAction;
    }

    @SuppressWarnings("serial")
    private Action getAddStepAfterAction()
    {
        if (mAddStepAfterAction == null)
        {
            mAddStepAfterAction = new AbstractAction("After") {
                public void actionPerformed(ActionEvent actionEventLookingForMeaningInLife)
                {
                    UITCPStep selectedStep = getSelectedStep();

                    if (selectedStep == null) {
                        System.err.println("Warning: " + getValue(Action.NAME) + " didn't function because there isn't exactly one selected step.");
                        return;
                    }

                    // When an infinite hold exists, nothing may follow the final step of the last
                    // stage, so that case is refused with a warning.
                    if (mMediator.containsInfiniteHold()
                        && selectedStep == mMediator.getGraphPanel().getLastStage().getLastStep()) {
                        System.err.println("Warning: could not add a step after the last infinite hold");
                        return;
                    }

                    // 2 = insert after the selected step
                    commandProcessor.doIt(new AddStepCommand(mMediator, selectedStep,
                                                             Mediator.INSERT_AFTER,
                                                             mAddStepActionGenericName));
                    updateUndoActions();

                    mMediator.updateGraphPanel();
                    updateActionsEligibility();
                    mMediator.validateProtocol();
                }
            };
            mI18nHelper.setPropertiesFor(mAddStepAfterAction, "ActionManager.mAddStepAfterAction");
        }

        return mAddStepAfterAction;
    }

    @SuppressWarnings("serial")
    public Action getRemoveSelectedAction()
    {
        if (mRemoveSelectedAction == null)
        {
            mRemoveSelectedAction = new AbstractAction() {
                public void actionPerformed(ActionEvent actionEventThatNobodyKnowsVeryMuchAbout)
                {
                    // Acts on the mediator's current selection. Whether it can fire is set by
                    // updateOtherActionsEligibility.
                    commandProcessor.doIt(new RemoveSelectedCommand(mMediator));
                    updateUndoActions();
                    mMediator.updateGraphPanel();
                    updateActionsEligibility();
                    mMediator.validateProtocol();
                }
            };
        }

        // Properties are applied on each call, not only when the action is created.
        mI18nHelper.setPropertiesFor(mRemoveSelectedAction, "ActionManager.mRemoveSelectedAction");

        return mRemoveSelectedAction;
    }

    /**
     * Each call creates a new pair of check items and registers them, so the same toggles can sit
     * in several menus; the final update brings them in line with the current selection.
     */
    public JMenuItem[] createCollectDataMenuItems()
    {
        JMenuItem[] collectDataMenuItems = new JMenuItem[] { createCollectOnRampMenuItem(), createCollectOnHoldMenuItem() };

        updateCollectDataMenuItems();

        return collectDataMenuItems;
    }

    @SuppressWarnings("serial")
    public Action getUndoAction()
    {
        if (mUndoAction == null)
        {
            mUndoAction = new AbstractAction() {
                public void actionPerformed(ActionEvent duh)
                {
                    // The labels are rebuilt afterwards, so undo names the new top of the done
                    // stack and redo names the command just undone.
                    commandProcessor.undoLast();
                    mMediator.updateGraphPanel();
                    updateUndoActions();
                    updateActionsEligibility();
                }
            };

            mI18nHelper.setPropertiesFor(mUndoAction, "ActionManager.mUndoAction");
            // The field is assigned before this call, so the getUndoAction call inside
            // updateUndoActions returns it instead of recursing; the redo action may be created on
            // the way.
            updateUndoActions();
        }

        return mUndoAction;
    }

    /**
     * Each action's enabled state and label follow its own stack. An empty stack gives the plain
     * disabled label; otherwise the label includes the top command's name.
     */
    public void updateUndoActions()
    {
        getUndoAction().setEnabled(!commandProcessor.isUndoStackEmpty());
        getUndoAction().putValue(Action.NAME, getUndoActionName());
        getRedoAction().setEnabled(!commandProcessor.isRedoStackEmpty());
        getRedoAction().putValue(Action.NAME, getRedoActionName());
        if (revertToDefaultsAction != null) {
            revertToDefaultsAction.updateEligibility();
        }
    }

    private String getUndoActionName()
    {
        if (commandProcessor.isUndoStackEmpty())
        {
            return mI18nHelper.getMessage("ActionManager.mUndoAction.Name");
        }

        // The undo stack is not empty here, so the top command's name fills the message argument.
        String[] arguments = { getLastDoneCommandName() };
        return mI18nHelper.getMessage("ActionManager.mUndoAction.EnabledName", arguments);
    }

    private String getRedoActionName()
    {
        if (commandProcessor.isRedoStackEmpty())
        {
            return mI18nHelper.getMessage("ActionManager.mRedoAction.Name");
        }

        // The redo stack is not empty here, so the most recently undone command supplies the name.
        String[] arguments = { getLastUndoneCommandName() };
        return mI18nHelper.getMessage("ActionManager.mRedoAction.EnabledName", arguments);
    }

    @SuppressWarnings("serial")
    public Action getRedoAction()
    {
        if (mRedoAction == null)
        {
            mRedoAction = new AbstractAction() {
                public void actionPerformed(ActionEvent kishoreTheActionEvent)
                {
                    commandProcessor.redoLast();
                    mMediator.updateGraphPanel();
                    updateUndoActions();
                    updateActionsEligibility();
                }
            };

            mI18nHelper.setPropertiesFor(mRedoAction, "ActionManager.mRedoAction");
            // As with undo, the field is set before this call, so the nested getRedoAction returns
            // it rather than recursing.
            updateUndoActions();
        }

        return mRedoAction;
    }

    @SuppressWarnings("serial")
    private JMenuItem createCollectOnHoldMenuItem()
    {
        Action collectOnHoldAction = new AbstractAction() {
            public void actionPerformed(ActionEvent ohNoNotAnotherUnusedActionEvent)
            {
                UITCPStep selectedStep = getSelectedStep();

                if (selectedStep == null) {
                    System.err.println("Warning: " + getValue(Action.NAME) + " didn't function because there isn't exactly one selected step.");
                    return;
                }

                // The command gets the step's collect-on-hold label; the check mark is then
                // re-read from the step by updateCollectDataMenuItems rather than toggled here.
                commandProcessor.doIt(new CollectDataCommand(mMediator,
                                                             selectedStep.mCollectOnHoldLabel));
                mMediator.updateGraphPanel();
                mMediator.getActionManager().updateUndoActions();
                updateCollectDataMenuItems();
            }
        };
        mI18nHelper.setPropertiesFor(collectOnHoldAction, "ActionManager.collectOnHoldAction");

        JCheckBoxMenuItem collectOnHoldMenuItem = new JCheckBoxMenuItem(collectOnHoldAction);
        // Registering the item lets later selection changes enable, disable and re-check it.
        mCollectOnHoldMenuItems.add(collectOnHoldMenuItem);

        updateCollectDataMenuItems();

        return collectOnHoldMenuItem;
    }

    @SuppressWarnings("serial")
    private JMenuItem createCollectOnRampMenuItem()
    {
        Action collectOnRampAction = new AbstractAction() {
            public void actionPerformed(ActionEvent yetAnotherUnusedActionEvent)
            {
                UITCPStep selectedStep = getSelectedStep();

                if (selectedStep == null) {
                    System.err.println("Warning: " + getValue(Action.NAME) + " didn't function because there isn't exactly one selected step.");
                    return;
                }

                commandProcessor.doIt(new CollectDataCommand(mMediator,
                                                             selectedStep.mCollectOnRampLabel));
                mMediator.updateGraphPanel();
                mMediator.getActionManager().updateUndoActions();
                updateCollectDataMenuItems();
            }
        };
        JCheckBoxMenuItem collectOnRampMenuItem = new JCheckBoxMenuItem(collectOnRampAction);
        mCollectOnRampMenuItems.add(collectOnRampMenuItem);

        // Labels set on the action after the item is built still reach the item, since a Swing
        // item built from an Action follows that action's property changes.
        mI18nHelper.setPropertiesFor(collectOnRampAction, "ActionManager.collectOnRampAction");

        return collectOnRampMenuItem;
    }

    public void updateCollectDataMenuItems()
    {
        // With no single step, or with a dissociation step, every collect item is disabled.
        // Otherwise each item is enabled and its check mirrors the step's current flag.
        UITCPStep selectedStep = getSelectedStep();

        for (JCheckBoxMenuItem collectOnRampMenuItem : mCollectOnRampMenuItems)
        {
            if (selectedStep == null || (selectedStep instanceof UIDissociationStep)) {
                collectOnRampMenuItem.setEnabled(false);
                continue;
            }

            collectOnRampMenuItem.setEnabled(true);
            collectOnRampMenuItem.setState(selectedStep.isCollectOnRamp());
        }

        for (JCheckBoxMenuItem collectOnHoldMenuItem : mCollectOnHoldMenuItems)
        {
            if (selectedStep == null || (selectedStep instanceof UIDissociationStep)) {
                collectOnHoldMenuItem.setEnabled(false);
                continue;
            }

            collectOnHoldMenuItem.setEnabled(true);
            collectOnHoldMenuItem.setState(selectedStep.isCollectOnHold());
        }
    }

    /**
     * Returns an empty string when the done stack is empty instead of letting EmptyStackException
     * escape; getUndoActionName checks emptiness before calling it.
     */
    private String getLastDoneCommandName()
    {
        try
        {
            return commandProcessor.peekLastDoneCommand().getName();
        }
        catch (EmptyStackException e)
        {
            return "";
        }
    }

    /**
     * Same fallback for the undone stack, used only after getRedoActionName has seen it is not
     * empty.
     */
    private String getLastUndoneCommandName()
    {
        try
        {
            return commandProcessor.peekLastUndoneCommand().getName();
        }
        catch (EmptyStackException e)
        {
            return "";
        }
    }

    private UITCPStage getFirstSelectedStage()
    {
        // Only the first selected unit is looked at, so with several units selected the anchor is
        // whichever one the mediator listed first. A first unit that is neither stage nor step
        // falls through to the infinite-hold check.
        if (mSelectedUnits != null && mSelectedUnits.length >= 1) {
            if (mSelectedUnits[0] instanceof UITCPStage) {
                return (UITCPStage)mSelectedUnits[0];
            }
            else if (mSelectedUnits[0] instanceof UITCPStep) {
                UITCPStage parentStage = ((UITCPStep)mSelectedUnits[0]).getParentUnit();
                return parentStage;
            }
        }

        // if there is an infinite-hold, return the last stage else null
        if( mMediator.containsInfiniteHold())
        {
            return mMediator.getGraphPanel().getLastStage();
        }

        return null;
    }

    private UITCPStep getSelectedStep()
    {
        // returns null unless user has selected exactly one step (in a
        // singleton stage or directly)

        if (mSelectedUnits == null || mSelectedUnits.length != 1) {
            return null;
        }

        // A selected stage counts only when it has exactly one step: a stage with three steps
        // gives null, and a stage with a single step gives that step.
        if (mSelectedUnits[0] instanceof UITCPStage) {
            UITCPStage selectedStage = (UITCPStage)mSelectedUnits[0];
            UITCPStep[] steps = selectedStage.getSteps();
            if (steps == null || steps.length != 1) {
                return null;
            }
            return steps[0];
        }
        else if (mSelectedUnits[0] instanceof UITCPStep) {
            UITCPStep selectedStep = (UITCPStep)mSelectedUnits[0];
            return selectedStep;
        }

        return null;
    }

    public void updateActionsEligibility()
    {
        updateAddActionsEligibility();
        updateOtherActionsEligibility();
    }

    private void updateAddActionsEligibility()
    {
        // Add-step actions need exactly one selected unit, and it must be a step or a stage.
        boolean eligible = mSelectedUnits != null && mSelectedUnits.length == 1;

        if (eligible) {
            for (Object selectedUnit : mSelectedUnits) {
                if (!(selectedUnit instanceof UITCPStep)
                    && !(selectedUnit instanceof UITCPStage)) {
                    eligible = false;
                    break;
                }
            }
        }

        List<Action> actionList = new ArrayList<Action>();
        actionList.addAll(Arrays.asList(getAddStepActions()));

        for(Action action:actionList)
        {
            action.setEnabled(eligible);
        }

        // All add-stage actions start enabled. The two lines below then override dissociation and
        // infinite hold, so they must stay after this loop.
        for (Action action:Arrays.asList(getAddStageActions() ))
        {
            action.setEnabled(true);
        }

        // At most one of each: dissociation also needs melt-curve support, and infinite hold needs
        // the mediator's permission.
        getAddDissociationStageAction().setEnabled(mMediator.isMeltCurveSupported() && !mMediator.containsDissociationStage());
        getAddInfiniteHoldingStageAction().setEnabled(mMediator.isInfiniteHoldStageAllowed() && !mMediator.containsInfiniteHold());
    }

    private void updateOtherActionsEligibility()
    {
        boolean eligible;

        // Evaluation order means the edit mode is read only when something is selected; outside
        // SETUP_MODE_EDITABLE removal is always off.
        if ((mSelectedUnits == null) || (mSelectedUnits.length == 0) ||
             mMediator.getGraphPanel().getEditMode() != TCConstants.SETUP_MODE_EDITABLE) {
            eligible = false;
        }
        else {
            eligible = true;
            // If no selected unit is a stage or step, eligible stays true.
            for (Object selectedUnit : mSelectedUnits)
            {
                // The first selected stage or step decides eligibility

                if (selectedUnit instanceof UITCPStage) {
                    eligible = mMediator.isStageDeletable((UITCPStage)selectedUnit);
                    break;
                }
                else if (selectedUnit instanceof UITCPStep) {
                    eligible = mMediator.isStepDeletable((UITCPStep)selectedUnit);
                    break;
                }
            }
        }

        // Selecting the whole protocol always disables removal, whatever the loop decided.
        eligible &= !mMediator.isEntireProtocolSelected();
        getRemoveSelectedAction().setEnabled(eligible);
    }

    public void selectionChanged()
    {
        // The cache must be refreshed first, since every update below reads mSelectedUnits.
        mSelectedUnits = mMediator.getSelectedUnits();
        mMediator.getGraphPanel().updateStageSelection();
        updateActionsEligibility();
        updateCollectDataMenuItems();
    }

    /**
     * Strips space separators, other punctuation and other symbols from both ends only and keeps
     * inner ones: " Add Stage... " becomes "Add Stage". Characters in other categories, such as
     * dashes or brackets, stay. Empty input returns empty, and null input throws
     * NullPointerException from the StringBuffer constructor.
     */
    public static String trimSpacesAndPunctuation(String text)
    {
        StringBuffer stringBuffer = new StringBuffer(text);
        boolean trimmingLeading = true;
        boolean trimmingTrailing = false;

        // Strip space, punctuation and symbol characters from both ends

        while ((trimmingLeading || trimmingTrailing) && stringBuffer.length() > 0) {
            // The leading phase works on index 0 until it meets a character it keeps. The trailing
            // phase then works on the last index, and the next kept character ends the loop.
            int characterPosition = trimmingLeading?0:stringBuffer.length() - 1;

            switch (Character.getType(stringBuffer.charAt(characterPosition))) {
                case Character.SPACE_SEPARATOR:
                case Character.OTHER_PUNCTUATION:
                case Character.OTHER_SYMBOL:
                    stringBuffer.deleteCharAt(characterPosition);
                    break;
                default:
                    if (trimmingLeading) {
                        trimmingLeading = false;
                        trimmingTrailing = true;
                    }
                    else {
                        trimmingTrailing = false;
                    }
                    break;
            }
        }

        return stringBuffer.toString();
    }

    public CommandProcessor getCommandProcessor(){
        return commandProcessor;
    }

    /**
     * Records a command whose action installs the given protocol on the panel; the undo/redo
     * actions are not refreshed here.
     */
    public void createProtocolUndo(TCProtocolPanel panel, TCProtocol protocol, String description)
    {
        commandProcessor.doIt(new Command(mMediator, description) {

            @Override
            public void action()
            {
                panel.setTCProtocol(protocol);
            }
        });
    }

    /**
     * Empties both stacks, then refreshes so that undo and redo show their plain disabled labels.
     */
    public void clearUndoHistory()
    {
        commandProcessor.clearAll();
        updateUndoActions();
    }

}
