/*
 * Supplies a new melting-curve raw data table generator on each call, in place of the raw data
 * factory's default.
 */
package com.nortaro.sds.experiment.meltingcurve.export;

import com.nortaro.sds.platform.export.ITableModelGenerator;
import com.nortaro.sds.platform.export.impl.RawDataFactory;

public class MCRawDataExportFactory extends RawDataFactory {

    @Override
    public ITableModelGenerator getTableModelGenerator() {
        return new MCRawDataTableModelGenerator();
    }

}
