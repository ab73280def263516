/*
 * Feeds DDCt study results to the gene-expression charting base class for the per-sample view. It
 * takes the sample calibrator from the experiment's DDCt analysis settings and colors series by
 * detector and sample names.
 */
package com.nortaro.sds.experiment.gex.workflow.ddct;

import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.sds.platform.charting.genexp.AbstractGexDataSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;

import java.awt.Color;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ExpGexDataSource extends AbstractGexDataSource
{

    IExperiment mExperiment;

    public ExpGexDataSource(List<? extends IStudyResult> fromAztec, IExperiment exp)
    {
        mResultList = fromAztec;
        mExperiment = exp;
        // The calibrator is read once here, so later changes to the analysis settings are not seen
        // by this instance.
        mCalibrator = exp.getAnalysisProtocol().getDDCtAnalysisSettings().getCalibrator();
    }

    protected Map<String, Color> getColorMaps()
    {
        Map<String, Color> map = new Hashtable<String, Color>();
        // get detectors from experiment
        List<IDetector> detectors = mExperiment.getDetectors();

        // Detector names go in first and sample names after, so a sample that shares a detector's
        // name overwrites that color; Hashtable throws NullPointerException on a null name or
        // color.
        for (IDetector d : detectors)
        {
            map.put(d.getName(), d.getColor());

        }

        List<ISample> samples = mExperiment.getSamples();
        for (ISample s : samples)
        {
            map.put(s.getName(), s.getColor());
        }
        return map;
    }

    protected Map<String, Color> getColorMapsForBioGroup()
    {
        return null;
    }

    public void createDatasetForBioGroup()
    {

    }

}
