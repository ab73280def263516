/*
 * A report row for one well and detector task, exposing the well's analysis values as report
 * fields. Every getter returns null when its source object is missing, and NaN values are also
 * returned as null. Ct and melt temperatures are formatted as text, while Rn, delta Rn and
 * quantity are returned as Float values.
 */
package com.nortaro.sds.experiment.gex.report.sc;

import com.nortaro.sds.experiment.gex.analysis.GExResult;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class SCExperimentReportBean_ResultsDetail
{
    private IWell well;
    private DetectorTask detectorTask;
    private GExResult result;
    private float[] tms;

    /**
     * Formats with at most four decimal places and drops trailing zeros, e.g. 23.45678 gives
     * "23.4568" and 25.5 gives "25.5"; the one instance is shared by every row.
     */
    private static NumberFormat numberFormat = new DecimalFormat("#.####");
    /**
     * Localized text shown in place of a Ct value when the result is not expressed.
     */
    private static final String UNDETERMINED = I18nHelper.getMessage( I18nHelper.class, "UNDETERMINED");
    /**
     * Row without analysis data: result and melt temperatures stay null, so every result-based
     * getter returns null.
     */
    public SCExperimentReportBean_ResultsDetail( IWell well, DetectorTask detectorTask)
    {
        this( well, detectorTask, null);
    }

    public SCExperimentReportBean_ResultsDetail( IWell well, DetectorTask detectorTask, GExResult result)
    {

        this.well = well;
        this.detectorTask = detectorTask;
        this.result = result;
        this.tms = null;
    }

    public SCExperimentReportBean_ResultsDetail( IWell well, DetectorTask detectorTask, GExResult result, float[] tms)
    {

        this.well = well;
        this.detectorTask = detectorTask;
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
     * Returns null when there are no melt temperatures or the array is too short, e.g. with two
     * temperatures getTm3 (index 2) returns null while getTm1 and getTm2 are formatted.
     */
    private String getTm(int index)
    {
        String val = null;
        if(tms != null && tms.length > index)
        {
            val = numberFormat.format(tms[index]);
        }
        return val;
    }

    /**
     * Null result gives null, an expressed result gives its Ct formatted by numberFormat, and any
     * other result gives the UNDETERMINED text.
     */
    public String getCt()
    {
        Float ct = null;
        if(result != null)
        {
            ct = result.getCt();

            if(result.isExpressed())
            {
                return numberFormat.format(ct);
            }
            else
            {
                return UNDETERMINED;
            }
        }

        return null;
    }

    public Float getRn()
    {
        Float rn = null;
        if( result != null )
        {
            // Values are read at the final cycle, so a 40-cycle run reads index 39.
            int cycleIndex = result.getCycleCount() - 1;
            // NaN is mapped to null so a missing reading is not reported as a number.
            rn = Float.isNaN( result.getRn( cycleIndex)) ? null : result.getRn( cycleIndex);
        }
        return rn;
    }

    public Float getDeltaRn()
    {
        Float dRn = null;
        if( result != null )
        {
            int cycleIndex = result.getCycleCount() - 1;
            dRn = Float.isNaN( result.getDeltaRn( cycleIndex)) ? null : result.getDeltaRn( cycleIndex);
        }
        return dRn;
    }

    public String getTask()
    {
        String task = null;
        if( detectorTask != null)
        {
            task = detectorTask.getTask();
        }
        return task;
    }

    public IDetector getProbe()
    {
        IDetector probe = null;
        if( detectorTask != null)
        {
            probe = detectorTask.getDetector();
        }
        return probe;
    }

    public Float getQuantity()
    {
        Float qty = null;
        if( result != null )
        {
            // As with Rn, a NaN quantity is returned as null.
            qty = Float.isNaN( result.getQuantity()) ? null : result.getQuantity();
        }
        return qty;
    }

    public IWell getWell()
    {
        return well;
    }

    public ISample getSample()
    {
        // Unlike the other getters, this one has no null guard, so it needs a non-null well.
        return well.getSample();
    }
}
