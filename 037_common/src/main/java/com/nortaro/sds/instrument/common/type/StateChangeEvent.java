package com.nortaro.sds.instrument.common.type;

import java.io.Serializable;

/**
 * The daq state change event. Instances of this class hold the new and old
 * state values of a state transition.
 *
 *
 */
public class StateChangeEvent implements Serializable {
    private int mNewState;
    private int mOldState;

    /**
     * Constructor
     *
     * @param newState
     *            the new state value.
     * @param oldState
     *            The old state value.
     */

    public StateChangeEvent(int newState, int oldState) {
        mNewState = newState;
        mOldState = oldState;
    }

    public int getOldState() {
        return mOldState;
    }

    public int getNewState() {
        return mNewState;
    }
}
