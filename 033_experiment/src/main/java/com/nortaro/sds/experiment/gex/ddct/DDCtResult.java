/*
 * Wraps a GEx result together with DDCt data given at construction. It also carries a study result
 * set later, which stays null until set, and a delta-Ct outlier flag that starts false.
 */
package com.nortaro.sds.experiment.gex.ddct;

import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.sds.experiment.gex.analysis.GExResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DDCtResult extends GExResult
{
	private DDCtData mRQData;
	
	private IStudyResult mStudyResult;

	private boolean deltaCtOutlier;
	
	public DDCtResult(final GExResult result, final DDCtData rqData)
	{
		super(result);
		mRQData = rqData;
	}

	public DDCtData getRQData()
	{
		return mRQData;
	}

	public IStudyResult getStudyResult()
	{
		return mStudyResult;
	}

	public void setStudyResult(IStudyResult studyResult)
	{
		mStudyResult = studyResult;
	}
	
	public static List<IStudyResult> getStudyResults(final DDCtResult[] ddctResults)
	{
		// A set is used so a study result shared by several results appears once; nulls are
		// skipped, and the list follows HashSet order, not array order.
		Set<IStudyResult> set = new HashSet<IStudyResult>();
		for (int i = 0; i < ddctResults.length; i++)
		{
			if (ddctResults[i].getStudyResult() != null)
			{
				set.add(ddctResults[i].getStudyResult());
			}
		}
		return new ArrayList<IStudyResult>(set);
	}

	public void setDeltaCtOutlier(boolean b)
	{
		deltaCtOutlier = b;
	}

	public boolean isDeltaCtOutlier()
	{
		return deltaCtOutlier;
	}
}
