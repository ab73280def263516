/*
 * Holds the tunable settings for the calibration algorithms, each starting from a default written
 * on its field. getParameterMap exports most of them under the ICalibrationKeys names. setParams,
 * which the copying constructor calls, overlays values from such a map one key at a time, so one
 * instance's map can seed another. The column separation tables and allowableThetaCorColSep are
 * not part of the map and are read only through their getters. Other code in the package reads and
 * changes values through the protected accessors or the package-private fields.
 */
package com.nortaro.algorithms.sds.calibration;

import com.nortaro.algorithms.sds.analysis.services.IParameterMap;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CalibrationAlgParams implements ICalibrationKeys, IParameterMap<Object> {

    /*
     * Maintains parameters for SDS or qPCR  class
     */

    public enum OutlierApproach {
        /**
         * Chosen through the OUTLIER_APPROACH key and stored as the enum itself, so setParams
         * accepts it only when the map holds an OutlierApproach, not its name as a String.
         */
        STD, STDINT, QUARTILE, QUARTINT
    }

    // plate being run
    String instrumentType = STEPONE;
    /**
     * The defaults pair the stepone instrument with the single-dye uniform-filled plate; setParams
     * replaces either one only when the map holds a String.
     */
    String dyeCalibrationPlateCode = SINGLE_DYE_UNIFORM_FILLED;

    // parameters used for peak-calibration
    int percentPeakDistQuant = 80;

    // parameters used for dye calibration using uniform filled dye calibration plate (single dye)
    double[] dyeRatios = {1.5, 1.15, 1.0, 5, 1.0};

    /**
     * A negative default; it is exported under MIN_DYE_COMPONENT and can also be changed through
     * setMinDyeComponent.
     */
    private double minDyeComponent = -0.08;

    // column separation corrections for 8-column instruments
    private double[] columnSepStepone = new double[]{1.125233915, 1.052116404,
            1.010086832, 1.0, 1.011666206, 1.047398393, 1.117623258};

    // column separation corrections for 12-column instruments
    private double[] columnSepSteponePlus = new double[]{1.549769967,
            1.267437756, 1.126250538, 1.050923832, 1.012998136, 1.0, 1.011489937,
            1.049807306, 1.12318049, 1.25683258, 1.534788196};
    /**
     * The background bounds are package-private doubles; setParams replaces them only from Double
     * values, so an Integer such as 25000 in the map leaves the default in place.
     */
    double backgroundMin = 25000;
    double backgroundMax = 120000;

    // background and intensity outlier detection params
    private double outlierK = 2;
    private double outlierFrameP = .01;
    private double outlierWellP = .04;
    private double outlierRatioP = .1;
    private double relativeBkgStd = 0.36;

    private OutlierApproach outlierApproach = OutlierApproach.STDINT;
    /**
     * These two limits are ints and are read back only from Integer values, unlike the Double
     * outlier settings above them.
     */
    int allowableOutlierWells = 2;
    int percentAllowableOutlierFrames = 20;

    // to account for spikes or bad fits in intensities
    private double dPeakRowZScoreThreshold = 4;

    private double dThetaRowZScoreThreshold = 5.2;

    /**
     * It is not exported by getParameterMap, not read by setParams and has no setter, so it stays
     * 0.05 for every instance; only getAllowableCorColSep exposes it.
     */
    private double allowableThetaCorColSep = .05;

    private double dDyeBadCombinationThreshold = 5;
    private double dDyeOkCombinationThreshold = 20;

    /**
     * Exported and read back as an Integer, unlike the double thresholds above it.
     */
    private int nSaturatedImageIntensity = 64000;

    /**
     * Starts from the field defaults and then overlays whatever the given map supplies; the source
     * must not be null, because its getParameterMap is called at once.
     */
    protected CalibrationAlgParams(IParameterMap<Object> algParams) {
        setParams(algParams.getParameterMap());
    }

    /**
     * Leaves every field at its default.
     */
    protected CalibrationAlgParams() {

    }

    /**
     * Builds a new HashMap on each call, boxing numbers as Double or Integer to match the types
     * setParams checks, so passing the result back to setParams restores the same values. The
     * dyeRatios array goes in by reference, not as a copy.
     */
    public Map<String, Object> getParameterMap() {

        Map<String, Object> p = new HashMap<String, Object>();
        p.put(DYE_CALIBRATION_PLATE_CODE, dyeCalibrationPlateCode);
        p.put(INSTRUMENT_TYPE, instrumentType);
        p.put(PERCENT_PEAK_DIST_QUANT, percentPeakDistQuant);
        p.put(DYE_RATIOS, dyeRatios);
        p.put(BACKGROUND_MIN, backgroundMin);
        p.put(BACKGROUND_MAX, backgroundMax);
        p.put(OUTLIER_APPROACH, outlierApproach);
        p.put(ALLOWABLE_OUTLIER_WELLS, allowableOutlierWells);
        p.put(OUTLIER_FRAME_P, outlierFrameP);
        p.put(OUTLIER_WELL_P, outlierWellP);
        p.put(OUTLIER_RATIO_P, outlierRatioP);
        p.put(OUTLIER_K, outlierK);
        p.put(PERCENT_ALLOWABLE_OUTLIER_FRAMES, percentAllowableOutlierFrames);
        p.put(RELATIVE_BKG_STD, relativeBkgStd);
        p.put(MIN_DYE_COMPONENT, minDyeComponent);
        p.put(PEAK_ROW_ZSCORE_THRESHOLD, dPeakRowZScoreThreshold);
        p.put(THETA_ROW_ZSCORE_THRESHOLD, dThetaRowZScoreThreshold);
        p.put(DYE_BAD_COMBINATION_THRESHOLD, dDyeBadCombinationThreshold);
        p.put(DYE_OK_COMBINATION_THRESHOLD, dDyeOkCombinationThreshold);
        p.put(SATURATED_IMAGE_INTENSITY, nSaturatedImageIntensity);

        return p;
    }

    /**
     * Looks up each key on its own and writes the field only when the value has the exact boxed
     * type expected. A missing key yields null, which fails instanceof, so the field keeps its
     * current value. For example, BACKGROUND_MAX mapped to the Integer 120000 is ignored, while
     * the Double 120000.0 is taken. Keys not checked here are ignored.
     */
    protected void setParams(Map<String, Object> p) {

        Object value = p.get(DYE_CALIBRATION_PLATE_CODE);
        if (value instanceof String) {
            dyeCalibrationPlateCode = (String) value;
        }
        if ((value = p.get(INSTRUMENT_TYPE)) instanceof String) {
            instrumentType = (String) value;
        }
        if ((value = p.get(PERCENT_PEAK_DIST_QUANT)) instanceof Integer) {
            percentPeakDistQuant = (Integer) value;
        }

        if ((value = p.get(MIN_DYE_COMPONENT)) instanceof Double) {
            minDyeComponent = (Double) value;
        }

        // The caller's array is kept by reference, so later writes to it change these ratios.
        if ((value = p.get(DYE_RATIOS)) instanceof double[]) {
            dyeRatios = (double[]) value;
        }

        if ((value = p.get(BACKGROUND_MIN)) instanceof Double) {
            backgroundMin = (Double) value;
        }
        if ((value = p.get(BACKGROUND_MAX)) instanceof Double) {
            backgroundMax = (Double) value;
        }
        if ((value = p.get(OUTLIER_K)) instanceof Double) {
            outlierK = (Double) value;
        }

        if ((value = p.get(OUTLIER_FRAME_P)) instanceof Double) {
            outlierFrameP = (Double) value;
        }
        if ((value = p.get(OUTLIER_WELL_P)) instanceof Double) {
            outlierWellP = (Double) value;
        }
        if ((value = p.get(OUTLIER_RATIO_P)) instanceof Double) {
            outlierRatioP = (Double) value;
        }
        if ((value = p.get(OUTLIER_APPROACH)) instanceof OutlierApproach) {
            outlierApproach = (OutlierApproach) value;
        }
        if ((value = p.get(ALLOWABLE_OUTLIER_WELLS)) instanceof Integer) {
            allowableOutlierWells = (Integer) value;
        }
        if ((value = p.get(PERCENT_ALLOWABLE_OUTLIER_FRAMES)) instanceof Integer) {
            percentAllowableOutlierFrames = (Integer) value;
        }
        if ((value = p.get(RELATIVE_BKG_STD)) instanceof Double) {
            relativeBkgStd = (Double) value;
        }
        if ((value = p.get(PEAK_ROW_ZSCORE_THRESHOLD)) instanceof Double) {
            dPeakRowZScoreThreshold = (Double) value;
        }
        if ((value = p.get(THETA_ROW_ZSCORE_THRESHOLD)) instanceof Double) {
            dThetaRowZScoreThreshold = (Double) value;
        }
        if ((value = p.get(DYE_BAD_COMBINATION_THRESHOLD)) instanceof Double) {
            dDyeBadCombinationThreshold = (Double) value;
        }
        if ((value = p.get(DYE_OK_COMBINATION_THRESHOLD)) instanceof Double) {
            dDyeOkCombinationThreshold = (Double) value;
        }
        if ((value = p.get(SATURATED_IMAGE_INTENSITY)) instanceof Integer) {
            nSaturatedImageIntensity = (Integer) value;
        }
    }

    protected int getPercentAllowableOutlierFrames() {
        return percentAllowableOutlierFrames;
    }


    /**
     * Returns one factor per gap between adjacent columns, so the length is numColumns - 1: 8
     * columns give the 7-entry table and 12 give the 11-entry one. The tables are cloned, so a
     * caller can alter its copy without touching this instance.
     */
    protected double[] getColumnSeparationCorrection(int numColumns) {
        if (numColumns == 12) {
            return columnSepSteponePlus.clone();
        }
        else if (numColumns == 8) {
            return columnSepStepone.clone();
        }
        else {
            // no correction for other column counts
            double[] colSep = new double[numColumns - 1];
            // Factors of 1.0 leave the spacing unchanged. A numColumns of 0 or less makes the
            // array size above negative, and NegativeArraySizeException is thrown.
            Arrays.fill(colSep, 1d);
            return colSep.clone();
        }
    }


    protected double getAllowableCorColSep() {
        return allowableThetaCorColSep;
    }


    protected double getRelativeBkgStd() {
        return relativeBkgStd;
    }


    protected double getMinDyeComponent() {
        return minDyeComponent;
    }

    protected void setMinDyeComponent(double value) {
        minDyeComponent = value;
    }

    protected int getAllowableOutlierWells() {
        return allowableOutlierWells;
    }


    protected double getBackgroundMin() {
        return backgroundMin;
    }


    protected double getBackgroundMax() {
        return backgroundMax;
    }


    protected double getOutlierK() {
        return outlierK;
    }


    protected double getOutlierFrameP() {
        return outlierFrameP;
    }


    protected double getOutlierWellP() {
        return outlierWellP;
    }


    protected double getOutlierRatioP() {
        return outlierRatioP;
    }


    protected OutlierApproach getOutlierApproach() {
        return outlierApproach;
    }


    protected String getInstrumentType() {
        return instrumentType;
    }


    protected void setInstrumentType(String type) {
        instrumentType = type;
    }


    protected String getDyeCalibrationPlateCode() {
        return dyeCalibrationPlateCode;
    }


    protected void setDyeCalibrationPlateCode(String dyeCalibrationPlateCode) {
        this.dyeCalibrationPlateCode = dyeCalibrationPlateCode;
    }


    protected int getPercentPeakDistQuant() {
        return percentPeakDistQuant;
    }


    protected void setPercentPeakDistQuant(int percentPeakDistQuant) {
        this.percentPeakDistQuant = percentPeakDistQuant;
    }


    /**
     * Returns the stored array itself, so a caller that writes to it changes these parameters.
     */
    protected double[] getDyeRatios() {
        return dyeRatios;
    }


    protected void setDyeRatios(double[] dyeRatios) {
        this.dyeRatios = dyeRatios;
    }

    protected double getPeakRowZScoreThreshold() {
        return dPeakRowZScoreThreshold;
    }

    protected double getThetaRowZScoreThreshold() {
        return dThetaRowZScoreThreshold;
    }

    protected void setPeakRowZScoreThreshold(double dPeakRowZScoreThreshold) {
        this.dPeakRowZScoreThreshold = dPeakRowZScoreThreshold;
    }

    protected void setThetaRowZScoreThreshold(double dThetaRowZScoreThreshold) {
        this.dThetaRowZScoreThreshold = dThetaRowZScoreThreshold;
    }

    protected double getDyeBadCombinationThreshold() {
        return dDyeBadCombinationThreshold;
    }

    protected double getDyeOkCombinationThreshold() {
        return dDyeOkCombinationThreshold;
    }

    protected void setDyeBadCombinationThreshold(double dDyeBadCombinationThreshold) {
        this.dDyeBadCombinationThreshold = dDyeBadCombinationThreshold;
    }

    protected void setDyeOkCombinationThreshold(double dDyeOkCombinationThreshold) {
        this.dDyeOkCombinationThreshold = dDyeOkCombinationThreshold;
    }

    protected int getSaturatedImageIntensity() {
        return nSaturatedImageIntensity;
    }

    protected void setSaturatedImageIntensity(int nSaturatedImageIntensity) {
        this.nSaturatedImageIntensity = nSaturatedImageIntensity;
    }


}
