/*
 * Contract for a genotyping algorithm that turns normalized data for an experiment into a
 * GTAnalysisSession; NUMBER_OF_CLUSTER is the metrics key under which NumberOfClustersFlag reads
 * per-marker cluster counts.
 */
package com.nortaro.sds.experiment.genotyping.algorithm.gt;

import com.nortaro.sds.experiment.genotyping.algorithm.normalization.NormalizedRnData;
import com.nortaro.sds.platform.experiment.IExperiment;

import java.util.List;

public interface IGTAnalysis {
    public static final String NUMBER_OF_CLUSTER = "NumberOfClusters";

    public String getName();

    public String getVersion();

    public GTAnalysisSession analyze(List<NormalizedRnData> normalizedData, IExperiment experiment);
}
