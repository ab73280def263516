/*
 * Analysis settings carry an object name; protocol settings lists sort by it.
 */
package com.nortaro.sds.platform.analysis;

public interface IAnalysisSettings 
{
	void setObjectName(String objectNamae);
	
	String getObjectName();
}
