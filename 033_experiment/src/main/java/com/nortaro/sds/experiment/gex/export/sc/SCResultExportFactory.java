/*
 * Supplies a new SCResultTableModelGenerator each time a table model generator is requested.
 */
package com.nortaro.sds.experiment.gex.export.sc;

import com.nortaro.sds.platform.export.ITableModelGenerator;
import com.nortaro.sds.platform.export.impl.AbstractResultFactory;

public class SCResultExportFactory extends AbstractResultFactory {

    public ITableModelGenerator getTableModelGenerator() {
        return new SCResultTableModelGenerator();
    }
}
