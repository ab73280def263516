package com.nortaro.sds.platform.export.impl;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.export.IExportData;
import com.nortaro.sds.platform.export.ITabularDataSource;

import java.util.Map;

/**
 *	IExportGenerator for IPlate from an experiment.
 */
public class ExperimentToPlateGenerator extends AbstractGenerator
{
	/**
	 *	Generate the IExportData from the ITabularDataSource
	 *
	 *	@param wysiwygTabularData the tabular data source.
	 *	@param settingsMap A map of names and values to be included in a Settings sheet in the export.  May be null.
	 *	@return IExportData containing the plate and IExperment metadata
	 *	@see com.nortaro.sds.platform.export.IExportGenerator#generate(com.nortaro.sds.platform.export.ITabularDataSource, java.util.Map)
	 */
	public IExportData generate(ITabularDataSource wysiwygTabularData, Map<String, String> settingsMap) throws Exception
	{
		// settingsMap is not used for plate exports; only the result generator adds a settings
		// sheet.
		PlateData retVal = new PlateData();
		// The master must be an IExperiment, or this cast throws.
		IExperiment experiment = (IExperiment)getMaster();
		retVal.setPlate(experiment.getPlate());
		retVal.setTabularDataSource(wysiwygTabularData);

		retVal.setMetaData(ExportHelper.createExperimentMetaData(experiment));

		return retVal;
	}
}
