/*
 * Holds the settings map given at construction and a relative quantitation results session set
 * later through setResults; until then getResults returns null. The date, comment and type
 * accessors always return null.
 */
package com.nortaro.algorithms.sds.model.impl;

import com.nortaro.algorithms.sds.model.IRelativeQuantitationSession;
import com.nortaro.algorithms.sds.model.IStudyAnalysisSession;

import java.util.Date;
import java.util.Map;

/**
 * This is a base class for holding settings and results
 */
public class RQAnalysisSession implements IStudyAnalysisSession
{

	Map mSettings;

	IRelativeQuantitationSession mResults;

	public RQAnalysisSession(Map settings)
	{
		mSettings = settings;
	}

	public Date getDate()
	{
		return null;
	}

	public String getComment()
	{

		return null;
	}

	public String getType()
	{
		return null;
	}

	public Object getSettings()
	{
		// Returns the caller's map itself, not a copy.
		return mSettings;
	}

	public IRelativeQuantitationSession getResults()
	{
		return mResults;
	}

	public void setResults(IRelativeQuantitationSession results)
	{
		mResults = results;
	}
}
