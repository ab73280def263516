/*
 * Builds the three-step experiment view (setup, run, analysis) for one experiment and keeps its
 * menu actions in step with the experiment's run state. The constructor picks the step that fits
 * the run state and builds that panel at once. It fills the other two slots with blank placeholder
 * panels and leaves real panels for them to a SwingWorker, which swaps them in later. A property
 * listener on the experiment moves the view to the run or analysis step as the run starts and
 * final analysis completes. Save, export, print and analyze actions are static and shared, so
 * updateActions rebinds them to this workflow's experiment and clearActions unbinds them.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.actions.AnalyzeAction;
import com.nortaro.sds.platform.actions.OverrideCalibrationAction;
import com.nortaro.sds.platform.actions.PrintAction;
import com.nortaro.sds.platform.actions.SaveAction;
import com.nortaro.sds.platform.actions.SaveAsAction;
import com.nortaro.sds.platform.actions.SaveAsTemplateAction;
import com.nortaro.sds.platform.actions.SendToPPTAction;
import com.nortaro.sds.platform.actions.ShowAnalysisSettingsAction;
import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.analysis.AnalysisSettingsViewProxy;
import com.nortaro.sds.platform.analysis.IMeltCuveSettings;
import com.nortaro.sds.platform.analysis.ISettingMap;
import com.nortaro.sds.platform.editor.EditorManager;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.IReplicateGroup;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.experiment.service.ExperimentUsecaseController;
import com.nortaro.sds.platform.experiment.service.ExperimentUtil;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.experiment.service.IExperimentTypeManager;
import com.nortaro.sds.platform.export.swing.ExportAction;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.InstrumentHelper;
import com.nortaro.sds.platform.powerpoint.PowerPointToolkit;
import com.nortaro.sds.platform.swing.GridSelectionListener;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.SDSDelegateMediator;
import com.nortaro.sds.platform.swing.util.SwingWorker;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.ActionMap;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Subclasses supply the concrete setup, run and analysis panels and the analysis-settings action;
 * this class decides when each is built, where it sits in the tab order and which actions are
 * offered.
 */
public abstract class ExperimentWorkflow extends WorkFlowContainer {
    
    /******************** Static Fields ********************/
    
    private static final Logger LOGGER = Logger.getLogger(ExperimentWorkflow.class);
    /**
     * Used for the melt-curve normalization prompt texts; getTitle instead looks its message up
     * against the runtime subclass.
     */
    private static final I18nHelper I18N_HELPER = new I18nHelper(ExperimentWorkflow.class);
    
    /**
     * These actions are static, so every open workflow shares one instance of each. Whichever
     * workflow last called updateActions has them pointed at its experiment, and clearActions
     * points them back at null.
     */
    public static ExportAction EXPORT_ACTION = new ExportAction();
    private static PrintAction PRINT_ACTION = new PrintAction();
    private static AnalyzeAction ANALYZE_ACTION = new AnalyzeAction();
    private static SaveAction SAVE_ACTION = new SaveAction();
    private static SaveAsAction SAVE_AS_ACTION = new SaveAsAction();
    private static SaveAsTemplateAction SAVE_AS_TEMPLATE_ACTION = new SaveAsTemplateAction();
    
    /******************** Instance Fields ********************/
    
    protected ShowAnalysisSettingsAction mShowAnalysisSettingsAction;
    
    /**
     * All three share one listener that reanalyzes the experiment after any override command
     * succeeds; which of them appear in the action map depends on
     * updateOverrideCalibrationActions.
     */
    protected OverrideCalibrationAction mOverrideCalibrationWithSystemAction;
    protected OverrideCalibrationAction mOverrideCalibrationWithFileAction;
    protected OverrideCalibrationAction mOverrideCalibrationCancelAction;

    /**
     * Each slot holds either a real panel from the create methods or a BlankExperimentPanel
     * placeholder until the SwingWorker replaces it; the analysis slot may end up null if the
     * subclass returns no analysis panel.
     */
    protected ExperimentPanel mSetupExperimentComponent;
    protected ExperimentPanel mRunExperimentComponent;
    protected ExperimentPanel mAnalysisExperimentComponent;

    protected IExperiment mExperiment;
    /**
     * Created lazily by getExperimentListener so the same instance is added to the experiment.
     */
    private PropertyChangeListener experimentListener;
    /**
     * Fixed tab positions, so setup is always first, run second and analysis third, whichever
     * panel is built first.
     */
    private static final int SETUP_INDEX = 0, RUN_INDEX = 1, ANALYSIS_INDEX = 2;
    
