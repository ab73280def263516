package com.nortaro.sds.experiment.gex.persistence;

import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.persistence.AbstractResultPersister;
import com.nortaro.sds.platform.persistence.IAnalysisResultPersister;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Defines common behavior for all G-Ex result persisters. Before you go adding anything
 * more to this class, consider making it instead an implementation method in a concrete class, or a
 * static utility method.
 */
public abstract class GexResultPersister extends AbstractResultPersister implements IAnalysisResultPersister {

    /** Holds the endogenous control type. */
    protected static final String ENDO_CTRL = "Endogenous Control";

    /** Holds the target type. */
    protected static final String TARGET = "Target";

    @Override
    public abstract void toStream(AnalysisSession analysisSession, OutputStream stream)
            throws Exception;

    @Override
    public abstract AnalysisSession fromStream(InputStream stream, IPlate plate)
            throws IOException;

    /**
     * Translate user-visible strings for sample type flags to the internal task values.
     *
     * @param flags Some human-readable string, compared ignoring case.
     * @return Internal task value, or the given string if it is not a known label.
     */
    public static String stringToTask(String flags) {
        String result;

        // Comparison ignores case, so "target" also becomes "UNKNOWN". A null flag matches nothing
        // and comes back as null.
        if (TARGET.equalsIgnoreCase(flags)) {
            result = "UNKNOWN";
        }
        else if ("STANDARD".equalsIgnoreCase(flags)) {
            result = "STANDARD";
        }
        else if ("NTC".equalsIgnoreCase(flags)) {
            result = "NTC";
        }
        else if (ENDO_CTRL.equalsIgnoreCase(flags)) {
            result = "ENDOGENOUS";
        }
        else {
            result = flags;
        }

        return result;
    }

    /**
     * Translate internal task values such as "STANDARD" or "NTC" to the text displayed to the user.
     *
     * @param label Internal task value.
     * @return Human-readable string, or the given value if it is not a known task.
     */
    public static String taskToString(final String label) {
        String result;

        // Unlike stringToTask, this matching is case-sensitive. Round trip example:
        // taskToString("UNKNOWN") gives "Target", and stringToTask("Target") gives back "UNKNOWN".
        if ("UNKNOWN".equals(label)) {
            // Target is the text displayed for a target; UNKNOWN is the internal term.
            result = TARGET;
        }
        else if ("STANDARD".equals(label)) {
            result = "STANDARD";
        }
        else if ("NTC".equals(label)) {
            result = "NTC";
        }
        else if ("ENDOGENOUS".equals(label)) {
            result = ENDO_CTRL;
        }
        else if ("IPC".equals(label)) {
            result = "IPC";
        }
        else {
            // A user-defined label.
            result = label;
        }

        return result;
    }

    /**
     * Resurrects a detector object from its string name.
     *
     * @param name String name to retrieve the detector.
     * @param detectorsMap A map of detectors to get detectors by name.
     * @return Named detector instance.
     */
    public IDetector getDetectorByName(final String name, final Map detectorsMap) {
        // The map is raw, so a value that is not an IDetector fails here with ClassCastException.
        IDetector result = (IDetector) detectorsMap.get(name);

        // A missing name creates a detector and stores it in the caller's map. Later calls with
        // the same name then return that same instance.
        if (result == null) {
            result = ModelFactory.newDetector(name);
            detectorsMap.put(name, result);
        }

        return result;
    }

    /**
     * Resurrect from its string name a sample object.
     *
     * @param name String name of the sample.
     * @param sampleMap Sample map to retrieve samples by name.
     * @return The ISample instance reference based on the given name.
     */
    public ISample getSampleByName(final String name, final Map sampleMap) {
        ISample result = (ISample) sampleMap.get(name);

        // A missing name creates a sample and adds it to the caller's map, so repeated names share
        // one instance.
        if (result == null) {
            result = ModelFactory.newSample(name);
            sampleMap.put(name, result);
        }

        return result;
    }

    /**
     * Return a map of sample names to samples.
     *
     * @param plate The plate instance.
     * @return Map, with sample names as keys.
     */
    public Map createSamplesMap(final IPlate plate) {
        Map samplesMap = new HashMap();

        // A null plate yields an empty map, not null.
        if (plate != null) {

            for (ISample sample : plate.getSamples()) {
                // If two samples share a name, the later one replaces the earlier one.
                samplesMap.put(sample.getName(), sample);
            }
        }

        return samplesMap;
    }

    /**
     * Return a map of detector names to detectors.
     *
     * @param plate The plate instance.
     * @return Map, with detector names as keys.
     */
    public Map createDetectorsMap(final IPlate plate) {
        Map detectorsMap = new HashMap();
        if (plate != null) {
            for (IDetector detector : plate.getDetectors()) {
                // If two detectors share a name, the later one replaces the earlier one.
                detectorsMap.put(detector.getName(), detector);
            }
        }

        return detectorsMap;
    }
}
