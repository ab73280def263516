/*
 * Reads and writes a Standard Curve analysis session as UTF-8 tab-delimited text, and supplies the
 * file name and spreadsheet writer used for these results. The first line carries the session name
 * and the second the main-result column header. After that, each result is a block of lines: a
 * main row, then the standard-curve lines, then an Rn line and a Delta Rn line. fromStream keeps
 * the latest main row, curve fields and Rn values in local variables as it reads. It builds a
 * result only when it reaches a Delta Rn line, so the block order that toStream writes is the
 * order fromStream needs. Both directions go through the single mMainResultIO instance to map
 * main-row fields to columns by header name.
 */
package com.nortaro.sds.experiment.gex.sc;

import com.nortaro.sds.experiment.gex.analysis.GExAnalysisSession;
import com.nortaro.sds.experiment.gex.analysis.GExResult;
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
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;

/**
 * This class is responsible for persisting Standard Curve analysis result 
 */
public class SCAnalysisResultPersister extends GexResultPersister implements IAnalysisResultPersister 
{
    private static final String COLUMN_HEADER = "Well\tSample Name\tDetector\tTask\tCt\tAvg Ct\tCt SD\tDelta Ct\tQty\tAvg Qty\tQty SD";
    
    // values for main result
    private static final int NUM_OF_MAIN_RESULT_COLUMNS = 11; 
    private static final String C_H_WELL = "Well";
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
     * Column order of the main result row; the constructor hands it to mMainResultIO, so this
     * array, not COLUMN_HEADER, fixes the written header and field positions.
     */
    private static final String[] MAIN_RESULT_COLUMN_HEADER = {
        C_H_WELL, C_H_SAMPLE_NAME, C_H_DETECTOR, C_H_TASK, C_H_CT, C_H_CT_AVG, C_H_CT_SD, C_H_DELTA_CT, C_H_QTY, C_H_QTY_AVG, C_H_QTY_SD};
    
    // values for raw datas
    private static final String RN_LINE = "Rn values";
    /**
     * Labels in the first column that mark the raw-data lines; the Delta Rn label also ends a
     * result block when reading.
     */
    private static final String DELTA_RN_LINE = "Delta Rn values";
    
    // values for standard curve result 
    private static final String STD_CURVE_RESULT_LINE =  "Std Curve Results";
    /**
     * The X and Y labels follow the Std Curve Results line; reading relies on the header line,
     * then X, then Y, because the map entry is created on the Y line.
     */
    private static final String STD_CURVE_RESULT_X_VALUES_LINE = "Std Curve Results X Values";
    private static final String STD_CURVE_RESULT_Y_VALUES_LINE = "Std Curve Results Y Values";
    
    /**
     * Shared by fromStream and toStream, so it holds the parsed input header and the current row
     * between calls on this instance.
     */
    private final TabDelimitedIO mMainResultIO;
    /**
     * Creates a new instance of persister for Standard Curve Analysis Result(GExAnalysisSession)
     */
    public SCAnalysisResultPersister()
    {
        super();
        // The output header and row layout follow MAIN_RESULT_COLUMN_HEADER's order.
        mMainResultIO = new TabDelimitedIO(Arrays.asList(MAIN_RESULT_COLUMN_HEADER));
    }
    
