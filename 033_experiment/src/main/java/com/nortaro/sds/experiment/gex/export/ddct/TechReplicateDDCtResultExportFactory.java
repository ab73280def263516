/*
 * Wires up the technical-replicate ΔΔCt result export by supplying its table model generator, the
 * generic ExperimentToResultGenerator and the TECHREPLICA_ANALYSIS_RESULT export type. getSettings
 * builds the header key/value pairs from the experiment's ΔΔCt analysis settings: the analysis
 * type, the endogenous control, the reference sample, and one spread setting that depends on the
 * mode. Each call to a getter returns a new object.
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

public class TechReplicateDDCtResultExportFactory extends AbstractResultFactory
{
    @Override
    public ITableModelGenerator getTableModelGenerator()
    {
        return new TechReplicateDDCtResultTableModelGenerator();
    }

    @Override
    public Map<String, String> getSettings(IExportable exportable)
    {
        // A TreeMap keeps the settings sorted by key text, so the header order follows the key
        // strings and not the order of insertion.
        Map<String, String> settings = new TreeMap<>();

        IExperiment experiment = (IExperiment) exportable;
        if (experiment != null)
        {
            IDDCtAnalysisSettings ddctSettings = experiment.getAnalysisProtocol().getDDCtAnalysisSettings();
            // With a null experiment or no ΔΔCt settings, the map returned is empty.
            if (ddctSettings != null)
            {
                if (ddctSettings.isMultiplex())
                {
                    settings.put(DDCtExportConstants.ANALYSIS_TYPE, DDCtExportConstants.ANALYSIS_TYPE_MULTIPLEX);
                }
                else
                {
                    settings.put(DDCtExportConstants.ANALYSIS_TYPE, DDCtExportConstants.ANALYSIS_TYPE_SINGLEPLEX);
                }

                String ctrlStr = DDCtExportConstants.getEndogenousControlString(ddctSettings);
                settings.put(DDCtExportConstants.ENDOGENOUS_CONTROL, ctrlStr);

                settings.put(DDCtExportConstants.REFERENCE_SAMPLE_NAME, ddctSettings.getCalibrator());
                // Exactly one of the two spread keys is written: advanced mode gives the
                // confidence level, and otherwise the standard deviation multiplier is written;
                // the same isAdvanced flag picks the standard error columns in
                // DDCtResultTableModelGenerator.
                if (ddctSettings.isAdvanced())
                {
                    // Concatenating with an empty string turns the numeric setting into its
                    // default string form for the map.
                    settings.put(DDCtExportConstants.CONFIDENCE_LEVEL, "" + ddctSettings.getRQConfidence());
                }
                else
                {
                    settings.put(DDCtExportConstants.STANDARD_DEVIATION, "" + ddctSettings.getRQStdevMultiplier());
                }
            }
        }

        return settings;
    }

    @Override
    public IExportGenerator getGenerator()
    {
        return new ExperimentToResultGenerator();
    }

    @Override
    public ExportType getExportType()
    {
        return ExportType.TECHREPLICA_ANALYSIS_RESULT;
    }
}
