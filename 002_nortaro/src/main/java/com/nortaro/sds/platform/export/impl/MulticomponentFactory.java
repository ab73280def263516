/*
 * Supplies the multicomponent export type together with a fresh SimpleGenerator and a fresh
 * MulticomponentTableModelGenerator on each call, so separate exports never share generator
 * objects.
 */
package com.nortaro.sds.platform.export.impl;

import com.nortaro.sds.platform.export.ExportType;
import com.nortaro.sds.platform.export.IExportGenerator;
import com.nortaro.sds.platform.export.ITableModelGenerator;

public class MulticomponentFactory extends AbstractExportFactory {

    public ExportType getExportType() {
        return ExportType.MULTI_COMPONENT;
    }

    public IExportGenerator getGenerator() {
        SimpleGenerator generator = new SimpleGenerator();
        return generator;
    }

    public ITableModelGenerator getTableModelGenerator() {
        MulticomponentTableModelGenerator tableModelGenerator = new MulticomponentTableModelGenerator();
        return tableModelGenerator;
    }

}
