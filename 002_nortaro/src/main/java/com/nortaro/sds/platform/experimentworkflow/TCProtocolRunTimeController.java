/*
 * Shows the run-time thermal profile's progress by moving the current stage and cycle markers on a
 * run panel's graph while an experiment runs. The constructor finds the use-case controller for
 * the experiment's type through the application context's experiment-type manager and registers
 * this object as its listener. From then on, each instrument stage or data-collection event is
 * turned from a 1-based number into a 0-based index and passed to the graph pane's mediator.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.ExperimentUsecaseController;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.experiment.service.IExperimentTypeManager;
import com.nortaro.sds.platform.instrument2.InstrumentDataCollectionEvent;
import com.nortaro.sds.platform.instrument2.InstrumentEvent;
import com.nortaro.sds.platform.instrument2.InstrumentStageEvent;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

/**
 * Listens to thermal profile related data changes during run-time and updates the thermal profile graph status/progress/messages accordingly
 */
public class TCProtocolRunTimeController implements AbstractUsecaseController.UsecaseListener {

    private IExperiment mExperiment;
    private TCRunPanel mTCRunPanel;

    /**
     * Registration happens inside the constructor, so the experiment and the run panel must both
     * be non-null before any event can arrive.
     */
    public TCProtocolRunTimeController(IExperiment experiment, TCRunPanel tcPane) {
        mExperiment = experiment;
        mTCRunPanel = tcPane;
        initialize();
    }
    
    private void initialize() {
        addUsecaseEventListener();
    }
    
    /**
     * The experiment type's ID selects the builder, and that builder supplies the use-case
     * controller bound to this particular experiment.
     */
    private void addUsecaseEventListener() {
        IExperimentTypeManager mgr = (IExperimentTypeManager)SDSApplicationContextFactory.buildContext()
                .getBean("experimentTypeManager");
        IExperimentBuilder builder = mgr.getExperimentBuilder(mExperiment.getExperimentType().getID());
        AbstractUsecaseController controller = builder.getUsecaseController(mExperiment);
        controller.addUsecaseListener(this);
    }

    @Override
    public void stateChanged(AbstractUsecaseController.UsecaseEvent event) {
        // Use-case events of other kinds, and instrument events other than the two handled here,
        // are ignored.
        if(event instanceof ExperimentUsecaseController.ExperimentUsecaseInstrumentEvent) {
            final InstrumentEvent ie = ((ExperimentUsecaseController.ExperimentUsecaseInstrumentEvent)event).getInstrumentEvent();
            if(ie instanceof InstrumentStageEvent) {
                // Example: instrument stage 3 becomes index 2; a stage number of 0 would give -1.
                int stageNumber = ((InstrumentStageEvent)ie).getStageNumber() - 1; // List is 0 based, Stages are 1 based
                mTCRunPanel.getGraphPane().getMediator().setCurrentStageNumber(stageNumber);
            }
            else if(ie instanceof InstrumentDataCollectionEvent) {
                int cycleNumber = ((InstrumentDataCollectionEvent)ie).getRepetitionNumber() - 1; // List is 0 based, Cycles are 1 based
                mTCRunPanel.getGraphPane().getMediator().setCurrentCycleNumber(cycleNumber);
            }
        }
    }
}
