package com.nortaro.sds.platform.analysis;

import com.nortaro.core.abid.ABID;
import com.nortaro.sds.platform.util.CheckParam;

import java.io.Serializable;
import java.util.Arrays;

/**
 * An analysis session contains the results of the application of an analysis protocol to a metadata file. This class is
 * abstract and needs to be subclassed by other classes implementing session based on different analysis protocols
 */
public abstract class AnalysisSession implements Serializable {

	public static final String PIPELINE_KEY = "AnalysisSession";

	protected AnalysisResult[] mAnalysisResults;

	private ABID mId;
	private String mName;
	private String plateName;
	private String sessionName;
	
	/**
	 * Creates a basic analysis session object.
	 * 
	 * @param analysisResults A set of analysis results. This array cannot contain null entries.
	 */
	public AnalysisSession(AnalysisResult[] analysisResults) {
		// The array is cloned so that the sort and later changes by the caller do not affect each
		// other. The clone is shallow, so the result objects themselves are shared.
		CheckParam.notNull(analysisResults, "analysisResults is null");
		mAnalysisResults = analysisResults.clone();
		// A null entry would make the comparator throw during the sort.
		Arrays.sort(mAnalysisResults, AnalysisResult.ORDER_BY_WELL);
	}

	public abstract String getSessionTypeId();
	
	/**
	 * Returns a list of analysis results for all of the analysed wells.
	 */
	public AnalysisResult[] getAnalysisResults() {
		// A copy is returned so callers cannot reorder or replace the session's sorted results.
		return mAnalysisResults.clone();
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getName() {
		return mName;
	}

	public String getPlateName() {
		return plateName;
	}

	public void setPlateName(String plateName) {
		this.plateName = plateName;
	}

	public String getSessionName() {
		return sessionName;
	}

	public void setSessionName(String sessionName) {
		this.sessionName = sessionName;
	}
}
