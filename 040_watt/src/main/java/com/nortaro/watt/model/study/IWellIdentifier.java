package com.nortaro.watt.model.study;

/**
 * This interface uniquely identifies a well by probe, sample,
 * well index and plate.
 */
public interface IWellIdentifier {

    /** Returns the probe (assay) name.
     * This is the detector name for absolute quantitation
     */
    public String getProbeName();
    
    /** Returns the sample name.
     */
	public String getSampleName();
	
    /**
     * Together with the plate name, this locates one well.
     */
    public int getWellIndex();
    
    public String getPlateName();
        
}
