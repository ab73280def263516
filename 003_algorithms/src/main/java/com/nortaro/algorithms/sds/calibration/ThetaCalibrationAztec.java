/*
 * Calibrates the scanner from stacks of calibration images so that dye columns and rows found in
 * pixel space can be mapped to scanner theta and scan positions. The constructor loads every
 * filter/frame image, flags missing or saturated pixels and checks that the theta start table is
 * evenly spaced. doAnalysis must be called once before any getter. It first finds column peaks
 * along the image x axis and checks their spacing. It then finds row peaks along y within each
 * column and converts their ends into scanner scan start and end values. Error codes and messages
 * build up in order, and the column and row checks reuse one shared statistics object, clearing it
 * between uses.
 */
package com.nortaro.algorithms.sds.calibration;

import com.nortaro.algorithms.sds.analysis.services.IFilterData;
import com.nortaro.algorithms.sds.analysis.services.IParameterMap;
import com.nortaro.algorithms.sds.io.DebugOutput;

import java.util.ArrayList;

import org.apache.commons.math.stat.descriptive.DescriptiveStatistics;

/**
 * Compute the scan parameters needed for turning image (camera axis) coordinates
 * into scanner (theta/x) coordinates for aztec.
 */
public class ThetaCalibrationAztec implements ICalibrationErrorCodes
    {
    /**
     * Image intensities indexed as [filter][frame][y][x]. Every image is assumed to match the
     * height and width of image [0][0].
     */
    int[][][][] filterData;

    /**
     * Column peak x positions in pixels for each filter and frame, as returned by PeakSplitter.
     * They are kept so the column separation check can use them after they have been averaged into
     * thetaImage.
     */
    double [][][] thetaPos;
    double [][][] peaksPos;       // Y positions of centroids of peaks in each column

    int [] scanStartImage;        // Y start positions of centroids of peaks, image coordinates
    int [] scanEndImage  ;        // Y end positions of centroids of peaks, image coordinates
    /**
     * After the column step this holds each column's pixel x position averaged over all filters
     * and frames. It is rounded to choose which image column is summed for the row search.
     */
    double [] thetaImage;           // Theta positions of centroids of peaks, image coordinates
    int [] scanStartScanner;
    int [] scanEndScanner;
    int [] thetaScanner;
    int    scanDistance;
    int    scanInterval;

    int numFilters;
    int numFrames;

    int imageWidth;
    int imageHeight;

    int numColumns;
    int numRows;
    int distance;
    int interval;
    int[] thetaStart;
    int[] scanStart;
    /**
     * Theta step between consecutive thetaStart entries, taken as thetaStart[0] - thetaStart[1]. A
     * decreasing table such as {1000, 990, 980} gives +10.
     */
    int   thetaSpacing;

    boolean analysisDone = false;
    private ArrayList<Integer> errorCodes;
    private String errorMsg;

    boolean bDataSaturated = false;
    boolean bDataMissing = false;

    CalibrationAlgParams algP;

    double dThetaRowZScoreThreshold; // z score threshold for rows of peaks per theta column
    double[] columnSepCorrection;

    double allowableThetaCorColSep;

    /**
     * Shared by the column check and the row check. Each clears it before filling it, so it only
     * ever holds one check's samples.
     */
    DescriptiveStatistics descriptiveStatistics = DescriptiveStatistics.newInstance();

    /**
     * Constructor
     * @param numColumns expected number of columns of dye
     * @param numRows expected number of rows of dye
     */
    public ThetaCalibrationAztec (IFilterData data, int numColumns, int numRows,
        int[] thetaStart, int[] scanStart, int distance, int interval, IParameterMap<Object> algParams)
        {
        // The error list and message start empty, so getErrorCode returns -1 and getErrorMsg
        // returns "" until a check fails.
        errorCodes = new ArrayList<Integer>();
        errorMsg = "";

        numFilters = data.getNumFilters ();
        numFrames = data.getNumFrames ();

        filterData = new int [numFilters][numFrames][][];

        this.numColumns = numColumns;
        this.numRows = numRows;
        this.distance = distance;
        this.interval = interval;
        this.thetaStart = thetaStart;
        this.scanStart = scanStart;

        algP = new CalibrationAlgParams (algParams);

        columnSepCorrection = algP.getColumnSeparationCorrection (numColumns);
        allowableThetaCorColSep = algP.getAllowableCorColSep ();

        dThetaRowZScoreThreshold = algP.getThetaRowZScoreThreshold ();
        int nSaturatedImageIntensity = algP.getSaturatedImageIntensity ();

        // The first image is loaded on its own so the image dimensions are known before the full
        // loop. The loop below then fetches it again.
        filterData [0][0] = data.getFilterData (0,0);
        imageHeight = filterData [0][0].length;
        imageWidth = filterData [0][0][0].length;

        this.scanStartScanner = new int[numColumns];
        this.scanEndScanner = new int[numColumns];

        for (int i = 0 ; i < numFilters ; i ++)
            {
            for (int j = 0 ; j < numFrames ; j ++)
                {
                filterData [i][j] = data.getFilterData (i,j);

                // Any zero pixel counts as missing data. Any other pixel at or above the
                // configured saturation level counts as saturated. These flags only affect the
                // result when doAnalysis runs.
                for (int k = 0; k < imageHeight ; k ++)
                {
                for (int l = 0; l < imageWidth ; l ++)
                    {
                    int nDatum = filterData [i][j][k][l];
                    if (nDatum==0)
                        bDataMissing = true;
                    else if (nDatum >= nSaturatedImageIntensity)
                        bDataSaturated = true;
                    }
                }
                }
            }

        // This needs at least two thetaStart entries. With fewer, the index [1] throws
        // ArrayIndexOutOfBoundsException.
        this.thetaSpacing = thetaStart[0] - thetaStart[1];

        // check if the spacing between theta positions is regular.
        for (int i = 0 ; i < thetaStart.length - 1 ; i ++)
        {
            // Every adjacent pair must differ by exactly the first step. {1000, 990, 975} fails at
            // the second pair, so the constructor throws before an instance exists.
            if (thetaSpacing != (thetaStart[i] - thetaStart[i+1]))
            {
                throw new IllegalStateException("The spacing between theta positions is not regular.  Check scan profile for errors.");
            }
        }
        }


    /**
     * Do the analysis.
     */
    public boolean doAnalysis ()
        {
        boolean bResult = true;
        // analysisDone is set even when a step fails, so a second call always throws. The getters
        // still work after a failed run and return the zeroed outputs.
        if (analysisDone) throw (new IllegalStateException ("Analysis can only run once"));

        // Missing data takes priority: when both flags are set, only the combined code is
        // recorded, never two separate codes.
        if (bDataMissing)
            {
            bResult = false;
            if (bDataSaturated)
                {
                errorCodes.add (THETA_CALIBRATION_DATA_MISSING_SATURATED);
                errorMsg += "Theta calibration data contains missing and saturated data\r\n";
                // errorMsg accumulates, so this prints every message recorded so far, not just the
                // newest one.
                DebugOutput.println (errorMsg);
                }
            else
                {
                errorCodes.add (THETA_CALIBRATION_DATA_MISSING);
                errorMsg += "Theta calibration data contains missing data\r\n";
                DebugOutput.println (errorMsg);
                }
            }
        else if (bDataSaturated)
            {
            errorCodes.add (THETA_CALIBRATION_DATA_SATURATED);
            errorMsg += "Theta calibration data contains saturated data\r\n";
            DebugOutput.println (errorMsg);
            bResult = false;
            }

        // The column search is called before the && test, so it still runs and records its own
        // diagnostics even when bad pixels have already failed the result.
        bResult = findPlateColumnsInImage() && bResult;

        // Row finding needs valid thetaImage values, so it only runs when the pixel checks and the
        // column step all passed.
        if (bResult == true) {
            bResult = findScanStart();
        }

        analysisDone = true;
        return bResult;
        }

    /**
     * look for plate columns in image. Finds theta/x position in image coordinates.
     */
    private boolean findPlateColumnsInImage ()
        {
        boolean result = true;
        thetaImage = new double [numColumns];
        thetaScanner = new int [numColumns];

        // for all filters and frames, sum up all scans
        thetaPos = new double [numFilters][numFrames][];
        for (int filter = 0; filter < numFilters; filter++)
            {
            for (int frame = 0; frame < numFrames; frame++)
                {
                // Summing each image down its y axis gives one intensity profile across x, where
                // each dye column shows up as a peak.
                int [] scanSum = new int [imageWidth];

                for (int y = 0; y < imageHeight; y++)
                    for (int x = 0; x < imageWidth; x++)
                        {
                        scanSum [x] += filterData [filter][frame][y][x];
                        }

                thetaPos [filter][frame] = PeakSplitter.getPeaks (scanSum, numColumns);

                // A null from PeakSplitter marks a failed search. The loop keeps going, so each
                // failing filter/frame pair adds its own error code.
                if (thetaPos [filter][frame] == null)
                    {
                    setResultsToFail ();
                    errorCodes.add (THETA_CALIBRATION_COLUMN_PEAK_FIND);
                    errorMsg+= "Theta calibration peak find fail:" +
                        " Filter=" + filter + " Frame=" + frame +"\r\n";
                    result = false;
                    }
                else
                    {
                    //sum image coordinates across all frames and filters
                    for (int index = 0; index < numColumns; index++){
                        // The loop reads numColumns positions from each non-null peak result and
                        // accumulates them for the average below.
                        thetaImage[index] += thetaPos [filter][frame][index];
                    }
                }
            }
        }

        if (result == true)
            {
            //find the theta position location and average across filters and frames
            int end = thetaStart[0];

            for (int j = 0 ; j < numColumns ; j++)
                {
                   // The division by all filter/frame pairs is correct here because this branch is
                   // only reached when every pair returned peaks.
                   thetaImage[j] = thetaImage[j] / (numFilters * numFrames);

                   // find scanner coordinate for each theta based on distance from thetaStart

                   thetaScanner[j] = Math.round((float)(end - thetaImage[j] * thetaSpacing));
                }

            DebugOutput.print ("pixel locations = ");
            for (int j = 0; j < numColumns; j++)
                {
                DebugOutput.print (Math.round((float) thetaImage[j]) + "  ");
                }
            DebugOutput.println (" ");

            DebugOutput.print ("theta locations = ");
            for (int j = 0; j < numColumns; j++)
                {
                DebugOutput.print (thetaScanner[j] + "  ");
                }
            DebugOutput.println ("  ");


            // This overwrites the result, but the branch is only entered when result is already
            // true, so no earlier failure is lost.
            result = areColumnsValidBySample ();

            if (result == false) {

                setResultsToFail ();
                errorCodes.add (THETA_CALIBRATION_COLUMN_STATISTICS);
                errorMsg+= "Theta calibration bad peak position column statistics\r\n";
                DebugOutput.println (errorMsg);
            }
        }
        else
        {
            DebugOutput.println ("findPlateColumnsInImage FAIL");
        }

        return result;
        }

    /**
     * This step looks for row structure within each column of dye found in previous
     * step. Each column will sum dye at that column location for all filters and frames.
     * The dye will be assumed to be thin enough in y axis as to appear to be at same theta
     * for all filter/frames.
     */
    private boolean findScanStart ()
        {
        boolean result = true;
        peaksPos = new double [numFilters][numFrames][];
        scanStartImage = new int [numColumns];
        scanEndImage = new int[numColumns];

        scanDistance = 0;
        scanInterval = 0;
        descriptiveStatistics.clear();
        // Scanner outputs are zeroed first, so a failed row search leaves zero starts, ends,
        // distance and interval. The success path then fills them in.
        setResultsToFail();

        for (int col = 0; col < numColumns; col++)
        {
            int[] scan = new int[imageHeight];
            // Each column's row profile comes from one image column, the rounded average pixel
            // from the column step. Summing it over every filter and frame strengthens the row
            // peaks.
            int imageCol = Math.round((float) thetaImage[col]);

            //put scans in the same location into one array
            for (int filter = 0; filter < numFilters; filter++){
                for (int frame = 0; frame < numFrames; frame++){
                    for (int i = 0; i < imageHeight; i++){
                        scan[i] += filterData[filter][frame][i][imageCol];
                    }
                }
            }

            //get peaks from summed scans
            double[] peaksPosPerCol = PeakSplitter.getPeaks (scan, numRows);

            //success if number of rows found = expected number of rows
            if (peaksPosPerCol == null || peaksPosPerCol.length != numRows) {
                int nRowFound;

                if (peaksPosPerCol == null) {
                    nRowFound = 0;
                }
                else {
                    nRowFound = peaksPosPerCol.length;
                }

                errorCodes.add (THETA_CALIBRATION_SCAN_START_PEAK_FIND);
                errorMsg+= "Theta calibration row find fail:" +
                    " Column=" + col + " Rows-found=" + nRowFound + "\r\n";
                DebugOutput.println (errorMsg);
                result = false;
            }
            else {
                // The average row pitch is the span from the first peak to the last, divided by
                // the number of gaps. Peaks at 60, 80 and 100 with numRows = 3 give |60 - 100| / 2
                // = 20.
                double rowSpacing = peaksPosPerCol[0] - peaksPosPerCol[numRows - 1];

                rowSpacing = Math.abs(rowSpacing)/(numRows - 1);

                // lower pixel number in scan image is bottom of plate at higher z position
                // numRows - 1 is bottom of plate for scan image, index 0 is top
                int start = Math.round((float) (peaksPosPerCol[numRows - 1] + rowSpacing));

                scanStartImage[col] = start;
                scanEndImage[col] = Math.round((float) (peaksPosPerCol[0] - rowSpacing));
                DebugOutput.print (" column " + col + "\t");
                // The adjacent row gaps of every successful column go into the shared statistics.
                // areRowsValidBySample later judges them all together.
                updateSeparationStatistics(descriptiveStatistics, peaksPosPerCol);
                DebugOutput.println("");
            }
        }
        if (result == true)
        {
            float distToScan = 0.0f;
            for (int col = 0; col < numColumns; col ++)
            {
                int colImage = Math.round((float) thetaImage[col]);

                // scanStart is indexed by image column pixel, so it must have at least imageWidth
                // entries. Pixel rows are counted back from the bottom of the image. For example,
                // scanStart[12] = 5000, start pixel 120, imageHeight 200 and interval 10 give 5000
                // + (-80) * 10 = 4200.
                scanStartScanner[col] = scanStart[colImage] + (scanStartImage[col] - imageHeight) * interval;
                scanEndScanner[col] = scanStart[colImage] + (scanEndImage[col] - imageHeight) * interval;

                distToScan += scanEndScanner[col] - scanStartScanner[col];
            }

            // The mean scan length over all columns is taken before the limit shifting below. For
            // a column the shifts move start and end together, so its length is unchanged unless
            // both limits apply.
            scanDistance = Math.round(distToScan / numColumns);

            int startLimit = 6300;
            int endLimit = -300;
            int startShift = 0;
            int endShift = 0;

            // shift scan ranges that exceed the limits back inside them
            for (int col = 0; col < numColumns; col ++)
            {
                // A range starting above the upper limit slides down as a whole. Start 6500 and
                // end 4000 become 6300 and 3800.
                if(scanStartScanner[col] > startLimit)
                {
                    startShift = scanStartScanner[col] - startLimit;

                    scanStartScanner[col] = startLimit;
                    scanEndScanner[col] = scanEndScanner[col] - startShift;
                }
                // The lower-limit check runs second. Its shift is negative, so subtracting it
                // raises start and end together. End -500 gives a shift of -200, so start goes up
                // by 200 and end becomes -300.
                if(scanEndScanner[col] < endLimit)
                {
                    endShift = scanEndScanner[col] - endLimit;

                    scanEndScanner[col] = endLimit;
                    scanStartScanner[col] = scanStartScanner[col] - endShift;
                }
            }
            // The interval is fixed at 1 whenever row finding succeeds. It stays 0 only on the
            // failure path.
            scanInterval = 1;

            DebugOutput.print ("scan start positions = ");
            for (int j = 0; j < numColumns; j++)
                {
                DebugOutput.print (scanStartScanner [j] + "  ");
                }
            DebugOutput.println ("  ");

            DebugOutput.print ("scan end positions = ");
            for (int j = 0; j < numColumns; j++)
                {
                DebugOutput.print (scanEndScanner [j] + "  ");
                }
            DebugOutput.println ("  ");

            DebugOutput.println ("Distance to scan:  " + scanDistance);
            DebugOutput.println ("Scan interval:  " + scanInterval);

            // The row statistics check runs after the scanner values are filled. A failure adds a
            // code and returns false but leaves those values in place.
            result = areRowsValidBySample (descriptiveStatistics);

            if (result == false) {

                errorCodes.add (THETA_CALIBRATION_ROW_STATISTICS);
                errorMsg+= "Theta calibration bad peak position row statistics\r\n";
            }
        }
        return result;
    }
//will be returned in scanner coordinates
    public int[] getThetaScanLocations()
    {
        checkIsAnalyzed();
        // A copy is returned, so callers cannot change the calibration result. This array is only
        // allocated once doAnalysis has run the column step.
        return thetaScanner.clone();
    }

    /**
     * Gets the error code.
     */
    public int getErrorCode()
        {
        int nErrorCode = -1;
        // Only the first recorded failure is returned, in the order doAnalysis ran its checks, or
        // -1 when nothing failed.
        if (errorCodes.size() != 0) nErrorCode = (int) errorCodes.get (0);
        return nErrorCode;
        }

    /**
    * Gets the error codes.
      */
    public int[] getErrorCodes()
        {
        // This returns null rather than an empty array when no error was recorded. Callers must
        // check for null before using the result.
        if (errorCodes.size() == 0) return null;
        int[] errorHistory = new int[errorCodes.size()];
        for (int i = 0; i < errorHistory.length; i++)
            {
            errorHistory[i] = (errorCodes.get (i)).intValue();
            }
        return errorHistory;
        }

    /**
     * Gets the status/error message. Will be blank if no error.
     */
    public String getErrorMsg()
        {
        return errorMsg;
        }

    private void checkIsAnalyzed()
        {
        if (!analysisDone)
            {
            throw new IllegalStateException ("Analysis has not been run");
            }
        }

    /**
     * Checks that the column peaks are evenly spaced. Each adjacent column gap, for every filter
     * and frame, is divided by the center gap and by a per-gap correction factor, and every
     * resulting ratio must lie within allowableThetaCorColSep of their overall mean.
     */
    private boolean areColumnsValidBySample ()
        {
        if (descriptiveStatistics == null) return false;
        descriptiveStatistics.clear();
        DebugOutput.println("");
        DebugOutput.print("Column Separation Correction Array:[ ");
        for (double v : columnSepCorrection) {
            DebugOutput.print(v + " ");
        }
        DebugOutput.println("]");
        DebugOutput.println("----- Column separations -----");
        int nFilter, nFrame, nColumnLeft, nColumnRight;
        for (nFilter = 0; nFilter < numFilters; ++nFilter)
            {
            for (nFrame = 0; nFrame < numFrames; ++nFrame)
                {
                DebugOutput.print("  filter " + nFilter + " frame " + nFrame + "\t");

                // the first value we normalize all separations to will be
                // the center column separation.  So get that value.
                double dSeparation, centerSeparation;
                // The reference gap is between columns numColumns/2 - 1 and numColumns/2. With 4
                // columns that is pos[2] - pos[1], so this needs at least two columns.
                centerSeparation = thetaPos[nFilter][nFrame][numColumns/2] - thetaPos[nFilter][nFrame][(numColumns/2) - 1];

                nColumnLeft = 0;
                for (nColumnRight = 1; nColumnRight < numColumns; ++nColumnRight)
                    {
                    dSeparation = thetaPos[nFilter][nFrame][nColumnRight] - thetaPos[nFilter][nFrame][nColumnLeft];
                    dSeparation /= centerSeparation;
                    // The correction array is indexed by the left column of each gap, so it needs
                    // at least numColumns - 1 entries.
                    dSeparation /= columnSepCorrection[nColumnLeft];
                    descriptiveStatistics.addValue(dSeparation);
                    DebugOutput.print("\t" + dSeparation);
                    ++nColumnLeft;
                    }
                DebugOutput.println("");
                }
            }

        double dMean, dStandardDeviation, dSkewness, dKurtosis;
        double max, min;

        dMean = descriptiveStatistics.getMean();
        dStandardDeviation = Math.sqrt(descriptiveStatistics.getVariance());
        dSkewness = descriptiveStatistics.getSkewness();
        dKurtosis = descriptiveStatistics.getKurtosis();
        max = descriptiveStatistics.getMax();
        min = descriptiveStatistics.getMin();

        boolean bPass = true;

        // The test is a band around the sample mean, not a fixed target. With mean 1.0 and
        // allowance 0.05, a single ratio of 1.06 fails the whole check.
        if (min < (dMean - allowableThetaCorColSep)
            || max > (dMean + allowableThetaCorColSep))
            {
            bPass = false;
            }

        DebugOutput.println("Theta column separation statistics:");
        DebugOutput.print("  Mean " + dMean);
        DebugOutput.print("  Max - Mean " + (max - dMean));
        DebugOutput.print("  Mean - Min " + (dMean - min));
        DebugOutput.print("  Standard deviation " + dStandardDeviation);
        DebugOutput.print("  Skewness " + dSkewness);
        DebugOutput.println("  Kurtosis " + dKurtosis);
        DebugOutput.println("Pass column separation check? " + (bPass ? "yes" : "no"));

        return bPass;
        }

    /**
     * Adds the numRows - 1 gaps between consecutive peaks to the given statistics. For the peaks
     * 60, 80, 100 it adds 20 and 20. The gaps carry a sign, so a descending peak order gives
     * negative gaps.
     */
    private void updateSeparationStatistics(DescriptiveStatistics descriptiveStatistics, double[] peakLoc)
        {
       for (int i = 1; i < peakLoc.length; i++)
           {
           double separation = peakLoc[i] - peakLoc[i-1];
           descriptiveStatistics.addValue(separation);
           DebugOutput.print("\t" + separation);
           }

        }

    /**
     * Computes a z-score for every gathered row gap against the mean and standard deviation of all
     * columns' gaps. The check passes only if every z-score lies within plus or minus
     * dThetaRowZScoreThreshold.
     */
    private boolean areRowsValidBySample (DescriptiveStatistics descriptiveStatistics)
        {
        if (descriptiveStatistics == null)
            return false;

        double dMean, dStandardDeviation, dSkewness, dKurtosis;

        dMean = descriptiveStatistics.getMean();
        dStandardDeviation = Math.sqrt(descriptiveStatistics.getVariance());
        dSkewness = descriptiveStatistics.getSkewness();
        dKurtosis = descriptiveStatistics.getKurtosis();

        // The raw values and count are copied out before clear(), because the same object is then
        // refilled with z-scores for the summary printout.
        double[] dValues = descriptiveStatistics.getValues();
        double dZScore;
        boolean bPass = true;
        long lN = descriptiveStatistics.getN();
        descriptiveStatistics.clear();

        DebugOutput.println("Theta row separation Z Score");

        for (int i=0; i < lN; ++i) {
            dZScore = (dValues[i] - dMean) / dStandardDeviation;
            descriptiveStatistics.addValue(dZScore);
            DebugOutput.print("\t" + dZScore);
            // This inserts a line break after every numRows printed values. It only shapes the
            // debug output.
            if ((i % numRows) == (numRows - 1)) {
                DebugOutput.println("");
            }
            if (dZScore > dThetaRowZScoreThreshold ||
                dZScore < -dThetaRowZScoreThreshold) {
                bPass = false;
            }
        }
        DebugOutput.println("  ");

        DebugOutput.println("Theta row separation statistics:");
        DebugOutput.print("  Mean " + dMean);
        DebugOutput.print("  Standard deviation " + dStandardDeviation);
        DebugOutput.print("  Skewness " + dSkewness);
        DebugOutput.println("  Kurtosis " + dKurtosis);

        DebugOutput.println("Theta row separation Z score statistics:");
        DebugOutput.print("  Mean " + descriptiveStatistics.getMean());
        DebugOutput.print("  Standard deviation " +
            Math.sqrt(descriptiveStatistics.getVariance()));
        DebugOutput.print("  Minimum " + descriptiveStatistics.getMin());
        DebugOutput.print("  Maximum " + descriptiveStatistics.getMax());
        DebugOutput.println("  Pass-Fail=" + bPass);

        return bPass;
        }


public int getScanDistance ()
    {
    checkIsAnalyzed ();
    return scanDistance;
    }

public int getScanInterval () {
    checkIsAnalyzed ();
    return scanInterval;
}

public int[] getScanEndScanner() {
    checkIsAnalyzed ();
    return scanEndScanner.clone();
}

public int[] getScanStartScanner() {
    checkIsAnalyzed ();
    return scanStartScanner.clone();
}


/**
 * Resets the scanner outputs so the getters return zeros when a step fails. The arrays are
 * allocated here only if they do not exist yet, so any existing arrays are reused.
 */
private void setResultsToFail()
{
    if(this.scanStartScanner == null)
        this.scanStartScanner = new int[numColumns];
    if(this.scanEndScanner == null)
        this.scanEndScanner = new int[numColumns];

    int nColumn;
    for(nColumn=0; nColumn < numColumns; ++nColumn)
        {
        scanStartScanner[nColumn] = 0;
        scanEndScanner[nColumn] = 0;
        }
    scanDistance = 0;
    scanInterval = 0;
}

}
