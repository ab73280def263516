/*
 * Plugs the melting-curve multicomponent table generator into the platform's multicomponent export
 * factory, returning a new generator on each call.
 */
package com.nortaro.sds.experiment.meltingcurve.export;

import com.nortaro.sds.platform.export.ITableModelGenerator;
import com.nortaro.sds.platform.export.impl.MulticomponentFactory;

public class MCMulticomponentFactory extends MulticomponentFactory {

    @Override
    public ITableModelGenerator getTableModelGenerator() {
        return new MCMultiComponentTableModelGenerator();
    }

}
