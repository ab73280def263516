/*
 * Turns a calibration properties string into pure-dye calibration data and writes it back out
 * through toString. Loading builds the inherited common sections first and then reads one of two
 * layouts. If there is a spectra-matrix section, each dye gets one value per filter, spread over
 * every well. Otherwise each dye has its own section, which is parsed into an
 * AztecSingleDyeCalibration and kept in mDye2Data. All methods share mDyeNames, mSpectraMatrix and
 * mDye2Data, and a dye's position in mDyeNames is its index into mSpectraMatrix; pass and expiry
 * checks ask the dye cache whether each dye is a system or custom dye.
 */
package com.nortaro.sds.instrument.aztec.calibration;

import com.nortaro.sds.platform.algorithms.MissingCalibratedDyeException;
import com.nortaro.sds.platform.algorithms.calibration.IPureDyeCalibration;
import com.nortaro.sds.platform.algorithms.calibration.ISingleDyeCalibration;
import com.nortaro.sds.platform.calibration.CalibrationIntervalController;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.reagent.Dye;
import com.nortaro.sds.platform.reagent.DyeCache;
import com.nortaro.sds.platform.reagent.swing.DyeManagerDialog;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.util.InitFileProperties;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class AztecPureDyeCalibration extends AztecCalibration
        implements IPureDyeCalibration, Serializable {

    public static final String SECTION_PUREDYE = "puredye";

    private static I18nHelper i18n = new I18nHelper(AztecPureDyeCalibration.class);

    private static final String SECTION_SPECTRA = "spectra-matrix";
    private static final String PROP_LAYOUT = "layout";
    private static final String PROP_TEMPERATURE = "temperature";

	private static final long serialVersionUID = 3832270603174451458L;
    private static final transient Logger LOGGER = Logger
            .getLogger(AztecPureDyeCalibration.class);
    /**
     * A shared zero-length default, so mSpectraMatrix is never null but holds no dyes until a
     * puredye section is loaded or setSpectraMatrix is called.
     */
    private static final float[][][][] EMPTY4 = new float[0][0][0][0];
    private static final String SECTION_PUREDYE_LIST = "puredyes";
    private static final String PROP_DYE_LIST = "dyes";

    /**
     * Indexed [dye][filter][row][column]; the dye index is the position of that dye's name in
     * mDyeNames.
     */
    private float[][][][] mSpectraMatrix = EMPTY4;

    private Date date = new Date();  // date, time when the calibration take place

    /**
     * Null means the names must be rebuilt: getDyeNames then rebuilds them from the keys of
     * mDye2Data, and addDyeCalibrationData sets this back to null whenever a new name arrives.
     */
    private String[] mDyeNames = null;
    private boolean imageTransposed = false;

    private double mTemperature;
    /**
     * Per-dye records keyed by dye name; only the per-well loader and addDyeCalibrationData fill
     * it, and toString writes only what is stored here.
     */
    private Map<String, ISingleDyeCalibration> mDye2Data = new HashMap<String, ISingleDyeCalibration>();

    public void loadCalibration(String calibString) {

        InitFileProperties props = null;
        try {
            props = parseProps(calibString);
        } catch (IOException e) {
            e.printStackTrace();
        }
        buildCalibration(props);
    }

    /**
     * Recomputed on every call and cached in the inherited mIsPassed, so a record added later, or
     * a dye created from the prompt, changes the answer.
     */
    public boolean isPassed() {
        mIsPassed = isPureDyeCalibrationPassed();
        return mIsPassed;
    }

    /**
     * Only non-custom dyes known to the dye cache are checked. Unknown and custom dyes are
     * ignored. Returns false when no dye names are set, or when a checked dye has no per-dye data,
     * as in the per-dye format.
     */
    public boolean isSystemPureDyeCalibrationPassed() {
    // check if all the system dyes are passed
    	if (mDyeNames == null) {
    		return false;
    	}
    	DyeCache dyeManager = (DyeCache)SDSApplicationContextFactory.buildContext().getBean("dyeCache");
    	for (String dyeName : mDyeNames) {
    		 Dye dye = dyeManager.getDyeByName(dyeName);

    		 if (dye != null && !dye.isCustom()) {
        	     // get the puredye data
                 ISingleDyeCalibration data = getDyeCalibrationData(dyeName);
                 if (data == null || !data.isPassed()) {
                     return false;
                 }
    		 }
    	}
    	return true;
    }

    /**
     * For each dye the cache does not know, the user is asked to create it. The names are then
     * looked up again, so a dye created from the prompt is checked too. Dyes still unknown are
     * skipped. A known dye without per-dye data, as in the per-dye format, has not passed.
     */
    private boolean isPureDyeCalibrationPassed() {
        if (mDyeNames == null) {
            return false;
        }
        DyeCache dyeManager = (DyeCache)SDSApplicationContextFactory.buildContext().getBean("dyeCache");
        for (String dyeName : mDyeNames) {
            Dye dye = dyeManager.getDyeByName(dyeName);
            if (dye == null) {
            	 // show a prompt
                if (JOptionPane.showConfirmDialog(Application.getInstance().getActiveDesktop().getRootFrame(), 
                        i18n.getMessage("AztecPureDyeCalibration.CREATE_NEW_DYES", new String[] { dyeName })) == JOptionPane.OK_OPTION) {
	                // create new dyes
	                DyeManagerDialog dialog = new DyeManagerDialog(null);
	            	dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	    			SwingUtil.centerInScreen(dialog);
	    			dialog.setVisible(true);
                }
            }
        }       
        for (String dyeName : mDyeNames) {
        	 Dye dye = dyeManager.getDyeByName(dyeName);
        	 // if the dye is still null skip it
        	 if (dye != null) {
	        	 // get the puredye data
	             ISingleDyeCalibration data = getDyeCalibrationData(dyeName);
	             if (data == null || !data.isPassed()) {
	                 return false;
	             }
        	 }
        }
        return true;
    }

    /**
     * Recomputed on each call, like isPassed, and stored in the inherited mIsExpired.
     */
    public boolean isExpired() {
        mIsExpired = isPureDyeCalibrationExpired();
        return mIsExpired;
    }

    /**
     * Expired only when the system dyes have expired and every custom dye has too; with no custom
     * dyes the flag stays true and the system check decides alone. Custom dyes are examined only
     * once the system dyes are expired. Example: system expired, custom dye A expired, custom dye
     * B not: the loop stops at B and the result is false.
     */
    private boolean isPureDyeCalibrationExpired() {
        boolean isSystemDyeExpired, isCustomDyeExpired;
        isCustomDyeExpired = true;


        int calibrationIntervalInMonths = CalibrationIntervalController.instance().getPuredyeCalibrationInterval(mInstrumentType);
        // getSystemDyeCalibTime returns 0 when it finds no system dye or no record, and that
        // becomes a Date at the epoch.
        isSystemDyeExpired = isExpired(calibrationIntervalInMonths, new Date(getSystemDyeCalibTime()));
        if (isSystemDyeExpired) {
            List customDyes = getAllCustomDyeDatas();
            int numberOfDyes = customDyes.size();
            for (int i = 0; i < numberOfDyes; i++) {
                ISingleDyeCalibration dyeCalib = (ISingleDyeCalibration)customDyes.get(i);
                isCustomDyeExpired &= isExpired(calibrationIntervalInMonths, new Date(getCustomDyeCalibTime(dyeCalib.getDyeName())));
                if (!isCustomDyeExpired) {
                    break;
                }
            }
        }
        return isSystemDyeExpired && isCustomDyeExpired;
    }

    public String toString() {
        return buildCalibrationString();
    }

    /**
     * setCommonProp runs first, then the common sections, and the puredye section runs last
     * because it reads the inherited mThermalBlock and mFilterNames. The expiry flag set here uses
     * the calibration date, not the per-dye calibration times that isExpired() uses.
     */
    private void buildCalibration(InitFileProperties props) {
        setCommonProp(this);
        buildHeadSection(props);
        buildInstrumentSection(props);
        buildScannerSection(props);
        buildBlockSection(props);
        buildPlateSection(props);
        buildPuredyeSection(props);
        
        int calibrationIntervalInMonths = CalibrationIntervalController.instance().getPuredyeCalibrationInterval(mInstrumentType);
        setExpired(isExpired(calibrationIntervalInMonths, getDate()));
    }

    /**
     * A spectra-matrix section selects the per-dye layout; any other input is read as per-well,
     * which does nothing when there is no puredyes list.
     */
    private void buildPuredyeSection(InitFileProperties props) {
        List<String> sections = props.listSectionNames();
        if (sections.contains(SECTION_SPECTRA)) {
            buildPuredyeSectionPerDye(props);
        } else {
            buildPuredyeSectionPerWell(props);
        }
    }

    private void buildPuredyeSectionPerWell(InitFileProperties props) {
        String dyeNameString = props.getProperty(SECTION_PUREDYE_LIST, PROP_DYE_LIST);
        if (dyeNameString == null) { return; }    // no puredye section

        // Names come from the comma-separated dyes property, and their order fixes each dye's
        // index in mSpectraMatrix.
        String[] dyeNames = InitFileProperties.toFields(dyeNameString);
        mSpectraMatrix = new float[dyeNames.length][][][];
        int dn = dyeNames.length;
        for (int d = 0; d < dn; d++) {
            String dye = dyeNames[d];
            AztecSingleDyeCalibration dcd = new AztecSingleDyeCalibration(dye);
            dcd.setOperator(props.getProperty(dye, "operator"));

            // norm-factor
            List<String> factors = props.getMultilineProperty(dye, "norm-factor");
            dcd.setWellNormFactor(parseFloatMatrix(factors));

            // let's read the result very soon
            String result =props.getProperty(dye, "result");
            if (result != null) {
                // Compared case-insensitively with "true", so any other text fails the dye; a
                // missing key leaves the record at its default of false.
                boolean isPassed = result.toLowerCase().equals("true");
                dcd.setPassed(isPassed);
            }

            // matrix
            int filters = mFilterNames.length;
            float[][][] wellSpectraMatrix = new float[filters][][];
            for (int i = 0; i < filters; i++) {
                String filter = mFilterNames[i];
                List<String> spectra = props.getMultilineProperty(dye, filter);
                wellSpectraMatrix[i] = parseFloatMatrix(spectra);
            }
            dcd.setWellSpectraMatrix(wellSpectraMatrix);

            // Every dye section needs a numeric temperature key, otherwise Float.parseFloat
            // throws; the two times that follow are optional and stay 0 when absent.
            dcd.setCalibrationTemperature(Float.parseFloat(props.getProperty(dye, "temperature")));
            String calibrationTime = props.getProperty(dye, "calibration-time");
            if (calibrationTime != null) {
                dcd.setCalibrationTime(Long.parseLong(calibrationTime));
            }
            String expirationTime = props.getProperty(dye, "expiration-time");
            if (expirationTime != null) {
                dcd.setExpirationTime(Long.parseLong(expirationTime));
            }
            addDyeCalibrationData(dcd); // add this puredye data to puredye set
            // The dye's spectra arrays are shared, not copied, between mSpectraMatrix and its
            // record.
            mSpectraMatrix[d] = dcd.getWellSpectraMatrix();
        }
        // Assigned after the loop because each addDyeCalibrationData call with a new name resets
        // mDyeNames to null; this keeps the file order instead of the map's key order.
        mDyeNames = dyeNames;
    }

    private void buildPuredyeSectionPerDye(InitFileProperties props) {

        // get block type (row, column)
        int rows = mThermalBlock.getBlockType().getRowCount();
        int columns = mThermalBlock.getBlockType().getColumnCount();

        // Read only from the puredye section; when it is absent, mTemperature keeps its earlier
        // value.
        String temp = props.getProperty(SECTION_PUREDYE, PROP_TEMPERATURE);
        if (temp != null) {
            mTemperature = Double.parseDouble(temp);
        }

        // Each property name in the spectra-matrix section is a dye, and its value is a comma list
        // holding one float per filter.
        List<String> dyeList = props.listPropertyNames(SECTION_SPECTRA);
        int n = dyeList.size();
        String[] dyes = new String[n];
        // Allocated at full size and zero-filled, so a filter with no value in the list stays 0 in
        // every well.
        float[][][][] spectraMatrix = new float[n][mFilterNames.length][rows][columns];

        for (int i=0; i<n; i++) {
            String dye = dyeList.get(i);
            dyes[i] = dye;
            String value = props.getProperty(SECTION_SPECTRA, dye);
            float[] m = InitFileProperties.toFloatFields(value);

            updateSpectraMatrix(m, rows, columns, spectraMatrix[i]);
        }

        // This layout creates no per-dye records, so mDye2Data is left as it was and the pass
        // checks find no data for these dyes.
        mDyeNames = dyes;
        mSpectraMatrix = spectraMatrix;
    }

    /**
     * @param m: {filter-1-marix, filter-2-matrix, ...}
     * @param rows
     * @param columns
     * @param spectraMatrix
     */
    private void updateSpectraMatrix(float[] m, int rows, int columns, float[][][] spectraMatrix) {
        // Each filter's single value is copied into every well of that filter's plane. Example: m
        // = {0.5, 0.2} with 2 rows and 3 columns sets all six cells of plane 0 to 0.5 and all six
        // of plane 1 to 0.2. m may hold fewer values than there are planes, leaving the later
        // planes at 0, but it may not hold more.
        int numOfFilters = m.length;
        for (int filter=0; filter<numOfFilters; filter++) {
        	float v = m[filter];
            for (int r=0; r<rows; r++) {
                for (int c=0; c<columns; c++) {
                	spectraMatrix[filter][r][c] = v;
                }
            }
        }
    }

    /**
     * Copies this object's construction-time date and its default imageTransposed into the
     * inherited fields.
     */
    private void setCommonProp(AztecCalibration calib) {
        calib.setDate(date);
        calib.setImageTransposed(imageTransposed);
    }

    public double getTemperature() {
        return mTemperature;
    }

    public float[][][][] getSpectraMatrix() {
        return mSpectraMatrix;
    }

    /**
     * Non-fluorescent names are dropped first, then the remaining names are looked up in the order
     * requested. Example: with stored dyes {A, B, C} and a request of {B, A}, result [0] is stored
     * dye 1 and result [1] is stored dye 0.
     */
    public float[][][][] getSpectraMatrix(String[] dyeNames) {
        List<String> dyeNameList = extractValidDyes(dyeNames);
        return extractSpectraMatrix(dyeNameList);
    }

    private float[][][][] extractSpectraMatrix(List<String> dyeNameList) {
        int dyeCount = dyeNameList.size();
        // The filter, row and column sizes come from the first stored dye, so at least one dye
        // must be stored.
        int binCount = mSpectraMatrix[0].length;
        int rowCount = mSpectraMatrix[0][0].length;
        int colCount = mSpectraMatrix[0][0][0].length;
        float[][][][] spectraMatrix = new float[dyeCount][binCount][rowCount][colCount];
        for (int i=0; i<dyeCount; i++) {
            int dyeInde = getDyeIndexByName(dyeNameList.get(i));
            // A requested fluorescent dye with no stored spectrum is logged and then thrown as
            // MissingCalibratedDyeException.
            if (dyeInde == -1) { // throw exception here
            	MissingCalibratedDyeException missingCalibratedDyeException = new MissingCalibratedDyeException("Multicomponenting", dyeNameList.get(i));
            	LOGGER.error(missingCalibratedDyeException.getMessage());
            	throw missingCalibratedDyeException;
            }
            // Replaces the freshly allocated plane with the stored one, so the result shares its
            // arrays with mSpectraMatrix.
            spectraMatrix[i] = mSpectraMatrix[dyeInde];
        }
        return spectraMatrix;
    }

    private List<String> extractValidDyes(String[] dyeNames) {
        ArrayList<String> rtn = new ArrayList<String>();
        int n = dyeNames.length;
        for (int i=0; i<n; i++) {
            if (Dye.isFluoresent(dyeNames[i])) {
                rtn.add(dyeNames[i]);
            }
        }
        return rtn;
    }

    /**
     * Returns the first position whose name equals dyeName, or -1 if there is none; mDyeNames must
     * be non-null.
     */
    private int getDyeIndexByName(String dyeName) {
        int index = -1;
        for (int i=0; i<mDyeNames.length; i++) {
            if (mDyeNames[i].equals(dyeName)) {
                index = i;
                break;
            }
        }
        return index;
    }

    public String[] getDyeNames() {
        // When rebuilt lazily, the order follows HashMap key order, which is unspecified, unlike
        // the file order the per-well loader sets.
        if (mDyeNames == null) {
            buildDyeNames();
        }
        return mDyeNames;
    }

    private void buildDyeNames() {
        Set nameset = mDye2Data.keySet();
        mDyeNames = (String[])nameset.toArray(new String[0]);
    }

    /**
     * Stored as given; the caller must keep its dye order matching mDyeNames.
     */
    public void setSpectraMatrix(float[][][][] spectraMatrix) {
        mSpectraMatrix = spectraMatrix;
    }

    public void setDyeNames(String[] dyeNames) {
        mDyeNames = dyeNames;
    }

    private String buildCalibrationString() {
        StringBuilder sb = new StringBuilder(9999);
        appendCommonSection(sb);
        appendPuredyeSection(sb);
        return sb.toString();
    }

    /**
     * Writes the per-well layout that buildPuredyeSectionPerWell reads back: a puredyes section
     * listing the dyes, then one section per dye.
     */
    private void appendPuredyeSection(StringBuilder sb) {
        appendSectionHead(sb, SECTION_PUREDYE_LIST);
        sb.append(PROP_DYE_LIST).append("=");
        for (String dye : mDye2Data.keySet()) {
            sb.append(dye).append(",");
        }
        // Removes the comma left after the last name.
        sb.deleteCharAt(sb.length()-1);
        sb.append(NEWLINE);

        for (String dye : mDye2Data.keySet()) {
            appendSectionHead(sb, dye);
            ISingleDyeCalibration dcd = mDye2Data.get(dye);
            sb.append("operator").append("=").append(dcd.getOperator()).append(NEWLINE);
            sb.append("calibration-time").append("=").append(dcd.getCalibrationTime()).append(NEWLINE);
            sb.append("expiration-time").append("=").append(dcd.getExpirationTime()).append(NEWLINE);
            sb.append("temperature").append("=").append(dcd.getCalibrationTemperature()).append(NEWLINE);
            sb.append("result").append("=").append(dcd.isPassed()).append(NEWLINE);
            appendFloatMatrix(sb, "norm-factor", dcd.getWellNormFactor());
            int fn = mFilterNames.length;
            for (int f=0; f<fn; f++) {
                // One matrix per filter, in mFilterNames order, under the filter's name, which is
                // where the loader looks for it.
                appendFloatMatrix(sb, mFilterNames[f], dcd.getWellSpectraMatrix()[f]);
            }
        }
    }

    public void setTemperature(double temperature) {
        this.mTemperature = temperature;
    }

    public ISingleDyeCalibration getDyeCalibrationData(String dyeName) {
        return mDye2Data.get(dyeName);
    }

    public void addDyeCalibrationData(ISingleDyeCalibration dyeCalibrationData) {
        // Checked before put, because after put the key is always present.
        boolean isNewDye = !mDye2Data.keySet().contains(dyeCalibrationData.getDyeName());
        mDye2Data.put(dyeCalibrationData.getDyeName(), dyeCalibrationData);
        // a new dye invalidates the cached dye names
        if (isNewDye) {
            mDyeNames = null;
        }
    }

    public void removeDyeCalibrationData(String dyeName) {
        mDye2Data.remove(dyeName);
    }

    /**
     * Uses the first system dye in getDyeNames order; the search stops there even when that dye
     * has no record, and 0 is returned.
     */
    public long getSystemDyeCalibTime() {
        long calibTime = 0;
        boolean searching = true;
        
        DyeCache dyeManager = (DyeCache)SDSApplicationContextFactory.buildContext().getBean("dyeCache");
        String[] dyeNameArray = getDyeNames();
        int dyeNameCount = dyeNameArray.length;
        int index = 0;
        
        // the calibration time of the first system dye is used
        while (searching && index < dyeNameCount) {
        	String dyeName = dyeNameArray[index];
        	Dye dye = dyeManager.getDyeByName(dyeName);
        	if (dye != null && !dye.isCustom()) {
        		ISingleDyeCalibration data = getDyeCalibrationData(dyeName);
                if (data != null) {
                    calibTime = data.getCalibrationTime();
                }
                searching = false;
        	}
        	index++;
        }
        return calibTime;
    }

    public long getCustomDyeCalibTime(String dyeName) {
        long calibTime = 0;
        // The dye must have a record in mDye2Data.
        ISingleDyeCalibration data = getDyeCalibrationData(dyeName);
        calibTime = data.getCalibrationTime();
        return calibTime;
    }

    /**
     * Collects the records of custom dyes in mDyeNames order, and a custom dye with no record adds
     * a null entry. It walks mDyeNames directly, so the names must already be set.
     */
    public List getAllCustomDyeDatas() {
        DyeCache dyeManager = (DyeCache)SDSApplicationContextFactory.buildContext().getBean("dyeCache");
        List<ISingleDyeCalibration> datas = new ArrayList<ISingleDyeCalibration>();
        for (String dyeName : mDyeNames) {
            Dye dye = dyeManager.getDyeByName(dyeName);
            if (dye != null && dye.isCustom()) {
	            ISingleDyeCalibration data = getDyeCalibrationData(dyeName);
	            datas.add(data);
            }
        }
        return datas;
    }

}
