/*
 * Mutable record of a cycle's number, state and stage, filled in by setters after construction.
 */
package com.nortaro.sds.instrument.common.type;

import java.io.Serializable;

public class CycleEvent extends TimestampEvent implements Serializable {
    public void setCycleNumber(int cycleNumber) {
        this.cycleNumber = cycleNumber;
    }

    public int getCycleNumber() {
        return cycleNumber;
    }

    public void setCycleState(String cycleState) {
        this.cycleState = cycleState;
    }

    public String getCycleState() {

        return cycleState;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    /**
     * These stay 0 and null until set; the timestamp comes from the TimestampEvent default
     * constructor and is the creation time.
     */
    private int cycleNumber;
    private String cycleState;
    private int stage;

}
