/*
 * Mediator sits between the protocol panel's graph of UI stages and steps and the TCProtocol
 * model, converting in both directions and answering what the editor may do. updateGraphPanel
 * walks the graph, turns each UI stage and step into TCStage and TCStep objects, and pushes the
 * list into the protocol only when events are enabled. createUIStage rebuilds UI stages from model
 * stages, and for drag-and-drop types it first fills a stage from a default XML stage file.
 * Eligibility questions such as deletability, melt-curve support and ramp-rate configurability
 * combine the experiment holder, the controller and the cycler constraints. The current stage and
 * cycle numbers set from outside are read only by run-time cycle validation.
 */
package com.nortaro.sds.platform.experimentworkflow.tcpeditor;

import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.experiment.flatwizard.model.ExperimentModel;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.tcprotocol.DissociationStep;
import com.nortaro.sds.platform.tcprotocol.ITCProtocolConstraints;
import com.nortaro.sds.platform.tcprotocol.TCConstants;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolController2;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;
import com.nortaro.sds.platform.tcprotocol.TCStage;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;
import com.nortaro.sds.platform.tcprotocol.TCStep;
import com.nortaro.sds.platform.tcprotocol.xml.TCXmlUtil;
import com.nortaro.sds.platform.undo.CommandProcessor;
import com.nortaro.sds.platform.validation.BusinessRuleViolationException;
import com.jidesoft.popup.JidePopup;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * The experiment context arrives as a plain Object, so most queries test it against IExperiment
 * and then ExperimentModel, and fall back to the controller or a default when it is neither.
 */
public class Mediator {

    /**
     * Represents value for if no insertion to be performed
     */
    public static final int DO_NOT_INSERT = -1;
    /**
     * Represents value for insertion before another cycle
     */
    public static final int INSERT_BEFORE = 1;
    /**
     * Represents insertion after previous cycle value
     */
    public static final int INSERT_AFTER = 2;
    /**
     * Represents the insertion at the end of the protocol value
     */
    public static final int INSERT_END = 3;

    /**
     * Experiment type IDs compared with the value from getExperimentTypeId: melt curve, genotyping
     * and plus/minus.
     */
    private static final String                   EXPTYPE_MELT_CURVE = "MC";
    private static final String                   EXPTYPE_GENOTYPING = "GT";
    private static final String                   EXPTYPE_PLUS_MINUS = "PM";
    /** the protocol panel the Mediator operates on */
    private TCProtocolPanel                 mProtocolPanel;

    /**
     * Created lazily by getTemperatureEditorPopup and then reused for every later call.
     */
    private JidePopup                       popup;

    private ActionManager                   mActionManager;

    /**
     * Only stored and returned through setDeltaCycle and getDeltaCycle; nothing else in this class
     * reads it.
     */
    private int                             mDeltaCycles;

    /**
     * When true, every updateGraphPanel call writes the converted stages into the protocol; when
     * false, a caller must pass true explicitly.
     */
    private boolean                         mNeedToSendEvent;

    /**
     * Stage and cycle positions supplied by callers; validateRunTimeCycleChange passes both to the
     * protocol to judge whether an edit made during a run is allowed.
     */
    private int                             mCurrentStageNumber;
    private int                             mCurrentCycleNumber;
    private TCPLogger                       mLogger;
    private TCProtocolController2     controller;
    /**
     * May be an IExperiment, an ExperimentModel, any other object, or null, and each query handles
     * these cases separately.
     */
    private Object                          mExperimentHolder;

    /**
     * Instrument type ID that, combined with the Fast run mode, makes isRampRateConfigurable
     * return false.
     */
    private static final String             SDS7500FAST        = "sds7500fast";
    private static String                   mLastViolationMessage;
    private static long                     mLastViolationMessageTime;

    /**
     * the Mediator instance is associated with a TCProtocolPanel and knows the position of its children
     * components in mProtocolPanel. TCProtocolPanel takes care of the events.
     * 
     * @param protocolPanel panel
     * @param needToSendEvent boolean
     */

    public Mediator(TCProtocolController2 controller, TCProtocolPanel protocolPanel, boolean needToSendEvent,
            TCPLogger logger, Object experimentHolder) {
        this.controller = controller;
        // The ActionManager receives this Mediator before mProtocolPanel and the other fields are
        // assigned, so its constructor sees a Mediator whose panel is still null.
        mActionManager = new ActionManager(this);
        mProtocolPanel = protocolPanel;
        mNeedToSendEvent = needToSendEvent;
        // Both counters start at 0 until a caller reports the real position of a run.
        mCurrentStageNumber = 0;
        mCurrentCycleNumber = 0;
        mLogger = logger;
        mExperimentHolder = experimentHolder;
    }

    /**
     * 
     * @return the graph panel, or null if there is no protocol panel
     */
    public UITCPGraph getGraphPanel() {
        // Null-safe, unlike most methods here, which dereference mProtocolPanel directly and
        // therefore require a non-null panel.
        return mProtocolPanel == null ? null : mProtocolPanel.getGraphPanel();
    }

    /**
     * stop editing
     */
    public void stopEditing() {
        mProtocolPanel.getGraphPanel().stopEditing();
        // Ends the graph's in-place edit first, so the values it just committed are included when
        // the UI is converted and written to the model.
        updateGraphPanel();
    }

    /**
     * 
     * @return the cycler-specific constraints
     */
    public ITCProtocolConstraints getConstraints() {
        // Returns null when either the panel or its protocol is missing, which is why callers such
        // as isStepAndHoldAllowed test for null and choose their own default.
        return mProtocolPanel == null || mProtocolPanel.getProtocol() == null ? null : mProtocolPanel
                .getProtocol().getConstraints();
    }
    
