/*
 * Pairs the melt-region raw-data export type with a new SimpleGenerator and a new
 * MeltRegionRawDataTableModelGenerator, built fresh on each getter call, so separate exports share
 * no generator objects.
 */
package com.nortaro.sds.platform.export.impl;

import com.nortaro.sds.platform.export.ExportType;
import com.nortaro.sds.platform.export.IExportGenerator;
import com.nortaro.sds.platform.export.ITableModelGenerator;

public class MeltRegionRawDataDataFactory extends AbstractExportFactory {

    public ExportType getExportType() {
        return ExportType.MELT_REGION_RAW_DATA;
    }

    public IExportGenerator getGenerator() {
        SimpleGenerator generator = new SimpleGenerator();
        return generator;
    }

    public ITableModelGenerator getTableModelGenerator() {
        MeltRegionRawDataTableModelGenerator tableModelGenerator = new MeltRegionRawDataTableModelGenerator();
        return tableModelGenerator;
    }

}
