/*
 * Base for the instrument calibrations. It holds the fields every calibration kind shares
 * (instrument, filters, block, plate, head metadata, pass and expiry flags) and helpers that read
 * and write them in an INI-like text. That text uses [section] headers, key=value lines, and
 * multiline values framed by "name=<<eof" and a closing "eof" line. Subclasses parse with
 * parseProps, fill fields through the build...Section methods, and compose output by calling
 * appendCommonSection followed by their own sections. isExpired decides expiry by adding a month
 * interval to the calibration date and comparing the result with the current time.
 */
package com.nortaro.sds.instrument.aztec.calibration;

import com.nortaro.sds.platform.algorithms.calibration.ICalibration;
import com.nortaro.sds.platform.calibration.wizard.CalibrationState;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.plate.PlateType;
import com.nortaro.sds.platform.plate.ThermalBlock;
import com.nortaro.sds.platform.util.InitFileProperties;

import java.io.IOException;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.log4j.Logger;

public class AztecCalibration implements ICalibration, Serializable {

    /**
     * Taken from the host JVM, so written line endings depend on the platform the code runs on.
     */
    public static final String NEWLINE = System.getProperty("line.separator");
    /**
     * Always written as the scanner id.
     */
    public static final String UNKNOWN = "*";
    
    public static final String SECTION_HEAD = "head";
    public static final String SECTION_INSTRUMENT = "instrument";
    public static final String SECTION_SCANNER = "scanner";
    public static final String SECTION_BLOCK = "block";
    public static final String SECTION_PLATE = "plate";
    public static final String SECTION_RESULT = "result";
    
    
    public static final String PROP_RESULT = "result";
    private static final long serialVersionUID = 19836197624413130L;
    
    private static final String PROP_OPERATOR = "operator";
    private static final String PROP_DIGEST = "digest";
    private static final transient Logger LOGGER = Logger.getLogger(AztecCalibration.class);
    
    /**
     * A shared empty default, so mFilterNames is not null before a scanner section supplies names.
     */
    protected static final String[] EMPTY_ARRAY = new String[0];
    protected String mInstrumentID;
    protected String mInstrumentType;
    protected String[] mFilterNames = EMPTY_ARRAY;
    protected String mPlateID;
    protected PlateType mPlateType;
    protected ThermalBlock mThermalBlock;
    protected String mExperimentID;

    protected String mName = "Calibration"; 
    protected String mVersion = "1.0.0";
    /**
     * Milliseconds since the epoch, read from the head section; mDate is derived from it.
     */
    protected long mTimestamp;
    protected String mOperator;
    protected Date mDate;
    protected boolean mImageTransposed; 
    
    protected boolean mIsPassed = false;
    protected boolean mIsExpired;
    private String mDigest;
    
    private int mErrorCode;
    
    public Date getDate() {
        return mDate;
    }

    public void setDate(Date date) {
        mDate = date;
    }
    
    protected void setExpired(boolean expired) {
        mIsExpired = expired;
    }

    public String getInstrumentID() {
        return mInstrumentID;
    }

    public void setInstrumentID(String instrumentID) {
        mInstrumentID = instrumentID;
    }

    public PlateType getPlateType() {
        return mPlateType;
    }

    public void setPlateType(PlateType plateType) {
        mPlateType = plateType;
    }

    public boolean isImageTransposed() {
        return mImageTransposed;
    }

    public void setImageTransposed(boolean imageTransposed) {
        mImageTransposed = imageTransposed;
    }

    public String getExperimentID() {
        return mExperimentID;
    }

    public void setExperimentID(String experimentID) {
        mExperimentID = experimentID;
    }

    public String[] getFilterNames() {
        return mFilterNames;
    }

    public void setFilterNames(String[] filterNames) {
        mFilterNames = filterNames;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        mVersion = version;
    }
    
    /**
     * build default filter names for calibration if it's needed. The default name
     * is "filter-{s}" where {s} is the 0-based index number.
     * 
     * @param size of filters. 
     */
    protected void buildDefaultFilterNames(int size) {
        // Replaces any existing names; for example, size 3 gives "filter-0", "filter-1",
        // "filter-2", and size 0 gives an empty array.
        mFilterNames = new String[size];
        for(int i=0; i<size; i++) {
            mFilterNames[i] = "filter-" + i;
        }
    }
    
    public boolean isPassed() {
        return mIsPassed;
    }
    
    public void setPassed(boolean isPassed) {
        mIsPassed = isPassed;
    }

    /**
     * Loads the whole text into a new property set; any IOException goes to the caller.
     */
    protected InitFileProperties parseProps(String calibString) throws IOException {
        InitFileProperties props = new InitFileProperties();
        props.loadProperties(calibString);
        return props;
    }
    
    public ThermalBlock getThermalBlock() {
        return mThermalBlock;
    }

    public void setThermalBlock(ThermalBlock thermalBlock) {
        mThermalBlock = thermalBlock;
    }

    public String getInstrumentType() {
        return mInstrumentType;
    }