    /**
     * @see UITCPGraph#unselectAll()
     */

    public void unselectAll() {
        // Requires a non-null panel and graph, since there is no null check here.
        mProtocolPanel.getGraphPanel().unselectAll();
    }

    public void deleteSelectedUnits() {
        mProtocolPanel.getGraphPanel().deleteSelectedUnits();
    }

    /**
     * @see UITCPGraph#insertStage(UITCPStage, UITCPStage, int)
     * @param current stage
     * @param stage stage
     */

    public void insertStage(UITCPStage current, UITCPStage stage, int beforeOrAfter) {
        // Adds the stage relative to current according to beforeOrAfter (INSERT_BEFORE,
        // INSERT_AFTER or INSERT_END), then makes the new stage the only selection so actions act
        // on it.
        getGraphPanel().insertStage(current, stage, beforeOrAfter);
        getGraphPanel().setSelection(Collections.singleton(stage));
    }

    /**
     * @see TCPParentUnit#insertStep(UITCPStep)
     * @param current step
     * @param step step
     */

    public void insertStep(UITCPStep current, UITCPStep step, int beforeOrAfter) {
        // The insertion is delegated to the parent unit of current, so the new step always goes
        // into the same stage as current.
        current.getParentUnit().insertStep(current, step, beforeOrAfter);
        getGraphPanel().setSelection(Collections.singleton(step));
    }

    public void selectionChanged() {
        // Lets the ActionManager recompute what it offers after the graph's selection changes.
        getActionManager().selectionChanged();
    }

    /**
     * @see UITCPGraph#getSelectedUnits()
     * @return array of UITCPGraphComponent
     */

    public UITCPGraphComponent[] getSelectedUnits() {
        return mProtocolPanel.getGraphPanel().getSelectedUnits();
    }

    /**
     * 
     * @return true if the entire protocol selected
     * @see TCProtocolPanel
     */
    public boolean isEntireProtocolSelected() {
        // With no panel or graph there is nothing to partially select, so the result is true.
        if (mProtocolPanel == null || mProtocolPanel.getGraphPanel() == null) {
            return true;
        } else {
            UITCPGraphComponent[] selectedUnits =
                mProtocolPanel.getGraphPanel().getSelectedUnits();
            UITCPStage[] allStages = mProtocolPanel.getGraphPanel().getStages();
            // A count mismatch already rules out a full selection, for example 2 selected units
            // against 3 stages.
            if (selectedUnits.length != allStages.length)
                return false;

            // Compares by reference and by position, so the selection must list exactly the stage
            // objects in graph order; 3 selected items in which one is a step, or with the stages
            // in another order, give false.
            for (int i = 0; i < allStages.length; i++) {
                if (selectedUnits[i] != allStages[i])
                    return false;
            }
            return true;
        }

    }

    /**
     * @see UITCPGraph#setSelectionForMouseEvent(MouseEvent)
     * @param e
     */

    public void setSelectionForMouseEvent(MouseEvent e) {
        mProtocolPanel.getGraphPanel().setSelectionForMouseEvent(e);
    }

    /**
     * Update graph panel to TCP Model. The model is only updated if events are enabled or sendEvent
     * is true.
     */
    public final boolean updateGraphPanel(boolean... sendEvent) {
        // The result is true only if conversion and the optional model update finished without a
        // BusinessRuleViolationException; other exceptions are not caught here.
        boolean isValid = false;
        try {
            List<TCStage> stages = new ArrayList<TCStage>();
            // The model is rebuilt from the whole graph each time, not just from the changed unit.
            UITCPStage[] uiStages = mProtocolPanel.getGraphPanel().getStages();
            for (int i = 0, n = uiStages.length; i < n; i++) {
                UITCPStep[] uiSteps = uiStages[i].getSteps();
                TCStage stage = createTCStage(uiStages[i]);
                // Copies the stage type, such as an extended stage, that createTCStage does not
                // carry over itself.
                stage.setStageType(uiStages[i].getStageType());
                for (int j = 0, m = uiSteps.length; j < m; j++) {
                    TCStep st = createTCStep(uiSteps[j]);
                    stage.addStep(st);
                }
                stages.add(stage);
            }

            // The varargs flag is optional: updateGraphPanel() relies on mNeedToSendEvent alone,
            // while updateGraphPanel(true) forces the write.
            if (mNeedToSendEvent || ((sendEvent.length > 0) && sendEvent[0]))
                updateTCProtocol(stages);
            isValid = true;
        } catch (BusinessRuleViolationException be) {
            be.printStackTrace();
            isValid = false;
            String msg = I18nHelper.getStandardString("ERROR");
            JOptionPane.showMessageDialog(Application.getRootFrame(), be.getMessage(), msg,
                    JOptionPane.ERROR_MESSAGE);
        }
        // Runs on both success and failure so the tabular layout always matches the graph.
        mProtocolPanel.redoTableLayout();
        return isValid;
    }

    /**
     * sends the property modification event
     * 
     * @param stages
     *            the list of stages from the graph
     */

