package com.nortaro.sds.experiment.plusminus.export;

import com.nortaro.sds.platform.export.ITableModelGenerator;
import com.nortaro.sds.platform.export.impl.AbstractResultFactory;

/**
 * A default factory for the PM ResultPage panel.
 * 
 * <B>Design Patterns:</B>
 * <li>Factory Pattern</li>
 */
public class PlusMinusResultExportFactory
        extends AbstractResultFactory
{

    /**
     * Each call hands out a new generator, so no table state carries over between exports.
     */
    @Override
    public ITableModelGenerator getTableModelGenerator()
    {
        return new PlusMinusResultTableModelGenerator();
    }
}
