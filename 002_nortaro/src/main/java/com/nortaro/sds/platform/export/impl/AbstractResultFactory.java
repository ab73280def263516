/*
 * Binds a factory to the analysis-result export type and returns a new ExperimentToResultGenerator
 * on every getGenerator call.
 */
package com.nortaro.sds.platform.export.impl;

import com.nortaro.sds.platform.export.ExportType;
import com.nortaro.sds.platform.export.IExportGenerator;

public abstract class AbstractResultFactory extends AbstractExportFactory {

	public IExportGenerator getGenerator() {
		return new ExperimentToResultGenerator();
	}
	
	public ExportType getExportType() {
		return ExportType.ANALYSIS_RESULT;
	}
}
