/*
 * Reads and writes a DDCt analysis session as tab-delimited UTF-8 text. toStream writes a
 * session-name line and the main column header, then, for each result in well order, a main row,
 * an "Rn values" line, a "Delta Rn values" line, optional study lines and one DDCT row. fromStream
 * reads that layout back, telling lines apart by their first column. A main row only loads local
 * state (well, sample, detector, Ct values), and the next DDCT row turns that state plus the
 * latest Rn arrays and study result into one DDCtResult. The two TabDelimitedIO fields keep the
 * current row between their set and get calls, so a persister instance works on one stream at a
 * time.
 */
package com.nortaro.sds.experiment.gex.ddct;

import com.nortaro.algorithms.sds.expression.model.IStats;
import com.nortaro.algorithms.sds.expression.model.impl.AssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.impl.SimpleStats;
import com.nortaro.algorithms.sds.expression.model.rq.IRelativeQuantitation;
import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.algorithms.sds.expression.model.rq.impl.RQResult;
import com.nortaro.algorithms.sds.expression.model.rq.impl.StudyResult;
import com.nortaro.sds.experiment.gex.analysis.GExResult;
import com.nortaro.sds.experiment.gex.persistence.GexResultPersister;
import com.nortaro.sds.platform.analysis.AnalysisResult;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.persistence.DocumentParsingException;
import com.nortaro.sds.platform.persistence.IAnalysisResultPersister;
import com.nortaro.sds.platform.persistence.ISpreadSheetResultWriter;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;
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
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.IOUtils;

