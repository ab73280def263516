package com.nortaro.sds.platform.export.impl;

import com.nortaro.sds.platform.export.ExportType;
import com.nortaro.sds.platform.export.IExportGenerator;
import com.nortaro.sds.platform.export.ITableModelGenerator;

/**
 * Factory for plate setup export, pairing ExperimentToPlateGenerator with
 * PlateTableModelGenerator.
 */
public class PlateFactory extends AbstractExportFactory {

    /**
     * Synchronized on the factory; it returns a new generator on every call.
     */
    public synchronized IExportGenerator getGenerator() {
        ExperimentToPlateGenerator generator = new ExperimentToPlateGenerator();
        return generator;
    }

    /**
     * Retrieve a table model generator for plate setup data
     */
    public ITableModelGenerator getTableModelGenerator() {
        PlateTableModelGenerator tableModelGenerator = new PlateTableModelGenerator();
        return tableModelGenerator;
    }

    /**
     * Retrieve the export type supported by this factory
     */
    public ExportType getExportType() {
        return ExportType.PLATE_SETUP;
    }

}
