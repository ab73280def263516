/*
 * Turns one well, one detector and that pair's DDCt result into a report row of display strings
 * and nullable numbers. Getters that read the result or the melt temperatures return null when
 * those are absent. Ct becomes the localized "UNDETERMINED" text when it equals the cycle count.
 * Rn and delta Rn report only the last cycle's value.
 */
package com.nortaro.sds.experiment.gex.report.rsc;

import com.nortaro.sds.experiment.gex.ddct.DDCtResult;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTaskList;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class RSCExperimentReportBean_ResultsDetail
{
	private DDCtResult		result;
	private IDetector		probe;
	private IWell			well;
	/**
	 * Optional melt temperatures, null when the three-argument constructor is used; getTm1 to
	 * getTm3 read indexes 0 to 2.
	 */
	private float[]			tms;


	/**
	 * Keeps at most four decimals and drops trailing zeros, e.g. 23.456789 gives "23.4568" and
	 * 25.0 gives "25".
	 */
	private static NumberFormat		numberFormat		= new DecimalFormat("#.####");

	public RSCExperimentReportBean_ResultsDetail(IWell well, IDetector probe, DDCtResult result)
	{
		this.well = well;
		this.probe = probe;
		this.result = result;
		this.tms = null;
	}

	public RSCExperimentReportBean_ResultsDetail(IWell well, IDetector probe, DDCtResult result, float[] tms)
	{
		this.well = well;
		this.probe = probe;
		this.result = result;
		this.tms = tms;
	}

	public String getTm1()
	{
		return getTm(0);
	}

	public String getTm2()
	{
		return getTm(1);
	}

	public String getTm3()
	{
		return getTm(2);
	}

	/**
	 * Null when the array is missing or too short, e.g. a two-element array gives a value for
	 * getTm2 but null for getTm3.
	 */
	private String getTm(int index)
	{
		String val = null;
		if( tms != null && tms.length > index )
			val = numberFormat.format(tms[index]);

		return val;
	}

	public IWell getWell()
	{
		return well;
	}

	public ISample getSample()
	{
		return well.getSample();
	}

	public IDetector getProbe()
	{
		return probe;
	}

	public String getTask()
	{
		// The cast assumes the well's DETECTOR_TASK feature holds a DetectorTaskList; only the
		// probe's first task is reported, and null comes back when it has none.
		DetectorTaskList dtl = (DetectorTaskList)well.getFeatureValue( Feature.DETECTOR_TASK );
		String[] tasks = dtl.getTasks( probe );
		
		if( tasks != null && tasks.length > 0 )
		{
			return tasks[0];
		}
		
		return null;
	}

	public String getCt()
	{
		Float ct = null;
		if(result!=null)
		{
			ct = result.getCt();
			// A Ct equal to the cycle count means no threshold crossing
			if(ct==result.getCycleCount())
				return I18nHelper.getMessage(I18nHelper.class, "UNDETERMINED");
			else
				return numberFormat.format(ct);
		}
		else return null;
	}

	public Float getRn()
	{
		// The value sits at index cycleCount-1, e.g. 40 cycles read index 39; it is read only when
		// the cycle count is positive and the Rn array has exactly that many entries, otherwise
		// null.
		if(result!=null && result.getCycleCount()>0 && result.getRn().length==result.getCycleCount())
			return result.getRn(result.getCycleCount()-1);
		else return null; 
	}

	public Float getDeltaRn()
	{
		// Same rule as getRn, applied to the delta Rn array.
		if(result!=null && result.getCycleCount()>0 && result.getDeltaRn().length==result.getCycleCount())
			return result.getDeltaRn(result.getCycleCount()-1);
		else return null;
	}
}
