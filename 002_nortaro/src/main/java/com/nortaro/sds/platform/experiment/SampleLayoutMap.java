/*
 * Holds the parameters for laying samples out on a plate: the samples, the detectors, the plate
 * type, the dilution points, the number of NTC wells and two replicate counts. It only stores and
 * returns what it is given, with no validation and no copying.
 */
package com.nortaro.sds.platform.experiment;

import com.nortaro.sds.platform.plate.PlateType;

import java.util.List;

public class SampleLayoutMap
{
	/**
	 * Raw lists, so element types are not checked when they are stored.
	 */
	private List samples;
	private List detectors;
	private PlateType plateType;
	private int[] dilutionPoints;
	/**
	 * The integer counts default to 0 until set, and the references default to null.
	 */
	private int ntcCount;
	private int standardCurveReplicateNumber;
	private int replicateNumber;
	
    public void setDetectors(List detectors)
    {
        this.detectors = detectors;
    }
    
    public List getDetectors()
    {
        return detectors;
    }

    public void setDilutionPoints(int[] dilutionPoints)
    {
        this.dilutionPoints = dilutionPoints;
    }
    
    public int[] getDilutionPoints()
    {
        return dilutionPoints;
    }

    public void setNtcCount(int ntcCount)
    {
        this.ntcCount = ntcCount;
    }

    public int getNtcCount()
    {
        return ntcCount;
    }
    
    public void setPlateType(PlateType plateType)
    {
        this.plateType = plateType;
    }

    public PlateType getPlateType()
    {
        return plateType;
    }

    public void setReplicateNumber(int replicateNumber)
    {
        this.replicateNumber = replicateNumber;
    }

    public int getReplicateNumber()
    {
        return replicateNumber;
    }
    
    public void setSamples(List samples)
    {
        this.samples = samples;
    }
    
    public List getSamples()
    {
        return samples;
    }
    
    public void setStandardCurveReplicateNumber(int standardCurveReplicateNumber)
    {
        this.standardCurveReplicateNumber = standardCurveReplicateNumber;
    }

    public int getStandardCurveReplicateNumber()
    {
        return standardCurveReplicateNumber;
    }


}
