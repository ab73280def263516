/*
 * Holds the summary for one sample and target pair. Ct mean and spread come from a DDCt result, RQ
 * and its bounds from that result's RQ data, and delta-Ct statistics from a study result. Each
 * getter returns null when its source is missing. The Ct standard deviation and the three Qn
 * values also turn NaN into null.
 */
package com.nortaro.sds.experiment.gex.report.rsc;

import com.nortaro.algorithms.sds.expression.model.IStats;
import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.sds.experiment.gex.ddct.DDCtData;
import com.nortaro.sds.experiment.gex.ddct.DDCtResult;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;

public class RSCExperimentReportBean_ResultsSummary
{
	private DDCtResult				result;
	private DDCtData				ddctData;
	private ISample					sample;
	private IDetector				target;
	private IStudyResult			studyResult;


	/**
	 * ddctData is taken once here from the result's RQ data, so it stays null whenever no result
	 * is passed.
	 */
	RSCExperimentReportBean_ResultsSummary(ISample sample, IDetector target, DDCtResult ddCtResult, IStudyResult studyResult)
	{
		this.sample = sample;
		this.target = target;
		this.result = ddCtResult;
		if(ddCtResult!=null)
			this.ddctData = ddCtResult.getRQData();
		this.studyResult = studyResult;
	}

	public IDetector getTarget()
	{
		return target;
	}

	public ISample getSample()
	{
		return sample;
	}

	public Float getCtMean()
	{
		if(result!=null)
			return result.getCtAverage();
		else return null;
	}

	public Float getCtStdDev()
	{
		// Checks ddctData rather than result; since ddctData is set only from a non-null result,
		// result is non-null whenever this branch runs.
		if(ddctData!=null)
			return Float.isNaN(result.getCtStddev()) ? null : result.getCtStddev();
		else return null;
	}

	public Float getQnMean()
	{
		Float qnMean = null;
		if( studyResult != null )
		{
			// Mean, SD and standard error are read separately from the delta-Ct stats, and each
			// NaN check covers only its own value, so a NaN SD still leaves the mean available;
			// the double is narrowed to float.
			IStats dCtStats = studyResult.getDeltaCTStats();
			if( dCtStats != null && !Double.isNaN(dCtStats.getMean()) )
			{
				qnMean = (float)dCtStats.getMean();
			}
		}
		return qnMean;
	}

	public Float getQnStdDev()
	{
		Float qnStdDev = null;
		if( studyResult != null )
		{
			IStats dCtStats = studyResult.getDeltaCTStats();
			if( dCtStats != null && !Double.isNaN(dCtStats.getSD()) )
			{
				qnStdDev = (float)dCtStats.getSD();
			}
		}
		return qnStdDev;
	}

	public Float getQnStdErr()
	{
		Float qnStdErr = null;
		if( studyResult != null )
		{
			IStats dCtStats = studyResult.getDeltaCTStats();
			if( dCtStats != null && !Double.isNaN(dCtStats.getStdError()) )
			{
				qnStdErr = (float)dCtStats.getStdError();
			}
		}
		return qnStdErr;
	}

	public Float getRq()
	{
		// RQ, RQ min and RQ max are all null together when there is no RQ data.
		if(ddctData!=null)
			return ddctData.getRQ();
		else return null;
	}

	public Float getRqMin()
	{
		if(ddctData!=null)
			return ddctData.getRQMin();
		else return null;
	}

	public Float getRqMax()
	{
		if(ddctData!=null)
			return ddctData.getRQMax();
		else return null;
	}
}
