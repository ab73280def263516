package com.nortaro.algorithms.sds.melting.model;

import com.nortaro.algorithms.sds.expression.model.impl.WellIdentifier;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents the input and processed ("RN" and "DRN" so far)
 * raw data from a well for melt curve typers
 */
public class MeltingValue extends WellIdentifier implements IMeltingValue {

    protected double tm;

    protected int cycle;

    protected String task;

    protected Map map;

    public MeltingValue(String plateName, int wellNumber, String task) {
        // Use the IWellIdentifier constructor
        super(plateName,wellNumber);

        // A Tm of NaN and a cycle of -1 mean the value has not been analysed. setTm replaces both.
        this.tm = Double.NaN;
        this.cycle = -1;

        this.task = task;
        
        // The map is returned directly by dataMap(), and callers put RN, TEMPS and DRN into it.
        this.map = new HashMap(5);
    }

    /**
     * Return the cycle number
     */
    public int getCycle() {
        return cycle;
    }

    /**
     * A temperature (should this be a temp?), for this value.
     */
    public double getTm() {
        return tm;
    }

    /**
     * Set the Tm for this value. Needs to be set sometime ...
     */
    public void setTm(double tm, int cycle) {
        this.tm = tm;
        // The index stored here is where the Tm was found in DRN, so getCycle returns that index.
        this.cycle = cycle;
    }

    /**
     * Most of the time, we'd only want one detector task from each well.
     */
    public String getTask() {
        return task;
    }

    public Map dataMap() {
        return map;
    }
}
