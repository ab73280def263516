/*
 * Mutable record of a run's stage, stage state and run id, all null until set and timestamped at
 * creation.
 */
package com.nortaro.sds.instrument.common.type;

import java.io.Serializable;

public class StageEvent extends TimestampEvent implements Serializable {
    /**
     * Stage is held as a string here, while CycleEvent keeps its stage as an int.
     */
    private String stage;
    private String stageState;
    private String runID;

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public String getStageState() {
        return stageState;
    }

    public void setStageState(String stageState) {
        this.stageState = stageState;
    }

    public String getRunID() {
        return runID;
    }

    public void setRunID(String runID) {
        this.runID = runID;
    }
}
