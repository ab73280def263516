/*
 * Holds a snapshot of an instrument's condition as three strings: a main state, a primary
 * sub-state and the current run name. The INST_STATE_ constants list the state words, but the
 * setters store whatever string they receive. Callers therefore have to compare with equals
 * against these exact values.
 */
package com.nortaro.sds.instrument.common;

import java.io.Serializable;
import java.util.Hashtable;

public class InstrumentState implements Serializable {
    final static public String INST_STATE_None = "None";
    final static public String INST_STATE_Normal = "Normal";
    final static public String INST_STATE_Waiting = "Waiting";
    final static public String INST_STATE_Operating = "Operating";
    final static public String INST_STATE_Pausable = "Pausable";
    final static public String INST_STATE_Initializing = "Initializing";
    final static public String INST_STATE_Idle = "Idle";
    final static public String INST_STATE_Ready = "Ready";
    final static public String INST_STATE_Preprocessing = "Preprocessing";
    final static public String INST_STATE_Processing = "Processing";
    final static public String INST_STATE_Postprocessing = "Postprocessing";
    /**
     * Some values use hyphens where the field names use underscores, e.g.
     * INST_STATE_Error_Recovery is "Error-recovery" and INST_STATE_Shutting_Down is
     * "Shutting-down", so the field name cannot be used as the value.
     */
    final static public String INST_STATE_Error_Recovery = "Error-recovery";
    final static public String INST_STATE_Diagnostic = "Diagnostic";
    final static public String INST_STATE_Abort = "Abort";
    final static public String INST_STATE_Failed = "Failed";
    final static public String INST_STATE_Paused = "Paused";
    final static public String INST_STATE_Shutting_Down = "Shutting-down";
    /**
     * All three fields start null and stay null until their setter runs, and nothing ties the
     * sub-state or run name to the main state.
     */
    protected String mInstrumentState;
    protected String mPrimarySubState;
    protected String mRunName;

    public String getInstrumentState() {
        return mInstrumentState;
    }

    public void setInstrumentState(String instrumentState) {
        mInstrumentState = instrumentState;
    }

    public String getPrimarySubState() {
        return mPrimarySubState;
    }

    public void setPrimarySubState(String primarySubState) {
        mPrimarySubState = primarySubState;
    }

    public String getRunName() {
        return mRunName;
    }

    public void setRunName(String runName) {
        mRunName = runName;
    }

    public Hashtable getStatusProperties() {
        //@todo -- implementation of this method; currently always returns null
        return null;
    }

}