    /** {@inheritDoc} */
    public AnalysisSession fromStream(InputStream is, IPlate plate) throws IOException
    {
        GExAnalysisSession retVal = null;
        CheckParam.notNull(is);
        
        // Name-to-object lookups built once from the plate, so each main row can turn sample and
        // detector names into plate objects.
        Map sampleMap = createSamplesMap(plate);
        Map detectorMap = createDetectorsMap(plate);
        
        BufferedReader reader = null;
        try
        {
            // Closing this reader in the finally block also closes the caller's stream.
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String firstLine = reader.readLine();
            String[] firstColumns = StringUtils.splitTab(firstLine);
            // The first line is expected as "Session Name<TAB>name"; any other column count leaves
            // the session name null.
            String sessionName = (firstColumns.length == 2) ? firstColumns[1] : null;
            String columnHeader = reader.readLine();
            // Registers the file's own header, so later getRowValue calls find each field by
            // column name rather than by fixed position.
            mMainResultIO.setInHeaderString(columnHeader);
            
            // values for main result
            int wellNumber = -1;
            // These main-row values outlive each loop pass until a Delta Rn line consumes them;
            // before any main row they keep their initial values (well -1, task and objects null,
            // floats NaN).
            ISample sample;
            IDetector detector;
            String task = null;
            float ct = Float.NaN;
            float ctAvg = Float.NaN;
            float ctStdDev = Float.NaN;
            float ctDelta = Float.NaN;
            float qty = Float.NaN;
            float qtyAvg = Float.NaN;
            float qtyStdDev = Float.NaN;
            
            sample = null;
            detector = null;
            
            // values for raw data
            float[] rnValues = null;
            
            // values for standard curve result
            String stdCurveResultKey = null;
            // The most recent curve X and Y arrays and fit statistics, kept until the matching Y
            // line stores them in standardCurveResults.
            float[] x = null;
            float[] y = null;
            float rSquare = Float.NaN;
            float slope = Float.NaN;
            float stdDev = Float.NaN;
            float yIntercept = Float.NaN;
            
            // Keyed by the curve key from column 1 of each Std Curve Results line; a repeated key
            // replaces the earlier entry, so the last copy read wins.
            Map standardCurveResults = new HashMap();
            String line = null;
            int numOfColumns = 0;
            // Results are collected in file order, one per Delta Rn line.
            List<GExResult> results = new ArrayList<GExResult>();
            while ((line = reader.readLine()) != null)
            {
                String[] columns = StringUtils.splitTab(line);
                numOfColumns = (columns != null) ? columns.length : 0;
                // Dispatches on the first column's label; any line matching none of the labels is
                // treated as a main result row.
                if (columns != null && STD_CURVE_RESULT_LINE.equals(columns[0]))
                {
                    // Example: "Std Curve Results<TAB>k<TAB>0.99<TAB>-3.3<TAB>0.1<TAB>38" gives
                    // key k, rSquare 0.99, slope -3.3, stdDev 0.1, yIntercept 38, the same order
                    // toStream writes.
                    stdCurveResultKey = columns[1];
                    rSquare = stringToFloat(columns[2]);
                    slope = stringToFloat(columns[3]);
                    stdDev = stringToFloat(columns[4]);
                    yIntercept = stringToFloat(columns[5]);
                }
                else if (STD_CURVE_RESULT_X_VALUES_LINE.equals(columns[0]))
                {
                    // Column 0 is the label, so a line with four columns yields three X values.
                    x = new float[numOfColumns - 1];
                    for (int i = 1; i <  numOfColumns; i++)
                    {
                        x[i - 1] = stringToFloat(columns[i]);
                    }
                }
                else if (STD_CURVE_RESULT_Y_VALUES_LINE.equals(columns[0]))
                {
                    y = new float[numOfColumns - 1];
                    for (int i = 1; i < numOfColumns; i++)
                    {
                        y[i - 1] = stringToFloat(columns[i]);
                    }
                    // Pairs the latest header fields and X values with these Y values; the
                    // constructor takes slope, intercept, stdDev and rSquare in that order, which
                    // differs from the file order.
                    standardCurveResults.put(stdCurveResultKey, new StraightLineFitResult(slope, yIntercept, stdDev, rSquare, x, y));
                }
                
                else if (RN_LINE.equals(columns[0])) // values for raw data
                {
                    // Held until the next Delta Rn line; a label with no values gives an array of
                    // length zero.
                    rnValues = new float[numOfColumns - 1];
                    for (int i = 1; i < numOfColumns; i++)
                    {
                        rnValues[i - 1] = stringToFloat(columns[i]);
                    }
                }
                else if (DELTA_RN_LINE.equals(columns[0]))
                {
                    float[] deltaRnValues = new float[numOfColumns - 1];
                    for (int i = 1; i < numOfColumns; i++)
                    {
                        deltaRnValues[i - 1] = stringToFloat(columns[i]);
                    }
                    // Builds one result from the state left by the last main row and Rn line, so a
                    // Delta Rn line with no main row before it gets the initial values.
                    GExResult geResult = new GExResult(wellNumber, sample, rnValues, deltaRnValues, detector, ct, task);
                    geResult.setQuantity(qty);
                    geResult.setQuantityAverage(qtyAvg);
                    geResult.setQuantityStddev(qtyStdDev);
                    geResult.setDCt(ctDelta);
                    geResult.setCtAverage(ctAvg);
                    geResult.setCtStddev(ctStdDev);
                    results.add(geResult);
                }
                else if (columns != null)
                {
                    // main result
                    mMainResultIO.setInRowString(line);
                    // A non-numeric Well value throws NumberFormatException, which the IOException
                    // handler below does not wrap.
                    wellNumber = Integer.parseInt(mMainResultIO.getRowValue(C_H_WELL));
                    String sampleName = mMainResultIO.getRowValue(C_H_SAMPLE_NAME);
                    String detectorName = mMainResultIO.getRowValue(C_H_DETECTOR);
                    task = stringToTask(mMainResultIO.getRowValue(C_H_TASK));
                    ct = stringToFloat(mMainResultIO.getRowValue(C_H_CT));
                    ctAvg = stringToFloat(mMainResultIO.getRowValue(C_H_CT_AVG));
                    ctStdDev = stringToFloat(mMainResultIO.getRowValue(C_H_CT_SD));
                    ctDelta = stringToFloat(mMainResultIO.getRowValue(C_H_DELTA_CT));
                    qty = stringToFloat(mMainResultIO.getRowValue(C_H_QTY));
                    qtyAvg = stringToFloat(mMainResultIO.getRowValue(C_H_QTY_AVG));
                    qtyStdDev = stringToFloat(mMainResultIO.getRowValue(C_H_QTY_SD));
                    // An empty or missing name leaves the sample, or the detector on the next
                    // line, null instead of looking it up.
                    sample = (sampleName != null && !sampleName.equals("")) ? getSampleByName(sampleName, sampleMap) : null;
                    detector = (detectorName != null && !detectorName.equals("")) ? getDetectorByName(detectorName, detectorMap) : null;
                }
            }
            // The session gets the results in file order, together with every curve read.
            retVal = new GExAnalysisSession(results.toArray(new GExResult[0]));
            retVal.setStdCurveMap(standardCurveResults);
            retVal.setName(sessionName);
        }
        catch (IOException ioe)
        {
            // Read failures reach callers as DocumentParsingException.
            throw new DocumentParsingException(ioe);
        }
        finally
        {
            IOUtils.closeQuietly(reader);
        }
        return retVal;
    }
    
