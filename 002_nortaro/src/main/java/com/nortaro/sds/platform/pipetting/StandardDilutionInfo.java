package com.nortaro.sds.platform.pipetting;

import java.math.BigDecimal;

/**
 * This class stores the dilution information 
 */
public class StandardDilutionInfo {
	private String probeName;
	String dilutionPoint; 
	String dnaSampleName;
	/**
	 * BigDecimal keeps the amounts exactly as given. These stay null unless set by the constructor
	 * or a setter.
	 */
	BigDecimal amountOfDNA;
	BigDecimal amountOfWater;
	BigDecimal totalVolume;
	BigDecimal final10XConcentration;
	String tubeName;
	
	/**
	 * The constructor does not take this value, so it stays null until setStockUnitOfMeasurement
	 * is called.
	 */
	private String mStockUnitOfMeasurement;
	/**
	 * Getter for the stock units of measurement for the sample
	 * @return String representing the unit of measurement ng/ul etc.
	 */
	public String getStockUnitOfMeasurement ()
	{
		return mStockUnitOfMeasurement;
	}
	/**
	 * Setter for the stock units of measurement for the sample
	 * @param pStockUnitOfMeasurement
	 */
	public void setStockUnitOfMeasurement(String pStockUnitOfMeasurement)
	{
		mStockUnitOfMeasurement = pStockUnitOfMeasurement;
	}
	
	public StandardDilutionInfo() {
		
	}
	
	/**
	 * Parameters map in order to dilutionPoint, dnaSampleName, amountOfDNA, amountOfWater,
	 * totalVolume and final10XConcentration. totalVolume is not derived from the DNA and water
	 * amounts.
	 */
	public StandardDilutionInfo(String pProbeName, String pDP, String pSample, BigDecimal pDna, BigDecimal pWater,BigDecimal pTotal, BigDecimal pFinal, String tubeName) {
		probeName = pProbeName;  
		dilutionPoint = pDP;  
		dnaSampleName = pSample;  
		amountOfDNA = pDna;  			
		amountOfWater = pWater;  			
		totalVolume = pTotal; 
		final10XConcentration = pFinal;
		this.tubeName = tubeName;
	}

	/**
	 * @return the probeName
	 */
	public String getProbeName() {
		return probeName;
	}

	/**
	 * @param probeName the probeName to set
	 */
	public void setProbeName(String probeName) {
		this.probeName = probeName;
	}

	/**
	 * @return the amountOfDNA
	 */
	public BigDecimal getAmountOfDNA() {
		return amountOfDNA;
	}

	/**
	 * @param amountOfDNA the amountOfDNA to set
	 */
	public void setAmountOfDNA(BigDecimal amountOfDNA) {
		this.amountOfDNA = amountOfDNA;
	}

	/**
	 * @return the amountOfWater
	 */
	public BigDecimal getAmountOfWater() {
		return amountOfWater;
	}

	/**
	 * @param amountOfWater the amountOfWater to set
	 */
	public void setAmountOfWater(BigDecimal amountOfWater) {
		this.amountOfWater = amountOfWater;
	}

	/**
	 * @return the dilutionPoint
	 */
	public String getDilutionPoint() {
		return dilutionPoint;
	}

	/**
	 * @param dilutionPoint the dilutionPoint to set
	 */
	public void setDilutionPoint(String dilutionPoint) {
		this.dilutionPoint = dilutionPoint;
	}

	/**
	 * @return the dnaSampleName
	 */
	public String getDnaSampleName() {
		return dnaSampleName;
	}

	/**
	 * @param dnaSampleName the dnaSampleName to set
	 */
	public void setDnaSampleName(String dnaSampleName) {
		this.dnaSampleName = dnaSampleName;
	}

	/**
	 * @return the final10XConcentration
	 */
	public BigDecimal getFinal10XConcentration() {
		return final10XConcentration;
	}

	/**
	 * @param final10XConcentration the final10XConcentration to set
	 */
	public void setFinal10XConcentration(BigDecimal final10XConcentration) {
		this.final10XConcentration = final10XConcentration;
	}


	/**
	 * @return the totalVolume
	 */
	public BigDecimal getTotalVolume() {
		return totalVolume;
	}

	/**
	 * @param totalVolume the totalVolume to set
	 */
	public void setTotalVolume(BigDecimal totalVolume) {
		this.totalVolume = totalVolume;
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
	
	/**
	 * One tab-separated row without the probe name or stock unit. A null field prints as "null",
	 * and BigDecimal values print in their own toString form.
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append(dilutionPoint + "\t\t" + dnaSampleName + "\t\t" + amountOfDNA + "\t\t\t\t" + amountOfWater + "\t\t\t\t"+ totalVolume + "\t\t\t" +final10XConcentration+"\t\t\t"+tubeName );
		return sb.toString(); 
	}
}
