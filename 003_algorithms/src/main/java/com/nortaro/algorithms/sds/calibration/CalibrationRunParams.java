/*
 * Holds the five integer run dimensions (cycles, rows, columns, dyes and filters) and converts
 * them to and from a map keyed by ICalibrationKeys names. The only constructor copies from another
 * IParameterMap through setParams. Any dimension the source does not supply stays 0 until a setter
 * changes it.
 */
package com.nortaro.algorithms.sds.calibration;

import com.nortaro.algorithms.sds.analysis.services.IParameterMap;

import java.util.HashMap;
import java.util.Map;

public class CalibrationRunParams implements IParameterMap<Integer>, ICalibrationKeys {

    /* maintains the run parameters for SDS or qPCR */

    int numberCycles;
    int numberRows;
    int numberColumns;
    int numberDyes;
    int numberFilters;

    protected CalibrationRunParams(IParameterMap<Integer> runParams) {
        setParams(runParams.getParameterMap());
    }

    /**
     * Always returns all five keys in a new HashMap, so the result can seed another instance in
     * full.
     */
    public Map<String, Integer> getParameterMap() {
        Map<String, Integer> p = new HashMap<String, Integer>();
        p.put(NUMBER_CYCLES, numberCycles);
        p.put(NUMBER_ROWS, numberRows);
        p.put(NUMBER_COLUMNS, numberColumns);
        p.put(NUMBER_DYES, numberDyes);
        p.put(NUMBER_FILTERS, numberFilters);
        return p;
    }

    /**
     * Walks the entries and matches each key to one field; unknown keys, such as NUMBER_FRAMES,
     * are skipped. A known key mapped to null makes the unboxing assignment throw
     * NullPointerException. Fields whose keys are absent keep their value.
     */
    protected void setParams(Map<String, Integer> p) {
        for (Map.Entry<String, Integer> entry : p.entrySet()) {
            String key = entry.getKey();

            if (NUMBER_CYCLES.equals(key)) {
                numberCycles = entry.getValue();
            }
            else if (NUMBER_ROWS.equals(key)) {
                numberRows = entry.getValue();
            }
            else if (NUMBER_FILTERS.equals(key)) {
                numberFilters = entry.getValue();
            }
            else if (NUMBER_DYES.equals(key)) {
                numberDyes = entry.getValue();
            }
            else if (NUMBER_COLUMNS.equals(key)) {
                numberColumns = entry.getValue();
            }
        }
    }

    protected int getNumberColumns() {
        return numberColumns;
    }


    protected void setNumberColumns(int numberColumns) {
        this.numberColumns = numberColumns;
    }


    protected int getNumberCycles() {
        return numberCycles;
    }


    protected void setNumberCycles(int numberCycles) {
        this.numberCycles = numberCycles;
    }


    protected int getNumberRows() {
        return numberRows;
    }


    protected void setNumberRows(int numberRows) {
        this.numberRows = numberRows;
    }


    protected int getNumberDyes() {
        return numberDyes;
    }


    protected void setNumberDyes(int numberDyes) {
        this.numberDyes = numberDyes;
    }


    protected int getNumberFilters() {
        return numberFilters;
    }


    protected void setNumberFilters(int numberFilters) {
        this.numberFilters = numberFilters;
    }

}
