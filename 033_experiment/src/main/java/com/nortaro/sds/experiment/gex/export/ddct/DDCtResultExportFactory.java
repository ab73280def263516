/*
 * Supplies the table model generator and the settings header for the sample-based DDCt result
 * export. getSettings follows the biological-replicate factory step by step, except that it
 * reports the reference sample from getCalibrator. The generator and the export type are not
 * overridden here and come from AbstractResultFactory.
 */
package com.nortaro.sds.experiment.gex.export.ddct;

import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.export.IExportable;
import com.nortaro.sds.platform.export.ITableModelGenerator;
import com.nortaro.sds.platform.export.impl.AbstractResultFactory;

import java.util.Map;
import java.util.TreeMap;

public class DDCtResultExportFactory extends AbstractResultFactory {
	public DDCtResultExportFactory() {
	}

	/**
	 * @see com.nortaro.sds.platform.export.impl.AbstractResultFactory#getTableModelGenerator()
	 */
	@Override
	public ITableModelGenerator getTableModelGenerator() {
		return new DDCtResultTableModelGenerator();
	}

	/**
	 * @see com.nortaro.sds.platform.export.impl.AbstractResultFactory#getSettings(com.nortaro.sds.platform.export.IExportable)
	 */
	@Override
	public Map<String,String> getSettings(IExportable exportable) {
		// The map is keyed and sorted by localized labels; it stays empty when the experiment or
		// its DDCt settings are null.
		Map<String,String> settings = new TreeMap<String,String>();
		IExperiment experiment = (IExperiment)exportable;
		if (experiment != null) {
			IDDCtAnalysisSettings ddctSettings = experiment.getAnalysisProtocol().getDDCtAnalysisSettings();
			if (ddctSettings != null) {
				if (ddctSettings.isMultiplex()) {
					settings.put(DDCtExportConstants.ANALYSIS_TYPE, DDCtExportConstants.ANALYSIS_TYPE_MULTIPLEX);
				} else {
					settings.put(DDCtExportConstants.ANALYSIS_TYPE, DDCtExportConstants.ANALYSIS_TYPE_SINGLEPLEX);
				}
				String ctrlStr = DDCtExportConstants.getEndogenousControlString(ddctSettings);
				settings.put(DDCtExportConstants.ENDOGENOUS_CONTROL,ctrlStr);
				settings.put(DDCtExportConstants.REFERENCE_SAMPLE_NAME, ddctSettings.getCalibrator());
				// Only one spread entry is written: the confidence level in advanced mode, the
				// standard deviation multiplier otherwise.
				if (ddctSettings.isAdvanced()) {
					settings.put(DDCtExportConstants.CONFIDENCE_LEVEL, ""+ddctSettings.getRQConfidence());
				} else {
					settings.put(DDCtExportConstants.STANDARD_DEVIATION, ""+ddctSettings.getRQStdevMultiplier());
				}
			}
		}

		return settings;
	}
}
