package com.nortaro.algorithms.sds.expression.model;

public interface IAssayIdentifier extends Comparable<IAssayIdentifier>
{
    // convenience constants
    public static final String WILDCARD = "";	// used to specify "don't care" when filtering list
    public static final String NONE = " ";		// used to specify a "none" case
    
    /**
     * @return the name of the Sample or empty (for wildcard)
     */
    public String getSampleName();

    public void setSampleName(String sampleName);

    /**
     * @return the name of the Probe or an empty string (for wildcard)
     */
    public String getProbeName();

    /**
     * @return the name of the Task
     */
    public String getTaskName();
}
