/*
 * Turns raw melt-curve data for a whole plate into a per-well melt temperature (Tm) map and
 * decides whether the plate has too many or badly placed faulty wells. HRMGenotyper conditions the
 * data in a reduced run mode, Calibrate(int, int) takes each well's Tm as the temperature of the
 * steepest fluorescence drop inside a default window, and PlateTmFieldAnalysis and DetectBadWells
 * then mark suspect wells. Marks are kept in two shared plate-shaped arrays: plateBadWells holds
 * summed category codes and plateScan holds 0/1 flags. The checking constructor runs these steps
 * in a fixed order and reports a rejected plate by throwing BadWellException. Calibrate() can
 * afterwards average flagged wells over their unflagged neighbours.
 */
package com.nortaro.algorithms.sds.HRMGenotyper;

import com.nortaro.algorithms.sds.analysis.services.IParameterMap;

/**
 * Analyzes raw HRM data, to generate a 2-D matrix of Tm values, to identify bad wells, etc. <BR>
 *
 */
public class HRMGenotyperCalibrationPlate 
{
    // Public static final's
    public static final int CANOPUS = 0x80;
    /**
     * Codes 0x01 to 0x80 each take their own bit, so the sum of distinct codes for one well equals
     * their bitwise union. The per-well tests in DetectBadWells rely on this.
     */
    public static final int BRIGHT = 0x40;
    public static final int DIM = 0x20;
    public static final int BROWN_DWARF = 0x10;
    public static final int RIGEL = 0x08;
    public static final int HOT = 0x04;
    public static final int COLD = 0x02;
    public static final int EPSILON_INDI = 0x01;
    
    // Undefined stars
    public static final int TENEBRAE = 0x00100;
    /**
     * Codes from 0x100 upward are added by this class itself, on top of the analyzer's low-byte
     * categories. They never overlap those first eight bits.
     */
    public static final int SIRUS = 0x00200;
    public static final int ZETA_OPHIUCHI = 0x00400;
    public static final int PROXIMA_CENTAURI = 0x00800;
    public static final int FALL = 0x01000;
    /**
     * Limit for the neighbour-difference value in PlateTmFieldAnalysis. Tm is normalized there to
     * the range 1 to 2, a span of 1.0, so 0.90 means 90% of the plate's Tm spread.
     */
    public static final float MAX_FALL = 0.90F;
    
    // Private instance variables
    private HRMGenotyper _HRMGenotyper;     // ref to HRMgenotyper object
    /**
     * Conditioned arrays are indexed [well][sample], as the constructor's parameters are. They are
     * filled only when the data conditioning succeeds.
     */
    private float[][] conditionedTemperature;
    private float[][] conditionedFluorescence;
    private float[][] conditionedDerivatives;
    /**
     * Temperature window bounds from HRMGenotyper. Calibrate(int, int) searches for peaks only
     * between them.
     */
    private float defaultXLow;
    private float defaultXHigh;
    private int nWellColumns;
    private int nWellRows;
    private int nWells;
    /**
     * Private copy of the caller's mask. An entry greater than zero marks a used well position.
     */
    private int[][] plateMask;
    private float[][] plateTm;
    private HRMGenotyperDataAnalyzer _hrmGenotyperDataAnalyzer;
    private int[] indexCanopus;
    private int[] indexBrightWells;
    private int[] indexDimWells;
    private int[] indexBrownDwarfs;
    private int[] indexRigel;
    private int[] indexHotWells;
    private int[] indexColdWells;
    private int[] indexEpsilonIndi;
    /**
     * Maps the analyzer's well index (the n-th used well in row-major order) to its flat row-major
     * plate position, row*nWellColumns+column.
     */
    private int[] wellPosition;
    /**
     * Sum of the category codes for each well, laid out [row][column].
     */
    private int[][] plateBadWells;
    /**
     * Set to 1 for each well that counts toward cluster and count rejection. Calibrate() uses it
     * to decide which wells to re-estimate.
     */
    private int[][] plateScan;
    private HRMGenotyperRunParameters runP;
    private Curculator _curculator;

