/*
 * Writes a delta delta Ct analysis session as tab-delimited UTF-8 text and reads that text back
 * into a new session. The layout is a session name line, a header line naming the main columns,
 * and then, for each result in well order, a main row, the standard curve blocks, an Rn line and a
 * Delta Rn line. fromStream walks the lines as a small state machine: a main row only stores its
 * values, and the Delta Rn line that follows turns them, with the last Rn line, into one result.
 * One TabDelimitedIO instance holds the header and current row for both reading and writing, so
 * calls on the same persister share it.
 */
package com.nortaro.sds.experiment.gex.rsc;

import com.nortaro.sds.experiment.gex.analysis.GExAnalysisSession;
import com.nortaro.sds.experiment.gex.analysis.GExResult;
import com.nortaro.sds.experiment.gex.ddct.DDCtAnalysisSession;
import com.nortaro.sds.experiment.gex.ddct.DDCtData;
import com.nortaro.sds.experiment.gex.ddct.DDCtResult;
import com.nortaro.sds.experiment.gex.ddct.TabDelimitedIO;
import com.nortaro.sds.experiment.gex.persistence.GexResultPersister;
import com.nortaro.sds.platform.algorithms.standardcurve.IStraightLineFitResult;
import com.nortaro.sds.platform.algorithms.standardcurve.impl.StraightLineFitResult;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RSCAnalysisResultPersister extends GexResultPersister implements IAnalysisResultPersister {

    // Main Header
    private static final String
            C_H_WELL = "#", C_H_PLATE = "Plate", C_H_SAMPLE = "Sample",
            C_H_DETECTOR = "Detector", C_H_TASK = "Task", C_H_CT = "Ct",
            C_H_DELTA_CT = "Delta Ct", C_H_AVG_DELTA_CT = "Avg Delta Ct",
            C_H_DELTA_CT_SD = "Delta Ct SD", C_H_DELTA_CT_SE = "Delta Ct SE",
            C_H_DELTA_DELTA_CT_SD = "Delta Delta Ct SD", C_H_RQ = "RQ",
            C_H_RQ_MIN = "RQ Min", C_H_RQ_MAX = "RQ Max",
            C_H_OMIT = "Omit", C_H_CT_AVG = "Avg Ct", C_H_CT_SD = "Ct SD",
            C_H_QTY = "Qty", C_H_QTY_AVG = "Avg Qty", C_H_QTY_SD = "Qty SD";
    /**
     * These names are the keys passed to getRowValue and setRowValue, so renaming one changes both
     * the written header and which file column fromStream reads.
     */
    private static final String[] COLUMN_HEADER = {
            C_H_WELL, C_H_PLATE, C_H_SAMPLE, C_H_DETECTOR, C_H_TASK,
            C_H_CT, C_H_DELTA_CT, C_H_AVG_DELTA_CT, C_H_DELTA_CT_SD,
            C_H_DELTA_CT_SE, C_H_DELTA_DELTA_CT_SD, C_H_RQ, C_H_RQ_MIN,
            C_H_RQ_MAX, C_H_OMIT, C_H_CT_AVG, C_H_CT_SD, C_H_QTY, C_H_QTY_AVG,
            C_H_QTY_SD};

    private static final int NUM_OF_MAIN_RESULT_COLUMNS = 20;

    /**
     * Marker words in the first column that tell fromStream a line is not a main row; a line whose
     * first column matches none of the markers is parsed as a main row.
     */
    private static final String RN_LINE = "Rn values";
    private static final String DELTA_RN_LINE = "Delta Rn values";

    /**
     * A standard curve block is three lines in this order: key and fit values, then X values, then
     * Y values; only the Y line stores the fit in the map.
     */
    private static final String STD_CURVE_RESULT_LINE = "Std Curve Results";
    private static final String STD_CURVE_RESULT_X_VALUES_LINE =
            "Std Curve Results X Values";
    private static final String STD_CURVE_RESULT_Y_VALUES_LINE =
            "Std Curve Results Y Values";

    /**
     * Built once per persister with the fixed column list; fromStream replaces its input header
     * with the second line of each file it reads.
     */
    private final TabDelimitedIO mMainResultIO;

    public RSCAnalysisResultPersister() {
        mMainResultIO = new TabDelimitedIO(
                Arrays.asList(COLUMN_HEADER));
    }

    public AnalysisSession fromStream(InputStream is, IPlate plate) throws IOException {
        CheckParam.notNull(is);
        // last analyzed sample info is needed
        final Map sampleMap = createSamplesMap(plate);
        final Map detectorMap = createDetectorsMap(plate);

        DDCtAnalysisSession anaSession = null;
        BufferedReader reader = null;
        try {
            // UTF-8 here matches the encoding toStream writes with.
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line = reader.readLine();

            // The first line holds Session Name, a tab and the name; any column count other than
            // two leaves the session name null.
            String[] columns = StringUtils.splitTab(line);
            String sessionName = columns.length == 2 ? columns[1] : null;

            line = reader.readLine();
            // The second line becomes the input header, so every later main row is read by column
            // name.
            mMainResultIO.setInHeaderString(line);

            // These locals carry the fields of the last main row until the Delta Rn line that
            // closes that well; they are never reset between wells, so a well whose Rn line is
            // absent reuses the Rn values of the well before.
            int wellNumber = -1;
            String plateName = null;
            String sampleName = null;
            String detectorName = null;
            String task = null;
            float ct = Float.NaN, dCt = Float.NaN, avgDCt = Float.NaN,
                    dCtSD = Float.NaN, dCtSE = Float.NaN, ddCtSD = Float.NaN;
            float rq = Float.NaN, rqMin = Float.NaN, rqMax = Float.NaN;
            float ctAvg = Float.NaN, ctStdDev = Float.NaN, qty = Float.NaN,
                    qtyAvg = Float.NaN, qtyStdDev = Float.NaN;
            boolean omit = Boolean.FALSE;

            ISample sample = null;
            IDetector detector = null;
            float[] rnValues = null;

            String stdCurveResultKey = null;
            float[] x = null;
            float[] y = null;
            float rSquare = Float.NaN, slope = Float.NaN,
                    stdDev = Float.NaN, yIntercept = Float.NaN;
            // Keyed by standard curve key; toStream repeats every block after each well, so later
            // blocks with the same key replace earlier ones and one entry per key remains.
            Map standardCurveResults = new HashMap();

            ArrayList results = new ArrayList();

            while ((line = reader.readLine()) != null) {

                columns = StringUtils.splitTab(line);

                // Blank lines, and lines for which splitTab returns null, are skipped.
                int numOfColumns = columns != null ? columns.length : 0;
                if (numOfColumns == 0) {
                    continue;
                }

                String firstCol = columns[0];
                if (STD_CURVE_RESULT_LINE.equals(firstCol)) {
                    // Expects key, R squared, slope, standard deviation and y intercept in columns
                    // one to five, the order toStream writes; fewer columns throw
                    // ArrayIndexOutOfBoundsException.
                    stdCurveResultKey = columns[1];
                    rSquare = stringToFloat(columns[2]);
                    slope = stringToFloat(columns[3]);
                    stdDev = stringToFloat(columns[4]);
                    yIntercept = stringToFloat(columns[5]);

                } else if (STD_CURVE_RESULT_X_VALUES_LINE.equals(firstCol)) {
                    // Column zero is the marker, so the array is one shorter than the column
                    // count; a line with only the marker gives a zero-length array.
                    x = new float[numOfColumns - 1];
                    for (int i = 1; i < numOfColumns; ++i) {
                        x[i - 1] = stringToFloat(columns[i]);
                    }

                } else if (STD_CURVE_RESULT_Y_VALUES_LINE.equals(firstCol)) {
                    y = new float[numOfColumns - 1];
                    for (int i = 1; i < numOfColumns; ++i) {
                        y[i - 1] = stringToFloat(columns[i]);
                    }
                    // The fit combines the values of the last Std Curve Results line and X values
                    // line, so both must come before this Y line; note that the constructor takes
                    // slope, intercept, standard deviation and then R squared, unlike the file
                    // order.
                    standardCurveResults.put(stdCurveResultKey,
                            new StraightLineFitResult(slope, yIntercept, stdDev, rSquare, x, y));
                    standardCurveResults.get(stdCurveResultKey);

                } else if (RN_LINE.equals(firstCol)) {
                    // Kept until the next Delta Rn line uses it for that well's result.
                    rnValues = new float[numOfColumns - 1];
                    for (int i = 1; i < numOfColumns; ++i) {
                        rnValues[i - 1] = stringToFloat(columns[i]);
                    }

                } else if (DELTA_RN_LINE.equals(firstCol)) {
                    float[] deltaRnValues = new float[numOfColumns - 1];
                    for (int i = 1; i < numOfColumns; ++i) {
                        deltaRnValues[i - 1] = stringToFloat(columns[i]);
                    }
                    // A Delta Rn line ends a well: the pending main row values and the Rn and
                    // Delta Rn arrays become one GExResult.
                    GExResult geResult = new GExResult(wellNumber,
                            sample, rnValues, deltaRnValues, detector, ct, task);

                    DDCtData rqData = null;
                    // trap endogenous wells
                    if (!"ENDOGENOUS".equals(task)) {
                        // Arguments follow the RQ columns written by toStream, with 0.0f in the
                        // fourth place because the file has no column for it.
                        rqData = new DDCtData(avgDCt, dCtSD, dCtSE, 0.0f,
                                ddCtSD, rq, rqMin, rqMax);
                    }
                    DDCtResult ddctResult = new DDCtResult(geResult, rqData);
                    // Delta Ct, Ct statistics and quantities are set for every task, endogenous
                    // included, as toStream writes them for every row.
                    ddctResult.setDCt(dCt);
                    ddctResult.setCtAverage(ctAvg);
                    ddctResult.setCtStddev(ctStdDev);
                    ddctResult.setQuantity(qty);
                    ddctResult.setQuantityAverage(qtyAvg);
                    ddctResult.setQuantityStddev(qtyStdDev);
                    results.add(ddctResult);

                } else {
                    // Any other line must be a main row whose # column parses as an integer, or
                    // Integer.parseInt throws NumberFormatException, which is not caught here.
                    mMainResultIO.setInRowString(line);
                    // The file counts wells from 1 and the session from 0, so a # of 1 becomes
                    // well number 0.
                    wellNumber =
                            Integer.parseInt(mMainResultIO.getRowValue(C_H_WELL)) - 1;
                    plateName = mMainResultIO.getRowValue(C_H_PLATE);
                    sampleName = mMainResultIO.getRowValue(C_H_SAMPLE);
                    detectorName = mMainResultIO.getRowValue(C_H_DETECTOR);
                    task = stringToTask(mMainResultIO.getRowValue(C_H_TASK));
                    ct = stringToFloat(mMainResultIO.getRowValue(C_H_CT));
                    dCt = stringToFloat(mMainResultIO.getRowValue(C_H_DELTA_CT));
                    avgDCt = stringToFloat(mMainResultIO.getRowValue(C_H_AVG_DELTA_CT));
                    dCtSD = stringToFloat(mMainResultIO.getRowValue(C_H_DELTA_CT_SD));
                    dCtSE = stringToFloat(mMainResultIO.getRowValue(C_H_DELTA_CT_SE));
                    ddCtSD = stringToFloat(mMainResultIO.getRowValue(C_H_DELTA_DELTA_CT_SD));
                    rq = stringToFloat(mMainResultIO.getRowValue(C_H_RQ));
                    rqMin = stringToFloat(mMainResultIO.getRowValue(C_H_RQ_MIN));
                    rqMax = stringToFloat(mMainResultIO.getRowValue(C_H_RQ_MAX));
                    omit = Boolean.parseBoolean(mMainResultIO.getRowValue(C_H_OMIT));
                    ctAvg = stringToFloat(mMainResultIO.getRowValue(C_H_CT_AVG));
                    ctStdDev = stringToFloat(mMainResultIO.getRowValue(C_H_CT_SD));
                    qty = stringToFloat(mMainResultIO.getRowValue(C_H_QTY));
                    qtyAvg = stringToFloat(mMainResultIO.getRowValue(C_H_QTY_AVG));
                    qtyStdDev = stringToFloat(mMainResultIO.getRowValue(C_H_QTY_SD));

                    // An empty or missing name gives null instead of a lookup; other names are
                    // looked up in the maps built from the plate at the start.
                    sample = sampleName == null || sampleName.equals("") ?
                            null : getSampleByName(sampleName, sampleMap);
                    detector = detectorName == null || detectorName.equals("") ?
                            null : getDetectorByName(detectorName, detectorMap);
                }
            } // end while

            // Results keep file order, which toStream writes sorted by well.
            anaSession = new DDCtAnalysisSession((DDCtResult[])
                    results.toArray(new DDCtResult[results.size()]));
            // The plate name of the last main row read becomes the session's plate name.
            anaSession.setPlateName(plateName);
            anaSession.setSessionName(sessionName);
            anaSession.setStdCurveMap(standardCurveResults);

        } catch (IOException e) {
            // I/O failures surface as DocumentParsingException, while runtime parse errors such as
            // NumberFormatException pass through unwrapped.
            throw new DocumentParsingException(e);
        } finally {
            // Closing the BufferedReader also closes the InputStreamReader and the given stream.
            reader.close();
        }
        return anaSession;
    }

    public void toStream(AnalysisSession sessionIn, OutputStream os)
            throws Exception {
        // Only delta delta Ct sessions are accepted, the same test canSupportAnalysisSession
        // applies.
        CheckParam.assertTrue(sessionIn instanceof DDCtAnalysisSession);
        CheckParam.notNull(os);

        DDCtAnalysisSession session = (DDCtAnalysisSession) sessionIn;
        DDCtResult[] results =
                (DDCtResult[]) session.getAnalysisResults();

        // The writer is flushed at the end but never closed, so os stays open for the caller.
        PrintWriter writer =
                new PrintWriter(new OutputStreamWriter(os, "UTF-8"));

        writer.println("Session Name" + "\t" +
                getMassagedString(session.getSessionName()));

        // Sorting by well gives the order fromStream rebuilds results in; Arrays.sort reorders the
        // array returned by getAnalysisResults in place.
        Arrays.sort(results, AnalysisResult.ORDER_BY_WELL);

        writer.println(mMainResultIO.getOutHeaderString());

        for (DDCtResult result : results) {
            // Clearing first keeps values from the previous well, such as the RQ cells of a target
            // well, out of an endogenous row that skips those columns.
            mMainResultIO.clearRow();
            // Written from 1, so well number 0 becomes 1, which fromStream reverses by subtracting
            // one.
            mMainResultIO.setRowValue(C_H_WELL,
                    Integer.toString(result.getWellNumber() + 1));
            mMainResultIO.setRowValue(C_H_PLATE, session.getPlateName());
            ISample sp = result.getSample();
            mMainResultIO.setRowValue(C_H_SAMPLE,
                    (sp == null ? "" : sp.getName()));
            IDetector dt = result.getDetector();
            mMainResultIO.setRowValue(C_H_DETECTOR,
                    (dt == null ? "" : dt.getName()));
            mMainResultIO.setRowValue(C_H_TASK,
                    taskToString(result.getTask()));
            mMainResultIO.setRowValue(C_H_CT,
                    floatToString(result.getCt()));
            mMainResultIO.setRowValue(C_H_DELTA_CT,
                    floatToString(result.getDCt()));
            mMainResultIO.setRowValue(C_H_CT_AVG,
                    floatToString(result.getCtAverage()));
            mMainResultIO.setRowValue(C_H_CT_SD,
                    floatToString(result.getCtStddev()));
            mMainResultIO.setRowValue(C_H_QTY,
                    floatToString(result.getQuantity()));
            mMainResultIO.setRowValue(C_H_QTY_AVG,
                    floatToString(result.getQuantityAverage()));
            mMainResultIO.setRowValue(C_H_QTY_SD,
                    floatToString(result.getQuantityStddev()));

            // Endogenous rows and rows without RQ data leave the RQ columns empty, and fromStream
            // builds no RQ data for endogenous rows.
            if (!"ENDOGENOUS".equals(result.getTask()) &&
                    result.getRQData() != null) {
                mMainResultIO.setRowValue(C_H_AVG_DELTA_CT,
                        floatToString(result.getRQData().getDCtAvg()));
                mMainResultIO.setRowValue(C_H_DELTA_CT_SD,
                        floatToString(result.getRQData().getDCtSD()));
                mMainResultIO.setRowValue(C_H_DELTA_CT_SE,
                        floatToString(result.getRQData().getDCtSE()));
                mMainResultIO.setRowValue(C_H_DELTA_DELTA_CT_SD,
                        floatToString(result.getRQData().getDDCtSD()));
                mMainResultIO.setRowValue(C_H_RQ,
                        floatToString(result.getRQData().getRQ()));
                mMainResultIO.setRowValue(C_H_RQ_MIN,
                        floatToString(result.getRQData().getRQMin()));
                mMainResultIO.setRowValue(C_H_RQ_MAX,
                        floatToString(result.getRQData().getRQMax()));
            }
            writer.println(mMainResultIO.getOutRowString());

            // The whole standard curve map is written after every well's main row, so 3 wells and
            // 2 curves give 6 blocks; fromStream keeps the last block for each key.
            Map stdCurveResults = ((GExAnalysisSession) session).getStdCurveMap();
            for (Iterator iterator = stdCurveResults.keySet().iterator();
                 iterator.hasNext();) {
                String key = (String) iterator.next();
                IStraightLineFitResult slfr =
                        (IStraightLineFitResult) stdCurveResults.get(key);
                // Fit values are narrowed from double to float for output, so a file read back
                // holds only float precision.
                String rSquare = floatToString((float) slfr.getRSquare());
                String slope = floatToString((float) slfr.getSlope());
                String stdDev = floatToString((float) slfr.getStdDev());
                String yIntercept = floatToString((float) slfr.getYIntercept());
                writer.println(STD_CURVE_RESULT_LINE + "\t" + key + "\t" +
                        rSquare + "\t" + slope + "\t" + stdDev + "\t" +
                        yIntercept);
                double[] x = slfr.getMX();
                // A null X or Y array writes the marker alone, which fromStream reads back as a
                // zero-length array.
                int numOfXValues = x != null ? x.length : 0;
                StringBuffer xValuesLine = new StringBuffer(STD_CURVE_RESULT_X_VALUES_LINE);
                for (int i = 0; i < numOfXValues; ++i) {
                    xValuesLine.append("\t").append(floatToString((float) x[i]));
                }
                writer.println(xValuesLine);
                double[] y = slfr.getMY();
                int numOfYValues = y != null ? y.length : 0;
                StringBuffer yValuesLine = new StringBuffer(STD_CURVE_RESULT_Y_VALUES_LINE);
                for (int i = 0; i < numOfYValues; ++i) {
                    yValuesLine.append("\t").append(floatToString((float) y[i]));
                }
                writer.println(yValuesLine);
            }

            float[] rnValues = result.getRn();
            StringBuffer rnLine = new StringBuffer(RN_LINE);
            // A null Rn array writes only the marker, read back as an empty array.
            int numOfRnValues = rnValues != null ? rnValues.length : 0;
            for (int i = 0; i < numOfRnValues; ++i) {
                rnLine.append("\t").append(floatToString(rnValues[i]));
            }
            writer.println(rnLine);

            // The Delta Rn line has to be the last line of a well, because fromStream creates the
            // result when it reads it.
            float[] deltaRnValues = result.getDeltaRn();
            int numOfDeltaRnValues = deltaRnValues != null ? deltaRnValues.length : 0;
            StringBuffer deltaRnLine = new StringBuffer(DELTA_RN_LINE);
            for (int i = 0; i < numOfDeltaRnValues; ++i) {
                deltaRnLine.append("\t").append(floatToString(deltaRnValues[i]));
            }
            writer.println(deltaRnLine);
        }
        writer.flush();
    }

    /**
     * Fixed file name used for this result type.
     */
    public String getAlternativeFileName() {
        return "rsc_result.txt";
    }

    public boolean canSupportAnalysisSession(AnalysisSession session) {
        return session instanceof DDCtAnalysisSession;
    }

    /**
     * This result type has no spreadsheet writer, so callers get null.
     */
    public ISpreadSheetResultWriter getSpreadSheetResultWriter() {
        return null;
    }

}
