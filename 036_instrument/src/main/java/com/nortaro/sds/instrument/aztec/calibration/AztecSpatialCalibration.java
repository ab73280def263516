/*
 * Holds a spatial calibration as peak positions for each filter and each plate row, and converts
 * between that table and its text form. loadCalibration parses the text into properties.
 * buildCalibration then fills the sections in a fixed order, with peaks last, and marks the result
 * expired or not from the configured interval. toString writes the common sections and then the
 * peaks section back out. Peak tables are indexed in the same filter order as mFilterNames, and
 * the lookup by name, the reader and the writer all rely on that.
 */
package com.nortaro.sds.instrument.aztec.calibration;

import com.nortaro.sds.platform.algorithms.calibration.ISpatialCalibration;
import com.nortaro.sds.platform.calibration.CalibrationIntervalController;
import com.nortaro.sds.platform.util.InitFileProperties;

import java.io.IOException;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class AztecSpatialCalibration extends AztecCalibration implements ISpatialCalibration, Serializable {
    public static final String SECTION_PEAKS = "peaks";
    private static final long serialVersionUID = 3832270603174451458L;

    private static final transient Logger LOGGER = Logger.getLogger(AztecSpatialCalibration.class);

    private static final double[][][] EMPTY3 = new double[0][0][0];

    /**
     * Starts as an empty array and the setter refuses null, so getPeakLocations() never returns
     * null.
     */
    private double[][][] mPeakLocations = EMPTY3; // 1st dim: each filter
                                                  // 2nd dim: rows or columns
                                                  // 3rd dim: peak locations

    private String version = "1.0.0";
    private Date date = new Date();

    private int[] mTheta;
    private int[] mScanStart;
    private int mDistance;
    private int mInterval;

    protected int mNumOfScans;

    /**
     * # of passes.
     */
    protected int mNumOfReads; // number of passes


    public void setPeakLocations(double[][][] peakLocations) {
        if (peakLocations == null) {
            throw new IllegalArgumentException("Peak location array can not be set to null.");
        }
        mPeakLocations = peakLocations;
    }

    public double[][][] getPeakLocations() {
        return mPeakLocations;
    }

    /**
     * Finds the index of filterName in mFilterNames and returns the row table at that same index;
     * for example, names {"A","B"} and "B" give mPeakLocations[1]. Returns null when the name is
     * absent or no filter names are set, and matching is exact and case-sensitive.
     */
    public double[][] getPeakLocations(String filterName) {
        if (mFilterNames == null) {
            LOGGER.error("filter names are missing.");
            return null;
        }

        double[][] rtn = null;
        int  fn = mFilterNames.length;
        for (int f = 0; f< fn; f++) {
            if (mFilterNames[f].equals(filterName)) {
                rtn = mPeakLocations[f];
                break;
            }
        }

        return rtn;
    }
    /**
     * A failed parse leaves props null and is only printed, so callers must check the pass flag
     * rather than expect an exception.
     */
    public void loadCalibration(String calibString) {
        InitFileProperties props = null;
        try {
            props = parseProps(calibString);
            buildCalibration(props);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Set after the try, so it is true only when parsing succeeded and the calibration was built.
        mIsPassed = props != null;
    }

    @Override
    public String toString() {
    	return buildCalibrationString();
    }

    private void buildCalibration(InitFileProperties props) {
        setCommonProp(this);

    	buildHeadSection(props);
    	buildInstrumentSection(props);
    	buildScannerSection(props);
    	buildBlockSection(props);
    	buildPlateSection(props);
        buildPeaksSection(props);

        // The interval is looked up in months for this instrument type and checked against this
        // calibration's date; the expired flag is computed here, at load time.
        int calibrationIntervalInMonths = CalibrationIntervalController.instance().getSpatialCalibrationInterval(mInstrumentType);
        setExpired(isExpired(calibrationIntervalInMonths, this.getDate()));
    }

    private void buildPeaksSection(InitFileProperties props) {
        if (mThermalBlock == null) return; // It should never be null.

        // The array starts as rows x columns of zeros. Line r of a filter's multiline property
        // then replaces row r whole, so a row's length follows the count of values on its line,
        // and rows with no line stay zero-filled.
        int rows = mThermalBlock.getBlockType().getRowCount();
        int columns = mThermalBlock.getBlockType().getColumnCount();

        double allpeaks[][][] = new double[mFilterNames.length][rows][columns];
        int fn = mFilterNames.length;
        for (int f = 0; f < fn; f++) {
            String filter = mFilterNames[f];
            List<String> peaks = props.getMultilineProperty(SECTION_PEAKS, filter);
            int rn = peaks.size();
            for (int r = 0; r < rn; r++) {
                String peak = peaks.get(r);
                allpeaks[f][r] = InitFileProperties.toDoubleFields(peak);
            }
        }
        setPeakLocations(allpeaks);
    }


    /**
     * Passes this object's own version, date, transposition and scan and read counts through the
     * setters of the given calibration; buildCalibration calls it with this before reading any
     * section.
     */
    private void setCommonProp(AztecSpatialCalibration calib) {
    	calib.setVersion(version);
    	calib.setDate(date);
    	calib.setImageTransposed(mImageTransposed);
    	calib.setNumOfScans(mNumOfScans);
    	calib.setNumOfReads(mNumOfReads);
	}

	private String buildCalibrationString() {
		// 9999 is only an initial capacity; the builder grows past it as needed.
		StringBuilder sb = new StringBuilder(9999);

		appendCommonSection(sb);

		appendPeaksSection(sb);

		return sb.toString();
	}

	/**
	 * Writes one line per row, values comma-separated, e.g. row {1.5, 2.0, 3.25} becomes
	 * "1.5,2.0,3.25". The row count comes from filter 0, so every filter must share it; each row is
	 * written with its own length and needs at least one value; mFilterNames needs one per filter.
	 */
	private void appendPeaksSection(StringBuilder sb) {
	    appendSectionHead(sb, SECTION_PEAKS);
        int fn = mPeakLocations.length;
        for (int f = 0; f < fn; f++) {
            // Each filter's block is named by mFilterNames at the same index, which is how
            // buildPeaksSection finds it again on load.
            appendMultilineStart(sb, mFilterNames[f]);

            int rn = mPeakLocations[0].length;
            for (int r = 0; r < rn; r++) {
                sb.append(mPeakLocations[f][r][0]); // 1st one doesn't have ',' char in the beginning.

                int cn = mPeakLocations[f][r].length;
                for (int c = 1; c < cn; c++) {
                    sb.append(",").append(mPeakLocations[f][r][c]);
                }

                sb.append(NEWLINE);
            }

            appendMultilineEnd(sb);
        }
    }

    public int[] getTheta() {
		return mTheta;
	}

	public void setTheta(int[] theta) {
		this.mTheta = theta;
	}

	public void setScanStart(int[] mScanStart) {
		this.mScanStart = mScanStart;
	}

	public int[] getScanStart() {
		return mScanStart;
	}

	public void setDistance(int mDistance) {
		this.mDistance = mDistance;
	}

	public int getDistance() {
		return mDistance;
	}

	public void setInterval(int mInterval) {
		this.mInterval = mInterval;
	}

	public int getInterval() {
		return mInterval;
	}

	public int getNumOfReads() {
		return mNumOfReads;
	}

	public void setNumOfReads(int numOfReads) {
		this.mNumOfReads = numOfReads;
	}

	public int getNumOfScans() {
		return mNumOfScans;
	}

	public void setNumOfScans(int numOfScans) {
		this.mNumOfScans = numOfScans;
	}
}