    public void setInstrumentType(String instrumentType) {
        mInstrumentType = instrumentType;
    }
    
    protected void buildHeadSection(InitFileProperties props) {
        mName = props.getProperty(SECTION_HEAD, "name");
        mVersion = props.getProperty(SECTION_HEAD, "version");
        mOperator = props.getProperty(SECTION_HEAD, PROP_OPERATOR);
        // If the timestamp is not a decimal long, parseLong throws NumberFormatException and
        // parsing stops here.
        mTimestamp = Long.parseLong(props.getProperty(SECTION_HEAD, "timestamp"));
        mDigest = props.getProperty(SECTION_HEAD, PROP_DIGEST);
        
        // getDate therefore returns the time recorded in the file, not the time of loading.
        mDate = new Date(mTimestamp);
        
        // Reset to false whatever the file holds, because the head section has no key for it.
        mImageTransposed = false;
    }
    
    
    protected void buildInstrumentSection(InitFileProperties props) {
        // The literal "instrument" is the same section name as SECTION_INSTRUMENT.
        this.mInstrumentID = props.getProperty("instrument", "id");
        this.mInstrumentType = props.getProperty("instrument", "type");
    }
    
    protected void buildBlockSection(InitFileProperties props) {
        String type = props.getProperty(SECTION_BLOCK, "type");
        // With no block type in the file, both mThermalBlock and mPlateType keep their previous
        // values.
        if (type == null) {
            return;
        }
        BlockType blockType = getBlockType(type);
        
        mThermalBlock = new ThermalBlock();
        mThermalBlock.setBlockType(blockType);
        
        // The plate type always follows the block type rather than being read from the plate
        // section.
        mPlateType = blockType.getPlateType();
    }

    /**
     * Searches all known block types linearly by id. An id that matches none falls back to
     * BLOCK_TYPE_48 instead of failing.
     */
    private BlockType getBlockType(String type) {
        BlockType blockType = BlockType.BLOCK_TYPE_48;
        BlockType[] allTypes = BlockType.getAllBlockTypes();
        int n = allTypes.length;
        for(int i=0; i<n; i++) {
            BlockType bType = allTypes[i];
            if (type.equals(bType.getID())) {
                blockType = bType;
                break;
            }
        }
        return blockType;
    }
    
    protected void buildPlateSection(InitFileProperties props) {
        mPlateID = props.getProperty(SECTION_PLATE, "id");
    }

    protected void buildScannerSection(InitFileProperties props) {
        String filters = props.getProperty("scanner", "filters");
        // When the key is present, the names are replaced; when it is absent, the previous array
        // stays (empty by default).
        if (filters != null) {
            mFilterNames = InitFileProperties.toFields(filters);
        }
    }
        
    /**
     * Writes three comment lines and then the head keys. The timestamp is the current time at
     * writing, not mTimestamp, so writing and re-reading a calibration moves its date to the write
     * time.
     */
    protected void appendHeadSection(StringBuilder sb) {
        sb.append("# Instrument calibration file. Copyright (C) Example Labs.").append(AztecCalibration.NEWLINE);
        sb.append("# This file is machine generated. Any manual modification will cause it to be invalid.").append(AztecCalibration.NEWLINE);
        sb.append("# The timestamp field in the [head] section is the time elapsed, in milliseconds, since midnight, January 1, 1970 UTC.").append(AztecCalibration.NEWLINE);

        appendSectionHead(sb, SECTION_HEAD);
        sb.append("name=").append(mName).append(AztecCalibration.NEWLINE);
        sb.append("version=").append(mVersion).append(AztecCalibration.NEWLINE);
        sb.append(PROP_OPERATOR).append("=").append(mOperator).append(AztecCalibration.NEWLINE);
        sb.append("# timestamp: the time elapsed, in milliseconds, since midnight, January 1, 1970 UTC.").append(AztecCalibration.NEWLINE);;
        sb.append("timestamp=").append(System.currentTimeMillis()).append(AztecCalibration.NEWLINE);
        sb.append(PROP_DIGEST).append("=").append(mDigest).append(AztecCalibration.NEWLINE);
    }
    
    protected void appendInstrumentSection(StringBuilder sb) {
        appendSectionHead(sb, SECTION_INSTRUMENT);
        sb.append("id=").append(mInstrumentID).append(AztecCalibration.NEWLINE);
        sb.append("type=").append(mInstrumentType).append(AztecCalibration.NEWLINE);
    }

    protected void appendScannerSection(StringBuilder sb) {
        appendSectionHead(sb, SECTION_SCANNER);
        sb.append("id=").append(UNKNOWN).append(AztecCalibration.NEWLINE);
        // The filters line is written only when there is at least one name; for example, {"A","B"}
        // becomes "filters=A,B".
        if (mFilterNames.length > 0) {
            sb.append("filters=").append(mFilterNames[0]);
            int n = mFilterNames.length;
            int i;
            for(i=1; i<n; i++) {
                sb.append(",").append(mFilterNames[i]);
            }
            sb.append(AztecCalibration.NEWLINE);
        }
    }
    
