/*
 * Lists the three workflow phases in declared order: setup, run, analysis.
 */
package com.nortaro.sds.platform.experimentworkflow;

public enum ExperimentWorkflowStep {
	SETUP,
	RUN,
	ANALYSIS;
}