    /**
     * HRMGenotyperCalibrationPlate<BR>
     * Constructor primarily for deriving raw derivative data for a full 384 calibration run<BR>
     *
     * @param rawFluorescence     [nWell][nSample]
     * @param temperature         [nWell][nSample]
     * @param runParams           Run Parameters
     * @param algParams           Algorithm Parameters
     */
    public HRMGenotyperCalibrationPlate(float[][] rawFluorescence, float[][] temperature,
                         IParameterMap<Object> runParams, IParameterMap<Object> algParams)
    {
        // Run algorithm through HRMgenotyper
        runP = new HRMGenotyperRunParameters(runParams);
        
        // Turn off all unnecessary run cycles, except generate new(er) data
        // Options: Call Reference
        runP.runMode2 = 0;      // Turn off
        
        // Options: Call Case
        runP.runMode3 = 1;      // Leave on for further data conditioning
        
        // Options: Optimize
        runP.runMode4 = 0;      // Turn off
        
        // Options: Partition
        runP.runMode5 = 0;      // Turn off
        
        // Construction runs the conditioning. The four runMode fields above must be set before
        // this call so that only data conditioning runs.
        _HRMGenotyper = new HRMGenotyper(rawFluorescence, temperature, runP, algParams);
        System.out.println(HRMGenotyper.getThisVersion());
        
        // A negative code means conditioning failed. The early return then leaves the conditioned
        // arrays and _curculator null, so this object can't be used further.
        int rtnError = _HRMGenotyper.getErrorCode();
        if (rtnError < 0) 
        {
            System.out.println("HRMGenotyper data condition error code="+rtnError);
            return;
        }
        
        // Several error conditions may exist, but can be ignored up until now
        // at this point we need all of the go sign we can get
        _HRMGenotyper.getErrorVector();
        
        conditionedTemperature = _HRMGenotyper.getConditionedTemperature();
        conditionedFluorescence = _HRMGenotyper.getConditionedFluorescence();
        conditionedDerivatives = _HRMGenotyper.getConditionedDerivatives();
        defaultXLow = _HRMGenotyper.getDefaultXLow();
        defaultXHigh = _HRMGenotyper.getDefaultXHigh();
    
        // Created only on the success path. Every later step uses it for matrix helpers.
        _curculator = new Curculator();
    }
    
    /**
     * HRMGenotyperCalibrationPlate<BR>
     * Constructor for full 384 well evaluation run to find bad wells and generate a set of calibration Tm values<BR> 
     * the number of rows and columns in the plate is taken from plateMask<BR>
     * plateMask describes well locations on any plate geometry<BR>
     *
     * @param rawFluorescence     [nWell][nSample]
     * @param temperature         [nWell][nSample]
     * @param plateMask           [iRow][jColumn]
     * @param runParams           Run Parameters
     * @param algParams           Algorithm Parameters
     * @throws BadWellException   on excessive or unacceptable bad wells, or a data condition error
     */
    public HRMGenotyperCalibrationPlate(float[][] rawFluorescence, float[][] temperature, int[][] plateMask,
                         IParameterMap<Object> runParams, IParameterMap<Object> algParams) throws BadWellException 
    {
        // The delegated constructor returns quietly on a conditioning error. Re-checking the code
        // here turns that case into an exception before any null conditioned data is touched.
        this(rawFluorescence, temperature, runParams, algParams);
        if (_HRMGenotyper.getErrorCode() < 0)
            throw new BadWellException(String.format("HRMGenotyper data condition error code=%d", _HRMGenotyper.getErrorCode()));
        // Plate size comes from the mask, so the mask needs at least one row. Calibrate(int, int)
        // later expects one conditioned row per plate position.
        nWellRows = plateMask.length;
        nWellColumns = plateMask[0].length;
        // nWells counts every plate position, used or not. wellPosition is therefore sized for the
        // full plate, and entries past the last used well stay 0.
        nWells = nWellRows*nWellColumns;
        this.plateMask = new int [nWellRows][nWellColumns];
        plateTm = new float [nWellRows][nWellColumns];
        wellPosition = new int[nWells];
        int indexWell = 0;
        // Row-major scan, matching the order the analyzer is assumed to number used wells. For
        // example, with 3 columns and mask row 0 = [1, 0, 1], wellPosition starts [0, 2].
        for (int row = 0; row < nWellRows; row++) {
            for (int column = 0; column < nWellColumns; column++) {
                this.plateMask[row][column] = plateMask[row][column];
                this.plateTm[row][column] = plateTm[row][column];
                if (this.plateMask[row][column] > 0) {
                    wellPosition[indexWell] = row*nWellColumns+column;
                    indexWell++;
                }
            }
        }
        
        // Look for bad wells
        _hrmGenotyperDataAnalyzer = new HRMGenotyperDataAnalyzer(conditionedTemperature, conditionedFluorescence,
                conditionedDerivatives, this.plateMask, algParams);
        // Must run before DetectBadWells, whose getters read the category lists this produces.
        _hrmGenotyperDataAnalyzer.AnalyzeData();
        // Both marking arrays start at zero and must exist before PlateTmFieldAnalysis writes FALL
        // marks into them.
        plateBadWells = _curculator.ZerosI2(nWellRows, nWellColumns);
        plateScan = _curculator.ZerosI2(nWellRows, nWellColumns);
    
        // Replaces plateTm with the peak-derived Tm map that the field analysis below reads. It
        // passes the same row and column counts the constructor set.
        Calibrate(nWellRows, nWellColumns);
    
        // Determine any NTC wells with high Tm values (fall)
        PlateTmFieldAnalysis();
        
        // Merge and edit bad wells lists
        DetectBadWells();
    }
    
