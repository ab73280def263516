package com.nortaro.sds.experiment.genotyping.export;

import com.nortaro.sds.platform.export.ITableModelGenerator;
import com.nortaro.sds.platform.export.impl.AbstractResultFactory;

/**
 * The results export of the genotyping type: each well's allele values and call.
 */
public class GTResultExportFactory extends AbstractResultFactory
{
    @Override
    public ITableModelGenerator getTableModelGenerator()
    {
        return new GTResultTableModelGenerator();
    }
}
