/*
 * Supplies the melt-region temperature data export: its export type, a SimpleGenerator for output
 * and a TemperatureDataTableModelGenerator for its table model.
 */
package com.nortaro.sds.platform.export.impl;

import com.nortaro.sds.platform.export.ExportType;
import com.nortaro.sds.platform.export.IExportGenerator;
import com.nortaro.sds.platform.export.ITableModelGenerator;

public class TemperatureDataFactory extends AbstractExportFactory {

    public ExportType getExportType() {
        return ExportType.MELT_REGION_TEMPERATURE_DATA;
    }

    public IExportGenerator getGenerator() {
        return new SimpleGenerator();
    }

    public ITableModelGenerator getTableModelGenerator() {
        return new TemperatureDataTableModelGenerator();
    }
}