    /**
     * AddWells<BR>
     * Merges bad well code into bad wells plate<BR>
     *
     * @param code          0x80 for canopus to 0x01 for Epsilon Indi
     * @param canopus       Index [0 .. nWells - 1]
     * @param plateBadWells [nWellRows][nWellColumns]
     */
    private void AddWells(int code, int[] canopus, int[][] plateBadWells) 
    {
        // The analyzer's index is first mapped through wellPosition, because it counts only used
        // wells. For example, with 24 columns, position 50 gives row 2 and column 50 - 48 = 2.
        for (int index : canopus) {
            int indexWell = wellPosition[index];
            // indexWell / nWellColumns is already integer division, so the floor keeps the
            // truncated row.
            int thisRow = (int) Math.floor(indexWell / nWellColumns);
            int thisColumn = indexWell - thisRow*nWellColumns;
            // Codes are added rather than OR'ed. With each well listed at most once per category,
            // the result is the bitwise union of its categories.
            plateBadWells[thisRow][thisColumn] += code;
        }
    }
    
    /**
     * Calibrate<BR>
     *   Sharpens up plateTmD calibration plate estimate by averaging Tm values over a 3x3 calibrator well matrix<BR>
     *
     * @return plateTm [nRow][nColumn]
     */
    public float[][] Calibrate() 
    {
        // Create new Tm plate described plateTmS
        float[][] plateTmNew = _curculator.MatrixCopy(plateTm);
        
        // Look for local Tm calibration wells, and average
        // Uses a Toeplitz filter with a 3x3 window
        // Full matrix zero roll out
        int[][] plateMaskZ = _curculator.MatrixExtendZI(plateMask);
        // In the extended matrices the offsets 0 to 2 around [row][column] form the 3x3 window.
        // The well itself sits at [row+1][column+1], which N and D below leave out, so only the
        // eight neighbours count.
        float[][] plateTmZ = _curculator.MatrixExtendZ(plateTm);
        // Complement of plateScan: 1 for an unflagged well, 0 for a flagged one. Multiplying by it
        // drops flagged neighbours from both sums.
        int[][] plateScanC1 = _curculator.ZerosI2(nWellRows, nWellColumns);
        for (int row = 0; row < nWellRows; row++) {
            for (int column = 0; column <nWellColumns; column++) {
                plateScanC1[row][column] = 1 - plateScan[row][column];
            }
        }
        int[][] plateScanC = _curculator.MatrixExtendZI(plateScanC1);
        for (int row = 0; row < nWellRows; row++) {
            for (int column = 0; column < nWellColumns; column++) {
                // Only flagged wells are re-estimated. Every other well keeps its copied Tm.
                if (plateScan[row][column] > 0) {
                    // Sum of the unflagged neighbours' Tm values. Padding cells contribute through
                    // their zero entries.
                    float N =
                        plateTmZ[row][column]*plateScanC[row][column] + plateTmZ[row][column+1]*plateScanC[row][column+1]
                        + plateTmZ[row][column+2]*plateScanC[row][column+2] + plateTmZ[row+1][column]*plateScanC[row+1][column]
                        + plateTmZ[row+1][column+2]*plateScanC[row+1][column+2] + plateTmZ[row+2][column]*plateScanC[row+2][column]
                        + plateTmZ[row+2][column+1]*plateScanC[row+2][column+1] + plateTmZ[row+2][column+2]*plateScanC[row+2][column+2];
                    // With mask entries of 1 this counts the unflagged, used neighbours, making
                    // N/D their mean. For example, three such neighbours at 80.0, 80.4 and 80.2
                    // give 240.6/3 = 80.2.
                    float D =
                        plateMaskZ[row][column]*plateScanC[row][column] + plateMaskZ[row][column+1]*plateScanC[row][column+1]
                        + plateMaskZ[row][column+2]*plateScanC[row][column+2] + plateMaskZ[row+1][column]*plateScanC[row+1][column]
                        + plateMaskZ[row+1][column+2]*plateScanC[row+1][column+2] + plateMaskZ[row+2][column]*plateScanC[row+2][column]
                        + plateMaskZ[row+2][column+1]*plateScanC[row+2][column+1] + plateMaskZ[row+2][column+2]*plateScanC[row+2][column+2];
                    // D is zero when no neighbour qualifies. The well then keeps its original Tm
                    // instead of dividing by zero.
                    if (D != 0)
                        plateTmNew[row][column] = N/D;
                }
            }
        }
        // A new plate is returned, and the plateTm field is left unchanged.
        return plateTmNew;
    }
    
