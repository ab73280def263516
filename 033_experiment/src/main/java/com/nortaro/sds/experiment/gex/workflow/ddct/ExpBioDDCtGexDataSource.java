/*
 * Feeds DDCt study results to the gene-expression charting base class for the biological-group
 * view. It takes the calibrator from the biogroup setting of the experiment's DDCt analysis
 * settings and colors series by detector and group names.
 */
package com.nortaro.sds.experiment.gex.workflow.ddct;

import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.sds.platform.charting.genexp.AbstractGexDataSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.BiologicalReplicateGroup;
import com.nortaro.sds.platform.reagent.IDetector;

import java.awt.Color;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ExpBioDDCtGexDataSource extends AbstractGexDataSource
{

    IExperiment mExperiment;

    public ExpBioDDCtGexDataSource(List<? extends IStudyResult> fromAztec, IExperiment experiment)
    {
        mResultList = fromAztec;
        mExperiment = experiment;
        // The calibrator is read once here, so later changes to the analysis settings are not seen
        // by this instance.
        mCalibrator = experiment.getAnalysisProtocol().getDDCtAnalysisSettings().getBiogroupCalibrator();
    }

    protected Map<String, Color> getColorMaps()
    {
        Map<String, Color> map = new Hashtable<String, Color>();
        // get detectors from experiment
        List<IDetector> detectors = mExperiment.getDetectors();

        // Detector names go in first and group names after, so a group that shares a detector's
        // name overwrites that color; Hashtable throws NullPointerException on a null name or
        // color.
        for (IDetector d : detectors)
        {
            map.put(d.getName(), d.getColor());
        }

        List<BiologicalReplicateGroup> bioGroups = mExperiment.getBiologicalGroups();
        for( BiologicalReplicateGroup bioGroup : bioGroups )
        {
            map.put(bioGroup.getName(), bioGroup.getColor());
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
