package com.nortaro.algorithms.sds.expression.model;

import java.util.List;

/**
 * The three-argument getReplicates spans all xperiments; FlexReplicateMap supports it only when
 * 'X' is last in its order.
 */
public interface IReplicater {

	public List<String> getProbeNames();
	public List<String> getSampleNames();
	public List<String> getTaskNames();
	public List<String> getXperimentNames();

	public List<IGexValue> getReplicates(String probe, String sample,String task, String xperiment);
	public List<IGexValue> getReplicates(String probe, String sample,String task);
	
        /**
         * Get the replicates likely to be of interest, given that the values are not necessarily specified
         * exactly. An empty parameter matches all values.
         * @param probe If empty, then ALL probes match.
         * @param sample If empty, then ALL samples match.
         * @param task If empty, ALL tasks match.
         * @param xperiment If empty, ALL xperiments match.
         * @return List of IGexValues that have (if present) the probe, sample, task, and xperiment.
         */
        public List<IGexValue> getReplicatesWC(String probe, String sample, String task, String xperiment);
}
