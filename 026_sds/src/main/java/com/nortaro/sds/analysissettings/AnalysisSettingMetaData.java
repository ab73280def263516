/*
 * Carries a setting name, a parameter and a value, all set once in the constructor; getters expose
 * only the name and the value.
 */
package com.nortaro.sds.analysissettings;

public class AnalysisSettingMetaData {
	private String mAnalysisSettingName;
	private String mParam;
	private String mValue;
	
	public AnalysisSettingMetaData(String name, String param, String value)
	{
		mAnalysisSettingName=name;
		mParam=param;
		mValue=value;
	}
	
	public String getName()
	{
		return mAnalysisSettingName;
	}
	
	public String getValue()
	{
		return mValue;
	}

}