    /**
     * Calibrate
     *   Adds cold end derivative curves to find melt temperatures<BR>
     *
     * @param nRows    number of rows
     * @param nColumns number of columns
     * @return plateTm [nRow][nColumn]
     */
    public float[][] Calibrate(int nRows, int nColumns) {
        // These fields are overwritten, so any later use of the plate size sees these arguments.
        nWellRows = nRows;
        nWellColumns = nColumns;
        nWells = nWellRows*nColumns;
        plateTm = new float[nWellRows][nWellColumns];
        
        // Take the derivatives between defaultXLow and defaultXHigh
        int indexLeft = 0;
        // Both window indices are found on well 0's temperature row and then applied to every
        // well. All wells are therefore read over the same sample positions.
        boolean bFind = false;
        while (!bFind) {
            // First sample at or above the low bound. For example, with defaultXLow 65.0 and row 0
            // reading 64.6, 64.8, 65.0, indexLeft is 2.
            if (conditionedTemperature[0][indexLeft] >= defaultXLow) {
                bFind = true;
            } else indexLeft++;
        }
        bFind = false;
        int indexRight = 0;
        while (!bFind) {
            // First sample at or above the high bound. The window is inclusive at both ends, hence
            // the +1 in kSamples.
            if (conditionedTemperature[0][indexRight] >= defaultXHigh) {
                bFind = true;
            } else indexRight++;
        }
        
        // Grab these sample points to analyze
        int kSamples = indexRight - indexLeft + 1;
        float[][] diffMelt = new float [nWells][kSamples];
        float[][] diffTemp = new float [nWells][kSamples];
        // Flip signs to get peaks
        float thisMax;
        float thisTemp;
        for (int well = 0; well < nWells; well++) {
            for (int k = 0; k < kSamples; k++) {
                // The derivative is negated so the steepest fall in fluorescence becomes the
                // largest value, and the melt peak is found as a maximum.
                diffMelt[well][k] = -conditionedDerivatives[well][indexLeft+k];
                diffTemp[well][k] = conditionedTemperature[well][indexLeft+k];
            }
        }
        // Find peaks of trimmed derivatives
        float[] sTm = new float[nWells];
        // Each well's Tm is the temperature at its largest negated derivative. The strict > keeps
        // the earliest sample on ties. For example, values 0.1, 0.4, 0.3 at 80.0, 80.2, 80.4 give
        // Tm 80.2.
        for (int well = 0; well < nWells; well++) {
            thisMax = diffMelt[well][0];
            thisTemp = diffTemp[well][0];
            for (int k = 1; k < kSamples; k++) {
                if (diffMelt[well][k] > thisMax) {
                    thisMax = diffMelt[well][k];
                    thisTemp = diffTemp[well][k];
                }
            }
            sTm[well] = thisTemp;
        }
        
        // Lay the sTm vector out row by row into plateTm
        int well = 0;
        // Conditioned rows are placed in row-major order without consulting plateMask. Well k
        // lands at row k / nColumns and column k % nColumns, including unused positions.
        for (int row = 0; row < nWellRows; row++) {
            for (int column = 0; column < nWellColumns; column++) {
                plateTm[row][column] = sTm[well];
                well++;
            }
        }
        return plateTm;
    }
    