    protected void appendBlockSection(StringBuilder sb) {
        appendSectionHead(sb, SECTION_BLOCK);
        // The [block] header is always written, but its keys only when a block is set; a missing
        // block therefore reads back as no block type.
        if (mThermalBlock != null) {
            sb.append("id=").append(mThermalBlock.getID()).append(AztecCalibration.NEWLINE);
            sb.append("type=").append(mThermalBlock.getBlockType().getID()).append(AztecCalibration.NEWLINE);
            sb.append("rows=").append(mThermalBlock.getBlockType().getRowCount()).append(AztecCalibration.NEWLINE);
            sb.append("columns=").append(mThermalBlock.getBlockType().getColumnCount()).append(AztecCalibration.NEWLINE);
        }
    }

    protected void appendPlateSection(StringBuilder sb) {
        appendSectionHead(sb, SECTION_PLATE);
        sb.append("id=").append(mPlateID).append(AztecCalibration.NEWLINE);
        
    }

    protected void appendSectionHead(StringBuilder sb, String headName) {
        // Puts a blank line before every header, giving a newline, then "[head]", then a newline.
        sb.append(AztecCalibration.NEWLINE).append("[").append(headName).append("]").append(AztecCalibration.NEWLINE);
    }
    
    protected void appendCommonSection(StringBuilder sb) {
        appendHeadSection(sb);
        appendInstrumentSection(sb);
        appendScannerSection(sb);
        appendBlockSection(sb);
        appendPlateSection(sb);
    }
    
    protected void appendMultilineStart(StringBuilder sb, String propName) {
        // Opens a multiline value; the lines that follow are raw until appendMultilineEnd writes
        // the closing "eof" line.
        sb.append(propName).append("=<<eof").append(AztecCalibration.NEWLINE);
    }

    protected void appendMultilineEnd(StringBuilder sb) {
        sb.append("eof").append(AztecCalibration.NEWLINE);
    }
    
    /**
     * Writes one matrix row per line with comma-separated values; for example, {{1.0,2.0},{3.0}}
     * becomes "1.0,2.0" and "3.0". Each row needs at least one element, because index 0 is read
     * directly.
     */
    protected void appendFloatMatrix(StringBuilder sb, String matrixName, float[][] matrix) {
        appendMultilineStart(sb, matrixName);
        int rn = matrix.length;
        for(int r=0; r<rn; r++) {
            sb.append(matrix[r][0]);
            int cn = matrix[r].length;
            for(int c=1; c<cn; c++) {
                sb.append(",").append(matrix[r][c]);
            }
            sb.append(AztecCalibration.NEWLINE);
        }
        appendMultilineEnd(sb);
    }

    public String getDigest() {
        return mDigest;
    }

    public void setDigest(String digest) {
        mDigest = digest;
    }
    
    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getOperator() {
        return mOperator;
    }

    public void setOperator(String operator) {
        mOperator = operator;
    }

    /**
     * The inverse of appendFloatMatrix: one row per line. Rows may differ in length, since each
     * array is sized by its own line.
     */
    protected float[][] parseFloatMatrix(List<String> matrix) {
        int rows = matrix.size();
        float[][] rtn = new float[rows][];
        for(int i=0; i<rows; i++) {
            rtn[i] = InitFileProperties.toFloatFields(matrix.get(i));
        }
        return rtn;
    }

    public boolean isExpired() {
        return mIsExpired;
    }

    /**
     * A null date counts as expired. For example, with a 12-month interval and a date 11 months
     * ago, the expiry time lies in the future, so the state is Current and the result is false.
     */
    protected boolean isExpired(int effectiveMonths, Date calibDate)  {
        Calendar lastRunDate = null;
        Calendar expireDate = null;
        CalibrationState state = CalibrationState.Expired;
        
        //
        // Last Successfully Run Date
        //
        if (calibDate != null) {
            lastRunDate = new GregorianCalendar();
            lastRunDate.setTime(calibDate);
        }

        //
        // Evaluate Runtime state based on Last Successully Run Date and Type of
        // Calibration.
        //
        if (lastRunDate != null) {
            // expireDate and lastRunDate are the same local Calendar, so add changes both; nothing
            // else holds it.
            expireDate = lastRunDate;
            // Calendar.add clamps the day of month; adding 1 month to the 31st gives the last day
            // of a 30-day month.
            expireDate.add(Calendar.MONTH, effectiveMonths);

            long currentDateinMillis = Calendar.getInstance().getTimeInMillis();
            long expireDateinMillis = expireDate.getTimeInMillis();

            // An expiry time exactly equal to now still counts as current.
            if (expireDateinMillis >= currentDateinMillis) {
                state = CalibrationState.Current;
            }
            else {
                state = CalibrationState.Expired;
            }
        }
        return state == CalibrationState.Expired;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public String getPlateID() {
        return mPlateID;
    }

    public void setPlateID(String plateID) {
        mPlateID = plateID;
    }

}