    private void updateTCProtocol(List<TCStage> stages) {
        // Reads the protocol that the graph itself holds, which is the one getTCProtocol returns.
        TCProtocol protocol = mProtocolPanel.getGraphPanel().getProtocol();
        // When the new list equals the current stages, setStages is skipped entirely, so repeated
        // syncs with no edits change nothing.
        if (!protocol.areStagesIdentical(stages)) {
            // The changing key marks STAGES as the property being changed while setStages runs,
            // and is reset to null right after.
            mProtocolPanel.getGraphPanel().setChangingKey(TCProtocol.STAGES);
            protocol.setStages(stages);
            mProtocolPanel.getGraphPanel().setChangingKey(null);
        }
    }

    /**
     * Returns if the found experiment is melting curve experiment
     * 
     * @return true if the experiment is an MC experiment
     */
    public boolean isMeltingCurveExperiment() {
        // Holders of other types give an empty ID, so the result is then false.
        String expTypeID = getExperimentTypeId();
        boolean isMeltingCurveExperiment =
            EXPTYPE_MELT_CURVE.equals(expTypeID);

        return isMeltingCurveExperiment;
    }

    /**
     * update actions status based on the context.
     */
    public void updateActionsEligibility() {
        mActionManager.updateActionsEligibility();
        // For melt-curve experiments the action at index 0 of the add-stage actions is disabled
        // after the general update, overriding whatever that update decided.
        if (isMeltingCurveExperiment()) {
            Action[] actions = mActionManager.getAddStageActions();
            actions[0].setEnabled(false);
        }
    }

    /**
     * 
     * @param stage the stage to create
     * @return TCStage converted stage
     */
    public  TCStage createTCStage(UITCPStage stage) {
        // The zone count is taken from the first step, so the UI stage must contain at least one
        // step.
        int zones = stage.getFirstStep().getZoneCount();
        TCStage tcStage = new TCStage(zones);
        tcStage.setStageFlag(UITCPGraph.createStageFlag(stage));
        // Only cycling stages carry a repeat count, auto-delta flag and starting cycle; other
        // stages keep the TCStage defaults for these.
        if (stage instanceof UITCPCyclingStage) {
            tcStage.setNumRepetitions(((UITCPCyclingStage) stage).getCycleCount());
            tcStage.setAutoDeltaEnabled(((UITCPCyclingStage) stage).isDeltaEnabled());
            tcStage.setStartingCycle(((UITCPCyclingStage) stage).getStartCycle());

        }
        return tcStage;
    }

    /**
     * 
     * @param step the step to create
     * @return TCStep converted step
     */
    public  TCStep createTCStep(UITCPStep step) {
        TCStep tcpStep = null;
        // Dissociation steps become DissociationStep, which also carries a collection mode and a
        // delta temperature.
        if (step instanceof UIDissociationStep) {
            tcpStep = new DissociationStep();
            String collectionMode = step.getCollectionMode();
            ((DissociationStep) tcpStep).setCollectionMode(collectionMode);
            tcpStep.setRampRate(step.getRampRate());
            // Compares against the literal "Continuous", so a null collection mode would throw
            // here; any other mode means collection on hold.
            if (collectionMode.equals("Continuous"))
                tcpStep.setCollectionFlag(TCConstants.DATA_COLLECT_ON_RAMP);
            else
                tcpStep.setCollectionFlag(TCConstants.DATA_COLLECT_ON_HOLD);
            double deltaTemp = ((UIDissociationStep) step).getDeltaTemperature();
            // For example, 0.26 becomes 2.6, rounds to 3 and gives 0.3.
            deltaTemp = Math.round(deltaTemp * 10d) / 10d; // round to nearest tenth.
            ((DissociationStep) tcpStep).setDeltaTemperature(deltaTemp);
        } else
            tcpStep = new TCStep();
        tcpStep.setTemperature(step.getTemperatures());
        // An infinite hold is stored as a hold time of -1; createUIStep turns a negative hold time
        // back into a UIInfiniteHoldStep.
        if (step instanceof UIInfiniteHoldStep)
            tcpStep.setHoldTime(-1);
        else
            tcpStep.setHoldTime(step.getHoldTime());
        tcpStep.setRampRate(step.getRampRate());
        tcpStep.setCollectionFlag(UITCPGraph.createCollectionFlag(step));
        tcpStep.setExtTemperature(step.getExtTemperature());
        tcpStep.setExtHoldTime(step.getExtHoldTime());
        return tcpStep;
    }

    /**
     * Shows the appropriate cycler specific temperature editor dialog
     * 
     * @param parentStep the temperature
     */
    public void showEditTempDialog(UITCPStep parentStep) {
        // The dialog is built from the step and the current cycler constraints and receives no
        // further reference here.
        new TEditorDialog(parentStep, getConstraints());
    }

    /**
     * 
     * @return popup
     * @see JidePopup
     */