    /**
     * DetectBadWells<BR>
     *   Builds a bad well plate from bad wells detector and plateTmFieldAnalysis results
     */
    private void DetectBadWells() throws BadWellException {
        // ---------------------
        // Merged list structure
        // Assign bit locations
        // Canopus               128     0x80
        // Bright                64      0x40
        // Dim                   32      0x20
        // BrownDwarf            16      0x10
        // Rigel                 8       0x08
        // Hot                   4       0x04
        // Cold                  2       0x02
        // EpsilonIndi           1       0x01
        
        // Reconcile with NTC wells with fall
        // fall                  4096    0x1000
        
        // Fall out of the algorithm
        int[] canopus = _hrmGenotyperDataAnalyzer.getCanopus();
        // Each getter may return null for an empty category. Each null is skipped before it is
        // merged.
        int[] bright = _hrmGenotyperDataAnalyzer.getBrightWells();
        int[] dim = _hrmGenotyperDataAnalyzer.getDimWells();
        int[] brownDwarfs = _hrmGenotyperDataAnalyzer.getBrownDwarfs();
        int[] rigel = _hrmGenotyperDataAnalyzer.getRigel();
        int[] hot = _hrmGenotyperDataAnalyzer.getHotWells();
        int[] cold = _hrmGenotyperDataAnalyzer.getColdWells();
        int[] epsilonIndi = _hrmGenotyperDataAnalyzer.getEpsilonIndi();
        String eMessage = "";
        
        // Stats out of the blocker index detector
        _hrmGenotyperDataAnalyzer.getStat();
        _hrmGenotyperDataAnalyzer.getStatT();
        
        // Add Canopus to plateBadWells if exists
        if (canopus != null) {
            // Categories are merged from the highest code to the lowest. Because codes are summed,
            // the order does not change the result.
            AddWells(CANOPUS, canopus, plateBadWells);
        }
        
        // Add bright to plateBadWells if exists
        if (bright != null) {
            AddWells(BRIGHT, bright, plateBadWells);
        }
        
        // Add dim to plateBadWells if exists
        if (dim != null) {
            AddWells(DIM, dim, plateBadWells);
        }
        
        // Add Brown Dwarfs to plateBadWells if exists
        if (brownDwarfs != null) {
            AddWells(BROWN_DWARF, brownDwarfs, plateBadWells);
        }
        
        // Add Rigel to plateBadWells if exists
        if (rigel != null) {
            AddWells(RIGEL, rigel, plateBadWells);
        }
        
        // Add hot to plateBadWells if exists
        if (hot != null) {
            AddWells(HOT, hot, plateBadWells);
        }
        
        // Add cold to plateBadWells if exists
        if (cold != null) {
            AddWells(COLD, cold, plateBadWells);
        }
        
        // Add Epsilon Indi to plateBadWells if exists
        if (epsilonIndi != null) {
            AddWells(EPSILON_INDI, epsilonIndi, plateBadWells);
        }
        
        // Checked after merging, so the low-Tm bits are already set when the exception is thrown.
        // Six or more such wells reject the plate.
        if (epsilonIndi != null && (epsilonIndi.length > 5)) {
            eMessage = null;
            eMessage = String.format("Excessive number of low Tm wells %d", epsilonIndi.length);
            throw new BadWellException(eMessage);
        }
        
        // Promote flagged well combinations to failure codes and set scan flag
        for (int row = 0; row < nWellRows; row++) {
            for (int column = 0; column < nWellColumns; column++) {
                // The code is read once before any additions. Bits added in this pass never
                // trigger another rule for the same well.
                int wellCode = plateBadWells[row][column];
                // Threshold SIRUS=512
                if (((wellCode & CANOPUS) / CANOPUS) > 0 && ((wellCode & HOT) / HOT) > 0) {
                    plateBadWells[row][column] += SIRUS;
                    plateScan[row][column] = 1;
                }
                // Threshold TENEBRA=256
                if (((wellCode & BROWN_DWARF) /BROWN_DWARF) > 0) {
                    plateBadWells[row][column] += TENEBRAE;
                    plateScan[row][column] = 1;
                }
                // Wells carrying only BRIGHT, or only one of CANOPUS, HOT, DIM or COLD, get no
                // promotion here. They reach plateScan only through an earlier FALL mark.
                if (((wellCode & RIGEL) / RIGEL) > 0) {
                    plateBadWells[row][column] += ZETA_OPHIUCHI;
                    plateScan[row][column] = 1;
                }
                if (((wellCode & EPSILON_INDI) / EPSILON_INDI) > 0) {
                    plateBadWells[row][column] += PROXIMA_CENTAURI;
                    plateScan[row][column] = 1;
                }
                // A well that is both EPSILON_INDI and COLD with DIM receives PROXIMA_CENTAURI
                // once. plateScan is set either way.
                if ((((wellCode & COLD) / COLD) > 0) && ((wellCode & DIM) / DIM) > 0 && (wellCode & EPSILON_INDI) == 0) {
                    plateBadWells[row][column] += PROXIMA_CENTAURI;
                    plateScan[row][column] = 1;
                }
            }
        }
        
        // Zero-pad the bad well mask three times so pattern checks can look past the plate edges
        boolean bDone = false;
        int nCount = 0;
        // Extended three times, which puts plate cell (r, c) at [r+3][c+3]. Every check below that
        // reaches up to three cells away, in any direction, then stays inside the array and reads
        // zero beyond the plate.
        int[][] badWellMask = _curculator.MatrixCopy(plateScan);
        int[][] temp1 = _curculator.MatrixExtendZI(badWellMask);
        int[][] temp2 = _curculator.MatrixExtendZI(temp1);
        badWellMask = null;
        badWellMask = _curculator.MatrixExtendZI(temp2);

        // Check upper-left corner
        nCount = 0;
        // Each corner is rejected when it and both of its plate neighbours are flagged, an L of
        // three wells. These indices need at least two rows and two columns.
        if (plateScan[0][0] > 0 && plateScan[0][1] > 0 && plateScan[1][0] > 0) {
            eMessage = null;
            eMessage = String.format("Bad well cluster at top left corner");
            throw new BadWellException(eMessage);
        }
        // Check upper-right corner
        if (plateScan[0][nWellColumns - 2] > 0 && plateScan[0][nWellColumns - 1] > 0 && plateScan[1][nWellColumns - 1] > 0) {
            eMessage = null;
            eMessage = String.format("Bad well cluster at top right corner");
            throw new BadWellException(eMessage);
        }
        // Check bottom-left corner
        if (plateScan[nWellRows - 2][0] > 0 && plateScan[nWellRows - 1][0] > 0 && plateScan[nWellRows - 1][1] > 0) {
            eMessage = null;
            eMessage = String.format("Bad well cluster at bottom left corner");
            throw new BadWellException(eMessage);
        }
        // Check bottom-right corner
        if (plateScan[nWellRows - 2][nWellColumns - 1] > 0 && plateScan[nWellRows - 1][nWellColumns - 1] > 0 &&
            plateScan[nWellRows - 1][nWellColumns - 2] > 0) {
            eMessage = null;
            eMessage = String.format("Bad well cluster at bottom right corner");
            throw new BadWellException(eMessage);
        }
        // Scan top and bottom edges for bad well clusters
        for (int column = 1; column < nWellColumns - 1; column++) {
            // A flagged pair along the edge, together with the inward neighbour of either well of
            // the pair, is rejected.
            if (plateScan[0][column] > 0 && plateScan[0][column+1] > 0 && plateScan[1][column] > 0) {
                eMessage = null;
                eMessage = String.format("Bad well cluster at top edge, column %d", column+1);
                throw new BadWellException(eMessage);
            }
            if (plateScan[0][column] > 0 && plateScan[0][column+1] > 0 && plateScan[1][column+1] > 0) {
                eMessage = null;
                eMessage = String.format("Bad well cluster at top edge, column %d", column+1);
                throw new BadWellException(eMessage);
            }
            if (plateScan[nWellRows-1][column] > 0 && plateScan[nWellRows-1][column+1] > 0 && plateScan[nWellRows-2][column] > 0) {
                eMessage = null;
                eMessage = String.format("Bad well cluster at bottom edge, column %d", column+1);
                throw new BadWellException(eMessage);
            }
            if (plateScan[nWellRows-1][column] > 0 && plateScan[nWellRows-1][column+1] > 0 && plateScan[nWellRows-2][column+1] > 0) {
                eMessage = null;
                eMessage = String.format("Bad well cluster at bottom edge, column %d", column+1);
                throw new BadWellException(eMessage);
            }
        }
        
        // Scan left and right edges for bad well clusters
        for (int row = 1; row < nWellRows - 1; row++) {
            if (plateScan[row][0] > 0 && plateScan[row+1][0] > 0 && plateScan[row][1] > 0) {
                eMessage = null;
                eMessage = String.format("Bad well cluster at left edge, row %d", row+1);
                throw new BadWellException(eMessage);
            }
            if (plateScan[row][0] > 0 && plateScan[row+1][0] > 0 && plateScan[row+1][1] > 0) {
                eMessage = null;
                eMessage = String.format("Bad well cluster at left edge, row %d", row+1);
                throw new BadWellException(eMessage);
            }
            if (plateScan[row][nWellColumns-1] > 0 && plateScan[row+1][nWellColumns-1] > 0 && plateScan[row][nWellColumns-2] > 0) {
                eMessage = null;
                eMessage = String.format("Bad well cluster at right edge, row %d", row+1);
                throw new BadWellException(eMessage);
            }
            if (plateScan[row][nWellColumns-1] > 0 && plateScan[row+1][nWellColumns-1] > 0 && plateScan[row+1][nWellColumns-2] > 0) {
                eMessage = null;
                eMessage = String.format("Bad well cluster at right edge, row %d", row+1);
                throw new BadWellException(eMessage);
            }
        }
        
        // Pattern analysis on interior wells
        for (int row = 3; row < nWellRows + 3; row++) {
            for (int column = 3; column < nWellColumns + 3; column++) {
                if (badWellMask[row][column] > 0) {
                    // The first pattern to match throws, so only one cluster is ever reported. The
                    // five shapes are a 2x2 block, four in a row, four in a column, and four on a
                    // diagonal running down to the right or up to the left.
                    if (badWellMask[row][column] > 0 && badWellMask[row][column+1] > 0 && badWellMask[row+1][column] > 0 && badWellMask[row+1][column+1] > 0) {
                        eMessage = null;
                        eMessage = String.format("Bad well 2x2 cluster at row %d, column %d", row-2, column-2);
                        throw new BadWellException(eMessage);
                    }
                    if (badWellMask[row][column] > 0 && badWellMask[row][column+1] > 0 && badWellMask[row][column+2] > 0 && badWellMask[row][column+3] > 0) {
                        eMessage = null;
                        eMessage = String.format("Bad well long horizontal line at row %d, column %d", row-2, column-2);
                        throw new BadWellException(eMessage);
                    }
                    if (badWellMask[row][column] > 0 && badWellMask[row+1][column] > 0 && badWellMask[row+2][column] > 0 && badWellMask[row+3][column] > 0) {
                        eMessage = null;
                        eMessage = String.format("Bad well long vertical line at row %d, column %d", row-2, column-2);
                        throw new BadWellException(eMessage);
                    }
                    if (badWellMask[row][column] > 0 && badWellMask[row+1][column+1] > 0 && badWellMask[row+2][column+2] > 0 && badWellMask[row+3][column+3] > 0) {
                        eMessage = null;
                        eMessage = String.format("Bad well long diagonal line at row %d, column %d", row-2, column-2);
                        throw new BadWellException(eMessage);
                    }
                    if (badWellMask[row][column] > 0 && badWellMask[row-1][column-1] > 0 && badWellMask[row-2][column-2] > 0 && badWellMask[row-3][column-3] > 0) {
                        eMessage = null;
                        eMessage = String.format("Bad well long diagonal line at row %d, column %d", row-2, column-2);
                        throw new BadWellException(eMessage);
                    }
                }
            }
        }
        
        // Second set of shapes: five-well L walls, three-well diagonals with one extra neighbour,
        // a diagonal plus two opposite corners, and short anti-diagonal variants. Any match
        // rejects the plate.
        for (int row = 3; row < nWellRows + 3; row++) {
            for (int column = 3; column < nWellColumns + 3; column++) {
                if (badWellMask[row][column] > 0) {
                    if (badWellMask[row][column] > 0 && badWellMask[row][column+1] > 0 && badWellMask[row][column+2] > 0 && badWellMask[row+1][column] > 0 && badWellMask[row+2][column] > 0) {
                        eMessage = null;
                        eMessage = String.format("Bad well NW corner wall at row %d, column %d", row-2, column-2);
                        throw new BadWellException(eMessage);
                    }
                    if (badWellMask[row][column] > 0 && badWellMask[row+1][column] > 0 && badWellMask[row+2][column] > 0 && badWellMask[row+2][column+1] > 0 && badWellMask[row+2][column+2] > 0) {
                        eMessage = null;
                        eMessage = String.format("Bad well SW corner wall at row %d, column %d", row-2, column-2);
                        throw new BadWellException(eMessage);
                    }
                    if (badWellMask[row][column] > 0 && badWellMask[row+1][column+1] > 0 && badWellMask[row+2][column+2] > 0 && badWellMask[row+1][column] > 0) {
                        eMessage = null;
                        eMessage = String.format("Bad well NW-SE defective digonal at row %d, column %d", row-2, column-2);
                        throw new BadWellException(eMessage);
                    }
                    if (badWellMask[row][column] > 0 && badWellMask[row+1][column+1] > 0 && badWellMask[row+2][column+2] > 0 && badWellMask[row][column+1] > 0) {
                        eMessage = null;
                        eMessage = String.format("Bad well NW-SE defective digonal at row %d, column %d", row-2, column-2);
                        throw new BadWellException(eMessage);
                    }
                    if (badWellMask[row][column] > 0 && badWellMask[row+1][column+1] > 0 && badWellMask[row+2][column+2] > 0 && badWellMask[row+1][column+2] > 0) {
                        eMessage = null;
                        eMessage = String.format("Bad well NW-SE defective digonal at row %d, column %d", row-2, column-2);
                        throw new BadWellException(eMessage);
                    }
                    if (badWellMask[row][column] > 0 && badWellMask[row+1][column+1] > 0 && badWellMask[row+2][column+2] > 0 && badWellMask[row+2][column+1] > 0) {
                        eMessage = null;
                        eMessage = String.format("Bad well NW-SE defective digonal at row %d, column %d", row-2, column-2);
                        throw new BadWellException(eMessage);
                    }
                    if (badWellMask[row][column] > 0 && badWellMask[row+1][column+1] > 0 && badWellMask[row+2][column+2] > 0 && badWellMask[row][column+2] > 0 && badWellMask[row+2][column] > 0) {
                        eMessage = null;
                        eMessage = String.format("Bad well double diagonal at row %d, column %d", row-2, column-2);
                        throw new BadWellException(eMessage);
                    }
                    if (badWellMask[row][column] > 0 && badWellMask[row][column+1] > 0 && badWellMask[row+1][column] > 0 && badWellMask[row+2][column-1] > 0) {
                        eMessage = null;
                        eMessage = String.format("Bad well NE-SW defective digonal at row %d, column %d", row-2, column-2);
                        throw new BadWellException(eMessage);
                    }
                    if (badWellMask[row][column] > 0 && badWellMask[row+1][column] > 0 && badWellMask[row+1][column-1] > 0 && badWellMask[row+2][column-2] > 0) {
                        eMessage = null;
                        eMessage = String.format("Bad well NE-SW defective digonal at row %d, column %d", row-2, column-2);
                        throw new BadWellException(eMessage);
                    }
                    if (badWellMask[row][column] > 0 && badWellMask[row+1][column-2] > 0 && badWellMask[row+1][column-1] > 0 && badWellMask[row+2][column-2] > 0) {
                        eMessage = null;
                        eMessage = String.format("Bad well NE-SW defective digonal at row %d, column %d", row-2, column-2);
                        throw new BadWellException(eMessage);
                    }
                    if (badWellMask[row][column] > 0 && badWellMask[row+2][column-1] > 0 && badWellMask[row+1][column-1] > 0 && badWellMask[row+2][column-2] > 0) {
                        eMessage = null;
                        eMessage = String.format("Bad well NE-SW defective digonal at row %d, column %d", row-2, column-2);
                        throw new BadWellException(eMessage);
                    }
                }
            }
        }
        
        // Scan and clean up dangling bad wells and the left over couplets
        for (int row = 3; row < nWellRows + 3; row++) {
            for (int column = 3; column < nWellColumns + 3; column++) {
                // Three-in-line groups in each direction are tried before pairs and singles, so a
                // line of three counts as one group and not as a pair plus a single.
                if (badWellMask[row][column] > 0 && badWellMask[row][column+1] > 0 && badWellMask[row][column+2] > 0) {
                    nCount++;
                    badWellMask[row][column] = 0;
                    badWellMask[row][column+1] = 0;
                    badWellMask[row][column+2] = 0;
                } else if (badWellMask[row][column] > 0 && badWellMask[row+1][column] > 0 && badWellMask[row+2][column] > 0) {
                    nCount++;
                    badWellMask[row][column] = 0;
                    badWellMask[row+1][column] = 0;
                    badWellMask[row+2][column] = 0;
                } else if (badWellMask[row][column] > 0 && badWellMask[row+1][column+1] > 0 && badWellMask[row+2][column+2] > 0) {
                    nCount++;
                    badWellMask[row][column] = 0;
                    badWellMask[row+1][column+1] = 0;
                    badWellMask[row+2][column+2] = 0;                    
                } else if (badWellMask[row][column] > 0 && badWellMask[row+1][column-1] > 0 && badWellMask[row+2][column-2] > 0) {
                    nCount++;
                    badWellMask[row][column] = 0;
                    badWellMask[row+1][column-1] = 0;
                    badWellMask[row+2][column-2] = 0;
                } else if (badWellMask[row][column] > 0 && badWellMask[row][column+1] == 0 && badWellMask[row+1][column] == 0 && badWellMask[row+1][column+1] == 0) {
                    nCount++;
                    badWellMask[row][column] = 0;
                } else if (badWellMask[row][column] > 0 && badWellMask[row+1][column] > 0 && badWellMask[row][column+1] == 0 && badWellMask[row+1][column+1] == 0) {
                    nCount++;
                    badWellMask[row][column] = 0;
                    badWellMask[row+1][column] = 0;
                } else if (badWellMask[row][column] > 0 && badWellMask[row][column+1] > 0 && badWellMask[row+1][column] == 0 && badWellMask[row+1][column+1] == 0) {
                    nCount++;
                    badWellMask[row][column] = 0;
                    badWellMask[row][column+1] = 0;
                } else if (badWellMask[row][column] > 0 && badWellMask[row+1][column] > 0 && badWellMask[row+1][column+1] > 0 && badWellMask[row][column+1] == 0) {
                    nCount++;
                    badWellMask[row][column] = 0;
                    badWellMask[row+1][column] = 0;
                    badWellMask[row+1][column+1] = 0;
                } else if (badWellMask[row][column] > 0 && badWellMask[row][column+1] > 0 && badWellMask[row+1][column+1] > 0 && badWellMask[row+1][column] == 0) {
                    nCount++;
                    badWellMask[row][column] = 0;
                    badWellMask[row][column+1] = 0;
                    badWellMask[row+1][column+1] = 0;
                } else if (badWellMask[row][column] > 0 && badWellMask[row+1][column] > 0 && badWellMask[row+1][column-1] > 0) {
                    nCount++;
                    badWellMask[row][column] = 0;
                    badWellMask[row+1][column] = 0;
                    badWellMask[row+1][column-1] = 0;
                } else if (badWellMask[row][column] > 0 && badWellMask[row][column+1] > 0 && badWellMask[row+1][column] > 0) {
                    nCount++;
                    badWellMask[row][column] = 0;
                    badWellMask[row][column+1] = 0;
                    badWellMask[row+1][column] = 0;
                } else if (badWellMask[row][column] > 0 && badWellMask[row+1][column+1] > 0) {
                    nCount++;
                    badWellMask[row][column] = 0;
                    badWellMask[row+1][column+1] = 0;
                } else if (badWellMask[row][column] > 0 && badWellMask[row+1][column-1] > 0) {
                    nCount++;
                    badWellMask[row][column] = 0;
                    badWellMask[row+1][column-1] = 0;
                }
            }
        }
        // Six or more groups left after the pattern checks reject the plate. For example, six
        // isolated flagged wells give nCount 6 and throw.
        if (nCount > 5) {
            bDone = true;
            eMessage = null;
            eMessage = String.format("Excess number <%d> of bad wells ", nCount);
            throw new BadWellException(eMessage);
        }
        
    }
    
