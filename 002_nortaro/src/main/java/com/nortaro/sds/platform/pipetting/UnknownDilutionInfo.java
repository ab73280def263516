package com.nortaro.sds.platform.pipetting;

/**
 * This class stores the dilution information of an unknown sample, including the number of wells. 
 */
public class UnknownDilutionInfo {
	private String sampleName;
	/**
	 * The fields are package-private and default to 0 or null with the no-arg constructor.
	 */
	int noOfWells; 
	double concentration;
	double dnaToAdd;
	double waterToAdd;
	double totalVolume;
	String tubeName;
	
	public UnknownDilutionInfo() {
		
	}
	
	/**
	 * Values are stored as passed, and totalVolume is not computed from dnaToAdd and waterToAdd.
	 */
	public UnknownDilutionInfo(String sampleName, int noOfWells, double concentration, double dnaToAdd, double waterToAdd, double totalVolume, String tubeName) {
		this.sampleName = sampleName;  
		this.noOfWells = noOfWells;  
		this.concentration = concentration;  
		this.dnaToAdd = dnaToAdd;  			
		this.waterToAdd = waterToAdd;  			
		this.totalVolume = totalVolume; 
		this.tubeName = tubeName;
	}

	/**
	 * @return the sampleName
	 */
	public String getSampleName() {
		return sampleName;
	}

	/**
	 * @param sampleName the sampleName to set
	 */
	public void setSampleName(String sampleName) {
		this.sampleName = sampleName;
	}

	/**
	 * @return the concentration
	 */
	public double getConcentration() {
		return concentration;
	}

	/**
	 * @param concentration the concentration to set
	 */
	public void setConcentration(double concentration) {
		this.concentration = concentration;
	}

	/**
	 * @return the dnaToAdd
	 */
	public double getDnaToAdd() {
		return dnaToAdd;
	}

	/**
	 * @param dnaToAdd the dnaToAdd to set
	 */
	public void setDnaToAdd(double dnaToAdd) {
		this.dnaToAdd = dnaToAdd;
	}

	/**
	 * @return the noOfWells
	 */
	public int getNoOfWells() {
		return noOfWells;
	}

	/**
	 * @param noOfWells the noOfWells to set
	 */
	public void setNoOfWells(int noOfWells) {
		this.noOfWells = noOfWells;
	}

	/**
	 * @return the totalVolume
	 */
	public double getTotalVolume() {
		return totalVolume;
	}

	/**
	 * @param totalVolume the totalVolume to set
	 */
	public void setTotalVolume(double totalVolume) {
		this.totalVolume = totalVolume;
	}

	/**
	 * @return the waterToAdd
	 */
	public double getWaterToAdd() {
		return waterToAdd;
	}

	/**
	 * @param waterToAdd the waterToAdd to set
	 */
	public void setWaterToAdd(double waterToAdd) {
		this.waterToAdd = waterToAdd;
	}

	/**
	 * One tab-separated row that leaves out sampleName. The doubles use Double's string form, so
	 * an unset value shows as 0.0 and NaN shows as "NaN".
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("[" + noOfWells + " wells] \t" + concentration + "\t\t\t" + dnaToAdd + "\t\t" + waterToAdd + "\t\t"+ totalVolume + "\t\t"+tubeName);
		return sb.toString(); 
	}

	/**
	 * @return the tubeName
	 */
	public String getTubeName() {
		return tubeName;
	}

	/**
	 * @param tubeName the tubeName to set
	 */
	public void setTubeName(String tubeName) {
		this.tubeName = tubeName;
	}
	
}