    protected JidePopup getTemperatureEditorPopup() {
        // Built once; its listener updates the graph panel each time the popup is about to hide,
        // so temperature edits made in it reach the model.
        if (popup == null) {
            popup = new JidePopup();
            popup.addPopupMenuListener(new PopupMenuListener() {
                public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                }

                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                    updateGraphPanel();
                }

                public void popupMenuCanceled(PopupMenuEvent e) {
                }
            });
            // No layout gap and an empty border, so the content pane's editor fills the popup.
            popup.getContentPane().setLayout(new BorderLayout(0, 0));
            popup.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            popup.setRequestFocusEnabled(true);
        }
        return popup;
    }

    /**
     * 
     * @return ActionManager the action manager
     */
    public ActionManager getActionManager() {
        return mActionManager;
    }

    /**
     * @return boolean if it's tabular view
     */
    public boolean isTabularView() {
        // False when the panel has no graph.
        return mProtocolPanel.getGraphPanel() != null
                && mProtocolPanel.getGraphPanel().isTabularView();
    }

    /**
     * 
     * @return TableComponentLocations
     */
    public UITCPGraph.TableComponentLocations getTableComponentLocations() {
        // Returns null when there is no graph, so callers must handle a missing layout.
        if (mProtocolPanel.getGraphPanel() == null)
            return null;
        return mProtocolPanel.getGraphPanel().getTableComponentLocations();
    }

    /**
     * @return int
     */
    public int getDeltaCycle() {
        return mDeltaCycles;
    }

    /**
     * 
     * @param delta
     *            int
     */

    public void setDeltaCycle(int delta) {
        mDeltaCycles = delta;
    }


    /**
     * Selects stage added at run time.
     * @param stageId stage id
     */
    public void selectRunTimeAddedStage(String stageId) {
        // Delegates the lookup of the stage by its ID to the graph.
        mProtocolPanel.getGraphPanel().selectRunTimeAddedStage(stageId);
    }

    /**
     * @return current TCProtocol
     */

    public TCProtocol getTCProtocol() {
        // Returns null when there is no panel or graph.
        UITCPGraph graph = mProtocolPanel == null ? null : mProtocolPanel.getGraphPanel();
        return graph == null ? null : graph.getProtocol();
    }

    /**
     * reverts back to the specified protocol
     * 
     * @param protocol
     */

    public void revert(TCProtocol protocol) {
        // After the panel restores the given protocol, validation runs so the logger shows
        // warnings for the restored state rather than the discarded one.
        mProtocolPanel.revert(protocol);
        validateProtocol();
    }

    /**
     * 
     * @param message String
     */

    static public void showViolationStatus(String message) {
        // Static so it can be called without a Mediator; the title is the localized ERROR message.
        JOptionPane.showMessageDialog(Application.getRootFrame(), message, I18nHelper
                .getMessage(I18nHelper.class, "ERROR"), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * 
     * @param stageNumber int
     */

    public void setCurrentStageNumber(int stageNumber) {
        mCurrentStageNumber = stageNumber;
    }

    /**
     * 
     * @param cycleNumber
     */

    public void setCurrentCycleNumber(int cycleNumber) {
        mCurrentCycleNumber = cycleNumber;
    }

    /**
     * Returns if the current protocol contains any dissociation stage.
     * 
     * @return true if the current tcp protocol contains at least one dissociation stage; otherwise
     *         false.
     */
    public boolean containsDissociationStage() {
        TCProtocol protocol = getTCProtocol();
        if (protocol == null)
            return false;
        // getStages with a flag returns a possibly empty array of matching stages, and the result
        // depends only on its length.
        TCStage[] stages = protocol.getStages(TCStageFlag.DISSOCIATION);
        return stages.length > 0;
    }

    /**
     * Returns if the current protocol contains any infinite hold stage.
     * 
     * @return true if the current tcp protocol contains at least one infinite hold stage; otherwise
     *         false.
     */
    public boolean containsInfiniteHold() {
        TCProtocol protocol = getTCProtocol();
        if (protocol == null)
            return false;
        // Same check as containsDissociationStage, using the INFINITE_HOLD flag.
        TCStage[] stages = protocol.getStages(TCStageFlag.INFINITE_HOLD);
        return stages.length > 0;
    }

    /**
     * 
     * @return dissociation stage count
     */

    public int getDissociationStageCount() {
        TCProtocol protocol = getTCProtocol();
        if (protocol == null)
            return 0;
        TCStage[] stages = protocol.getStages(TCStageFlag.DISSOCIATION);
        // Returns 0 rather than failing when no protocol is loaded.
        return stages.length;
    }

    /**
     * @param uiStepComponent step to delete from UI
     * @return if step can be deleted from UI.
     */
    public boolean isStepDeletable(UITCPStep uiStepComponent) {
        // Dissociation steps are never deleted on their own.
        if (uiStepComponent instanceof UIDissociationStep) {
            // Post-read and dummy stages also reject deletion of their steps, so only steps in
            // other stages can be removed one by one.
            return false;
        }
        if (uiStepComponent.getParentUnit() instanceof UITCPPostReadStage)
            return false;
        if (uiStepComponent.getParentUnit() instanceof UITCPDummyStage)
            return false;

        return true;
    }

    /**
     * 
     * @return true is melt curve is supported
     */

    public boolean isMeltCurveSupported() {

        // Graph-level checks come first: melt curve is unsupported when the graph disallows it or
        // when the protocol already contains a dissociation stage, so at most one can be added
        // this way.
        if (getGraphPanel() != null) {
            if (!getGraphPanel().isMeltCurveSupported())
                return false;
            if (getGraphPanel().getProtocol() != null
                    && getGraphPanel().getProtocol().containsStage(TCStageFlag.DISSOCIATION))
                return false;
        }

        // Without an experiment, only the chemistry decides: TaqMan blocks melt curve, while a
        // null or other chemistry allows it.
        if (mExperimentHolder == null) {
            if (getChemistry() != null) {
                if (getChemistry() == Chemistry.TAQMAN)
                    return false;
            }
        } else if (getExperimentTypeId().equals(EXPTYPE_GENOTYPING)
                || getExperimentTypeId().equals(EXPTYPE_PLUS_MINUS))
            return false;
        else if (mExperimentHolder instanceof IExperiment) {
            // An IExperiment of another type decides for itself; an ExperimentModel of another
            // type reaches the final true.
            IExperiment exp = (IExperiment) mExperimentHolder;
            return exp.supportsMeltingCurve();
        }
        return true;
    }

    /**
     * @param stage Stage to remove from UI.
     * @return if stage can be deleted from UI.
     */
    public boolean isStageDeletable(UITCPStage stage) {
        // A dissociation stage can not be deleted if the experiment is melting curve.
        if (stage instanceof UITCPDissociationStage)
            return isMeltingCurveExperiment() ? false : true;
        // Other stages can always be deleted as long as they are not post-read stage or a dummy
        // stage.
        if (stage instanceof UITCPPostReadStage)
            return false;
        if (stage instanceof UITCPDummyStage)
            return false;
        return true;
    }

    /**
     * 
     * @return experiment type ID
     */
    public String getExperimentTypeId() {
        // The empty default means a null holder or one of another type matches none of the
        // experiment type constants.
        String type = "";
        
        if (mExperimentHolder instanceof IExperiment) {
            IExperiment exp = (IExperiment) mExperimentHolder;
            // IExperiment exposes its type as an object with an ID, while ExperimentModel returns
            // the ID string directly.
            type = exp.getExperimentType().getID();
        } else if (mExperimentHolder instanceof ExperimentModel) {
            ExperimentModel exp = (ExperimentModel) mExperimentHolder;
            type = exp.getExperimentType();
        }
        return type;
    }

    /**
     * Creates a UI stage and add steps based on the TCStage.
     * 
     * @param stage TCStage
     * @return UITCPStage
     */
    public UITCPStage createUIStage(TCStage stage) {
        UITCPGraph graph = getGraphPanel();
        UITCPStage uiStage = null;
        switch (stage.getStageFlag()) {
        // Pre-cycling and post-cycling stages share the same UI hold stage class; the flag is
        // recomputed from the UI stage by UITCPGraph.createStageFlag when converting back.
        case PRE_CYCLING:
        case POST_CYCLING:
            uiStage = new UITCPHoldStage(this, graph);
            break;
        case PRE_READ:
            uiStage = new UITCPPreReadStage(this, graph);
            break;
        case POST_READ:
            uiStage = new UITCPPostReadStage(this, graph);
            break;
        // Mirrors createTCStage, copying repeat count, auto-delta and starting cycle so a round
        // trip keeps these values.
        case CYCLING:
            // this is the default cycling stage
            uiStage = new UITCPCyclingStage(this, graph);
            ((UITCPCyclingStage) uiStage).setCycleCount(stage.getNumRepetitions());
            ((UITCPCyclingStage) uiStage).setDeltaEnabled(stage.isAutoDeltaEnabled());
            ((UITCPCyclingStage) uiStage).setStartCycle(stage.getStartingCycle());
            break;
        case DISSOCIATION:
            uiStage = new UITCPDissociationStage(this, graph);
            break;
        case INFINITE_HOLD:
            uiStage = new UITCPInfiniteHoldStage(this, graph);
            break;
        // A DUMMY flag reaches default after creating the stage, and default breaks without
        // assigning anything.
        case DUMMY:
            uiStage = new UITCPDummyStage(this, graph);
        default:
            break;
        }
        // The stage type, for example an extended stage, is copied before the steps are added.
        uiStage.setStageType(stage.getStageType());
        addUISteps(stage, uiStage);
        return uiStage;
    }

    private void addUISteps(TCStage stage, UITCPStage uiStage) {
        // Steps are added in model order, so the UI stage lists them in the same sequence as the
        // TCStage.
        for (int i = 0, n = stage.getNumOfSteps(); i < n; i++) {
            TCStep step = stage.getStep(i);

            UITCPStep uiStep = createUIStep(uiStage, step);
            // Values are copied onto the new UI step after construction, whatever the constructor
            // chose.
            uiStep.setHoldTime(step.getHoldTime());
            uiStep.setTemperatures(step.getTemperatures());
            uiStep.setRampRate(step.getRampRate());
            uiStep.setExtTemperature(step.getExtTemperature());
            uiStep.setExtHoldTime(step.getExtHoldTime());
            // The collection points shown are rebuilt from the step's collection flag.
            uiStep.setCollectionPointsFromFlag(step.getCollectionFlag());

            uiStage.addStep(uiStep);
        }
    }

    /*
     * Creates a UITCPStep
     */
    private UITCPStep createUIStep(UITCPStage uiStage, TCStep step) {
        UITCPStep uiStep = null;
        // The order of checks matters: a DissociationStep stays a dissociation step even with a
        // negative hold time, and only a plain step with a hold time below 0, such as the -1
        // written by createTCStep, becomes an infinite hold.
        if (step instanceof DissociationStep)
            uiStep =  new UIDissociationStep(this, uiStage, (DissociationStep) step);
        else if (step.getHoldTime() < 0)
            uiStep = new UIInfiniteHoldStep(this, uiStage);
        else if(step instanceof TCStep)
            uiStep = new UITCPStep(this, uiStage, step);
        return uiStep;
    }

    /**
     * Creates an UI stage with default steps.
     * 
     * @param type String
     * @return TCPStage
     */

    public UITCPStage createUIStage(String type) {
        // Creates a stage with the correct number of zones.
        int zones = getNumberOfZones();
        // The zone count comes from the experiment's protocol or, without an experiment, from the
        // controller's block type.
        TCStage stage = new TCStage(zones);
        TCStageFlag stageFlag = null;
        boolean extendedStage = false;
        // Plain and extended hold stages both use the PRE_CYCLING default; the extended flag
        // changes only the stage type set later.
        if (type.equals(UITCPGraph.DND_ADD_HOLD_STAGE))
            stageFlag = TCStageFlag.PRE_CYCLING;
        else if(type.equals(UITCPGraph.DND_ADD_EXT_HOLD_STAGE)){
            extendedStage = true;
            stageFlag = TCStageFlag.PRE_CYCLING;
        }
        else if (type.equals(UITCPGraph.DND_ADD_INFINITE_HOLD_STAGE))
            stageFlag = TCStageFlag.INFINITE_HOLD;
        else if (type.equals(UITCPGraph.DND_ADD_CYCLING_STAGE))
            stageFlag = TCStageFlag.CYCLING;
        else if (type.equals(UITCPGraph.DND_ADD_DISSOCIATION_STAGE))
            stageFlag = TCStageFlag.DISSOCIATION;
        else if (type.equals(UITCPGraph.DND_ADD_EXT_DISSOCIATION_STAGE)) {
            extendedStage = true; 
            stageFlag = TCStageFlag.DISSOCIATION;
        } else {
            // An unrecognized drag-and-drop type is rejected with a localized message that names
            // the type.
            String errorMsg = I18nHelper.getMessage(UITCPGraph.class,
                    "UITCPGraph.TYPE_NOT_SUPPORTED", new String[] { type });
            throw new IllegalArgumentException(errorMsg);
        }

        // Flag, repeat settings and steps come from the default stage file for this cycler, mode
        // and chemistry.
        copyDefaultTCStage(stage, stageFlag);
        if(extendedStage)
            stage.setStageType(TCConstants.EXTENDED_STAGE);
        // The filled model stage is then converted by the same path used for loaded protocols.
        return createUIStage(stage);
    }

    /**
     * Adds default UI steps.
     * 
     * @param stage stage
     * @return new added step
     */

    public  UITCPStep createUIStep(UITCPStage stage) {
        // Creates a step with the UI step's own defaults, not one read from a default stage file.
        return new UITCPStep(this, stage);
    }

    /**
     * Validates the protocol. Any issue is reported as a warning to the logger.
     */

    public void validateProtocol() {
        // Old warnings are cleared first, so after the call the logger holds at most the message
        // from this validation.
        clearWarning();
        // Without a controller validation is skipped, leaving the logger empty.
        if (controller == null)
            return;
        try {
            // Any exception is treated as a validation failure, and its message becomes a warning
            // instead of propagating.
            getTCProtocol().validateProtocol();
        } catch (Exception e) {
            warn(e.getMessage());
        }
    }

    /**
     * 
     * @return boolean
     */

    public boolean isCollectionPointFixed() {
        // Assumes constraints are available; a null protocol would make getConstraints return
        // null.
        return getConstraints().isCollectionPointsLimited();
    }

    /**
     * 
     * @return Chemistry
     */
    public Chemistry getChemistry() {
        // Returns null without a controller, which isMeltCurveSupported handles.
        if (controller == null)
            return null;
        else
            return controller.getChemistry();
    }

    /**
     * 
     * @return the command processor
     */
    public CommandProcessor getCommandProcessor() {
        return getActionManager().getCommandProcessor();
    }

    /**
     * @throws BusinessRuleViolationException on violation
     */
    public void validateRunTimeCycleChange() {
        // Builds the same stage list as updateGraphPanel but only validates it; the protocol is
        // not modified here.
        List<TCStage> stages = new ArrayList<TCStage>();
        UITCPStage[] uiStages = mProtocolPanel.getGraphPanel().getStages();
        for (int i = 0, n = uiStages.length; i < n; i++) {
            UITCPStep[] uiSteps = uiStages[i].getSteps();
            TCStage stage = createTCStage(uiStages[i]);
            stage.setStageType(uiStages[i].getStageType());
            for (int j = 0, m = uiSteps.length; j < m; j++) {
                stage.addStep(createTCStep(uiSteps[j]));
            }
            stages.add(stage);
        }
        TCProtocol protocol = mProtocolPanel.getGraphPanel().getProtocol();
        // The protocol judges the proposed stages against the stage and cycle numbers last set
        // through setCurrentStageNumber and setCurrentCycleNumber, both 0 until then.
        if (!protocol.validateRunTimeCycleChange(stages, mCurrentStageNumber, mCurrentCycleNumber)) {
            String errstr = I18nHelper.getMessage(Mediator.class,
                    "Mediator.UPDATE_PROTOCOL_ERROR_MESSAGE");
            // Unlike updateGraphPanel, the violation is thrown to the caller instead of being
            // shown in a dialog.
            throw new BusinessRuleViolationException(errstr);
        }


    }

    /**
     * 
     * @param message
     */

    public void warn(String message) {
        // Without a logger, warnings are dropped silently.
        if (mLogger != null) {
            mLogger.warn(message);
        }
    }

    public void clearWarning() {
        if (mLogger != null) {
            // Also a no-op when no logger was supplied.
            mLogger.clear();
        }
    }

    /**
     * 
     * @return the experiment
     */
    public Object getExperimentHolder() {
        return mExperimentHolder;
    }

    /**
     * @return value of the multi zone enabled from the experiment.
     */
    public boolean isMultiZoneEnabled() {
        boolean isMultiZoneEnabled;
        // Only an IExperiment can report multi-zone as enabled, and it reads the setting from its
        // plate; ExperimentModel, other objects and null all give false.
        if (mExperimentHolder == null)
            isMultiZoneEnabled = false;
        else if (mExperimentHolder instanceof IExperiment) {
            isMultiZoneEnabled = ((IExperiment) mExperimentHolder).getPlate().isMultiZoneEnabled();
        } else if (mExperimentHolder instanceof ExperimentModel) {
            isMultiZoneEnabled = false;
        } else {
            isMultiZoneEnabled = false; // default
        }
        return isMultiZoneEnabled;
    }

    /**
     * 
     * @return number of zones from experiment
     */
    public int getNumberOfZones() {
        int numberOfZones;
        if (mExperimentHolder instanceof IExperiment) {
            IExperiment exp = (IExperiment) mExperimentHolder;
            // Both experiment kinds read the zone count from their own TC protocol.
            numberOfZones = exp.getTCProtocol().getZones();
        } else if (mExperimentHolder instanceof ExperimentModel) {
            ExperimentModel exp = (ExperimentModel) mExperimentHolder;
            numberOfZones = exp.getTCProtocol().getZones();
        }
        else 
            numberOfZones = controller.getBlockType().getNumOfZones();
        return numberOfZones;
    }

    /**
     * @return boolean determines step and hold allowed
     */

    public boolean isStepAndHoldAllowed() {
        // Defaults to allowed when no constraints are available.
        boolean allowed = true;
        ITCProtocolConstraints constraints = getConstraints();
        if (constraints != null)
            allowed = constraints.isStepAndHoldAllowed();
        return allowed;
    }

    /**
     * 
     * @return boolean
     */

    public boolean isProgrammedRampAllowed() {
        // Unlike step-and-hold, this defaults to false when no constraints are available.
        boolean allowed = false;
        ITCProtocolConstraints constraints = getConstraints();
        if (constraints != null)
            allowed = constraints.isProgrammedRampAllowed();
        return allowed;
    }

    /**
     * 
     * @return the collection mode of the first dissociation step, or step and hold mode if there is
     *         none.
     */
    public String getCurrentCollectionMode() {
        // Scans the dissociation stages in order and returns the mode of the first
        // DissociationStep found; requires a loaded protocol.
        TCStage[] dStages = getTCProtocol().getStages(TCStageFlag.DISSOCIATION);
        for (int i = 0; i < dStages.length; i++) {
            for (int j = 0; j < dStages[i].getNumOfSteps(); j++) {
                TCStep step = dStages[i].getStep(j);
                if (step instanceof DissociationStep) {
                    DissociationStep dStep = (DissociationStep) step;
                    return dStep.getCollectionMode();
                }
            }

        }
        // With no dissociation step the editor reports step-and-hold mode.
        return getStepAndHoldMode();
    }

    /**
     * 
     * @return step and hold collection mode
     */
    public  String getStepAndHoldMode() {
        return  "StepAndHold";
    }

    /**
     * 
     * @return continuous collection mode
     */
    public String getContinousMode() {
        return "Continuous";
    }

    /**
     * 
     * @param mode String
     */
    public void setCollectionMode(UITCPStep uiStep, String mode) {
        String collectionMode = null;
        // Anything other than the exact string "Continuous", including null, selects
        // step-and-hold.
        if (mode == null || !mode.equals("Continuous"))
            collectionMode = "StepAndHold";
        else
            collectionMode = "Continuous";
        // The mode is set on the protocol itself before the individual steps are updated.
        getTCProtocol().setCollectionMode(collectionMode);

        TCStage[] dStages = getTCProtocol().getStages(TCStageFlag.DISSOCIATION);

        // With no dissociation stage in the model yet, the UI is pushed into the protocol first;
        // the loop below still uses the array fetched before this update.
        if (dStages.length == 0) {
            updateGraphPanel(true);
        }

        for (int i = 0; i < dStages.length; i++) {

            for (int j = 0; j < dStages[i].getNumOfSteps(); j++) {
                TCStep step = dStages[i].getStep(j);
                // Every dissociation step in every dissociation stage receives the values of the
                // single given UI step, and only when that UI step is itself a dissociation step.
                if (step instanceof DissociationStep && uiStep instanceof UIDissociationStep) {
                    ((DissociationStep) step).setCollectionMode(collectionMode);
                    double deltaTemp = ((UIDissociationStep) uiStep).getDeltaTemperature();
                    // Same rounding as createTCStep, for example 1.04 gives 10.4, rounds to 10 and
                    // becomes 1.0.
                    deltaTemp = Math.round(deltaTemp * 10.0) / 10.0; // round to closest tenth.
                    ((DissociationStep) step).setDeltaTemperature(deltaTemp);

                    step.setRampRate(uiStep.getRampRate());
                    step.setTemperature(uiStep.getTemperatures());
                    step.setHoldTime(uiStep.getHoldTime());
                }
            }

        }

        // The current stage list is read, the protocol is cleared and the same list is set again,
        // so the edited stages pass through setStages once more.
        List<TCStage> listOfStages = getTCProtocol().getStages();
        getTCProtocol().clearAllStages();
        getTCProtocol().setStages(listOfStages);
    }

    /**
     * 
     * @return the instrument type assoiated from the experiment
     */
    public String getInstrumentTypeFromExperiment() {
        // Returns null when the holder is neither experiment kind.
        if (mExperimentHolder instanceof IExperiment) {
            IExperiment exp = (IExperiment) mExperimentHolder;
            return exp.getInstrumentTypeId();
        }
        else if (mExperimentHolder instanceof ExperimentModel) {
            ExperimentModel exp = (ExperimentModel) mExperimentHolder;
            return exp.getInstrumentTypeId();
        } else
            return null;
    }

    /**
     * 
     * @return TCProtocolMode
     */
    public TCProtocolMode getTCProtocolMode() {
        // The experiment's mode takes precedence; only without one of the two experiment kinds is
        // the controller asked.
        if (mExperimentHolder instanceof IExperiment) {
            IExperiment exp = (IExperiment) mExperimentHolder;
            return exp == null ? null : exp.getTCProtocolMode();
        } else if (mExperimentHolder instanceof ExperimentModel) {
            ExperimentModel exp = (ExperimentModel) mExperimentHolder;
            return exp == null ? null : exp.getTCProtocolMode();
        } else {
            if (controller != null)
                return controller.getTCProtocolMode();
            else
                return null;
        }
    }

    /**
     * 
     * @return BlockType
     */
    public BlockType getBlockType() {
        // An IExperiment with a plate reports the plate's block type; without a plate, the later
        // checks run.
        if (mExperimentHolder instanceof IExperiment) {
            IExperiment exp = (IExperiment) mExperimentHolder;
            if (exp != null) {
                IPlate plate = exp.getPlate();
                if (plate != null)
                    return plate.getBlockType();
            }
        }
         if (mExperimentHolder instanceof ExperimentModel) {
            ExperimentModel exp = (ExperimentModel) mExperimentHolder;
            return exp.getBlockType();
        }  
        // Last fallback is the controller, or null when there is none.
        if (controller != null)
            return controller.getBlockType();
        else
            return null;
    }

    /**
     * 
     * @return true if the experiment is in initial state
     */
    public boolean isExperimentEditable() {
        // Only an IExperiment can be locked, and only while its run state is anything other than
        // INIT; other holders are always editable.
        if (mExperimentHolder instanceof IExperiment) {
            IExperiment exp = (IExperiment) mExperimentHolder;
            if (exp.getRunState() == RunState.INIT)
                return true;
            else
                return false;
        } else
            return true;
    }
    
     /**
	 * 
	 * @return boolean
	 */

    public boolean isExpertModeSupported() {
        // Assumes constraints are available, as there is no null check.
        return getConstraints().isExpertModeSupported();
    }

    /**
     * 
     * @return boolean
     */

    public boolean isRampRateConfigurable() {
        String runMode = null;
        String instrumentTypeId = null;
        // Run mode and instrument type come from the experiment's protocol and instrument when
        // there is an experiment, and otherwise from the editor's protocol and its type.
        if (mExperimentHolder instanceof IExperiment) {
            IExperiment exp = (IExperiment) mExperimentHolder;
            runMode = exp.getTCProtocol().getRunMode();
            instrumentTypeId = exp.getInstrumentTypeId();
        } else if (mExperimentHolder instanceof ExperimentModel) {
            ExperimentModel exp = (ExperimentModel) mExperimentHolder;
            runMode = exp.getTCProtocol().getRunMode();
            instrumentTypeId = exp.getInstrumentTypeId();
        } else {
            TCProtocol protocol = getTCProtocol();
            runMode = protocol.getRunMode();
            instrumentTypeId = protocol.getType();
        }

        // The sds7500fast instrument in Fast run mode never allows ramp rate changes, whatever the
        // constraints say; for example, the same instrument in another mode goes on to the
        // constraints.
        if (instrumentTypeId != null && instrumentTypeId.equals(SDS7500FAST) && runMode != null
                && runMode.equals(TCProtocolMode.Fast.toString())) {
            return false;
        }
        // Requires constraints here, while the fast-instrument case above returns before they are
        // needed.
        return getConstraints().isRampRateConfigurable();
    }

    /**
     * Copy step (s) to the stage specified.
     * 
     * @param toStage destination TCStage
     * @param stageType stage flag
     * @return the destination TCStage with the steps specified.
     */
    public  TCStage copyDefaultTCStage(TCStage toStage, TCStageFlag stageType) {
        // The default stage file is chosen by protocol type, stage flag, mode name and chemistry,
        // so a protocol and a non-null protocol mode must be available.
        String fileName = Application.getInstance().getDefaultStageFileName(getTCProtocol().getType(),
                stageType, getTCProtocolMode().name(), getChemistry());
        TCProtocol tcprotocol = TCXmlUtil.getInstance().loadTCPFromXMLFile(fileName);
        // The stage with the requested flag is taken from the loaded template protocol, and its
        // flag, repeat count, starting cycle and auto-delta setting are copied onto toStage.
        TCStage fromStage = tcprotocol.getStage(stageType);
        toStage.setStageFlag(fromStage.getStageFlag());
        toStage.setNumRepetitions(fromStage.getNumRepetitions());
        toStage.setStartingCycle(fromStage.getStartingCycle());
        toStage.setAutoDeltaEnabled(fromStage.isAutoDeltaEnabled());

        if (fromStage != null) {
            // Steps are appended after any toStage already holds, passing the template's step
            // objects to addStep in order.
            for (int i = 0; i < fromStage.getNumOfSteps(); i++) {
                toStage.addStep(fromStage.getStep(i));
            }
        }
        return toStage;
    }

    /**
     * @return boolean
     */
    public boolean isCollectionOnRampAllowed() {
        // Defaults to allowed when no constraints are available.
        if (getConstraints() != null)
            return getConstraints().isCollectionOnRampAllowed();
        return true; // default to true
    }

    /**
     * @return boolean
     */
    public boolean isInfiniteHoldStageAllowed() {
        // Also allowed by default when there are no constraints.
        if (getConstraints() != null) {
            return getConstraints().isInfiniteHoldAllowed();
        }
        return true;
    }
}
