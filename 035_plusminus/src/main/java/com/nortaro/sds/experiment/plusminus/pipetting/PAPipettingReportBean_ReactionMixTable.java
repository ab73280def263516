package com.nortaro.sds.experiment.plusminus.pipetting;

/**
 * Container for keeping track of the components of a PA pipetting reaction mix.
 *  
 *
 */
public class PAPipettingReportBean_ReactionMixTable {
	/**
	 * Plain value holder for one reaction mix row. No setter validates, so negative, zero or NaN
	 * values are stored as given.
	 */
	private String assayName;
	private int reactionCount;
	/**
	 * Factors and volumes are floats with about seven significant digits. For example, 0.1f is
	 * stored as 0.100000001, so format values before display.
	 */
	private float masterMixFactor;
	private float assayMixFactor;
	private float masterMixVol;
	private float ipcMixVol;
	private float ipcDnaVol;
	private float assayMixVol;
	private float waterVol;
	/**
	 * totalVol is stored as set and is never derived from the component volumes. Keeping it equal
	 * to their sum is up to the caller.
	 */
	private float totalVol;
	private float primerFactor;
	private float probeFactor;
	private float primerVol;
	private float probeVol;
	
	/**
	 * Fields not set afterwards read as 0, and assayName reads as null.
	 */
	public PAPipettingReportBean_ReactionMixTable() {
	}
	
	/**
	 * @return the assayMixFactor
	 */
	public float getAssayMixFactor() {
		return assayMixFactor;
	}
	/**
	 * @param assayMixFactor the assayMixFactor to set
	 */
	public void setAssayMixFactor(float assayMixFactor) {
		this.assayMixFactor = assayMixFactor;
	}
	/**
	 * @return the assayMixVol
	 */
	public float getAssayMixVol() {
		return assayMixVol;
	}
	/**
	 * @param assayMixVol the assayMixVol to set
	 */
	public void setAssayMixVol(float assayMixVol) {
		this.assayMixVol = assayMixVol;
	}
	/**
	 * @return the assayName
	 */
	public String getAssayName() {
		return assayName;
	}
	/**
	 * @param assayName the assayName to set
	 */
	public void setAssayName(String assayName) {
		this.assayName = assayName;
	}
	/**
	 * @return the reactionCount
	 */
	public int getReactionCount() {
		return reactionCount;
	}
	/**
	 * @param reactionCount the reactionCount to set
	 */
	public void setReactionCount(int reactionCount) {
		// Any int is accepted, including 0 or negative counts.
		this.reactionCount = reactionCount;
	}
	/**
	 * @return the ipcDnaVol
	 */
	public float getIpcDnaVol() {
		return ipcDnaVol;
	}
	/**
	 * @param ipcDnaVol the ipcDnaVol to set
	 */
	public void setIpcDnaVol(float ipcDnaVol) {
		this.ipcDnaVol = ipcDnaVol;
	}
	/**
	 * @return the ipcMixVol
	 */
	public float getIpcMixVol() {
		return ipcMixVol;
	}
	/**
	 * @param ipcMixVol the ipcMixVol to set
	 */
	public void setIpcMixVol(float ipcMixVol) {
		this.ipcMixVol = ipcMixVol;
	}
	/**
	 * @return the masterMixFactor
	 */
	public float getMasterMixFactor() {
		return masterMixFactor;
	}
	/**
	 * @param masterMixFactor the masterMixFactor to set
	 */
	public void setMasterMixFactor(float masterMixFactor) {
		this.masterMixFactor = masterMixFactor;
	}
	/**
	 * @return the masterMixVol
	 */
	public float getMasterMixVol() {
		return masterMixVol;
	}
	/**
	 * @param masterMixVol the masterMixVol to set
	 */
	public void setMasterMixVol(float masterMixVol) {
		this.masterMixVol = masterMixVol;
	}
	/**
	 * @return the totalVol
	 */
	public float getTotalVol() {
		return totalVol;
	}
	/**
	 * @param totalVol the totalVol to set
	 */
	public void setTotalVol(float totalVol) {
		this.totalVol = totalVol;
	}
	/**
	 * @return the waterVol
	 */
	public float getWaterVol() {
		return waterVol;
	}
	/**
	 * @param waterVol the waterVol to set
	 */
	public void setWaterVol(float waterVol) {
		this.waterVol = waterVol;
	}
	/**
	 * @return the primerFactor
	 */
	public float getPrimerFactor() {
		return primerFactor;
	}
	/**
	 * @param primerFactor the primerFactor to set
	 */
	public void setPrimerFactor(float primerFactor) {
		this.primerFactor = primerFactor;
	}
	/**
	 * @return the probeFactor
	 */
	public float getProbeFactor() {
		return probeFactor;
	}
	/**
	 * @param probeFactor the probeFactor to set
	 */
	public void setProbeFactor(float probeFactor) {
		this.probeFactor = probeFactor;
	}
	/**
	 * @return the primerVol
	 */
	public float getPrimerVol() {
		return primerVol;
	}
	/**
	 * @param primerVol the primerVol to set
	 */
	public void setPrimerVol(float primerVol) {
		this.primerVol = primerVol;
	}
	/**
	 * @return the probeVol
	 */
	public float getProbeVol() {
		return probeVol;
	}
	/**
	 * @param probeVol the probeVol to set
	 */
	public void setProbeVol(float probeVol) {
		this.probeVol = probeVol;
	}
}
