package com.nortaro.sds.platform.pipetting;

/**
 * this file is used to pass the probe pipeting summary information which contains the standard series and well composition series. 
 */
public class SummaryProbePipettingInfo {
	String probeName;
	/**
	 * Both arrays are held by reference and are null until set. Nothing ties their entries to
	 * probeName.
	 */
	StandardDilutionInfo[] standardSeries;
	WellCompositionInfo[] wellCompositionSeries;
	
	public String getProbeName() {
		return probeName;
	}
	public void setProbeName(String probeName) {
		this.probeName = probeName;
	}
	/**
	 * @return the standardSeries
	 */
	public StandardDilutionInfo[] getStandardSeries() {
		return standardSeries;
	}
	/**
	 * @param standardSeries the standardSeries to set
	 */
	public void setStandardSeries(StandardDilutionInfo[] standardSeries) {
		this.standardSeries = standardSeries;
	}
	/**
	 * @return the wellCompositionSeries
	 */
	public WellCompositionInfo[] getWellCompositionSeries() {
		return wellCompositionSeries;
	}
	/**
	 * @param wellCompositionSeries the wellCompositionSeries to set
	 */
	public void setWellCompositionSeries(WellCompositionInfo[] wellCompositionSeries) {
		this.wellCompositionSeries = wellCompositionSeries;
	}
}
