/*
 * Turns detectors into field-name-to-value maps for a tab file written by AbstractItemWriter. Each
 * map starts from the map returned by createDatum and then gains one entry per detector property.
 * Each key comes from an IDetector constant passed through IOHelper.toFieldName. The header
 * strings come from getFileDescription, getShortFileDescription and getVersion.
 */
package com.nortaro.sds.platform.librarymanager.io;

import com.nortaro.sds.platform.reagent.IDetector;

import java.io.File;
import java.util.List;
import java.util.Map;

public class DetectorWriter extends AbstractItemWriter<IDetector> {
    public DetectorWriter(File file, List<IDetector> detectors) {
        super(file, detectors);
    }

    @Override
    protected String getFileDescription() {
        return "AB Target File";
    }

    @Override
    protected String getVersion() {
        // Takes the last entry of DetectorFileConstants.VERSIONS, so files are written with
        // whichever version is listed last. An empty array would throw
        // ArrayIndexOutOfBoundsException.
        return DetectorFileConstants.VERSIONS[DetectorFileConstants.VERSIONS.length - 1];
    }

    @Override
    protected String getShortFileDescription() {
        return "Target";
    }

    @Override
    protected final Map<String, Object> toDatum(IDetector detector) {
        // toFieldName keeps only the text after the last full stop of each constant, so the keys
        // carry no interface prefix. A put with a key already present in the createDatum map would
        // replace that value.
        Map<String, Object> datum = createDatum(detector);

        // add detector values
        datum.put(IOHelper.toFieldName(IDetector.ASSAY_ID), detector.getAssayId());
        datum.put(IOHelper.toFieldName(IDetector.QUENCHER_DYE_NAME), detector.getQuencherDyeName());
        datum.put(IOHelper.toFieldName(IDetector.REPORTER_DYE_NAME), detector.getReporterDyeName());
        datum.put(IOHelper.toFieldName(IDetector.PROBE_PRIMER_MIX_FACTOR), detector.getProbePrimerMixFactor());
        // Each primer and the probe is stored as three separate fields: initial concentration, its
        // units, and final quantity.
        datum.put(IOHelper.toFieldName(IDetector.FORWARD_PRIMER_INITIAL_CONCENTRATION),
                detector.getForwardPrimerInitialConcentration());
        datum.put(IOHelper.toFieldName(IDetector.FORWARD_PRIMER_INITIAL_CONCENTRATION_UNITS),
                detector.getForwardPrimerInitialConcentrationUnits());
        datum.put(IOHelper.toFieldName(IDetector.FORWARD_PRIMER_FINAL_QUANTITY),
                detector.getForwardPrimerFinalQuantity());
        datum.put(IOHelper.toFieldName(IDetector.REVERSE_PRIMER_INITIAL_CONCENTRATION),
                detector.getReversePrimerInitialConcentration());
        datum.put(IOHelper.toFieldName(IDetector.REVERSE_PRIMER_INITIAL_CONCENTRATION_UNITS),
                detector.getReversePrimerInitialConcentrationUnits());
        datum.put(IOHelper.toFieldName(IDetector.REVERSE_PRIMER_FINAL_QUANTITY),
                detector.getReversePrimerFinalQuantity());
        datum.put(IOHelper.toFieldName(IDetector.TAQMAN_PROBE_INITIAL_CONCENTRATION),
                detector.getTaqmanProbeInitialConcentration());
        datum.put(IOHelper.toFieldName(IDetector.TAQMAN_PROBE_INITIAL_CONCENTRATION_UNITS),
                detector.getTaqmanProbeInitialConcentrationUnits());
        datum.put(IOHelper.toFieldName(IDetector.TAQMAN_PROBE_FINAL_QUANTITY),
                detector.getTaqmanProbeFinalQuantity());

        return datum;
    }

}
