/*
 * A summary row for one target and sample, exposing the replicate statistics (mean, standard
 * deviation and median) from one analysis result. Each statistic returns null when no result was
 * supplied; otherwise it returns whatever the result reports.
 */
package com.nortaro.sds.experiment.gex.report.sc;

import com.nortaro.sds.experiment.gex.analysis.GExResult;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;

public class SCExperimentReportBean_ResultsSummary
{
    private IDetector target;
    private ISample sample;
    private GExResult result;

    /**
     * Result may be null for a target/sample pair without analysis data; target and sample are
     * kept as given.
     */
    public SCExperimentReportBean_ResultsSummary( IDetector target, ISample sample, GExResult result)
    {
        this.target = target;
        this.sample = sample;
        this.result = result;
    }

    /**
     * Null result gives null; otherwise the result's quantity average is returned unchanged.
     */
    public Float getQuantityMean()
    {
        if(result != null)
        {
            return result.getQuantityAverage();
        }
        return null;
    }

    public Float getQuantityStdDev()
    {
        if(result != null)
        {
            return result.getQuantityStddev();
        }
        return null;
    }

    public Float getCtMean()
    {
        if(result != null)
        {
            return result.getCtAverage();
        }
        return null;
    }

    public Float getCtStdDev()
    {
        if(result != null)
        {
            return result.getCtStddev();
        }
        return null;
    }

    public Float getCtMedian()
    {
        if(result != null)
        {
            return result.getCtMedian();
        }
        return null;
    }

    public IDetector getTarget()
    {
        return target;
    }

    public ISample getSample()
    {
        return sample;
    }
}
