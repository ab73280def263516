/*
 * Turns a list of raw scan data into a spatial calibration by running the peak-finding algorithm
 * with dimensions taken from the default instrument. analyze checks its inputs and then hands off
 * to doAnalysis. doAnalysis fills a CycleFilterData from the instrument's imaging dimensions,
 * block row count and spectral bins, then runs PeakCalibrationAztec. It copies the pass flag, peak
 * locations, error code and instrument and experiment details into a calibration made by the
 * instrument's calibration manager. Subclasses supply only the instrument type id given to the
 * algorithm parameters.
 */
package com.nortaro.sds.calibration.peak.pipeline;

import com.nortaro.algorithms.sds.calibration.PeakCalibrationAztec;
import com.nortaro.algorithms.sds.io.DebugOutput;
import com.nortaro.sds.platform.algorithms.calibration.CalibrationAlgorithmParams;
import com.nortaro.sds.platform.algorithms.calibration.ISpatialCalibration;
import com.nortaro.sds.platform.calibration.CycleFilterData;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument.vfs.IInstrumentVFS;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.IInstrumentConfigurationSupport;
import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.instrument2.IRawData;
import com.nortaro.sds.platform.instrument2.InstrumentHelper;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * This is a peak calibration analysis plugin class. It analyzes the raw data of the scanning for spatial calibration
 * and returns an ISpatialCalibration object holding the calibration data, including the peak locations
 * found by the peak calibration algorithm.
 *
 */
public abstract class AbstractPeakCalibrationAnalysis {

	public final static String SCAN_PROFILE_TYPE = "calib";
	private static final Logger LOGGER = Logger
			.getLogger(AbstractPeakCalibrationAnalysis.class);

	
	public String getVersion() {
		return "1.0.0";
	}
	
	/**
	 * The experiment is checked before the raw data, so when both are null the experiment message
	 * is thrown. rawData must be a List of IRawData, and anything else fails with
	 * ClassCastException at the cast below.
	 */
	public ISpatialCalibration analyze(Object rawData, IExperiment experiment) {
		if (experiment == null)
			throw new IllegalArgumentException(I18nHelper.getMessage(
							AbstractPeakCalibrationAnalysis.class,
							"PeakCalibrationAnalysis.ERR_MSG_EXPERIMENT_NOT_EXISTING"));
		if (rawData == null)
			throw new IllegalArgumentException(I18nHelper.getMessage(
							AbstractPeakCalibrationAnalysis.class,
							"PeakCalibrationAnalysis.ERR_MSG_RAW_DATA_NOT_EXISTING"));
		return doAnalysis((List) rawData, experiment);
	}

	/**
	 * Passing a zero-length IRawData array makes toArray return a typed array of the list's size.
	 * An element that is not IRawData raises ArrayStoreException.
	 */
	private IRawData[] toFlatArray(List rawDatas) {
		return (IRawData[]) rawDatas.toArray(new IRawData[0]);
	}

	private ISpatialCalibration doAnalysis(List rawDatas, IExperiment experiment) {
		IRawData[] cyclerawdata = toFlatArray(rawDatas);
		// The instrument manager is fetched from the Spring context on every call, and its default
		// instrument supplies all the dimensions used below.
		IInstrumentManager im = (IInstrumentManager) SDSApplicationContextFactory
				.buildContext().getBean("instrumentManager");
		IInstrument instrument = im.getDefaultInstrument();
		IInstrumentVFS vfs = InstrumentHelper.getInstrumentVFS(instrument);
		BlockType blockType = instrument.getCurrentBlock().getBlockType();
		IInstrumentConfigurationSupport.ImageDimension dims = instrument.getImagingDimensions("temp");
		// The first imaging dimension is taken as scans and the second as reads.
		int scans = dims.mFirstDim;
		int reads = dims.mSecondDim;
		int rows = blockType.getRowCount();
		// The filter count is the number of spectra bins. The same bins are later stored as filter
		// names, so filter indexes in the result match that array.
		int filters = instrument.getSpectraBins().length;
		CycleFilterData filterData = new CycleFilterData();
		filterData.setRawData(cyclerawdata);
		filterData.setFrames(1);
		filterData.setFilters(filters);
		filterData.setScans(scans);
		filterData.setReads(reads);
		DebugOutput.setOutStream(System.out);
		CalibrationAlgorithmParams algParams = new CalibrationAlgorithmParams();
		algParams.setInstrumentType(getInstrumentTypeID());
		PeakCalibrationAztec algo = new PeakCalibrationAztec(filterData,
				rows, algParams);
		// The boolean result only sets the pass flag. Peak locations and the error code are read
		// and stored whether or not the analysis passed.
		boolean isOK = algo.doAnalysis();
		ISpatialCalibration results = instrument
				.getCalibrationManager().buildNewSpatialCalibration();
		results.setPassed(isOK);
		double[][][] peaks = algo.getPeakLocations();
		results.setPeakLocations(peaks);
		results.setErrorCode(algo.getErrorCode());
		results.setOperator(experiment.getOperator());
		results.setInstrumentID(instrument.getID());
		results.setInstrumentType(vfs.getInstrumentType());
		results.setFilterNames(instrument.getSpectraBins());
		results.setThermalBlock(instrument.getCurrentBlock());
		return results;
	}

	/**
	 * Hook that lets each subclass name the instrument type passed to the algorithm.
	 */
	protected abstract String getInstrumentTypeID();

}
