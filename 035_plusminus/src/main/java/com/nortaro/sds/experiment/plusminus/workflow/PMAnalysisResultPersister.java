/*
 * Writes plus/minus analysis sessions to a tab-separated UTF-8 text stream and rebuilds them from
 * it. toStream prints a session-name line and then two tables under the same header. The first
 * table holds each well's detector task 0 and the second its detector task 1. fromStream reverses
 * this: it seeds name-keyed caches of the plate's samples and detectors, groups every data row by
 * well number in mWellMap, and then builds one PlusMinusAnalysisResult per well from that well's
 * rows. The caches and the well map are instance fields reset at the start of each fromStream, so
 * they hold the data of the latest parse.
 */
package com.nortaro.sds.experiment.plusminus.workflow;

import com.nortaro.sds.experiment.plusminus.algorithm.IPMAnalysisResult;
import com.nortaro.sds.experiment.plusminus.algorithm.PMAnalysisSession;
import com.nortaro.sds.experiment.plusminus.algorithm.PMClassification;
import com.nortaro.sds.experiment.plusminus.algorithm.impl.NormalizedData;
import com.nortaro.sds.experiment.plusminus.algorithm.impl.PlusMinusAnalysisResult;
import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.persistence.AbstractResultPersister;
import com.nortaro.sds.platform.persistence.DocumentParsingException;
import com.nortaro.sds.platform.persistence.IAnalysisResultPersister;
import com.nortaro.sds.platform.persistence.ISpreadSheetResultWriter;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.DetectorTaskMap;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.sample.SampleMap;
import com.nortaro.sds.platform.util.CheckParam;
import com.nortaro.sds.platform.util.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class PMAnalysisResultPersister extends AbstractResultPersister
        implements IAnalysisResultPersister {

    private static Logger LOGGER = Logger
            .getLogger(PMAnalysisResultPersister.class);

    /**
     * Header written above each table and required as the third line when reading; it names 11
     * fields, matching NUM_OF_MAIN_RESULT_COLUMNS.
     */
    private final static String COLUMN_HEADER = "Well\tSample Name"
            + "\tDetector" + "\tReporter" + "\tTask" + "\tdeltaRn"
            + "\tCall" + "\tThreshold" + "\tMean deltaRn"
            + "\tdeltaRn stddev" + "\tNormalized Signal";

    /**
     * A data row must split into exactly this many tab-separated fields; the parser ignores any
     * other line.
     */
    private int NUM_OF_MAIN_RESULT_COLUMNS = 11;

    // create these maps to create the same objects for one sample,
    // instead of instantiate for each well objects with the same names
    private HashMap mSamplesMap = new HashMap();

    /**
     * Maps detector name to IDetector. It is seeded from the plate and extended by
     * getDetectorByName with a new detector for each unknown name.
     */
    private HashMap mDetectorsMap = new HashMap();

    /**
     * Maps well number to the list of parsed rows for that well, filled in file order, so a well's
     * row from the first table comes before its row from the second.
     */
    private HashMap mWellMap = new HashMap();

    public PMAnalysisResultPersister() {
        super();
    }

    /**
     * Expects the layout toStream writes: a session-name line, a blank line, the header, then data
     * rows. Later blank lines and repeated headers are skipped. The plate supplies existing
     * samples and detectors so that parsed rows reuse them by name; when plate is null, every name
     * creates a new model object.
     */
    public AnalysisSession fromStream(InputStream is, IPlate plate)
            throws IOException {
        PMAnalysisSession retVal = null;
        CheckParam.notNull(is);

        // clear the map
        mWellMap.clear();

        // The caches must be seeded before the parse loop, because getSampleByName and
        // getDetectorByName look names up in them.
        createSamplesMap(plate);
        createDetectorsMap(plate);

        List<PlusMinusAnalysisResult> pmAnalysisResultList = new ArrayList<PlusMinusAnalysisResult>();
        String sessionName = null;

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String firstLine = reader.readLine();
            // Any first line that does not split into exactly two fields leaves sessionName null,
            // and the session then keeps the name PMAnalysisSession gives it.
            String[] firstColumns = StringUtils.splitTab(firstLine);

            // first column is SessionName
            // second column real session name
            sessionName = firstColumns.length == 2 ? firstColumns[1]
                    : null;

            // skip 1 line (empty)
            reader.readLine();

            // read column headers
            String columnHeader = reader.readLine();
            // The header must match COLUMN_HEADER character for character; this is the only check
            // that the stream holds plus/minus results.
            CheckParam
                    .assertTrue(columnHeader.equals(COLUMN_HEADER));

            // These locals are overwritten for every data row, and each row's values are copied
            // into its own PMAnalysisPersisterResultRow.
            int wellNumber = -1;
            ISample sample = null;
            IDetector detector = null;
            DetectorTask detectorTask = null;
            String reporterDyeName = null;
            String task = null;
            float deltaRn = Float.NaN;
            String pmCall = null;
            float thresholdValue = Float.NaN;
            float meanRnValue = Float.NaN;
            float deltaRnStdDev = Float.NaN;
            float normalizedSignal = Float.NaN;
            String detectorName = null;

            String line = null;

            // Keep the well numbers list to traverse the rows list related to
            // each well
            Set<Integer> wellNumbersSet = new HashSet<>();

            while ((line = reader.readLine()) != null) {

                String[] columns = StringUtils.splitTab(line);
                int numOfColumns = columns != null ? columns.length : 0;

                // Blank separator lines and any line with a different field count are dropped
                // here.
                if (columns == null
                        || numOfColumns != NUM_OF_MAIN_RESULT_COLUMNS) {
                    continue;
                }

                // The second table repeats the header, which also has 11 fields and so passes the
                // count check; this comparison keeps it from being parsed as data.
                if (!line.equals(COLUMN_HEADER)) {
                    // A non-numeric well field throws NumberFormatException, which the IOException
                    // handler below does not catch.
                    wellNumber = Integer.parseInt(columns[0]);

                    wellNumbersSet.add(new Integer(wellNumber));

                    String sampleName = columns[1]; // sample
                    detectorName = columns[2]; // detector
                    reporterDyeName = columns[3]; // reporter
                    task = columns[4]; // task
                    deltaRn = stringToFloat(columns[5]);
                    pmCall = columns[6];
                    thresholdValue = stringToFloat(columns[7]);
                    meanRnValue = stringToFloat(columns[8]);
                    deltaRnStdDev = stringToFloat(columns[9]);
                    normalizedSignal = stringToFloat(columns[10]);

                    // An empty sample or detector field gives null. Any other name resolves to a
                    // cached object, so all rows naming the same sample or detector share one
                    // instance.
                    sample = (sampleName == null || sampleName.equals("")) ?
                            null : getSampleByName(sampleName);

                    detector = (detectorName == null || detectorName
                            .equals(""))
                            ? null : getDetectorByName(detectorName);

                    if (detector != null) {
                        // This sets the reporter dye on the shared cached detector. When rows
                        // disagree, the last one read wins for every task using that detector.
                        detector.setReporterDyeName(reporterDyeName);
                    }

                    detectorTask = (detector == null) ?
                            null : new DetectorTask(detector, task);

                    PMAnalysisPersisterResultRow resultRow =
                            new PMAnalysisPersisterResultRow(wellNumber,
                            sample, detector, detectorTask, reporterDyeName,
                            task, deltaRn, pmCall, thresholdValue, meanRnValue,
                            deltaRnStdDev, normalizedSignal, detectorName);

                    List<PMAnalysisPersisterResultRow> rowListByWell =
                        getRowListByWell(wellNumber);

                    rowListByWell.add(resultRow);
                }
            } // parse loop

            // Get each well rows to create the PlusMinusAnalysisResult
            for (Integer wellNum : wellNumbersSet) {

                // Wells are visited in HashSet order, so the order of results in the session need
                // not follow well number.
                int wellIndex = wellNum.intValue();

                List<PMAnalysisPersisterResultRow> rowListByWell =
                        getRowListByWell(wellIndex);

                // total detectors
                int numberOfRows = rowListByWell.size();

                // total reporters
                String[] reporterDyeNameValues = new String[numberOfRows];

                // make sure to keep unique only
                Set detectors = new HashSet();

                // The per-row arrays are indexed alike: position i holds the i-th row of this well
                // in file order.
                DetectorTask[] detectorTasks = new DetectorTask[numberOfRows];

                float[] deltaRnValues = new float[numberOfRows];
                String[] pmCallValues = new String[numberOfRows];
                float[] thresholdValues = new float[numberOfRows];
                float[] meanRnValues = new float[numberOfRows];
                float[] deltaRnStdDevValues = new float[numberOfRows];
                float[] normalizedSignalValues = new float[numberOfRows];
                String[] detectorNameValues = new String[numberOfRows];

                int index = 0;
                for (PMAnalysisPersisterResultRow row : rowListByWell) {
                    normalizedSignalValues[index] =
                            row.getNormalizedSignal();

                    reporterDyeNameValues[index] =
                            row.getReporterDyeName();

                    detectors.add(row.getDetector());
                    detectorTasks[index] = row.getDetectorTask();
                    deltaRnValues[index] = row.getDeltaRn();
                    pmCallValues[index] = row.getPMCall();
                    thresholdValues[index] = row.getThresholdValue();
                    meanRnValues[index] = row.getMeanRnValue();
                    deltaRnStdDevValues[index] = row.getDeltaRnStdDev();
                    detectorNameValues[index] = row.getDetectorName();
                    index++;
                }

                // Normalized signals are paired with reporter dye names by position, which lets
                // the result look a signal up by its dye.
                NormalizedData normalizedData =
                        new NormalizedData(normalizedSignalValues,
                                reporterDyeNameValues, wellIndex);

                PlusMinusAnalysisResult pmAnalysisResult =
                        new PlusMinusAnalysisResult(normalizedData,
                                wellIndex, detectorNameValues);

                // The cache returns one object per name, so two rows naming the same detector add
                // it to this set only once.
                pmAnalysisResult.setDetectors(detectors);
                pmAnalysisResult.setDetectorTasks(detectorTasks);
                // The sample comes from the well's first row. The list cannot be empty, because a
                // well number enters the set only when a row is added for it.
                pmAnalysisResult.setSample(rowListByWell.get(0).getSample());

                // index now equals numberOfRows, so this loop visits every row of the well.
                for (int i = 0; i <= (index - 1); i++) {
                    String detName = detectorTasks[i].getDetector().getName();

                    pmAnalysisResult.setDeltaRnValue(detName,
                            deltaRnValues[i]);
                    pmAnalysisResult.setMeanRnValue(detName,
                            meanRnValues[i]);

                    // NTC and BlockedIPC tasks get fixed call codes
                    int call = 0;
                    if (detectorTasks[i].getName().equals("NTC")) {
                        call = PMClassification.CALL_NTC;
                    } else if (detectorTasks[i].getName().equals("BlockedIPC")) {
                        call = PMClassification.CALL_BLOCKED_IPC;
                    } else {
                        // Any other task takes the label from the Call column, converted back to
                        // its integer code.
                        call = getPMCall(pmCallValues[i]);
                    }
                    pmAnalysisResult.setPMCall(detName, call);

                    pmAnalysisResult.setStandardDeviationRnValue(detName,
                            deltaRnStdDevValues[i]);
                    pmAnalysisResult.setThresholdValue(detName,
                            thresholdValues[i]);
                }
                pmAnalysisResultList.add(pmAnalysisResult);
            } // end of wells loop

        } catch (IOException ioe) {
            // Read failures are rethrown as DocumentParsingException.
            throw new DocumentParsingException(ioe);
        }

        // convert the list to array
        int size = pmAnalysisResultList.size();
        // Copies the list into the array PMAnalysisSession takes, keeping the well-set iteration
        // order.
        PlusMinusAnalysisResult[] pmAnalysisResultsArray =
                new PlusMinusAnalysisResult[size];
        for (int i = 0; i < size; i++) {
            pmAnalysisResultsArray[i] =
                    pmAnalysisResultList.get(i);
        }
        retVal = new PMAnalysisSession(pmAnalysisResultsArray);
        // Without a parsed name, the session keeps the name its constructor gave it.
        if (sessionName != null) {
            retVal.setName(sessionName);
        }

        return retVal;
    }

    /**
     * Converts a call label, such as the ones toStream writes through PMClassification.getPMCall,
     * back to its integer code.
     */
    private int getPMCall(String pmCallClassification) {
        return PMClassification.getPMClassification(pmCallClassification);
    }

    public void toStream(AnalysisSession session, OutputStream os) throws Exception {
        // Only plus/minus sessions are accepted, which matches canSupportAnalysisSession.
        CheckParam.assertTrue(session instanceof PMAnalysisSession);
        CheckParam.notNull(os);

        PMAnalysisSession pmAnalysisSession = (PMAnalysisSession) session;
        IPMAnalysisResult[] results = pmAnalysisSession.getPMAnalysisResults();
        // After sorting by well, the last element carries the highest well number, which bounds
        // the loop in printResult.
        Arrays.sort(results, IPMAnalysisResult.ORDER_BY_WELL);

        PrintWriter writer = new PrintWriter(new OutputStreamWriter(os,
                "UTF-8"));
        writer.println("Session Name\t" + getMassagedString(session.getName()));

        // Display well numbers with gaps
        int maxWellNumber = results.length == 0 ? 0 :
            results[results.length - 1].getWellNumber();

        // print two tables, one after another,
        // one per detector index of each well
        for (int dIndex = 0; dIndex < 2; dIndex++) {
            // dIndex 0 writes every well's first detector task and dIndex 1 its second; a well
            // with a single task appears only in the first table.
            printResult(pmAnalysisSession, maxWellNumber, writer, dIndex);
        }
        // The writer is flushed but not closed, so the caller's stream stays open.
        writer.flush();
    }

    private void printResult(PMAnalysisSession pmAnalysisSession,
            int maxWellNumber, PrintWriter writer, int dIndex) {
        writer.println();

        writer.println(COLUMN_HEADER);

        // Every number from 0 to the highest well is tried. For wells 3 and 7, the loop asks for 0
        // through 7, and only 3 and 7 produce lines; the rest are skipped by the null check in
        // printResultDetails.
        for (int i = 0; i <= maxWellNumber; i++) {
            printResultDetails(pmAnalysisSession, writer, i, dIndex);
        }
    }

    private void printResultDetails(PMAnalysisSession pmAnalysisSession,
            PrintWriter writer, int numOfResults, int dIndex) {
        String wellNumber = null;
        String sampleName = null;
        String detectorName = null;
        String reporterDyeName = null;
        String task = null;
        String deltaRnValue = null;
        String pmCall = null;
        String thresholdValue = null;
        String meanRnValue = null;
        String standardDeviationRnValue = null;
        String normalizedSignal = null;

        // The loop counter serves both as the key passed to getResult and as the well number
        // written in the first field.
        PlusMinusAnalysisResult pmAnalysisResult = 
                pmAnalysisSession.getResult(numOfResults);

        if (pmAnalysisResult == null) {
            return;
        }

        DetectorTask[] detectorTasks = pmAnalysisResult.getDetectorTasks();

        // A well with fewer than dIndex+1 detector tasks writes no line in this table.
        if (dIndex >= detectorTasks.length) {
            return;
        }

        wellNumber = Integer.toString(numOfResults);
        ISample sample = pmAnalysisResult.getSample();
        // A missing sample is written as an empty field, which fromStream reads back as no sample.
        sampleName = (sample != null) ? sample.getName() : "";
        IDetector detector = detectorTasks[dIndex].getDetector();
        detectorName = detector.getName();
        reporterDyeName = detector.getReporterDyeName();
        task = detectorTasks[dIndex].getTask();
        deltaRnValue = floatToString(pmAnalysisResult
                .getDeltaRnValue(detectorName));
        pmCall = PMClassification
                .getPMCall(pmAnalysisResult.getPMCall(detectorName));
        thresholdValue = floatToString(pmAnalysisResult
                .getThresholdValue(detectorName));
        meanRnValue = floatToString(pmAnalysisResult.getMeanRnValue(detectorName));
        standardDeviationRnValue = floatToString(pmAnalysisResult
                .getStandardDeviationRnValue(detectorName));
        // The normalized signal is looked up by reporter dye, while the other values are looked up
        // by detector name.
        normalizedSignal = floatToString(pmAnalysisResult
                .getNormalizedSignal(reporterDyeName));

        StringBuffer line = new StringBuffer();
        // The field order must match COLUMN_HEADER and the column indices that fromStream reads.
        line.append(wellNumber + "\t" + sampleName + "\t" + detectorName
                + "\t" + reporterDyeName + "\t" + task + "\t" + deltaRnValue
                + "\t" + pmCall + "\t" + thresholdValue + "\t" + meanRnValue
                + "\t" + standardDeviationRnValue + "\t" + normalizedSignal);
        writer.println(line);
    }

    /**
     * Rebuilds mSamplesMap from the plate's sample feature values, keyed by sample name. If
     * several samples share a name, the last one iterated is kept. Returns the field's own map,
     * not a copy.
     */
    public Map createSamplesMap(IPlate plate) {
        mSamplesMap.clear();
        Map map = mSamplesMap;
        if (plate != null) {
            SampleMap sampleMap = (SampleMap) plate
                    .getFeatureMap(Feature.SAMPLE);
            // store unique only
            Set samples = new HashSet(sampleMap.getFeatureValues());
            Iterator iter = samples.iterator();
            ISample sample = null;
            while (iter.hasNext()) {
                sample = (ISample) iter.next();
                map.put(sample.getName(), sample);
            }
        }

        return map;
    }

    /**
     * Rebuilds mDetectorsMap from the plate's detector-task feature, keyed by detector name;
     * same-named detectors collapse to the last one iterated. Returns the field's own map.
     */
    public Map createDetectorsMap(IPlate plate) {
        mDetectorsMap.clear();
        Map map = mDetectorsMap;
        if (plate != null) {
            DetectorTaskMap detectorTaskMap = (DetectorTaskMap) plate
                    .getFeatureMap(Feature.DETECTOR_TASK);

            // keeping unique detectors only
            Set detectors = detectorTaskMap.getDetectors();
            Iterator iter = detectors.iterator();
            IDetector detector = null;
            while (iter.hasNext()) {
                detector = (IDetector) iter.next();
                map.put(detector.getName(), detector);
            }
        }

        return map;
    }

    /**
     * Returns the mutable list stored for the well, creating and storing an empty one on first
     * use, so callers add rows directly into mWellMap.
     */
    public List<PMAnalysisPersisterResultRow> getRowListByWell(int wellNumber) {
        List<PMAnalysisPersisterResultRow> rowList = (List) mWellMap.get(wellNumber);
        if (rowList == null) {
            rowList = new ArrayList<PMAnalysisPersisterResultRow>();
            mWellMap.put(wellNumber, rowList);
        }
        return rowList;
    }

    /**
     * An unknown name gets a new detector from ModelFactory, which is cached so that later rows
     * with that name reuse it.
     */
    public IDetector getDetectorByName(String detectorName) {
        IDetector detector = (IDetector) mDetectorsMap.get(detectorName);
        if (detector == null) {
            detector = ModelFactory.newDetector(detectorName);
            mDetectorsMap.put(detectorName, detector);
        }

        return detector;
    }

    /**
     * Works like getDetectorByName: an unknown name creates a sample through ModelFactory and
     * caches it.
     */
    public ISample getSampleByName(String sampleName) {
        ISample sample = (ISample) mSamplesMap.get(sampleName);
        if (sample == null) {
            sample = ModelFactory.newSample(sampleName);
            mSamplesMap.put(sampleName, sample);
        }
        return sample;
    }

    public String getAlternativeFileName() {
        return "plusminus_result.txt";
    }

    public boolean canSupportAnalysisSession(AnalysisSession session) {
        return (session instanceof PMAnalysisSession);
    }

    /**
     * No spreadsheet writer is offered; callers receive null.
     */
    public ISpreadSheetResultWriter getSpreadSheetResultWriter() {
        return null;
    }
}