    public ExperimentWorkflow(IExperiment experiment) {
        LOGGER.debug("new: enter");

        // Must be set before tabs are created, because the create methods and blank panels read
        // mExperiment.
        mExperiment = experiment;
        boolean oldway = false;
        
        if (oldway) {
	        LOGGER.debug("new: creating setup exp");
	        mSetupExperimentComponent = createSetupExperimentComponent();        
	        add(mSetupExperimentComponent);
	        
	        LOGGER.debug("new: creating run exp");
	        mRunExperimentComponent = createRunExperimentComponent();
	        add(mRunExperimentComponent);
	        
	        LOGGER.debug("new: creating analysis exp");
	        mAnalysisExperimentComponent = createAnalysisExperimentComponent();
	        if (mAnalysisExperimentComponent != null ) {
	            add(mAnalysisExperimentComponent);
	        }
        } else { // new way
            // Builds the tabs for the current run state and schedules the rest.
            createAllTabs();
        }
        
        // Tab creation only chose which panel to build first; this switch picks the step shown.
        // For INIT with no run start time, no step is forced.
        switch (experiment.getRunState()) {
            case INIT:
                // Not Started - Start Run
                if (experiment.getRunStartTime() != null) {
                    showWorkflowStep(mRunExperimentComponent);
                }
                break;
                
            case RUNNING:
                // Running
                showWorkflowStep(mRunExperimentComponent);
                break;
                
            // A complete run may need the melt-curve normalization prompt before its wells are
            // selected and the analysis step is shown; the analysis panel is real here because
            // showAnalysisTab built it directly.
            case COMPLETE:
                // do Final Analysis
                // do here because we need results from calibration, etc.
                notifyExperimentState();
                selectAllWells();
                showWorkflowStep(mAnalysisExperimentComponent);
                break;
            
            // Aborted and stopped runs skip the prompt but still open on analysis with every well
            // selected.
            case ABORTED:
            case STOPPED:
                selectAllWells();
                showWorkflowStep(mAnalysisExperimentComponent);
                break;
            default:
                // nothing to do for default
                break;
        }
        
        // Runs after the tabs exist, because the action map and the auto-start below refer to the
        // built workflow.
        finishCreatingWorkflow();
    }
    
    /**
     * Registers this workflow's own actions, binds the shared actions, starts listening to the
     * experiment and may start a scheduled run. Call order matters: the override actions must
     * exist before updateOverrideCalibrationActions uses them.
     */
    private void finishCreatingWorkflow() {
        LOGGER.debug("new: adding actions to action map");
        mShowAnalysisSettingsAction = createShowAnalysisSettingsAction();
        // Created by the subclass and registered under the key that updateActions later reuses.
        getActionMap().put("analysisSettings", mShowAnalysisSettingsAction);

        // Register listeners for our override calibration actions
        // will call this anonymous listener any time *any* override action
        // is performed.  Just need to reanalyze the experiment here.
        OverrideCalibrationAction.CalibrationOverrideListener calListener = new OverrideCalibrationAction.CalibrationOverrideListener() {
            // Any successful override command, whether system, file or cancel, needs the same
            // follow-up: reanalyze and refresh the experiment.
            @Override
            public void commandRanSuccessfully(String command) {
                mExperiment.analyzeAndUpdate();
            }
        };

        // Each string is both the action's command and its action-map key in
        // updateOverrideCalibrationActions.
        mOverrideCalibrationWithSystemAction = new OverrideCalibrationAction("overrideCalibrationWithSystemCalibration");
        mOverrideCalibrationWithFileAction = new OverrideCalibrationAction("overrideCalibrationWithCalibrationFromOtherFile");
        mOverrideCalibrationCancelAction = new OverrideCalibrationAction("overrideCalibrationCancel");

        mOverrideCalibrationWithSystemAction.addListener(calListener);
        mOverrideCalibrationWithFileAction.addListener(calListener);
        mOverrideCalibrationCancelAction.addListener(calListener);

        // Register our override calibration actions
        updateOverrideCalibrationActions();
        // Analyze is offered only for finished non-template experiments; see updateAnalyzeAction.
        updateAnalyzeAction();
        getActionMap().put("save", SAVE_ACTION);
        getActionMap().put("saveas", SAVE_AS_ACTION);
        getActionMap().put("saveasTemplate", SAVE_AS_TEMPLATE_ACTION);
        getActionMap().put("export", EXPORT_ACTION);
        getActionMap().put("print", PRINT_ACTION);
        
        // From here on, run-state and analysis changes on the experiment drive the visible step
        // and the actions.
        LOGGER.debug("new: adding listeners");
        ((IEventSource) getExperiment()).addPropertyChangeListener(getExperimentListener());

        // If the run has a start time but has not been started yet,
        // start it immediately
        if (getExperiment().getRunStartTime() != null 
            && getExperiment().getRunState() == RunState.INIT) {
            	// Do it on the EDT so we are sure that we do it after the workflow 
            	// has been opened.
            	SwingUtilities.invokeLater(new Runnable() {
					// Clicks a fresh start button, as if the user had pressed it, once the queued
					// event runs after the workflow is open.
					public void run() {
		                (new StartRunButton(getExperiment())).doClick();
					}
				});
        }
        
        LOGGER.debug("new: exit");
    }
    