    /**
     * PlateTmFieldAnalysis<BR>
     * A scan of the Tm plate field slope between adjacent wells identifies bad wells with reaction products<BR>
     * This is tested as a relative change step greater than 90% of the normalized Tm range
     */ 
    private void PlateTmFieldAnalysis() {
    
        // Set step range
        float top = 2.0F;
        // Normalizing into 1 to 2 makes the MAX_FALL limit a fraction of the plate's own Tm
        // spread. For example, Tmin 70 and Tmax 80 give sf 0.1, so 70 maps to 1.0 and 80 maps to
        // 2.0.
        float bottom = 1.0F;
        
        // Convert levels to normalized range
        float Tmax = _curculator.FindMax(plateTm);
        float Tmin = _curculator.FindMin(plateTm);
        // If every Tm is equal, sf is Infinity and each normalized value is 0 times Infinity,
        // which is NaN.
        float sf = (top - bottom)/(Tmax - Tmin);
        float[][] plateTmNorm = _curculator.Zeros2(nWellRows, nWellColumns);
        for (int i = 0; i < nWellRows; i++) {
            for (int j = 0; j < nWellColumns; j++) {
                plateTmNorm[i][j] = sf*(plateTm[i][j]-Tmin)+bottom;
            }
        }
        // The per-well values that come back are compared against MAX_FALL, using the same row and
        // column indices as plateTm.
        float[][] plateTmS = _curculator.MatrixExtendS(plateTmNorm);
        float[][] plateSADMax = _curculator.MatrixInnerPointSAD(plateTmS);
        for (int i = 0; i < nWellRows; i++) {
            for (int j = 0; j < nWellColumns; j++) {
                // FALL marks are written before DetectBadWells runs. These wells therefore take
                // part in its corner, edge, pattern and count checks.
                if (plateSADMax[i][j] > MAX_FALL) {
                    plateBadWells[i][j] += FALL;
                    plateScan[i][j] = 1;
                }
            }
        }
    }
    
    /**
     * getPlateTm<BR>
     *
     * @return plateTm [nWellRows][nWellColumns]
     */
    public float[][] getPlateTm() {
        // A copy is returned, so callers can't change plateTm itself.
        return _curculator.MatrixCopy(plateTm);
    }
}
