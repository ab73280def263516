package com.nortaro.sds.study.shared;

import java.util.Date;

/**
 * One analysis run over a study: when, with which settings, its results and the error it ended with.
 */
public interface IStudyAnalysisSession
{
	public Date getDate();

	public String getComment();

	public String getType();

	public Object getSettings();

	public Object getResults();

	public Exception getException();
}