    /**
     * Builds the panel the user will see first at its fixed index and leaves the other two as
     * placeholders for a SwingWorker. For example, RUNNING builds the run panel now and defers
     * setup and analysis. Any state not listed is treated like an unstarted experiment or template
     * and opens on setup.
     */
    private void createAllTabs() {
        switch (mExperiment.getRunState()) {
            case INIT:                 
                if (mExperiment.getRunStartTime() != null) {
                    showRunTab();
                } else {
                    showSetupTab();
                }
                break;                
            case RUNNING:
                // Running
                showRunTab();
                break;                
            case COMPLETE:
                showAnalysisTab();
                break;
            case ABORTED:
            case STOPPED:
                showAnalysisTab();
                break;
            default:  // normal experiment that has not started or template
                showSetupTab();
                break;
        }        
    }
        
    /**
     * The field must be assigned before enableSetupWorkflow, since that method reads the panel
     * through getSetupExperimentComponent; the placeholder stays disabled until replaced.
     */
    private void addBlankSetupTab() {
        mSetupExperimentComponent = new BlankExperimentPanel(mExperiment, "SETUP", 
                SetupPanel.SETUP_ICON, SetupPanel.SETUP_ICON_SELECTED);
        add(mSetupExperimentComponent, SETUP_INDEX);
        enableSetupWorkflow(false);
    }
    
    /**
     * Same pattern as the setup placeholder: assign, insert at RUN_INDEX, then disable that tab.
     */
    private void addBlankRunTab() {
        mRunExperimentComponent = new BlankExperimentPanel(mExperiment, "RUN", 
                RunMonitorPanel.RUN_ICON, RunMonitorPanel.RUN_SELECTED_ICON);
        add(mRunExperimentComponent, RUN_INDEX);
        enableRunWorkflow(false);
    }
    
    /**
     * Same pattern for the analysis slot at ANALYSIS_INDEX.
     */
    private void addBlankAnalysisTab() {
        mAnalysisExperimentComponent = new BlankExperimentPanel(mExperiment, "ANALYSIS",
                AnalysisPanel.ANALYSIS_ICON, AnalysisPanel.ANALYSIS_ICON_SELECTED);
        add(mAnalysisExperimentComponent, ANALYSIS_INDEX);
        enableAnalysisWorkflow(false);
    }
    
    /**
     * Setup is added first on an empty container, so it lands at index 0 and the placeholders then
     * take indices 1 and 2.
     */
    private void showSetupTab() {
        mSetupExperimentComponent = createSetupExperimentComponent();
        add(mSetupExperimentComponent);

        addBlankRunTab();
        addBlankAnalysisTab();
            
        // The worker builds the run and analysis panels; finished reads them back with get() and
        // swaps out the placeholders.
        SwingWorker worker = new SwingWorker() {
            @Override
            public Object construct() {
                ExperimentPanel[] results = new ExperimentPanel[2];
                results[0] = createRunExperimentComponent();
                results[1] = createAnalysisExperimentComponent();
                return results;
            }
            @Override
            public void finished() {
                ExperimentPanel[] results =  (ExperimentPanel[])get();
                // Run and analysis are removed and re-added in that order after setup, which
                // restores the 0, 1, 2 tab order. A null analysis panel leaves only two tabs.
                remove(mAnalysisExperimentComponent);
                remove(mRunExperimentComponent);
                mRunExperimentComponent = results[0];
                mAnalysisExperimentComponent = results[1];    
                add(mRunExperimentComponent);
                if (mAnalysisExperimentComponent != null) {
                    add(mAnalysisExperimentComponent);
                }
                // Runs only here, after both real setup and analysis panels can exist; it has no
                // effect while either is a placeholder.
                synchronizeGridSelections();
                // Rebinds the shared actions now that real panels exist, which also lets the print
                // action pick up the setup workspace.
                updateActions();
                // Revalidates both the editor workspace and this container, so the swapped tabs
                // are laid out and painted.
                EditorManager.getInstance().getEditorWorkspace().validate();
                validate();
                repaint();
                }
            };
        
        worker.start();
        
    }
    