public class DDCtAnalysisResultPersister extends GexResultPersister
        implements IAnalysisResultPersister
{
    private static final String C_H_WELL = "Well";
    /**
     * Alternate well column name, looked up only when the file's header has no "Well" column.
     */
    private static final String C_H_WELL_AKA = "#";
    private static final String C_H_SAMPLE_NAME = "Sample Name";
    private static final String C_H_DETECTOR = "Detector";
    private static final String C_H_TASK = "Task";
    private static final String C_H_CT = "Ct";
    private static final String C_H_CT_AVG = "Avg Ct";
    private static final String C_H_CT_SD = "Ct SD";
    private static final String C_H_DELTA_CT = "Delta Ct";
    private static final String C_H_QTY = "Qty";
    private static final String C_H_QTY_AVG = "Avg Qty";
    private static final String C_H_QTY_SD = "Qty SD";

    /**
     * Column names of the main per-well row, used as lookup keys for getRowValue and setRowValue
     * on mMainResultIO.
     */
    private static final String[] MAIN_RESULT_COLUMN_HEADER = {
            C_H_WELL,
            C_H_SAMPLE_NAME,
            C_H_DETECTOR,
            C_H_TASK,
            C_H_CT,
            C_H_CT_AVG,
            C_H_CT_SD,
            C_H_DELTA_CT,
            C_H_QTY,
            C_H_QTY_AVG,
            C_H_QTY_SD
    };

    /**
     * Column names used only by the DDCT row layout.
     */
    private static final String C_H_PLATE_NAME = "Plate name";
    private static final String C_H_DELTA_CT_AVG = "Delta Ct Avg";
    private static final String C_H_DELTA_CT_SD = "Delta Ct SD";
    private static final String C_H_DELTA_CT_SE = "Delta Ct SE";
    private static final String C_H_DELTA_DELTA_CT_SD = "Delta Delta Ct SD";
    private static final String C_H_RQ = "RQ";
    private static final String C_H_RQ_MIN = "RQ Min";
    private static final String C_H_RQ_MAX = "RQ Max";
    private static final String C_H_OMIT = "Omit";
    private static final String C_H_DELTA_DELTA_CT = "Delta Delta Ct";

    /**
     * First-column markers that tag each line's kind; during reading, any line whose first column
     * matches none of them is treated as a main row.
     */
    private static final String RN_LINE = "Rn values";
    private static final String DELTA_RN_LINE = "Delta Rn values";
    private static final String DDCT_LINE = "DDCT Values";
    private static final String STUDY_LINE = "Study Values";
    private static final String STUDY_STAT_LINE = "Study Stat Values";
    private static final String STUDY_RQ_LINE = "Study RQ Values";

    /**
     * Fixed layout of the DDCT row, whose first column holds the marker itself. No header line is
     * written for it, and mDDCtIO never reads one, so values are found by position in this array.
     * There are 17 entries, and Delta Delta Ct is the last one, at index 16.
     */
    private static final String[] DDCT_LINE_VIRTUAL_HEADER = {
            DDCT_LINE,
            C_H_WELL,
            C_H_PLATE_NAME,
            C_H_SAMPLE_NAME,
            C_H_DETECTOR,
            C_H_TASK,
            C_H_CT,
            C_H_DELTA_CT,
            C_H_DELTA_CT_AVG,
            C_H_DELTA_CT_SD,
            C_H_DELTA_CT_SE,
            C_H_DELTA_DELTA_CT_SD,
            C_H_RQ,
            C_H_RQ_MIN,
            C_H_RQ_MAX,
            C_H_OMIT,
            C_H_DELTA_DELTA_CT
    };

    /**
     * Its input header is replaced on each read by the header line found in the file, so main-row
     * lookups follow the file's own columns.
     */
    private final TabDelimitedIO mMainResultIO =
            new TabDelimitedIO(Arrays.asList(MAIN_RESULT_COLUMN_HEADER));

    /**
     * Its header is only this fixed array, so DDCT rows are written and read with the same layout.
     */
    private final TabDelimitedIO mDDCtIO =
            new TabDelimitedIO(Arrays.asList(DDCT_LINE_VIRTUAL_HEADER));

    /**
     * Builds a DDCtAnalysisSession from the stream, resolving sample and detector names against
     * the given plate. IOExceptions are rethrown as DocumentParsingException, and the reader, and
     * with it the given stream, is closed on every path.
     */
    @Override
    public AnalysisSession fromStream(InputStream is, IPlate plate) throws IOException {
        DDCtAnalysisSession retVal = null;
        CheckParam.notNull(is);

        // Both maps are built once from the plate, and each main row looks up its names in them.
        Map sampleMap = createSamplesMap(plate);
        Map detectorMap = createDetectorsMap(plate);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String sessionName = null;

            // The first line is either the session-name line, as in "Session Name\tRun1" giving
            // sessionName "Run1", or already the column header, in which case the session name
            // stays null.
            String firstLine = reader.readLine();

            String columnHeader = firstLine;
            if (firstLine.startsWith("Session Name")) {
                String[] firstColumns = StringUtils.splitTab(firstLine);
                if (firstColumns.length > 1) {
                    sessionName = firstColumns[1];
                }
                columnHeader = reader.readLine();
            }
            this.mMainResultIO.setInHeaderString(columnHeader);

            // These locals hold the most recent main row's values until the next DDCT row uses
            // them. If a DDCT row came before any main row, it would get well -1, NaN values and
            // null sample and detector.
            int wellNumber = -1;
            String task = null;
            float ct = Float.NaN;
            float ctAvg = Float.NaN;
            float ctStdDev = Float.NaN;
            float ctDelta = Float.NaN;
            float qty = Float.NaN;
            float qtyAvg = Float.NaN;
            float qtyStdDev = Float.NaN;
            ISample sample = null;
            IDetector detector = null;
            // The Rn arrays change only when an Rn or Delta Rn line is read, not when a new main
            // row starts.
            float[] rnValues = null;
            float[] deltaRnValues = null;
            String line = null;
            List<DDCtResult> results = new ArrayList<DDCtResult>();
            // Created by a Study line, filled in by the following stat and RQ lines, attached to
            // the next DDCT row, and reset to null at each main row.
            StudyResult studyResult = null;
            while((line = reader.readLine()) != null) {
                String[] columns = StringUtils.splitTab(line);
                int numOfColumns = (columns != null) ? columns.length : 0;
                if (DDCtAnalysisResultPersister.RN_LINE.equals(columns[0])) {
                    // Column 0 is the marker, so the array has one element fewer than the line,
                    // e.g. "Rn values\t1.5\t2.5" gives {1.5, 2.5}. A line holding only the marker
                    // gives an empty array.
                    rnValues = new float[numOfColumns - 1];
                    for (int i=1; i<numOfColumns; i++) {
                        rnValues[i-1] = stringToFloat(columns[i]);
                    }
                }
                else if (DDCtAnalysisResultPersister.DELTA_RN_LINE.equals(columns[0])) {
                    deltaRnValues = new float[numOfColumns - 1];
                    for (int i=1; i<numOfColumns; i++) {
                        deltaRnValues[i-1] = stringToFloat(columns[i]);
                    }
                }
                else if (DDCtAnalysisResultPersister.STUDY_STAT_LINE.equals(columns[0])) {
                    // Positions follow the order toStream writes: DOF, mean, median, SD, standard
                    // error. DOF is written with floatToString, so it is parsed as a float and
                    // then truncated to int.
                    int statDof = (int)stringToFloat(columns[1]);
                    double statMean = stringToDouble(columns[2]);
                    double statMedian = stringToDouble(columns[3]);
                    double statSD = stringToDouble(columns[4]);
                    double statStdErr = stringToDouble(columns[5]);
                    SimpleStats studyStat = new SimpleStats(statMean, statMedian, statSD, statDof, statStdErr);
                    studyResult.setDeltaCTStats(studyStat);
                }
                else if (DDCtAnalysisResultPersister.STUDY_RQ_LINE.equals(columns[0])) {
                    // One such line per calibrator, with columns calibrator, RQ, RQ Min, RQ Max,
                    // DDCt and percent knockdown. Each line stores its RQResult under the
                    // calibrator name in the current study result.
                    String calibrator = columns[1];
                    double rqRQ = stringToDouble(columns[2]);
                    double rqRQMin = stringToDouble(columns[3]);
                    double rqRQMax = stringToDouble(columns[4]);
                    double rqDDCT = stringToDouble(columns[5]);
                    double rqPercent = stringToDouble(columns[6]);
                    RQResult rqResult = new RQResult(rqRQ, rqRQMin, rqRQMax);
                    rqResult.setDeltaDeltaCt(rqDDCT);
                    studyResult.setRQResult(calibrator, rqResult);
                }
                else if (DDCtAnalysisResultPersister.STUDY_LINE.equals(columns[0])) {
                    // Columns: CT mean, probe name, sample name. AssayIdentifier takes the sample
                    // name first and the probe name second.
                    double studyCTmean = stringToDouble(columns[1]);
                    String studyProbeName = columns[2];
                    String studySampleName = columns[3];
                    studyResult = new StudyResult(new AssayIdentifier(studySampleName, studyProbeName));
                    studyResult.setCTMean(studyCTmean);
                }
                else if (DDCtAnalysisResultPersister.DDCT_LINE.equals(columns[0])) {
                  // DDCT values are looked up by column name in the fixed layout. The record's
                  // well, sample, detector, task and Ct come from the preceding main row held in
                  // the locals, not from this line.
                  this.mDDCtIO.setInRowString(line);
                  String plateNameStr = this.mDDCtIO.getRowValue("Plate name");
                  String sampleNameStr = this.mDDCtIO.getRowValue("Sample Name");
                  String detectorNameStr = this.mDDCtIO.getRowValue("Detector");
                  float dCt = stringToFloat(this.mDDCtIO.getRowValue("Delta Ct"));
                  float avgDCt = stringToFloat(this.mDDCtIO.getRowValue("Delta Ct Avg"));
                  float dCtSD = stringToFloat(this.mDDCtIO.getRowValue("Delta Ct SD"));
                  float dCtSE = stringToFloat(this.mDDCtIO.getRowValue("Delta Ct SE"));
                  float ddCt = stringToFloat(this.mDDCtIO.getRowValue("Delta Delta Ct"));
                  float ddCtSD = stringToFloat(this.mDDCtIO.getRowValue("Delta Delta Ct SD"));
                  float rq = stringToFloat(this.mDDCtIO.getRowValue("RQ"));
                  float rqMin = stringToFloat(this.mDDCtIO.getRowValue("RQ Min"));
                  float rqMax = stringToFloat(this.mDDCtIO.getRowValue("RQ Max"));
                  // Boolean.parseBoolean returns true only for "true", ignoring case; anything
                  // else, null included, gives false.
                  boolean omit = Boolean.parseBoolean(this.mDDCtIO.getRowValue("Omit"));

                  // Joins the held main-row state with the most recently read Rn and Delta Rn
                  // arrays.
                  GExResult geResult = new GExResult(wellNumber, sample, rnValues, deltaRnValues, detector, ct, task);
                  geResult.setDCt(dCt);
                  geResult.setDCt(ctDelta);
                  geResult.setCtAverage(ctAvg);
                  geResult.setCtStddev(ctStdDev);

                  DDCtData rqData = null;
                  // Only a row with more than 16 columns reaches Delta Delta Ct at index 16.
                  // Shorter rows get no DDCtData.
                  if(columns.length > 16) {
                    rqData = new DDCtData(avgDCt, dCtSD, dCtSE, ddCt, ddCtSD, rq, rqMin, rqMax);
                  }
                  // Each DDCT row adds exactly one result, so a main row with no DDCT row after it
                  // adds nothing to the session.
                  DDCtResult ddctResult = new DDCtResult(geResult, rqData);
                  ddctResult.setStudyResult(studyResult);
                  results.add(ddctResult);
                }
                else if (columns != null) {
                  // Clearing the study result here keeps the previous record's study lines from
                  // being attached to this record.
                  studyResult = null;
                  this.mMainResultIO.setInRowString(line);
                    String wellNumberStr = this.mMainResultIO.getRowValue(C_H_WELL);
                    // getRowValue gives null when the header has no "Well" column, so the "#"
                    // column is tried instead. Integer.parseInt throws NumberFormatException on a
                    // non-numeric value, and that exception is not an IOException, so it is not
                    // wrapped.
                    if (wellNumberStr == null)
                        wellNumberStr = this.mMainResultIO.getRowValue(C_H_WELL_AKA);
                    wellNumber = Integer.parseInt(wellNumberStr);
                    String sampleName = this.mMainResultIO.getRowValue(C_H_SAMPLE_NAME);
                    String detectorName = this.mMainResultIO.getRowValue(C_H_DETECTOR);
                    task = stringToTask(this.mMainResultIO.getRowValue(C_H_TASK));
                    ct = stringToFloat(this.mMainResultIO.getRowValue(C_H_CT));
                    ctAvg = stringToFloat(this.mMainResultIO.getRowValue(C_H_CT_AVG));
                    ctStdDev = stringToFloat(this.mMainResultIO.getRowValue(C_H_CT_SD));
                    ctDelta = stringToFloat(this.mMainResultIO.getRowValue(C_H_DELTA_CT));
                    qty = stringToFloat(this.mMainResultIO.getRowValue(C_H_QTY));
                    qtyAvg = stringToFloat(this.mMainResultIO.getRowValue(C_H_QTY_AVG));
                    qtyStdDev = stringToFloat(this.mMainResultIO.getRowValue(C_H_QTY_SD));

                    // A missing or empty name gives a null sample or detector, which matches how
                    // toStream writes a null one, as an empty string.
                    sample = (sampleName != null && !sampleName.equals("")) ?
                            this.getSampleByName(sampleName, sampleMap) : null;
                    detector = (detectorName != null && !detectorName.equals("")) ?
                                this.getDetectorByName(detectorName, detectorMap) : null;
                }
            }
            // Results keep the order in which their DDCT rows appear in the file.
            retVal = new DDCtAnalysisSession(results.toArray(new DDCtResult[0]));
            retVal.setName(sessionName);
        }
        catch(IOException ioe) {
            throw new DocumentParsingException(ioe);
        }
        finally {
            // closeQuietly also closes the underlying input stream and ignores any error while
            // closing.
            IOUtils.closeQuietly(reader);
        }

        return retVal;
    }

    /**
     * Writes the layout that fromStream reads. The session must be a DDCtAnalysisSession, which
     * CheckParam.assertTrue checks. The stream is flushed but not closed, so the caller still owns
     * it.
     */
    @Override
    public void toStream(AnalysisSession session, OutputStream os) throws Exception {
        CheckParam.assertTrue(session instanceof DDCtAnalysisSession);
        CheckParam.notNull(os);

        DDCtResult[] results = (DDCtResult[]) session.getAnalysisResults();
        int numOfResults = (results != null) ? results.length : 0;
        // Sorts the array returned by getAnalysisResults by well, so records come out in well
        // order.
        Arrays.sort(results, AnalysisResult.ORDER_BY_WELL);

        PrintWriter writer = new PrintWriter(new OutputStreamWriter(os, "UTF-8"));
        // The "Session Name" prefix is how fromStream tells this line apart from the header line.
        writer.println("Session Name\t" +
                       this.getMassagedString(session.getName()));
        writer.println(this.mMainResultIO.getOutHeaderString());

        for (int i=0; i<numOfResults; i++) {
            DDCtResult result = results[i];
            // Null entries are skipped without writing anything.
            if (result != null) {
                String wellNumber = Integer.toString(result.getWellNumber());
                String sampleName = (result.getSample() != null) ?
                        this.getMassagedString(result.getSample().getName()) : "";
                String detectorName = (result.getDetector() != null) ?
                        this.getMassagedString(result.getDetector().getName()) : "";
                String task = taskToString(result.getTask());
                String ct = floatToString(result.getCt());
                String deltaCt = floatToString(result.getDCt());

                // Clearing first stops values from the previous result from carrying into this
                // row.
                this.mMainResultIO.clearRow();
                this.mMainResultIO.setRowValue(C_H_WELL, wellNumber);
                this.mMainResultIO.setRowValue(C_H_SAMPLE_NAME, sampleName);
                this.mMainResultIO.setRowValue(C_H_DETECTOR, detectorName);
                this.mMainResultIO.setRowValue(C_H_TASK, task);
                this.mMainResultIO.setRowValue(C_H_CT, ct);
                this.mMainResultIO.setRowValue(C_H_CT_AVG, floatToString(result.getCtAverage()));
                this.mMainResultIO.setRowValue(C_H_CT_SD, floatToString(result.getCtStddev()));
                this.mMainResultIO.setRowValue(C_H_DELTA_CT, deltaCt);
                this.mMainResultIO.setRowValue(C_H_QTY, floatToString(result.getQuantity()));
                this.mMainResultIO.setRowValue(C_H_QTY_AVG, floatToString(result.getQuantityAverage()));
                this.mMainResultIO.setRowValue(C_H_QTY_SD, floatToString(result.getQuantityStddev()));

                writer.println(this.mMainResultIO.getOutRowString());

                // The Rn line is always written, even when it holds only the marker because the
                // result has no Rn values.
                float[] rnValues = result.getRn();
                int numOfRnValues = (rnValues != null) ? rnValues.length : 0;
                StringBuffer rnLine = new StringBuffer(DDCtAnalysisResultPersister.RN_LINE);
                for (int j=0; j<numOfRnValues; j++) {
                    rnLine.append("\t");
                    rnLine.append(floatToString(rnValues[j]));
                }
                writer.println(rnLine);

                float[] deltaRnValues = result.getDeltaRn();
                int numOfDeltaRnValues = (deltaRnValues != null) ? deltaRnValues.length : 0;
                StringBuffer deltaRnLine = new StringBuffer(DDCtAnalysisResultPersister.DELTA_RN_LINE);
                for (int j=0; j<numOfDeltaRnValues; j++) {
                    deltaRnLine.append("\t");
                    deltaRnLine.append(floatToString(deltaRnValues[j]));
                }
                writer.println(deltaRnLine);

                IStudyResult studyResult = result.getStudyResult();
                // Study lines are written in the order study, stat, RQ, because fromStream creates
                // the StudyResult from the study line before the other two fill it in.
                if(studyResult != null) {
                  String ctMean = doubleToString(studyResult.getCTMean());
                  String probeName = studyResult.getProbeName();
                  String studySampleName = studyResult.getSampleName();
                  writer.println(DDCtAnalysisResultPersister.STUDY_LINE + "\t" + ctMean + "\t" + probeName + "\t" + studySampleName);

                  IStats stats = studyResult.getDeltaCTStats();
                  String statDof = floatToString(stats.getDOF());
                  String statMean = doubleToString(stats.getMean());
                  String statMedian = doubleToString(stats.getMedian());
                  String statSD = doubleToString(stats.getSD());
                  String statStdErr = doubleToString(stats.getStdError());
                  writer.println(DDCtAnalysisResultPersister.STUDY_STAT_LINE + "\t" + statDof + "\t" + statMean + "\t" + statMedian + "\t" + statSD + "\t" + statStdErr);

                  Set<String> calibrators = studyResult.getCalibratorStringSet();
                  for(String calibrator: calibrators) {
                    IRelativeQuantitation rqResult = studyResult.getRQResult(calibrator);
                    String rqRQ = doubleToString(rqResult.getRQ());
                    String rqRQMin = doubleToString(rqResult.getRQMin());
                    String rqRQMax = doubleToString(rqResult.getRQMax());
                    String rqDDCT = doubleToString(rqResult.getDDCt());
                    String rqPercent = doubleToString(rqResult.getPercentKnockdown());
                    writer.println(DDCtAnalysisResultPersister.STUDY_RQ_LINE + "\t" + calibrator + "\t" + rqRQ + "\t" + rqRQMin + "\t" + rqRQMax + "\t" + rqDDCT + "\t" + rqPercent);
                  }
                }
                // The plate name column is filled with the session name, and omit is always
                // written as false.
                String plateName = session.getName();
                boolean omit = false;

                this.mDDCtIO.clearRow();
                // The marker column holds its own name, which is how fromStream recognizes a DDCT
                // row.
                this.mDDCtIO.setRowValue(DDCT_LINE, DDCT_LINE);
                this.mDDCtIO.setRowValue(C_H_WELL, wellNumber);
                this.mDDCtIO.setRowValue(C_H_PLATE_NAME, plateName);
                this.mDDCtIO.setRowValue(C_H_SAMPLE_NAME, sampleName);
                this.mDDCtIO.setRowValue(C_H_DETECTOR, detectorName);
                this.mDDCtIO.setRowValue(C_H_TASK, task);
                this.mDDCtIO.setRowValue(C_H_CT, ct);
                this.mDDCtIO.setRowValue(C_H_DELTA_CT, deltaCt);
                this.mDDCtIO.setRowValue(C_H_OMIT, Boolean.toString(omit));

                // Without RQ data, the eight DDCt and RQ columns stay as clearRow left them.
                if(result.getRQData() != null) {
                  String avgDCt = floatToString(result.getRQData().getDCtAvg());
                  String dCtSD = floatToString(result.getRQData().getDCtSD());
                  String dCtSE = floatToString(result.getRQData().getDCtSE());
                  String ddCt = floatToString(result.getRQData().getDDCt());
                  String ddCtSD = floatToString(result.getRQData().getDDCtSD());
                  String rq = floatToString(result.getRQData().getRQ());
                  String rqMin = floatToString(result.getRQData().getRQMin());
                  String rqMax = floatToString(result.getRQData().getRQMax());
                  this.mDDCtIO.setRowValue(C_H_DELTA_CT_AVG, avgDCt);
                  this.mDDCtIO.setRowValue(C_H_DELTA_CT_SD, dCtSD);
                  this.mDDCtIO.setRowValue(C_H_DELTA_CT_SE, dCtSE);
                  this.mDDCtIO.setRowValue(C_H_DELTA_DELTA_CT, ddCt);
                  this.mDDCtIO.setRowValue(C_H_DELTA_DELTA_CT_SD, ddCtSD);
                  this.mDDCtIO.setRowValue(C_H_RQ, rq);
                  this.mDDCtIO.setRowValue(C_H_RQ_MIN, rqMin);
                  this.mDDCtIO.setRowValue(C_H_RQ_MAX, rqMax);
                }

                writer.println(this.mDDCtIO.getOutRowString());

            }
        }
        writer.flush();
    }

    /**
     * Name used when the file is saved under its alternative name.
     */
    public String getAlternativeFileName() {
        return "ddct_result.txt";
    }

    /**
     * Only DDCt sessions are accepted.
     */
    public boolean canSupportAnalysisSession(AnalysisSession session) {
        return (session instanceof DDCtAnalysisSession);
    }

    /**
     * Returns null; no spreadsheet writer is given.
     */
    public ISpreadSheetResultWriter getSpreadSheetResultWriter() {
        return null;
    }
}
