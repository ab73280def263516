package com.nortaro.sds.platform.experimentworkflow;

/**
 * An {@link ExperimentClosingEvent} signals that an experiment is closing.
 */
public class ExperimentClosingEvent extends AbstractUsecaseController.UsecaseEvent {

    /**
     * Creates an ExperimentClosingEvent.
     * 
     * @param source The object on which the event initially occurred.
     */
    public ExperimentClosingEvent(Object source) {
        // ExperimentClosingListener reacts only to events of this type.
        super(source);
    }

}