    /**
     * The run panel is built at once and shown; setup and analysis start as placeholders around it
     * so the run tab keeps index 1.
     */
    private void showRunTab() {
        addBlankSetupTab();
        mRunExperimentComponent = createRunExperimentComponent();
        add(mRunExperimentComponent, RUN_INDEX);
        showWorkflowStep(mRunExperimentComponent);

        addBlankAnalysisTab();
        SwingWorker worker = new SwingWorker() {
            @Override
            public Object construct() {
                ExperimentPanel[] results = new ExperimentPanel[2];
                results[0] = createSetupExperimentComponent();
                results[1] = createAnalysisExperimentComponent();
                return results;
            }
            @Override
            public void finished() {
                // All three are removed, including the real run panel, and re-added as setup, run,
                // analysis, because add appends and only a full re-add puts the new setup panel
                // back in front.
                ExperimentPanel[] results =  (ExperimentPanel[])get();
                remove(mAnalysisExperimentComponent);
                remove(mRunExperimentComponent);
                remove(mSetupExperimentComponent);
                mSetupExperimentComponent = results[0];
                mAnalysisExperimentComponent = results[1];
                
                add(mSetupExperimentComponent);
                add(mRunExperimentComponent);
                if (mAnalysisExperimentComponent != null) {
                    add(mAnalysisExperimentComponent);
                }
                
                // Removing and re-adding the run panel can change the selected tab, so the run
                // step is selected again.
                showWorkflowStep(mRunExperimentComponent);
                synchronizeGridSelections();
                updateActions();
                EditorManager.getInstance().getEditorWorkspace().validate();
                validate();
                repaint();
                }
            };
        
        worker.start();

    }
    
    /**
     * Only the analysis panel is built at once; if the subclass returns null, just the two
     * placeholders remain until the worker finishes.
     */
    private void showAnalysisTab() {
        addBlankSetupTab();
        addBlankRunTab();
        mAnalysisExperimentComponent = createAnalysisExperimentComponent();
        if (mAnalysisExperimentComponent != null) {
            add(mAnalysisExperimentComponent, ANALYSIS_INDEX);
        }
        
        SwingWorker worker = new SwingWorker() {
            @Override
            public Object construct() {
                ExperimentPanel[] results = new ExperimentPanel[2];
                results[0] = createSetupExperimentComponent();
                results[1] = createRunExperimentComponent();
                return results;
            }
            @Override
            public void finished() {
                // Removes every tab and re-adds them in setup, run, analysis order so the new
                // panels take their fixed positions. The analysis panel is null-checked on both
                // removal and re-add.
                ExperimentPanel[] results =  (ExperimentPanel[])get();
                remove(mSetupExperimentComponent);
                remove(mRunExperimentComponent);
                if (mAnalysisExperimentComponent != null) {
                    remove(mAnalysisExperimentComponent);
                }
                mSetupExperimentComponent = results[0];
                mRunExperimentComponent = results[1];
                add(mSetupExperimentComponent);
                add(mRunExperimentComponent);
                if (mAnalysisExperimentComponent != null) {
                    add(mAnalysisExperimentComponent);
                    // Reselects analysis, since the re-add can move the selection to another tab.
                    showWorkflowStep(mAnalysisExperimentComponent);
                }
                // Marks the new panels for layout before the validate calls below.
                mSetupExperimentComponent.invalidate();
                mRunExperimentComponent.invalidate();
                
                synchronizeGridSelections();
                updateActions();
                validate();
                EditorManager.getInstance().getEditorWorkspace().validate();
                repaint();
            }
        };
        
        worker.start();

    }
    
