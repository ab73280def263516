package com.nortaro.algorithms.sds.model;

import java.util.List;

/**
 * The results of one relative quantification analysis: per study assay, per plate assay and per
 * well.
 */
public interface IRelativeQuantitationSession
{
	public List<? extends IStudyResult> getStudyResults();

	public List<? extends IConsensusCall> getPlateResults();

	public List<? extends IWellResult> getWellResults();
}