    /** {@inheritDoc} */
    public void toStream(AnalysisSession session, OutputStream os) throws Exception 
    {
        // Only GExAnalysisSession is accepted, matching canSupportAnalysisSession.
        CheckParam.assertTrue(session instanceof GExAnalysisSession);
        CheckParam.notNull(os);

        GExResult[] results = (GExResult[]) session.getAnalysisResults();
        int numOfResults = (results != null) ? results.length : 0;
        // Sorts the session's own array in place by well, so both the file and the session end up
        // in well order.
        Arrays.sort(results, AnalysisResult.ORDER_BY_WELL);

        PrintWriter writer = new PrintWriter(new OutputStreamWriter(os, "UTF-8"));
        // Writes the two-column line that fromStream splits to recover the session name.
        writer.println("Session Name\t" + getMassagedString(session.getName()));

        writer.println(mMainResultIO.getOutHeaderString());
        for (int i = 0; i < numOfResults; i++)
        {
            GExResult result = results[i];
            if (result != null)
            {  
                // Null sample or detector is written as an empty name, which fromStream reads back
                // as null.
                String wellNumber = Integer.toString(result.getWellNumber());
                String sampleName = (result.getSample() != null) ? getMassagedString(result.getSample().getName()) : "";
                String detectorName = (result.getDetector() != null) ? getMassagedString(result.getDetector().getName()) : "";
                

                // main result
                mMainResultIO.clearRow();
                // Fills the row buffer by column name; getOutRowString then lays the values out in
                // header order.
                mMainResultIO.setRowValue(C_H_WELL, wellNumber);
                mMainResultIO.setRowValue(C_H_SAMPLE_NAME, sampleName);
                mMainResultIO.setRowValue(C_H_DETECTOR, detectorName);
                mMainResultIO.setRowValue(C_H_TASK, taskToString(result.getTask()));
                mMainResultIO.setRowValue(C_H_CT, floatToString(result.getCt()));
                mMainResultIO.setRowValue(C_H_CT_AVG, floatToString(result.getCtAverage()));
                mMainResultIO.setRowValue(C_H_CT_SD, floatToString(result.getCtStddev()));
                mMainResultIO.setRowValue(C_H_DELTA_CT, floatToString(result.getDCt()));
                mMainResultIO.setRowValue(C_H_QTY, floatToString(result.getQuantity()));
                mMainResultIO.setRowValue(C_H_QTY_AVG, floatToString(result.getQuantityAverage()));
                mMainResultIO.setRowValue(C_H_QTY_SD, floatToString(result.getQuantityStddev()));
                writer.println(mMainResultIO.getOutRowString());
                // standard curve result
                Map stdCurveResults = ((GExAnalysisSession) session).getStdCurveMap();
                for (Iterator it = stdCurveResults.keySet().iterator(); it.hasNext();)
                {
                    String key = (String) it.next();
                    IStraightLineFitResult straightLineFitResult = (IStraightLineFitResult) stdCurveResults.get(key);
                    
                    // The fit values are narrowed to float before formatting, so precision beyond
                    // float is not kept in the file.
                    String rSquare = floatToString((float) straightLineFitResult.getRSquare());
                    String slope = floatToString((float) straightLineFitResult.getSlope());
                    String stdDev = floatToString((float)straightLineFitResult.getStdDev());
                    String yIntercept = floatToString((float) straightLineFitResult.getYIntercept());
                    // Field order rSquare, slope, stdDev, yIntercept is the order fromStream reads
                    // them back.
                    writer.println(STD_CURVE_RESULT_LINE  + "\t" + key + "\t" + rSquare + "\t" + slope + "\t" + stdDev + "\t" + yIntercept);
                    
                    double[] x = straightLineFitResult.getMX();
                    // A null array writes the bare label line with no values.
                    int numOfXValues = (x != null) ? x.length : 0;
                    StringBuffer xValuesLine = new StringBuffer(STD_CURVE_RESULT_X_VALUES_LINE); 
                    for (int j = 0; j < numOfXValues; j++)
                    {
                        xValuesLine.append("\t"); //$NON-NLS-N$
                        xValuesLine.append(floatToString((float) x[j]));
                    }
                    writer.println(xValuesLine);
                    
                    double[] y = straightLineFitResult.getMY();
                    int numOfYValues = (y != null) ? y.length : 0;
                    StringBuffer yValuesLine = new StringBuffer(STD_CURVE_RESULT_Y_VALUES_LINE); 
                    for (int j = 0; j < numOfYValues; j++)
                    {
                        yValuesLine.append("\t"); //$NON-NLS-N$
                        yValuesLine.append(floatToString((float) y[j]));
                    }
                    writer.println(yValuesLine);
                }
                
                // raw datas
                float[] rnValues = result.getRn();
                // The Rn line must come before the Delta Rn line, because reading builds the
                // result when it meets Delta Rn.
                int numOfRnValues = (rnValues != null) ? rnValues.length : 0;
                StringBuffer rnLine = new StringBuffer(RN_LINE);
                for (int j = 0; j < numOfRnValues; j++)
                {
                    rnLine.append("\t"); //$NON-NLS-N$
                    rnLine.append(floatToString(rnValues[j]));
                }
                writer.println(rnLine);
                
                float[] deltaRnValues = result.getDeltaRn();
                // This line closes the block; fromStream creates the result when it reads it.
                int numOfDeltaRnValues = (deltaRnValues != null) ? deltaRnValues.length : 0;
                StringBuffer deltaRnLine = new StringBuffer(DELTA_RN_LINE);
                for (int j = 0; j < numOfDeltaRnValues; j++)
                {
                    deltaRnLine.append("\t"); //$NON-NLS-N$
                    deltaRnLine.append(floatToString(deltaRnValues[j]));
                }
                writer.println(deltaRnLine);
            }
        }
        // Flushes but does not close, so the caller still owns and must close the stream.
        writer.flush();
    }

    public String getAlternativeFileName()
    {
        // A fixed name of "sc_result.txt".
        return "sc_result.txt";
    }

    public boolean canSupportAnalysisSession(AnalysisSession session)
    {
        // Same type test that toStream enforces.
        return session instanceof GExAnalysisSession;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.nortaro.sds.platform.persistence.IAnalysisResultPersister#getSpreadSheetResultWriter()
     */
    public ISpreadSheetResultWriter getSpreadSheetResultWriter()
    {
    	// A new writer on each call, producing the Excel worksheet form of the same session.
    	return new SCSpreadSheetResultWriter();
    }
}