    /**
     * Returns the localized title of this workflow.
     */
    @Override
    public String getTitle() {
        // Looks the message up against the runtime subclass, so a subclass can have its own title
        // under the same key.
        return I18nHelper.getMessage(getClass(), "ExperimentWorkflow.EXPERIMENT_MENU");
    }
    
    
    /**
     * Selects all wells in the PlateGrid on the Analysis Workspace.  Used when switching from the
     * run view to the analysis view.
     *
     */
    private void selectAllWells() {
        
        // Does nothing while the analysis slot is empty, or holds a placeholder or a panel that is
        // not an AnalysisPanel.
        if (getAnalysisExperimentComponent() != null
            && getAnalysisExperimentComponent() instanceof AnalysisPanel) {

            AnalysisPanel tempPanel = (AnalysisPanel) getAnalysisExperimentComponent();

            AnalysisWorkspacePanel workspacePanel = tempPanel.getAnalysisWorkspacePanel();
            workspacePanel.getPlateGridPanel().getPlateGrid().selectAll();

        }
    }
    
    /**
    * Synchronizes the plate grid selections between the setup and analysis
    * panels
    */
    private void synchronizeGridSelections() {
        // Both slots must hold real panels; placeholders fail the instanceof checks, so calling
        // this before the worker finishes changes nothing.
        if (mSetupExperimentComponent != null 
            && mSetupExperimentComponent instanceof SetupPanel
            && mAnalysisExperimentComponent != null
            && mAnalysisExperimentComponent instanceof AnalysisPanel) {
                SetupPanel sp = (SetupPanel) mSetupExperimentComponent;
                AnalysisPanel ap = (AnalysisPanel) mAnalysisExperimentComponent; 
                SetupWorkspacePanel swp = sp.getSetupWorkspacePanel();
                AnalysisWorkspacePanel awp = ap.getAnalysisWorkspacePanel();
                
                // Each plate grid's selection model may listen to the other. Wiring both ways
                // means selecting wells on either grid reaches the other one.
                GridSelectionModel ssm = 
                    swp.getPlateGridPanel().getGridSelectionModel();
                GridSelectionModel asm = 
                    awp.getPlateGridPanel().getGridSelectionModel();
                
                // Setup selections are forwarded to the analysis model only if the analysis model
                // can act as a listener.
                if ( ssm != null 
                    && asm != null
                    && asm instanceof GridSelectionListener ) {
                        ssm.addGridSelectionListener(
                            (GridSelectionListener) asm);
                }
                
                // The reverse direction, analysis selections to setup, has its own check, because
                // either model may lack the listener interface.
                if ( ssm != null 
                    && asm != null
                    && ssm instanceof GridSelectionListener ) {
                        asm.addGridSelectionListener(
                            (GridSelectionListener) ssm);
                }
        }
    }

    /**
     * Gets the experiment for this workflow.
     * 
     * @return Returns the experiment for this workflow
     * 
     */
    public IExperiment getExperiment() {
        return mExperiment;
    }

    /******************* ABSTRACT METHODS ******************/
    
    protected abstract ExperimentPanel createAnalysisExperimentComponent();

    protected abstract ExperimentPanel createRunExperimentComponent();

    protected abstract ExperimentPanel createSetupExperimentComponent();
    
    protected abstract ShowAnalysisSettingsAction createShowAnalysisSettingsAction();

    
    /*********************** ACCESSORS ***********************/
    
    protected ExperimentPanel getAnalysisExperimentComponent() {
        return mAnalysisExperimentComponent;
    }

    protected ExperimentPanel getRunExperimentComponent() {
        return mRunExperimentComponent;
    }

    protected ExperimentPanel getSetupExperimentComponent() {
        return mSetupExperimentComponent;
    }
    
