/*
 * Export factory for amplification data: it reports the AMPLIFICATION_DATA export type and pairs a
 * plain SimpleGenerator with the GEx amplification table model generator, creating new instances
 * on each call.
 */
package com.nortaro.sds.experiment.gex.export;

import com.nortaro.sds.platform.export.ExportType;
import com.nortaro.sds.platform.export.IExportGenerator;
import com.nortaro.sds.platform.export.ITableModelGenerator;
import com.nortaro.sds.platform.export.impl.AbstractExportFactory;
import com.nortaro.sds.platform.export.impl.SimpleGenerator;

public class GEXAmplificationDataExportFactory extends AbstractExportFactory {

	@Override
	public ExportType getExportType() {
		return ExportType.AMPLIFICATION_DATA;
	}

	@Override
	public IExportGenerator getGenerator() {
		return new SimpleGenerator();
	}

	@Override
	public ITableModelGenerator getTableModelGenerator() {
		return new GEXAmplificationTableModelGenerator();
	}

}
