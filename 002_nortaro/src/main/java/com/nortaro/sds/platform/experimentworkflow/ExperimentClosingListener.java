package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.InstrumentListener;

/**
 * This class removes the instrument listener when the experiment is closing.
 * 
 */
public class ExperimentClosingListener implements AbstractUsecaseController.UsecaseListener {

    private IInstrument mInstrument;

    private InstrumentListener mInstrumentListener;

    /**
     * Creates an ExperimentClosingListener.
     * 
     * @param instrument
     * @param listener
     */
    public ExperimentClosingListener(IInstrument instrument, InstrumentListener listener) {
        mInstrument = instrument;
        mInstrumentListener = listener;
    }

    /**
     * Other usecase events are ignored. On closing, the instrument listener is detached so it gets
     * no further instrument events after the experiment ends.
     */
    @Override
    public void stateChanged(AbstractUsecaseController.UsecaseEvent usecaseEvent) {
        if (usecaseEvent instanceof ExperimentClosingEvent) {
            mInstrument.removeInstrumentListener(mInstrumentListener);
        }
    }

}
