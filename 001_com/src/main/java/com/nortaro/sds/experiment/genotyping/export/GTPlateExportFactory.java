package com.nortaro.sds.experiment.genotyping.export;

import com.nortaro.sds.platform.export.ITableModelGenerator;
import com.nortaro.sds.platform.export.impl.PlateFactory;

/**
 * The plate setup export of the genotyping type: its wells' SNP assays in the marker columns.
 */
public class GTPlateExportFactory extends PlateFactory
{
    @Override
    public ITableModelGenerator getTableModelGenerator()
    {
        return new GTPlateTableModelGenerator();
    }
}
