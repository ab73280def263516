/*
 * Holds one background matrix per filter for a thermal block and converts it to and from an
 * INI-style calibration text. loadCalibration parses the text with the inherited parseProps, fills
 * the base-class fields section by section, reads one multiline matrix per filter name into the
 * background array, and then sets the expired flag. toString goes the other way: it writes the
 * common sections, the result flag and one multiline block per filter. The scanner and block
 * sections must be read before the background section, because the filter names and the block's
 * row and column counts size the matrix.
 */
package com.nortaro.sds.instrument.aztec.calibration;

import com.nortaro.sds.platform.algorithms.calibration.IBackgroundCalibration;
import com.nortaro.sds.platform.calibration.CalibrationIntervalController;
import com.nortaro.sds.platform.util.InitFileProperties;

import java.io.IOException;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class AztecBackgroundCalibration extends AztecCalibration implements IBackgroundCalibration, Serializable {
    /**
     * Each filter's matrix is stored in this section as a multiline property keyed by that
     * filter's name.
     */
    public static final String SECTION_BACKGROUND = "background";;

    
    private static final long serialVersionUID = 3832270603174451458L;
    private static final transient Logger LOGGER = Logger.getLogger(AztecBackgroundCalibration.class);
    private static final float[][][] EMPTY3 = new float[0][0][0];
    /**
     * Indexed [filter][row][column]; it starts as a zero-length array, so toString on a fresh
     * object writes an empty background section.
     */
    private float[][][] mBackgroundData = EMPTY3;
    
    /**
     * setCommonProp pushes this version, together with the construction date, into the base class;
     * parsing then overwrites both from the file's head section.
     */
    private static final String version = "1.0.0";
    private Date date;
    boolean imageTransposed;
    
    public AztecBackgroundCalibration() {
        super();
        date = new Date();
        imageTransposed = false;
    }
    
    /**
     * Parsing order is parseProps, then buildCalibration; the object's state after this call
     * reflects the given text plus the computed expiry.
     */
    public void loadCalibration(String calibString) {
        InitFileProperties props = null;
        try {
            props = parseProps(calibString);
        } catch (IOException e) {
            e.printStackTrace();
        }
        buildCalibration(props);
    }
 
    @Override
    public String toString() {
        // The returned text has the same section layout that loadCalibration reads, but its head
        // timestamp is the time of writing.
        return buildCalibrationString();
    }
    
    /**
     * --- not implemented ---
     */
    public double getTemperature() {
        return 0.0;
    }

    public float[][][] getRawBackground() {
        return mBackgroundData;
    }
    
    /**
     * The array reference is stored as given, and later toString calls read it directly.
     */
    public void setRawBackground(float[][][] rawBackground) {
        mBackgroundData = rawBackground;
    }
    
    /**
     * Sections are written in a fixed order: common sections, then result, then background. The
     * capacity of 9999 is only an initial size; the builder grows as needed.
     */
    private String buildCalibrationString() {
        StringBuilder sb = new StringBuilder(9999);
        appendCommonSection(sb);
        appendResultSection(sb);
        appendBackgroundSection(sb);
        
        return sb.toString();
    }
    
    private void appendResultSection(StringBuilder sb) {
        appendSectionHead(sb, SECTION_RESULT);
        // Writes "result=true" or "result=false".
        sb.append(AztecCalibration.PROP_RESULT).append("=").append(isPassed()).append(AztecCalibration.NEWLINE);
    }

    private void appendBackgroundSection(StringBuilder sb) {
        appendSectionHead(sb, SECTION_BACKGROUND);
        // The row count comes from filter 0, so every filter matrix must have the first one's
        // row count; each row is written with its own length. Filter f is written under
        // mFilterNames[f], so there must be at least as many names as matrices.
        int fn = mBackgroundData.length;
        for(int f=0; f<fn; f++) {
            appendMultilineStart(sb, this.mFilterNames[f]);
            int rn = mBackgroundData[0].length;
            int r;
            for(r=0; r<rn; r++) {
                // Element 0 is written before the comma loop, so every row needs at least one
                // value; a row {1.0, 2.5} becomes the line "1.0,2.5".
                sb.append(mBackgroundData[f][r][0]);
                int cn = mBackgroundData[f][r].length;
                int c;
                for(c=1; c<cn; c++) {
                    sb.append(",").append(mBackgroundData[f][r][c]);
                }
                sb.append(AztecCalibration.NEWLINE);
            }
            appendMultilineEnd(sb);
        }
    }
    
    /**
     * The order matters: buildBackgroundSection needs mFilterNames from the scanner section and
     * mThermalBlock from the block section.
     */
    private void buildCalibration(InitFileProperties props) {
        setCommonProp(this);

        buildHeadSection(props);
        
        buildInstrumentSection(props);
        
        buildScannerSection(props);
        
        buildBlockSection(props);
        
        buildPlateSection(props);

        buildResultSection(props);
        
        buildBackgroundSection(props);

        // This is the number of months a background calibration stays valid for this instrument
        // type.
        int calibrationIntervalInMonths = CalibrationIntervalController.instance().getBackgroundCalibrationInterval(mInstrumentType);
        // The calibration is expired when its date plus the interval is earlier than the current
        // time.
        setExpired(isExpired(calibrationIntervalInMonths, getDate()));;
    }
    
    private void buildResultSection(InitFileProperties props) {
        String result = props.getProperty(SECTION_RESULT, PROP_RESULT);
        if (result != null) {
            // The match ignores case, so "TRUE" gives true and any other text gives false. A
            // missing key leaves the previous value unchanged.
            this.mIsPassed = result.toLowerCase().equals("true"); 
        }
    }

    private void buildBackgroundSection(InitFileProperties props) {
        // mThermalBlock must already be set by buildBlockSection, otherwise this line has no block
        // to read.
        int rows = mThermalBlock.getBlockType().getRowCount();
        int columns = mThermalBlock.getBlockType().getColumnCount();
        
        // Rows are preallocated at block size, but each line read replaces its whole row, so a
        // row's length follows the text rather than the block. Rows without a matching line stay
        // zero-filled, and more lines than block rows overruns the array.
        float[][][] allpeaks = new float[mFilterNames.length][rows][columns];
        
        int fn = mFilterNames.length;
        String filter;
        List<String> peaks;
        for(int f=0; f<fn; f++) {
            filter = mFilterNames[f];
            peaks = props.getMultilineProperty(SECTION_BACKGROUND, filter);
            
            int rn = peaks.size();
            String peak;
            for(int r=0; r<rn; r++) {
                peak = peaks.get(r);
                allpeaks[f][r] = InitFileProperties.toFloatFields(peak);
            }
        }
        setRawBackground(allpeaks);
    }

    /**
     * Applies this class's defaults to the base fields; buildHeadSection later replaces the
     * version and date and resets the transposed flag.
     */
    private void setCommonProp(AztecCalibration calib) {
        calib.setVersion(version);
        calib.setDate(date);
        
        calib.setImageTransposed(imageTransposed);
    }
}
