package com.nortaro.algorithms.sds.model;

import java.util.Date;

/**
 * One analysis run over a study: when, with which settings, and its results.
 */
public interface IStudyAnalysisSession
{
	public Date getDate();

	public String getComment();

	public String getType();

	public Object getSettings();

	public IRelativeQuantitationSession getResults();
}
