/*
 * Wraps the master experiment, the given tabular data source and metadata built from that
 * experiment into a new ExperimentData. The master is cast to IExperiment, so it must be an
 * experiment or a ClassCastException is thrown.
 */
package com.nortaro.sds.platform.export.impl;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.export.IExportData;
import com.nortaro.sds.platform.export.ITabularDataSource;

import java.util.Map;

public class SimpleGenerator extends AbstractGenerator
{

    @Override
    public IExportData generate(ITabularDataSource wysiwygTabularData, Map<String, String> settingsMap) throws Exception
    {
        ExperimentData retVal = new ExperimentData();
        IExperiment experiment = (IExperiment) getMaster();
        retVal.setExperiment(experiment);
        retVal.setTabularDataSource(wysiwygTabularData);
        retVal.setMetaData(ExportHelper.createExperimentMetaData(experiment));
        return retVal;
    }

}
