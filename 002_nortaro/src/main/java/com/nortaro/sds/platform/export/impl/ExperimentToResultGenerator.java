package com.nortaro.sds.platform.export.impl;

import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.export.IExportData;
import com.nortaro.sds.platform.export.ITabularDataSource;

import java.util.Collection;
import java.util.Map;

/**
 *	IExportGenerator for IResult from an experiment.
 */
public class ExperimentToResultGenerator extends AbstractGenerator
{

	/**
	 *	Generate the IExportData from the ITabularDataSource
	 *
	 *	@param wysiwygTabularData the tabular data source.
	 *	@param settingsMap A map of names and values to be included in a Settings sheet in the export.  May be null.
	 *	@return IExportData containing the IResult and IExperment metadata
	 *	@see com.nortaro.sds.platform.export.IExportGenerator#generate(com.nortaro.sds.platform.export.ITabularDataSource, java.util.Map)
	 */
	public IExportData generate(ITabularDataSource wysiwygTabularData, Map<String, String> settingsMap) throws Exception
	{
		ResultData result = new ResultData();
		IExperiment experiment = (IExperiment)getMaster();
		result.setPlate(experiment.getPlate());
		result.setTabularDataSource(wysiwygTabularData);

		// Set the metadata.
		result.setMetaData(ExportHelper.createExperimentMetaData(experiment));

		// Add the settings sheet data
		result.setSettingsData(settingsMap);

		// Use the results of the first analysis session, if any.
		Collection<AnalysisSession> analysisSessions = experiment.getAnalysisSessionMap().values();
		// With no analysis session the result is left unset, and only plate, data and metadata are
		// exported.
		if(analysisSessions.size() > 0)
		{
			// "First" is the first value the map's iterator returns, so which session is used
			// depends on the map's ordering.
			AnalysisSession firstAnalysisSession = analysisSessions.iterator().next();
			result.setResult(firstAnalysisSession.getAnalysisResults());
		}

		return result;
	}
}
