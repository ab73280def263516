/*
 * Mutable holder for one row of control and sample volumes: well type, component name, well count
 * and two volumes. Every field starts null, and each getter returns what its setter last stored.
 * The well count is kept as text, so callers format it before setting it.
 */
package com.nortaro.sds.experiment.plusminus.pipetting;

import java.math.BigDecimal;

public class ReactionSetupReportBean_ControlAndSample {
    private String mWellType;
    private String mComponent;
    private BigDecimal mVolumePerWell;
    private String mNumberOfWells;
    private BigDecimal mTotalVolume;
    
    public String getComponent() {
		return mComponent;
	}
	public void setComponent(String component) {
		this.mComponent = component;
	}
	
	public String getNumberOfWells() {
		return mNumberOfWells;
	}
	public void setNumberOfWells(String numberOfWells) {
		this.mNumberOfWells = numberOfWells;
	}
	public String getWellType() {
		return mWellType;
	}
	public void setWellType(String wellType) {
		this.mWellType = wellType;
	}
	
	 public BigDecimal getTotalVolume(){
	        return mTotalVolume;
	    }

	    public void setTotalVolume(BigDecimal totalVolume){
	        mTotalVolume = totalVolume;
	    }

	    public BigDecimal getVolumePerWell(){
	        return mVolumePerWell;
	    }

	    public void setVolumePerWell(BigDecimal volumePerWell){
	        mVolumePerWell = volumePerWell;
	    }
}
