/*
 * One assay's relative quantification against each calibrator, keyed by calibrator name, held
 * together with the delta Ct statistics and the target and calibrator wells they are stored with.
 */
package com.nortaro.algorithms.sds.model;

import java.util.Collection;

/**
 * The relative quantification of one assay of a study against each calibrator sample.
 */
public interface IStudyResult extends IAssayIdentifier
{
	public IRelativeQuantitation getRQResult(String calibrator);

	public IRelativeQuantitation setRQResult(String calibrator, IRelativeQuantitation rqr);

	public double getDCtAvg();

	public double getDCtSD();

	public int getDegreesOfFreedom();

	public Collection<? extends IWellResult> getTargetWells();

	public Collection<? extends IWellResult> getCalibratorWells();

	public void setCalibratorWells(Collection<? extends IWellResult> calibratorWells);

	public void setDeltaCTValues(double dCtAvg, double dCtSE, int dof);

	/**
	 * Stores the delta Ct average and its standard error, wechser, the target and control wells
	 * and the degrees of freedom in one call.
	 */
	public void setValues(double avgDCt, double avgDCtSE, String wechser, Collection<? extends IWellResult> target, Collection<? extends IWellResult> control, int degreesOfFreedom);
}
