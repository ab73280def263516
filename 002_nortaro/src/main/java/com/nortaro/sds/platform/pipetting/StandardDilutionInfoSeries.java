package com.nortaro.sds.platform.pipetting;

/**
 * This class stores a probe's standard dilution series.
 */
public class StandardDilutionInfoSeries {
	/**
	 * Not checked against the probe names held by the entries.
	 */
	private String probe;
	/**
	 * The array is stored and returned as is, without a copy, so changes to it through either side
	 * show in this series.
	 */
	private StandardDilutionInfo[] standardDilutionInfo;
	
	/**
	 * Use this method to get the probe specified in the object.
	 * @return probe name
	 */
	public String getProbe() {
		return this.probe;
	}
	/**
	 * Use this method to set the probe name for the object.
	 * @param probe
	 */
	public void setProbe(String probe) {
		this.probe = probe;
	}
	/**
	 * Use this method to get the StandardDilutionInfo
	 * @return the dilution series
	 */
	public StandardDilutionInfo[] getStandardDilutionInfo() {
		return standardDilutionInfo;
	}
	/**
	 * Use this method to set the StandardDilutionInfo
	 * @param standardDilutionInfo
	 */
	public void setStandardDilutionInfo(StandardDilutionInfo[] standardDilutionInfo) {
		this.standardDilutionInfo = standardDilutionInfo;
	}
	

}
