/*
 * Holds the settings map, the relative quantitation results and any exception from one RQ analysis
 * of a replication set, and reports the fixed type "RQ" with no date or comment.
 */
package com.nortaro.watt.model.study;

import com.nortaro.algorithms.sds.expression.model.rq.impl.RelativeQuantitationResults;
import com.nortaro.sds.study.shared.IStudyAnalysisSession;

import java.util.Date;
import java.util.Map;

/**
 * Class for stashing various results & settings for an RQ replication set.
 */
public class RQAnalysisSession implements IStudyAnalysisSession {
    protected Map mSettings;
    protected RelativeQuantitationResults mResults;
    protected Exception exception;
    
    /**
     * Results stay null until setResults is called, and the exception given here can be replaced
     * later through setException.
     */
    public RQAnalysisSession(Map settings, Exception exception) {
       this.mSettings = settings;
       this.exception = exception;
    }

    @Override
    public Date getDate() {
        return null;
    }

    @Override
    public String getComment() {
        return null;
    }

    @Override
    public String getType() {
        return "RQ";
    }

    @Override
    public Object getSettings() {
        // Returns the map that was passed to the constructor.
        return mSettings;
    }

    public RelativeQuantitationResults getResults() {
        return mResults;
    }

	public void setResults(RelativeQuantitationResults rqResults) {
		this.mResults = rqResults;
		
	}

	public Exception getException() {
		return exception;
	}

	public void setException(Exception e) {
		this.exception = e;
	}

	

    
}
