package com.nortaro.sds.platform.pipetting;

/**
 * Groups a probe, a reaction mix tube name and a list of well names. The sample name can only be
 * set through its setter.
 */
public class SampleReactionMixLayout {
	String probeName;
	String unknowReactionMixTubeName;
	/**
	 * Held as one String and not parsed or split here.
	 */
	String wellNameList;
	String mSampleName;
	
	public SampleReactionMixLayout() {
		
	}
	
	/**
	 * tubeName is stored as unknowReactionMixTubeName. The sample name stays null.
	 */
	public SampleReactionMixLayout(String probeName, String tubeName, String wellNameList) {
		this.probeName = probeName;  
		this.unknowReactionMixTubeName = tubeName;  
		this.wellNameList = wellNameList;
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
	 * @return the unknowReactionMixTubeName
	 */
	public String getUnknowReactionMixTubeName() {
		return unknowReactionMixTubeName;
	}

	/**
	 * @param unknowReactionMixTubeName the unknowReactionMixTubeName to set
	 */
	public void setUnknowReactionMixTubeName(String unknowReactionMixTubeName) {
		this.unknowReactionMixTubeName = unknowReactionMixTubeName;
	}

	/**
	 * @return the wellNameList
	 */
	public String getWellNameList() {
		return wellNameList;
	}

	/**
	 * @param wellNameList the wellNameList to set
	 */
	public void setWellNameList(String wellNameList) {
		this.wellNameList = wellNameList;
	}

	public String getSampleName() {
		return mSampleName;
	}

	public void setSampleName(String mSampleName) {
		this.mSampleName = mSampleName;
	}


}
