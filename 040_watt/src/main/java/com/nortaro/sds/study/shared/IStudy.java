package com.nortaro.sds.study.shared;

import com.nortaro.sds.platform.export.IExportable;
import com.nortaro.sds.platform.persistence.PersistenceIdentifier;

import java.util.Date;
import java.util.EventListener;

/**
 * A study: experiments (plates) analysed together.
 */
public interface IStudy extends IExportable
{
	public Date getDateModified();

	public PersistenceIdentifier getPersistenceId();

	/** True when any of the given status bits is set. */
	public boolean isStatus(int status);

	/** Analyses the study; returns the error the analysis ended with, or null. */
	public Exception analyze(EventListener listener);

	public IStudyAnalysisSession getCurrentSession();
}
