/*
 * Supplies the RSC export's table generator and the settings summary that goes with the table.
 * getSettings reads the experiment's DDCt analysis settings and maps localized labels to their
 * values. The TreeMap keeps these entries sorted by label text.
 */
package com.nortaro.sds.experiment.gex.export.rsc;

import com.nortaro.sds.experiment.gex.export.ddct.DDCtExportConstants;
import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.export.IExportable;
import com.nortaro.sds.platform.export.ITableModelGenerator;
import com.nortaro.sds.platform.export.impl.AbstractResultFactory;

import java.util.Map;
import java.util.TreeMap;

public class RSCResultExportFactory extends AbstractResultFactory {

	
	public ITableModelGenerator getTableModelGenerator() {
		// A new generator is made on each call, so no generator state carries over between
		// exports.
		return new RSCResultTableModelGenerator();
	}

	public Map<String, String> getSettings(IExportable exportable) {
		Map<String, String> settings = new TreeMap<String, String>();
        IExperiment experiment = (IExperiment)exportable;

        // A null experiment or missing DDCt settings leaves the map empty.
        if (experiment != null)
        {
        	IDDCtAnalysisSettings ddctSettings = experiment.getAnalysisProtocol().getDDCtAnalysisSettings();
    		if (ddctSettings != null) {
    			if (ddctSettings.isMultiplex()) {
    				settings.put(RSCExportConstants.ANALYSIS_TYPE, RSCExportConstants.ANALYSIS_TYPE_MULTIPLEX);
    			} else {
    				settings.put(RSCExportConstants.ANALYSIS_TYPE, RSCExportConstants.ANALYSIS_TYPE_SINGLEPLEX);
    			}
    			
    			String ctrlStr = DDCtExportConstants.getEndogenousControlString(ddctSettings);
    			settings.put(RSCExportConstants.ENDOGENOUS_CONTROL, ctrlStr);
    			settings.put(RSCExportConstants.REFERENCE_SAMPLE_NAME, ddctSettings.getCalibrator());
    			
    			// Only one of confidence level or standard deviation multiplier is written, chosen
    			// by the advanced flag. The number is turned into text by concatenating it with an
    			// empty string.
    			if (ddctSettings.isAdvanced()) {
    				settings.put(RSCExportConstants.CONFIDENCE_LEVEL, "" + ddctSettings.getRQConfidence());
    			} else {
    				settings.put(RSCExportConstants.STANDARD_DEVIATION, "" + ddctSettings.getRQStdevMultiplier());
    			}
    		}
        }
		
		return settings;
	}
}
