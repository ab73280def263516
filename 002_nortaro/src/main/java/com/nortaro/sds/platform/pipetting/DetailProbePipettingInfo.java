/*
 * Holds one probe's pipetting plan. It pairs the probe name with the standard dilution series and
 * that series' reaction mix. It also holds reaction mix series and layouts for unknown samples and
 * for standard samples. The constructor and setters store the given array references as they are,
 * and the getters return those same arrays. A caller's later changes to an array are therefore
 * seen here. Fields are package-private, so classes in this package can also read or set them
 * directly.
 */
package com.nortaro.sds.platform.pipetting;

public class DetailProbePipettingInfo {
	
	String probeName;
	//standard series dilution 
	StandardDilutionInfo[] standardSeries ;
	//master mix for standard series 
	ReactionMixInfo[] reactionMixSeries;
	//master mix for unknow samples 
	SampleReactionMixInfo[] unknowReactionMixSeries;
	//master mix layout for unknow samples
	SampleReactionMixLayout[] unknowReactionMixLayout;
	//master mix for standard series sample 
	SampleReactionMixInfo[] standardReactionMixSeries;
	//master mix layout for standard series sample
	SampleReactionMixLayout[] standardReactionMixLayout;
	

	/**
	 * Leaves every field null until setters are called.
	 */
	public DetailProbePipettingInfo(){}

	/**
	 * Parameters come in this order: probe name, dilution series, standard reaction mix, unknown
	 * series, unknown layout, standard-sample series, standard-sample layout.
	 */
	public DetailProbePipettingInfo(String probeName,
			StandardDilutionInfo[] stDilutionSeries,
			ReactionMixInfo[] stRMSeries,
			SampleReactionMixInfo[] unknowRMSeries,
			SampleReactionMixLayout[] unknowRMLayout,
			SampleReactionMixInfo[] stRMSSeries,
			SampleReactionMixLayout[] stRMSLayout) {
		super();
		this.probeName = probeName;
		// stRMSeries fills reactionMixSeries and stRMSSeries fills standardReactionMixSeries. The
		// unknown and standard-sample arrays share types, so swapping those arguments still
		// compiles.
		this.standardSeries = stDilutionSeries;
		this.reactionMixSeries = stRMSeries;
		this.unknowReactionMixLayout = unknowRMLayout;
		this.unknowReactionMixSeries = unknowRMSeries;
		this.standardReactionMixLayout = stRMSLayout;
		this.standardReactionMixSeries = stRMSSeries;
	}

	public String getProbeName() {
		return probeName;
	}

	public void setProbeName(String probeName) {
		this.probeName = probeName;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public ReactionMixInfo[] getReactionMixSeries() {
		return reactionMixSeries;
	}
	

	public void setReactionMixSeries(ReactionMixInfo[] reactionMixSeries) {
		this.reactionMixSeries = reactionMixSeries;
	}

	public SampleReactionMixLayout[] getStandardReactionMixLayout() {
		return standardReactionMixLayout;
	}

	public void setStandardReactionMixLayout(
			SampleReactionMixLayout[] stRMLayout) {
		this.standardReactionMixLayout = stRMLayout;
	}

	public SampleReactionMixInfo[] getStandardReactionMixSeries() {
		return standardReactionMixSeries;
	}

	public void setStandardReactionMixSeries(
			SampleReactionMixInfo[] stRMSeries) {
		this.standardReactionMixSeries = stRMSeries;
	}

	public StandardDilutionInfo[] getStandardSeries() {
		return standardSeries;
	}

	public void setStandardSeries(StandardDilutionInfo[] stSeries) {
		this.standardSeries = stSeries;
	}

	public SampleReactionMixLayout[] getUnknowReactionMixLayout() {
		return unknowReactionMixLayout;
	}

	public void setUnknowReactionMixLayout(
			SampleReactionMixLayout[] unknowRMLayout) {
		this.unknowReactionMixLayout = unknowRMLayout;
	}

	public SampleReactionMixInfo[] getUnknowReactionMixSeries() {
		return unknowReactionMixSeries;
	}

	public void setUnknowReactionMixSeries(
			SampleReactionMixInfo[] unknowRMSeries) {
		this.unknowReactionMixSeries = unknowRMSeries;
	}

}
