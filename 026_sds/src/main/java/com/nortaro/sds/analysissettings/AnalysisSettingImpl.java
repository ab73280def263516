package com.nortaro.sds.analysissettings;

import com.nortaro.core.abid.ABID;

/**
 * A single setting name/value pair in the analysis settings.<br>
 **/
public class AnalysisSettingImpl
	implements AnalysisSetting 
{
	/** An identifier. */
	private ABID mABID;
	
    /** A condition field. */
    private String mCondition = "";

    /** A display name field. */
    private String mDisplayName = "display name";

	/** A name field. */
	private String mName = "AnalysisSetting";
	
    /** An omit field. */
    private String mOmit = "false";
    
    /**
     * Tri-state like mOmit: "true", "false" or "mixed". It is independent of mIsFlag, which only
     * the constructor sets.
     */
    private String mShouldFlag = "false";
    
	/** A value field. */
	private String mValue1 = null;
    private String mValue2 = null;
    
    private boolean mIsFlag = false;

	/**
	 * Construct a basic AnalysisSetting object
	 */
	public AnalysisSettingImpl(String name, String disp_name, String cond, String v1, String v2, boolean omit, boolean isFlag, boolean shouldFlag) 
	{
		// Stored as given. The condition is not checked against VALID_OPERATORS here.
		mName = name;
        mDisplayName = disp_name;
		mCondition = cond;
        mValue1 = v1;
        mValue2 = v2;
        mOmit = ((omit) ? "true" : "false");
        mIsFlag = isFlag;
        mShouldFlag = ((shouldFlag) ? "true" : "false");
	} // constructor

	
	public void setABID(ABID id) { mABID = id; }
	public ABID getABID() { return mABID; }
    
	/**
	* Gets the value of the condition  
	* 
	* @return <code>String</code> the condition
	*/
	public String getCondition() { return mCondition; }
    
    public String getDisplayName() { return mDisplayName; }
    
    public boolean isFlag() { return mIsFlag; }

	/**
	*  
	* @return <code>String</code> name of the AnalysisSetting
	*/
	public String getName() { return mName; }
	
	/**
	* gets the value  
	* 
	* @return <code>String</code> the value 
	*/
	public String getValue1() { return mValue1; }
    public String getValue2() { return mValue2; }
    
	/**
	* Returns if the given object is equal to this object
	* 
	* @param as (AnalysisSetting) - AnalysisSetting
	* @return <code>boolean</code> true if parameter is equal to this object
	*/
	public boolean equals(AnalysisSetting as) 
	{
		// This overloads equals(Object) rather than overriding it, so collections still compare by
		// identity. The omit and flag states compare as strings, so "mixed" equals only "mixed".
		if (
            this.mName.equals(as.getName()) && 
            this.mDisplayName.equals(as.getDisplayName()) && 
            this.mCondition.equals(as.getCondition()) && 
            (this.mValue1 == null ? as.getValue1() == null : this.mValue1.equals(as.getValue1())) &&
            (this.mValue2 == null ? as.getValue2() == null : this.mValue2.equals(as.getValue2())) &&
            this.mIsFlag==as.isFlag() &&
            this.mShouldFlag.equals(as.getFlag()) &&
            this.mOmit.equals(as.getOmit())
            )
			return true;
		else
			return false;
	} // equals */
	
	
	
    public boolean shouldFlag() { return mShouldFlag.equals("true"); }
    
    public boolean shouldOmit() { return mOmit.equals("true"); }

	/**
	* gets string representation of this object
	* 
	* @return <code>String</code> String representation of this object
	*/
	public String toString() 
	{
        // Eight fields joined by '~' in this order: name, display name, condition, value1, value2,
        // omit, isFlag, shouldFlag. Null values print as "null", e.g.
        // "Threshold~Threshold~=~0.2~null~false~false~false".
        return new StringBuffer()
            .append(this.mName)
            .append("~")
            .append(this.mDisplayName)
            .append("~")
            .append(this.mCondition)
            .append("~")
            .append(this.mValue1)
            .append("~")
            .append(this.mValue2)
            .append("~")
            .append(this.mOmit)
            .append("~")
            .append(this.mIsFlag)
            .append("~")
            .append(this.mShouldFlag)
            .toString();
	} // toString */
    
   /*
	* checks whether the passed condition is valid
	* 
	* @param condition (String)
	* @return <code>boolean</code> true if the condition is valid
	*/
	private boolean validCondition(String condition) 
	{
		for (int i=0;i<AnalysisSettingsConstants.VALID_OPERATORS.length;i++) {
			if (condition.equals(AnalysisSettingsConstants.VALID_OPERATORS[i]))
				return true;
		}
		return false;
	} // validCondition */
    
    public void setOmit(boolean b) { this.mOmit = ((b) ? "true" : "false"); }
    public void setOmitMixed() { this.mOmit = "mixed"; }
    public String getOmit() { return this.mOmit; }
    
    /**
     * Changes mShouldFlag only. isFlag() keeps its constructor value.
     */
    public void setFlag(boolean b) { this.mShouldFlag = ((b) ? "true" : "false"); }
    public void setFlagMixed() { this.mShouldFlag = "mixed"; }
    public String getFlag() { return this.mShouldFlag; }
    
    public void setValue1(String value1) { this.mValue1 = value1; }
    public void setValue2(String value2) { this.mValue2 = value2; }
    
    public void setCondition(String cond) { this.mCondition = cond; }
    
    public Object clone() 
    { 
        // The omit and flag states go through shouldOmit()/shouldFlag(), so a "mixed" state
        // becomes "false" in the copy. The ABID is not passed on.
        return new AnalysisSettingImpl(
            this.mName, 
            this.mDisplayName, 
            this.mCondition, 
            this.mValue1,
            this.mValue2,
            this.shouldOmit(),
            this.mIsFlag,
            this.shouldFlag()
        ); 
    }

} // end public class AnalysisSettingImpl
