package com.nortaro.sds.analysissettings;

/**
 * A single setting name/value pair in the analysis settings.<br>
 **/
public interface AnalysisSetting
{    
	/**
	* Gets the value for the condition 
	* 
	* @return <code>String</code> - the condition
	*/
	public String getCondition();
    
    public String getDisplayName();
    
    /**
     * In the shown implementation this sets the shouldFlag state, not isFlag.
     */
    public void setFlag(boolean b);
    public void setFlagMixed();
    public boolean isFlag();
    
	/**
	* Retrives the value for the name of the AnalysisSetting
	* 
	* @return <code>String</code> - the name
	*/
	public String getName();
	
	
    public void setOmit(boolean b);
    public void setOmitMixed();
    
	/**
	* Retrives the value for the <code>AnalysisSetting</code>
	* 
	* @return <code>String</code> - the value
	*/
	public String getValue1();
	public String getValue2();
    
	/**
	* Sets the value for the <code>AnalysisSetting</code>
	* 
	* @param v1 (String) - value
    * 
    * (pre) A valid setting value
	*/
	public void setValue1(String v1);
	public void setValue2(String v2);
    
    public void setCondition(String condition);
    
    /**
     * getFlag and getOmit return "true", "false" or "mixed". shouldFlag and shouldOmit are true
     * only for "true", so "mixed" reads as false.
     */
    public boolean shouldFlag();
    public String getFlag();
    public boolean shouldOmit();
    public String getOmit();
	/**
	* determines if this <code>AnalysisSetting</code> is equal to <code>as</code>
	* 
	* @param as (AnalysisSetting) - AnalysisSetting
	*/
	public boolean equals(AnalysisSetting as);
    
    /**
     * Gets the tilde-separated string form
     */
    public String toString();
    
    /**
     * Gets the copy of the AnalysisSetting
     */
    public Object clone();
} // end interface AnalysisSetting
