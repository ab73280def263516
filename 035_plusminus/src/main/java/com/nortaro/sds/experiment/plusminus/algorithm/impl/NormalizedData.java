/*
 * Holds one well's normalised signals as parallel arrays of dye names and values, read back by dye
 * name. One constructor keeps the given arrays as they are. The other copies the names and values
 * out of any INormalizedData, with the well number passed in separately.
 */
package com.nortaro.sds.experiment.plusminus.algorithm.impl;

import com.nortaro.sds.experiment.plusminus.algorithm.INormalizedData;
import com.nortaro.sds.platform.analysis.AnalysisResult;

public class NormalizedData extends AnalysisResult implements INormalizedData
{
    private float[] signalData;
    private String[] dyeNames;
    
    public NormalizedData(float[] signalData, String[] dyeNames, int wellNumber)
    {
        super(wellNumber, null);
        this.signalData = signalData;
        this.dyeNames = dyeNames;
    }
    
    public NormalizedData(INormalizedData data, int wellNumber) {
        super(wellNumber, null);
        dyeNames = new String[data.getDyes().length];
        signalData = new float[data.getDyes().length];
        System.arraycopy(data.getDyes(), 0, dyeNames, 0, dyeNames.length);
        for (int i = 0; i < dyeNames.length; i++) {
            signalData[i] = data.getNormalizedSignal(dyeNames[i]);
        }
    }
    
    /**
     * Linear search that returns the first matching position or -1. Every stored dye name must be
     * non-null for equals to be called on it.
     */
    private int getIndexByDye(String dyeName) {
        int index = -1;
        for (int i = 0; i < dyeNames.length; i++) {
            if (dyeNames[i].equals(dyeName)) {
                index = i;
                break;
            }
        }
        return index;
    }
    
    @Override
    public float getNormalizedSignal(String reporterName)
    {   
        // A dye not in this entry gives index -1, which throws ArrayIndexOutOfBoundsException
        // rather than returning a default.
        return signalData[getIndexByDye(reporterName)];
    }

    @Override
    public String[] getDyes()
    {
        return dyeNames;
    }
}
