package com.nortaro.sds.platform.pipetting;

/**
 * This class stores the sample and reaction mix volumes of a tube.
 */
public class SampleReactionMixInfo {
	/**
	 * The fields are package-private, so classes in this package can read them without the
	 * accessors.
	 */
	String probeName;
	String tubeName;
	String sampleTubeName;
	double sampleVolume;
	String reactionMixTubeName;
	double reactionMixVolume;
	double totalVolume;
	
	/**
	 * Leaves the names null and the volumes 0.0 until the setters are called.
	 */
	public SampleReactionMixInfo() {
		
	}
	
	/**
	 * totalVolume is stored as passed and is not derived from sampleVolume and reactionMixVolume,
	 * so callers keep the three consistent.
	 */
	public SampleReactionMixInfo(String probeName, String tubeName, String sampleTubeName, double sampleVolume, String reactionMixTubeName, double reactionMixVolume, double totalVolume) {
		this.probeName = probeName;  
		this.tubeName = tubeName;
		this.sampleTubeName = sampleTubeName;  
		this.sampleVolume = sampleVolume;  			
		this.reactionMixTubeName = reactionMixTubeName;  			
		this.reactionMixVolume = reactionMixVolume; 			
		this.totalVolume = totalVolume; 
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
	 * @return the reactionMixTubeName
	 */
	public String getReactionMixTubeName() {
		return reactionMixTubeName;
	}

	/**
	 * @param reactionMixTubeName the reactionMixTubeName to set
	 */
	public void setReactionMixTubeName(String reactionMixTubeName) {
		this.reactionMixTubeName = reactionMixTubeName;
	}

	/**
	 * @return the reactionMixVolume
	 */
	public double getReactionMixVolume() {
		return reactionMixVolume;
	}

	/**
	 * @param reactionMixVolume the reactionMixVolume to set
	 */
	public void setReactionMixVolume(double reactionMixVolume) {
		this.reactionMixVolume = reactionMixVolume;
	}

	/**
	 * @return the sampleTubeName
	 */
	public String getSampleTubeName() {
		return sampleTubeName;
	}

	/**
	 * @param sampleTubeName the sampleTubeName to set
	 */
	public void setSampleTubeName(String sampleTubeName) {
		this.sampleTubeName = sampleTubeName;
	}

	/**
	 * @return the sampleVolume
	 */
	public double getSampleVolume() {
		return sampleVolume;
	}

	/**
	 * @param sampleVolume the sampleVolume to set
	 */
	public void setSampleVolume(double sampleVolume) {
		this.sampleVolume = sampleVolume;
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
