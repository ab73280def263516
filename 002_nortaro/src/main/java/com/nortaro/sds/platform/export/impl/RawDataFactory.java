/*
 * Ties the raw-spectra export type to SimpleGenerator for the export data and to a new
 * RawDataTableModelGenerator for the table, creating a fresh instance on each call.
 */
package com.nortaro.sds.platform.export.impl;

import com.nortaro.sds.platform.export.ExportType;
import com.nortaro.sds.platform.export.IExportGenerator;
import com.nortaro.sds.platform.export.ITableModelGenerator;

public class RawDataFactory extends AbstractExportFactory
{

    @Override
    public ExportType getExportType()
    {
        return ExportType.RAW_SPECTRA;
    }

    @Override
    public IExportGenerator getGenerator()
    {
        return new SimpleGenerator();
    }

    @Override
    public ITableModelGenerator getTableModelGenerator()
    {
        return new RawDataTableModelGenerator();
    }

}