    /**
     * Builds the listener once and then returns the same instance, so the experiment is given one
     * listener object.
     */
    private PropertyChangeListener getExperimentListener() {
        if(experimentListener == null){
            experimentListener = new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent pce) {
                    // Reacts to three properties: the run starting, final analysis completing with
                    // true, and new multicomponent data. Other properties and other values are
                    // ignored.
                    if (pce.getPropertyName() == IExperiment.RUN_STATE) {
                        if (pce.getNewValue() == RunState.RUNNING) {
                            showWorkflowStep(mRunExperimentComponent);
                            updateActionAndMediator();
                        }
                    } else if (pce.getPropertyName() == IExperiment.FINAL_ANALYSIS_COMPLETED) {
                        // Opens the analysis step with every well selected once the final analysis
                        // reports completion.
                        if (pce.getNewValue().equals(true)) {
                            showWorkflowStep(mAnalysisExperimentComponent);
                            selectAllWells();
                            updateActionAndMediator();
                        }
                    } else if(pce.getPropertyName() == IExperiment.MULTICOMPONENT_DATA && pce.getNewValue() instanceof MulticomponentData){
                        updateActionAndMediator();
                    }
                }
                
                /**
                 * Refreshes the analyze and override calibration actions and
                 * makes this workflow the mediator's command context.
                 */
                private void updateActionAndMediator(){            
                    
                    // The mediator bean is looked up on each call instead of cached.
                    SDSDelegateMediator sdsMed = (SDSDelegateMediator) SDSApplicationContextFactory.buildContext().getBean("defaultDelegateMediator");
                    updateAnalyzeAction();
                    updateOverrideCalibrationActions();
                    // Makes this workflow the mediator's command context after its actions are
                    // refreshed.
                    sdsMed.setCommandContext(ExperimentWorkflow.this);
                }
            };
        }

        return experimentListener;
    }
    
    /**
     * Unbinds every shared static action from any experiment, component or panel and clears the
     * mediator's command context, so no action stays tied to this workflow.
     */
    public void clearActions() {
        ExperimentWorkflow.ANALYZE_ACTION.setExperiment(null);
        ExperimentWorkflow.SAVE_ACTION.setExperiment(null);
        ExperimentWorkflow.SAVE_AS_ACTION.setExperiment(null);
        ExperimentWorkflow.SAVE_AS_TEMPLATE_ACTION.setExperiment(null);

        ExperimentWorkflow.EXPORT_ACTION.setComponent(null);
        ExperimentWorkflow.EXPORT_ACTION.setExportable(null);

        ExperimentWorkflow.PRINT_ACTION.setWorkspacePanel(null);
        ExperimentWorkflow.PRINT_ACTION.setExperiment(null);
        
        /*remove command context as well*/
        SDSDelegateMediator sdsMed = 
            (SDSDelegateMediator) 
            SDSApplicationContextFactory.buildContext().getBean("defaultDelegateMediator");
        sdsMed.setCommandContext(null);
    }

    /** 
     * Unitialize and free resources used by this workflow.
     *
     */
    @Override
    public void unInitialize(boolean quiet) {
    	// Tear-down order: experiment listeners, then panels, then use-case controller and file
    	// lock, then per-workflow actions, then replicate groups. The shared actions are cleared
    	// last, and only when quiet is false.
    	super.unInitialize(quiet);
    	
        LOGGER.debug("Uninitializing Experiment:: " + getExperiment().getName()
            + " :: Removing All Experiment Listeners and Experiment Use Case Controller");

        // remove all listeners from the experiment
        ExperimentUtil.removeAllListeners(getExperiment());

        // now we do the panels
        mSetupExperimentComponent.unInitialize();
        mRunExperimentComponent.unInitialize();
        if (mAnalysisExperimentComponent != null) {
            mAnalysisExperimentComponent.unInitialize();
        }
        
        // remove the registered listeners and the listener manager
        removeExperimentBindings();
        
        mShowAnalysisSettingsAction.setExperiment(null);
        
        mOverrideCalibrationWithSystemAction.setExperiment(null);
        mOverrideCalibrationWithFileAction.setExperiment(null);
        mOverrideCalibrationCancelAction.setExperiment(null);
        
        // After clearing, none of the override actions calls back into this workflow's experiment.
        mOverrideCalibrationWithSystemAction.clearListeners();
        mOverrideCalibrationWithFileAction.clearListeners();
        mOverrideCalibrationCancelAction.clearListeners();
        
        removeReplicateGroups();
        
        if (!quiet) {
        		clearActions();
        }
    }
    
    /**
     * Clears every replicate group of the experiment; a null list means nothing to clear.
     */
    private void removeReplicateGroups() {
        
        List listRepGrps = getExperiment().getReplicateGroups();
        
        Iterator groups = null;
        
        if (listRepGrps != null) {
            groups = listRepGrps.iterator();
            
            while(groups.hasNext()) {
                IReplicateGroup group = (IReplicateGroup) groups.next();
                group.clear();
            }
                
        }
    }
    
    /**
     * Looks up the experiment's builder by experiment type ID and gets the use-case controller it
     * holds for this experiment.
     */
    private void removeExperimentBindings() {
        IExperimentTypeManager mgr = (IExperimentTypeManager) SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager");
        IExperimentBuilder builder = mgr.getExperimentBuilder(getExperiment().getExperimentType().getID());
        
        AbstractUsecaseController controller = builder.getUsecaseController(getExperiment());
        
        // The closing event is fired before the use-case listeners are removed, so they still
        // receive it.
        controller.fireUsecaseEvent(new ExperimentClosingEvent(controller));
        controller.removeUsercaseListeners();
        
        ((ExperimentUsecaseController)controller).releaseFileLock();
        builder.removeUsecaseController(getExperiment());

        // notify the builder that the experiment has been closed
        builder.experimentClosed(getExperiment());
    }
    
    /**
     * Binds the shared actions to this workflow's experiment, registers them
     * in the action map and makes this workflow the command context.
     * 
     */
    public void updateActions() {
        // Calls may come from each worker's finished and from the experiment listener, so
        // everything below is rebound on every call.
        SDSDelegateMediator sdsMed = (SDSDelegateMediator) SDSApplicationContextFactory.buildContext().getBean("defaultDelegateMediator");

        // The send-to-presentation action is made anew on each call when the experiment has a
        // toolkit, and its key is removed when it has none.
        PowerPointToolkit toolkit = getExperiment().getPowerPointToolkit();
        
        if (toolkit != null) {
            SendToPPTAction pptAction = new SendToPPTAction(toolkit, getExperiment());
            getActionMap().put("sendToPPT", pptAction);
        } else {
            getActionMap().remove("sendToPPT");
        }

        if (mShowAnalysisSettingsAction != null) {
            mShowAnalysisSettingsAction.setExperiment(mExperiment);
        }
        
        ANALYZE_ACTION.setExperiment(mExperiment);
        
        SAVE_ACTION.setExperiment(mExperiment);
        
        SAVE_AS_ACTION.setExperiment(mExperiment);
        
        SAVE_AS_TEMPLATE_ACTION.setExperiment(mExperiment);
        
        // The export target is whichever component is active when this runs.
        EXPORT_ACTION.setComponent(getActiveComponent());
        EXPORT_ACTION.setExportable(mExperiment);

        // The print action gets a setup workspace only once the setup slot holds a real panel.
        // Until then it keeps whatever workspace it had; any other non-blank panel is cast to
        // SetupPanel.
        if (getSetupExperimentComponent() != null) {
            if (getSetupExperimentComponent() instanceof BlankExperimentPanel) {
                // tabs not created yet
            } else {
                SetupWorkspacePanel swp = ((SetupPanel)getSetupExperimentComponent()).getSetupWorkspacePanel();
                PRINT_ACTION.setWorkspacePanel(swp);
            }
        }
        PRINT_ACTION.setExperiment(mExperiment);

        // Put our actions into the action map
        getActionMap().put("analysisSettings", mShowAnalysisSettingsAction);

        
        
        // Register our override calibration actions
        updateAnalyzeAction();
        updateOverrideCalibrationActions();
        
        sdsMed.setCommandContext(this);
    }

    /**
     * Analyze is offered only for non-template experiments past INIT and RUNNING, for example
     * COMPLETE, STOPPED or ABORTED.
     */
    private void updateAnalyzeAction() {
    	/* Don't allow reanalysis until experiment is complete if not in 
    	 * template mode */
    	boolean isInitOrRunning = getExperiment().getRunState() == RunState.INIT ||
    		getExperiment().getRunState() == RunState.RUNNING; 
    	if (!ExperimentUtils.isTemplate(mExperiment) && !isInitOrRunning) {
    		getActionMap().put("analyze", ANALYZE_ACTION);
    	} else {
    		/* have to remove the action from the action map so that it's
    		 * disabled cascades through GUI */
    		getActionMap().put("analyze", null);
    	}
    }
    
    /**
     * Binds the three override actions to this experiment first, so whichever are offered act on
     * it.
     */
    private void updateOverrideCalibrationActions() {
        mOverrideCalibrationWithSystemAction.setExperiment(mExperiment);
        mOverrideCalibrationWithFileAction.setExperiment(mExperiment);
        mOverrideCalibrationCancelAction.setExperiment(mExperiment);

        // Manage the override calibration actions based on whether the 
        // override flag is set or not.
        ActionMap am = getActionMap();

        // Save is registered again here, so it stays in the map whenever the override actions are
        // refreshed.
        getActionMap().put("save", SAVE_ACTION);
       
        /* Template experiments and unfinished runs cannot override calibrations */
    	boolean isInitOrRunning = getExperiment().getRunState() == RunState.INIT ||
    		getExperiment().getRunState() == RunState.RUNNING;    	
        if (!ExperimentUtils.isTemplate(mExperiment) && !isInitOrRunning) {
            // Overridden calibrations offer only cancel. Otherwise the file override is always
            // offered and the system one only when a default instrument exists; for example, a
            // completed run with no default instrument gets just the file override.
            if (mExperiment.areCalibrationsOverridden()) {
                am.remove("overrideCalibrationWithSystemCalibration");
                am.remove("overrideCalibrationWithCalibrationFromOtherFile");
                am.put("overrideCalibrationCancel", mOverrideCalibrationCancelAction);
            } else {
                if (InstrumentHelper.getDefaultInstrument(false) != null) {
                    am.put("overrideCalibrationWithSystemCalibration", mOverrideCalibrationWithSystemAction);
                } else {
                    am.remove("overrideCalibrationWithSystemCalibration");
                }
                am.put("overrideCalibrationWithCalibrationFromOtherFile", mOverrideCalibrationWithFileAction);
                am.remove("overrideCalibrationCancel");
            }
        } else {  // template, or run not started or still running
            am.remove("overrideCalibrationWithSystemCalibration");
            am.remove("overrideCalibrationWithCalibrationFromOtherFile");
            am.remove("overrideCalibrationCancel");
        }
    }

    public void updateHelpContext() {
        
    }

    public void clearHelpContext() {
       
    }

    /**
     * Saves changes to an experiment.
     * 
     * @param experiment
     */
    public void save(IExperiment experiment) {
        // Saves the given experiment through SaveAction, which may differ from this workflow's
        // experiment.
        SaveAction.saveExperiment(experiment);
    }
    
    /**
     * Enables/disables the setup workflow component.
     * 
     * @param enable
     *            True to enable and false to disable.
     */
    public void enableSetupWorkflow(boolean enable) {
        // Works on whatever the setup slot holds at the time, placeholder or real panel.
        enableWorkflowStep(getSetupExperimentComponent(), enable);
    }

    /**
     * Enables/disables the run workflow component.
     * 
     * @param enable
     *            True to enable and false to disable.
     */
    public void enableRunWorkflow(boolean enable) {
        enableWorkflowStep(getRunExperimentComponent(), enable);
    }

    /**
     * Enables/disables the analysis workflow component.
     * 
     * @param enable
     *            True to enable and false to disable.
     */
    public void enableAnalysisWorkflow(boolean enable) {
        enableWorkflowStep(getAnalysisExperimentComponent(), enable);
    }
    
    /**
     * If it is a melt curve experiment, with the Dissociation phase in the TC protocol,
     * and has a specified passive reference dye and does not have a setting on
     * whether or not ROX normalization is enabled,
     * prompts the user whether or not normalization needs to be
     * performed.
     */
    private void notifyExperimentState() {
        // Prompts only when the protocol has a dissociation stage, final analysis is done, the
        // plate has a passive reference dye, melt-curve default settings exist and they hold no
        // value for the normalization key.
        if (mExperiment.getTCProtocol().containsStage(TCStageFlag.DISSOCIATION) && mExperiment.isFinalAnalysisCompleted()) {
            if (mExperiment.getPlate().getPassiveReferenceDye() != null) {

            	IMeltCuveSettings settings =  (IMeltCuveSettings)mExperiment.getAnalysisProtocol().getDefaultAnalysisSettingsMap().get(IMeltCuveSettings.class);
            	
                if (settings != null) {
                	ISettingMap settingMap = AnalysisSettingsViewProxy.getSettingMap(settings);
                	if (settingMap.getSettingValue("RoxNormalizationEnabled") == null) {

		            	String message = I18N_HELPER.getMessage("ExperimentWorkflow.MELT_ANALYSIS_PASSIVE_NORMALIZATION_MESSAGE");
		                String title = I18N_HELPER.getMessage("ExperimentWorkflow.MELT_ANALYSIS_PASSIVE_NORMALIZATION_TITLE");
		                // The dialog has no parent component; a yes answer sets normalization off,
		                // any other answer, including closing the dialog, sets it on.
		                int userChoice = JOptionPane.showConfirmDialog(null, message, title,JOptionPane.YES_NO_OPTION,
		                    JOptionPane.QUESTION_MESSAGE);
	
		                if (userChoice == JOptionPane.YES_OPTION) {
		                	mExperiment.getAnalysisProtocol().getMeltCurveSettings().setRoxNormalizationEnabled(false); 
		                	// Each branch reanalyzes right after storing the choice, so the
		                	// results reflect the chosen setting.
		                	mExperiment.analyzeAndUpdate();
		                } else {
		                	mExperiment.getAnalysisProtocol().getMeltCurveSettings().setRoxNormalizationEnabled(true);
		                	mExperiment.analyzeAndUpdate();
	                	}
                	}
            	}
            }
        }
    }

}
