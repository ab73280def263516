/*
 * Turns collected raw reads into a spatial calibration. analyze checks its inputs and flattens the
 * raw data list to an array. It then reads the block's row and column counts and the number of
 * spectra bins from the default instrument. Subclasses supply the scan count, read count,
 * distance, interval and start arrays through the abstract hooks. These values feed
 * ThetaCalibrationAztec. After its analysis runs, the algorithm's outputs are copied into a new
 * calibration made by the instrument's calibration manager. A calibration is returned even when
 * the algorithm reports failure.
 */
package com.nortaro.sds.calibration.theta.pipeline;

import com.nortaro.algorithms.sds.calibration.ThetaCalibrationAztec;
import com.nortaro.sds.platform.algorithms.calibration.CalibrationAlgorithmParams;
import com.nortaro.sds.platform.algorithms.calibration.ISpatialCalibration;
import com.nortaro.sds.platform.calibration.CycleFilterData;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.instrument2.IRawData;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Runs the theta calibration algorithm on the collected raw data and builds a spatial calibration.
 */
public abstract class AbstractThetaCalibrationAnalysis {
    private static final Logger LOGGER = Logger.getLogger(AbstractThetaCalibrationAnalysis.class);

    private enum StartPosition {
        SCAN, THETA
    };

    public AbstractThetaCalibrationAnalysis() {

    }

    public String getVersion() {
        return "1.0.0";
    }

    /**
     * do primary data analysis
     * 
     * @param rawData
     *            a List of IRawData
     * @param experiment
     * @return the resulting spatial calibration
     */
    public ISpatialCalibration analyze(Object rawData, IExperiment experiment) {
        if (experiment == null) {
            // The experiment is checked first, so when both arguments are null the experiment
            // message is the one thrown.
            throw new IllegalArgumentException(I18nHelper.getMessage(AbstractThetaCalibrationAnalysis.class, "ThetaCalibrationAnalysis.ERR_MSG_EXP_NOT_EXISTING"));
        }

        if (rawData == null) {
            throw new IllegalArgumentException(I18nHelper.getMessage(AbstractThetaCalibrationAnalysis.class, "ThetaCalibrationAnalysis.ERR_MSG_RAW_DATA_NOT_EXISTING"));
        }
        // rawData must be a List; any other type fails on this cast.
        return doAnalysis((List) rawData, experiment);
    }

    private IRawData[] toFlatArray(List rawDatas) {
        // Passing a typed empty array makes toArray return an IRawData[] of the list's size; an
        // element of another type fails with ArrayStoreException.
        return (IRawData[]) rawDatas.toArray(new IRawData[0]);
    }

    private ISpatialCalibration doAnalysis(List rawDatas, IExperiment experiment) {
        // convert to array
        IRawData[] cyclerawdata = toFlatArray(rawDatas);
        // Block geometry and filter count come from whichever instrument is the default when
        // analysis runs, not from the experiment.
        IInstrument instrument = ((IInstrumentManager) SDSApplicationContextFactory.buildContext().getBean("instrumentManager")).getDefaultInstrument();
        BlockType blockType = instrument.getCurrentBlock().getBlockType();

        // get analysis parameters
        int scans = getNumberOfScans();
        int reads = getNumberOfReads();
        int distance = getDistance();
        int spacing = getInterval();

        int[] scanStarts = getScanStarts();
        int[] thetaStarts = getThetaStarts();

        int rows = blockType.getRowCount();
        int columns = blockType.getColumnCount();
        // One filter is counted per spectra bin reported by the instrument.
        int filters = instrument.getSpectraBins().length;

        // These values tell the algorithm how the flat raw data array is laid out by filters,
        // scans and reads.
        CycleFilterData filterData = new CycleFilterData();
        filterData.setRawData(cyclerawdata);
        filterData.setFilters(filters);
        filterData.setScans(scans);
        filterData.setReads(reads);

        CalibrationAlgorithmParams algParams = new CalibrationAlgorithmParams();
        algParams.setInstrumentType(getInstrumentTypeID());

        // do analysis
        ThetaCalibrationAztec algo = new ThetaCalibrationAztec(filterData, columns, rows, thetaStarts, scanStarts, distance, spacing, algParams);

        // The analysis must run before any of the result getters below are read.
        boolean isOK = algo.doAnalysis();
        ISpatialCalibration calib = instrument.getCalibrationManager().buildNewSpatialCalibration();
        // The passed flag and error code record the outcome, so callers must check them rather
        // than expect an exception.
        calib.setPassed(isOK);
        calib.setTheta(algo.getThetaScanLocations());
        calib.setScanStart(algo.getScanStartScanner());
        calib.setDistance(algo.getScanDistance());
        calib.setInterval(algo.getScanInterval());
        calib.setErrorCode(algo.getErrorCode());
        return calib;
    }

    /**
     * gets the identification string that identifies the instrument type
     * 
     * @return
     */
    protected abstract String getInstrumentTypeID();

    /**
     * 
     * @return the number of scans
     */
    protected abstract int getNumberOfScans();

    protected abstract int getNumberOfReads();

    /**
     * @return the scan distance for a particular instrument
     */
    protected abstract int getDistance();

    /**
     * Passed to the algorithm as its spacing argument.
     */
    protected abstract int getInterval();

    protected abstract int[] getScanStarts();

    protected abstract int[] getThetaStarts();

}
