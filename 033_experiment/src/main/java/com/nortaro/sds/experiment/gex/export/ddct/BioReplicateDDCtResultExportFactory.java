/*
 * Supplies what an export of biological-replicate DDCt results needs: the table model generator
 * for the rows, an ExperimentToResultGenerator, the BIOREPLICA_ANALYSIS_RESULT export type, and a
 * map of analysis settings shown with the results. getSettings reads the DDCt settings from the
 * experiment's analysis protocol. It records the analysis type, the endogenous control text, the
 * reference biological group and one spread setting.
 */
package com.nortaro.sds.experiment.gex.export.ddct;

import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.export.ExportType;
import com.nortaro.sds.platform.export.IExportGenerator;
import com.nortaro.sds.platform.export.IExportable;
import com.nortaro.sds.platform.export.ITableModelGenerator;
import com.nortaro.sds.platform.export.impl.AbstractResultFactory;
import com.nortaro.sds.platform.export.impl.ExperimentToResultGenerator;

import java.util.Map;
import java.util.TreeMap;

public class BioReplicateDDCtResultExportFactory extends AbstractResultFactory {
	public BioReplicateDDCtResultExportFactory() {
	}

	/**
	 * @see com.nortaro.sds.platform.export.impl.AbstractResultFactory#getTableModelGenerator()
	 */
	@Override
	public ITableModelGenerator getTableModelGenerator() {
		return new BioReplicateDDCtResultTableModelGenerator();
	}

	/**
	 * @see com.nortaro.sds.platform.export.impl.AbstractResultFactory#getSettings(com.nortaro.sds.platform.export.IExportable)
	 */
	@Override
	public Map<String,String> getSettings(IExportable exportable) {
		// The TreeMap is keyed by the localized labels from DDCtExportConstants, so entries come
		// out in label order, not insertion order. With no experiment or no DDCt settings the map
		// stays empty.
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
				// The reference here is the biological-group calibrator, whereas the sample-based
				// factory reports getCalibrator under the sample label.
				settings.put(DDCtExportConstants.REFERENCE_BIOGROUP_NAME, ddctSettings.getBiogroupCalibrator());
				// Exactly one spread entry is present: the confidence level in advanced mode, the
				// standard deviation multiplier otherwise, each turned into text by string
				// concatenation.
				if (ddctSettings.isAdvanced()) {
					settings.put(DDCtExportConstants.CONFIDENCE_LEVEL, ""+ddctSettings.getRQConfidence());
				} else {
					settings.put(DDCtExportConstants.STANDARD_DEVIATION, ""+ddctSettings.getRQStdevMultiplier());
				}
			}
		}

		return settings;
	}


	@Override
	public IExportGenerator getGenerator() {
		return new ExperimentToResultGenerator();

	}

	@Override
	public ExportType getExportType() {
		return ExportType.BIOREPLICA_ANALYSIS_RESULT;
	}


}
