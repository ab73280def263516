/*
 * One row of the detail results table, joining a well and target with an optional DDCtResult and
 * optional melt temperatures. Each getter formats or unwraps one value for display. Missing data
 * yields null, and a Ct for a result that is not expressed yields the localized UNDETERMINED text.
 * Melt temperatures are read by position through getTm1, getTm2 and getTm3.
 */
package com.nortaro.sds.experiment.gex.report.ddct;

import com.nortaro.sds.experiment.gex.ddct.DDCtResult;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTaskList;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 Encapsulates the data maintained in the Experiment Report - Results -Detail table.
 */
public class DDCtExperimentReportBean_ResultsDetail
{
//Attributes (private)
private DDCtResult m_Result;
private IDetector  m_Target;
private IWell      m_Well;
private float[]    m_Tms;
/**
 * Shared by all instances; prints up to four decimals with no trailing zeros, e.g. 23.456789 gives
 * "23.4568" and 80.5 gives "80.5".
 */
private static NumberFormat numberFormat          = new DecimalFormat("#.####");
/**
 * Resolved once when the class loads, without a locale argument.
 */
private static final String UNDETERMINED          = I18nHelper.getMessage(I18nHelper.class, "UNDETERMINED");

//Constructors
public DDCtExperimentReportBean_ResultsDetail(IWell well,
                                              IDetector  target)
{ this(well, target, null); }


public DDCtExperimentReportBean_ResultsDetail(IWell      well,
                                              IDetector  target,
                                              DDCtResult result)
{
 m_Well    = well;
 m_Target  = target;
 m_Result  = result;
 // With no Tms, every getTmN returns null.
 m_Tms     = null;
}


public DDCtExperimentReportBean_ResultsDetail(IWell      well,
                                              IDetector  target,
                                              DDCtResult result,
                                              float[] theTms)
{
 m_Well    = well;
 m_Target  = target;
 m_Result  = result;
 m_Tms     = theTms;
}

/**
 Returns the formatted Tm at the given index, or null if no Tm is available at that index.
 */
private String getTm(int index)
{
	String val = null;
	// An index past the end gives null, e.g. with two Tms getTm3 returns null.
	if((m_Tms != null) && (m_Tms.length > index))
	{
		val = numberFormat.format(m_Tms[index]);
	}
	
	return val;
}


//Methods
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


public IWell getWell()
{ return m_Well; }

public ISample getSample()
{ return m_Well.getSample(); }

public IDetector getTarget()
{ return m_Target; }

public String getTask()
{
	String task = null;
	// The well must carry a DETECTOR_TASK feature of type DetectorTaskList; the cast and the
	// getTasks call depend on it.
	DetectorTaskList dtl = (DetectorTaskList)m_Well.getFeatureValue(Feature.DETECTOR_TASK);
	/*
	 *  Assumes a well holds at most one task for this target; the first one is returned.
	 */
	String[] tasks = dtl.getTasks(m_Target);
	
	// A null or empty task array gives null.
	if((tasks != null) && (tasks.length > 0))
		task = tasks[0];
	
	return task;
}


public String getCt()
{
  Float ct = null;

  if(m_Result != null)
   {
    // The Ct is read before the expression check but is only formatted when the result is
    // expressed.
    ct = m_Result.getCt();
    // Expressed results print the formatted Ct; all others print UNDETERMINED.
    if(m_Result.isExpressed())
    	{
    	return numberFormat.format(ct);
    	}
    else
    	{
    	return UNDETERMINED;
    	}
   }

  // Reached only when there is no result, so the cell stays empty.
  return null;
}


public Float getRn()
{
 Float rn = null;

 // Returns the last cycle's Rn only when the Rn array length equals the cycle count, e.g. 40
 // cycles with 40 values reads index 39; any mismatch gives null.
 if(m_Result != null && m_Result.getCycleCount() > 0 && m_Result.getRn().length == m_Result.getCycleCount())
  rn = m_Result.getRn(m_Result.getCycleCount() - 1);

 return rn;
}


public Float getDRn()
{
 Float dRn = null;

 // Uses the same last-cycle rule as getRn, applied to the ΔRn array.
 if(m_Result != null && m_Result.getCycleCount() > 0 && m_Result.getDeltaRn().length == m_Result.getCycleCount())
  dRn = m_Result.getDeltaRn(m_Result.getCycleCount() - 1);

 return dRn;
}


public Float getDCt()
{
 Float dCt = null;

 // A NaN ΔCt maps to null.
 if(m_Result != null && !Float.isNaN(m_Result.getDCt()))
  dCt = m_Result.getDCt();

 return dCt;
}
}
