/*
 * Turns a list of raw instrument readings, one per frame and filter, into per-well spectra,
 * background-subtracted spectra and per-well sample temperatures, and reports off-scale counts to
 * a flagging agent. analyze checks its inputs and sends the normal type to doAnalysis, which
 * stores the experiment's calibrations and calls analyse. analyse puts the readings into
 * frame-major, filter-minor order and quantifies them with FilterQuantAztec, using the spatial
 * calibration's peak locations. It then reshapes the output to well × frame × filter floats,
 * subtracts background when a background calibration exists, tags frames with protocol stages and
 * builds temperatures. The dye list setters keep a base list and a derived list that has the
 * passive reference dye appended to each row, so the two setters can be called in either order.
 */
package com.nortaro.sds.instrument.aztec.preproc;

import com.nortaro.algorithms.sds.analysis.services.IParameterMap;
import com.nortaro.algorithms.sds.spectral.analysis.FilterQuantAztec;
import com.nortaro.algorithms.sds.spectral.analysis.SpectralAlgParams;
import com.nortaro.algorithms.sds.spectral.analysis.SpectralRunParams;
import com.nortaro.sds.platform.algorithms.calibration.IBackgroundCalibration;
import com.nortaro.sds.platform.algorithms.calibration.ICalibration;
import com.nortaro.sds.platform.algorithms.calibration.IPureDyeCalibration;
import com.nortaro.sds.platform.algorithms.calibration.ISpatialCalibration;
import com.nortaro.sds.platform.analysis.FlaggingAgent;
import com.nortaro.sds.platform.calibration.CycleFilterData;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.instrument2.IRawData;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.PlateType;
import com.nortaro.sds.platform.preproc.AbstractPreprocResults;
import com.nortaro.sds.platform.preproc.IMultiInstrumentModule;
import com.nortaro.sds.platform.preproc.IPreprocessing;
import com.nortaro.sds.platform.preproc.PreprocResultTaggingAlgo;
import com.nortaro.sds.platform.tcprotocol.DissociationStep;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCStage;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;
import com.nortaro.sds.platform.tcprotocol.TCStep;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class AztecPreprocessing implements IPreprocessing, IMultiInstrumentModule {
	public static final String KEY_TYPE = "preproc-type";

	public static final String TYPE_NORM = "normal";
	public static final String TYPE_PURE_DYE_CALIB = "puredye";
	public static final String TYPE_BG_CALIB = "background";
	public static final String TYPE_THETA_CALIB = "theta";
	public static final String TYPE_PEAK_CALIB = "peak";
	public static final String RUN_STATE = "real-time-monitoring";
	private static final Logger LOGGER = Logger.getLogger(AztecPreprocessing.class);
	/**
	 * Receives the off-scale metrics once each analysis ends; it is built with the IPreprocessing
	 * class.
	 */
	private FlaggingAgent mFlaggingAgent = new FlaggingAgent(IPreprocessing.class);
	private Map mInitParams;
	private Map<String, ICalibration> mCalibrations;
	private String mPassiveRefDye;
	/**
	 * Starts at the default off-scale value of a fresh parameter object; setOffscaleThreshod
	 * replaces it for analyses that run later.
	 */
	private int mOffscaleThreshold = new AztecSpectralAlgParams().getOffScaleValue();
	private String[][] mDyeList;
	private String[][] mBaseDyeList;
	private String mInstrumentTypeID;

	public AztecPreprocessing() {
	}

	public void init(Map initParams) {
		mInitParams = initParams;
	}

	public void setOffscaleThreshod(int threshold) {
		mOffscaleThreshold = threshold;
	}

	public String[][] getDyeList() {
		return mDyeList;
	}

	public void setDyeList(String[][] dyeList) {
		// A null or empty list is ignored, so the dye lists set earlier stay in place.
		if (dyeList == null || dyeList.length == 0) {
			return;
		}
		// The unextended list is kept so that setPassiveRefDye can rebuild the derived list from
		// it.
		mBaseDyeList = dyeList;
		updateDyeList(dyeList);

	}

	private void updateDyeList(String[][] dyeList) {

		int ni = dyeList.length;
		mDyeList = new String[ni][];
		for (int i = 0; i < ni; i++) {
			int nj = dyeList[i].length;
			// Each row gets one extra slot when a passive reference dye is set; for example, row
			// {"A","B"} with reference "R" becomes {"A","B","R"}, and without a reference it is
			// copied unchanged.
			int l = mPassiveRefDye == null ? nj : nj + 1;
			mDyeList[i] = new String[l];
			for (int j = 0; j < nj; j++) {
				mDyeList[i][j] = dyeList[i][j];
			}
			if (mPassiveRefDye != null) {
				mDyeList[i][nj] = mPassiveRefDye;
			}
		}

	}

	public String getPassiveRefDye() {
		return mPassiveRefDye;
	}

	public void setPassiveRefDye(String passiveRefDye) {
		// Setting null drops the appended slot when the list is rebuilt from the base list.
		mPassiveRefDye = passiveRefDye;
		if (mBaseDyeList != null) {
			updateDyeList(mBaseDyeList);
		}
	}

	public AbstractPreprocResults analyze(Map analysisParams, Object rawData) {

		AbstractPreprocResults rtn = null;

		// A null parameter map is only logged and yields null, while null raw data throws; rawData
		// is later cast to a List of IRawData.
		if (analysisParams == null) {
			LOGGER.error("Analysis parameter should not be null.");
			return rtn;
		}

		if (rawData == null) {
			throw new IllegalArgumentException("Raw data for analysis is null");
		}

		// The experiment stored under "Experiment" is required, because doAnalysis reads its
		// calibrations at once.
		IExperiment experiment = (IExperiment) analysisParams.get("Experiment");
		String type = (String) analysisParams.get(KEY_TYPE);
		Boolean realTimeMonitoring = (Boolean) analysisParams.get(RUN_STATE);

		// A missing type counts as normal; every other type throws IllegalStateException.
		if (TYPE_NORM.equals(type) || type == null) {
			rtn = doAnalysis((List) rawData, experiment);
		} else {
			throw new IllegalStateException("not implemented yet.");
		}
		return rtn;
	}

	public String getVersion() {
		return "1.0.0";
	}

	public void setVersion(String version) {
		// This module's version is fixed, so the call is rejected.
		throw new RuntimeException("Unsupported call");
	}

	public String getInstrumentTypeID() {
		return mInstrumentTypeID;
	}

	public void setInstrumentTypeID(String typeID) {
		mInstrumentTypeID = typeID;
	}

	private AbstractPreprocResults doAnalysis(List rawDatas, IExperiment exp) {

		Map<String, ICalibration> calibrations = exp.getAllCalibrations();
		// A null calibration map becomes an empty map, so mCalibrations is non-null after any
		// analysis, which getSpectraMatrix relies on.
		if (calibrations == null) {
			calibrations = new HashMap<String, ICalibration>();
		}
		mCalibrations = calibrations;

		LOGGER.debug("starting roi.... size of data=" + rawDatas.size());
		long start = System.currentTimeMillis();
		AbstractPreprocResults preprocResults = analyse(rawDatas, exp);
		LOGGER.debug("ROI completed: " + (System.currentTimeMillis() - start) + " ms");

		return preprocResults;
	}

	private AbstractPreprocResults analyse(List rawDatas, IExperiment exp) {

		AbstractPreprocResults preprocResults = new AbstractPreprocResults();

		ISpatialCalibration spatialCalibration = (ISpatialCalibration) exp.getCalibration(ISpatialCalibration.class.getName());

		// Integer division by the filter count; 130 readings with 3 filters give 43 frames, and
		// toFlatArray leaves out the one reading left over.
		int frameCount = getFrameCount(rawDatas, spatialCalibration);
		LOGGER.debug("number of frames: " + frameCount);

		// Slot frame*filterCount+filterIndex holds the reading for that frame and filter.
		IRawData[] cyclerawdata = toFlatArray(rawDatas, spatialCalibration); // to frame-major array

		CycleFilterData filterData = new CycleFilterData();
		filterData.setRawData(cyclerawdata);
		filterData.setCalibrationData(spatialCalibration);

		PlateType pt = spatialCalibration.getPlateType();

		AztecSpectralRunParams runParams = new AztecSpectralRunParams();
		runParams.setNumberColumns(pt.getColumnCount());
		runParams.setNumberCycles(frameCount);

		int nFilters = spatialCalibration.getFilterNames().length;
		runParams.setNumberFilters(nFilters);
		runParams.setNumberRows(pt.getRowCount());
		// init runs after the raw data and the spatial calibration are set on filterData.
		filterData.init();

		AztecSpectralAlgParams algParams = new AztecSpectralAlgParams();
		algParams.setOffScaleValue(mOffscaleThreshold);
		FilterQuantAztec algo = new FilterQuantAztec(filterData, spatialCalibration.getPeakLocations(), runParams, algParams);
		algo.doAnalysis();
		// Indexed as [filter][frame][row][column], as toSpectraData reads it.
		double[][][][] quantData = algo.getQuantData();

		// convert double to float to conserve space
		float[][][] aztecRawData = toSpectraData(quantData, frameCount, spatialCalibration);

		// if backgound is available, do substraction
		IBackgroundCalibration mBGCalibrationData = (IBackgroundCalibration) exp
				.getCalibration(IBackgroundCalibration.class.getName());
		// With no background calibration, the subtracted result is the same array as the raw
		// spectra.
		float[][][] aztecSubtractedRawData = aztecRawData;
		if (mBGCalibrationData != null) {
			aztecSubtractedRawData = doBackgroundSubstraction(aztecRawData, mBGCalibrationData);
		}

		preprocResults.setSpectraData(aztecRawData);
		preprocResults.setSubtractedSpectraData(aztecSubtractedRawData);

		PreprocResultTaggingAlgo taggingAlgo = new PreprocResultTaggingAlgo();
		// Tagging has to come before createTemperatures, which reads each frame's stage flag from
		// preprocResults.
		taggingAlgo.tag(exp.getTCProtocol(), rawDatas, preprocResults);

		// The first dimension of the spectra array is the well count (rows × columns).
		float[][] temps = createTemperatures(rawDatas, aztecRawData.length, frameCount, spatialCalibration.getFilterNames().length, exp, preprocResults);
		preprocResults.setSampleTemperatures(temps);

		// Off-scale counts are read from the algorithm after doAnalysis has filled them.
		doFlagging(exp, algo.getOffScale());

		return preprocResults;
	}

	private void doFlagging(IExperiment experiment, int[][] offscale) {

		Map map = new HashMap();

		// Row-major flattening: with 12 columns, offscale[1][2] lands at index 1*12+2 = 14. An
		// empty outer array fails at offscale[0].
		int[] metrics = createOffscaleByWellIndex(offscale);

		map.put("METRICS_OFF_SCALE", metrics);

		mFlaggingAgent.execute(experiment, map);

	}

	private int[] createOffscaleByWellIndex(int[][] offscale) {
		int rows = offscale.length;
		int columns = offscale[0].length;
		int results[] = new int[rows * columns];

		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < columns; c++) {
				results[r * columns + c] = offscale[r][c];
			}
		}

		return results;
	}

	/**
	 * Generates array of well x cycle sample temperature values
	 */
	private float[][] createTemperatures(List rawDatas, int numberOfWells, int frameCount, int numberOfFilters, IExperiment exp,
			AbstractPreprocResults preprocResults) {

		// Entries stay 0 for frames whose reading carries no sample temperatures.
		float[][] temps = new float[numberOfWells][frameCount];
		IPlate plate = exp.getPlate();

		// >0 if a stage is in ramp/melt. 
		double[] meltRampRates = exp.getMeltRampRates();

		// Holding temperature at the end of the stage
		double[] meltHoldingTemps = getMeltHoldingTemperatures(exp.getTCProtocol());

		for (int w = 0; w < numberOfWells; w++) {

			// Temperatures and ramp rates are stored per block zone, so each well reads the values
			// of its zone.
			int zoneIndex = plate.getBlockType().findZoneIndex(w);

			double meltRampRate = 0;
			// A missing ramp rate for the zone leaves the rate at 0, which turns off the melt
			// adjustment.
			if (meltRampRates != null && meltRampRates.length > zoneIndex) {
				meltRampRate = meltRampRates[zoneIndex];
			}

			for (int fr = 0; fr < frameCount; fr++) {
				// Takes the reading at fr*numberOfFilters, the first of each frame's group of
				// readings in the original list order.
				final IRawData rawData = (IRawData) rawDatas.get(fr * numberOfFilters);
				double temp = 0;

				double[] sampleTemperatures = rawData.getSampleTemperatures();

				if (sampleTemperatures != null) {

					temp = sampleTemperatures[zoneIndex];

					//adjust melt temperature for ramp rate

					if (meltRampRate > 0 && meltHoldingTemps != null && preprocResults.getTCStageFlag(fr) == TCStageFlag.DISSOCIATION) {
						// Adds rate × lag(ms) / 1000; for example, 0.05 × 2000 / 1000 = 0.1. The
						// result is then capped at the zone's holding temperature.
						temp += (meltRampRate * getWellScanTimeLag(w)) / 1000;
						if (temp > meltHoldingTemps[zoneIndex]) {
							temp = meltHoldingTemps[zoneIndex];
						}
					}

				}

				temps[w][fr] = (float) temp;
			}
		}

		return temps;
	}

	/**
	 * Returns an approximate lag from start of a scan to acquisition of this particular well.
	 * 
	 * @param wellIndex
	 * 
	 * @return millis
	 */
	protected int getWellScanTimeLag(int wellIndex) {
		// The base lag is 0, so the melt adjustment adds nothing unless a subclass returns a lag.
		return 0;
	}

	private double[] getMeltHoldingTemperatures(TCProtocol protocol) {
		// Returns the temperatures of the first DissociationStep in the dissociation stage, or
		// null if there is no such stage or step; null turns off the melt adjustment.
		double[] t = null;
		TCStage meltStage = protocol.getStage(TCStageFlag.DISSOCIATION);
		if (meltStage != null) {
			for (int i = 0; i < meltStage.getNumOfSteps(); i++) {
				TCStep step = meltStage.getStep(i);
				if (step instanceof DissociationStep) {
					return step.getTemperatures();
				}
			}
		}

		return t;
	}

	private IRawData[] toFlatArray(List rawDatas, ISpatialCalibration spatialCalibration) {
		String[] filterNames = spatialCalibration.getFilterNames();
		int filterCount = filterNames.length;
		int rawDataCount = rawDatas.size();
		IRawData[] flatArray = new IRawData[rawDataCount];

		for (int f = 0; f < filterCount; f++) {
			// Upper-cases the names in the array the calibration returned, so filter matching
			// ignores case.
			filterNames[f] = filterNames[f].toUpperCase();
		}

		List<String> filterNameList = Arrays.asList(filterNames);

		for (int rdi = 0; rdi < rawDataCount; rdi++) {
			IRawData rd = (IRawData) rawDatas.get(rdi);

			// A reading's list position sets its frame, and its filter name sets its slot: with 3
			// filters, reading 4 is frame 1, and if its filter is name 0 it goes to slot 3.
			// Readings with unknown filters leave their slot null.
			int readingIdx = rdi / filterCount;

			String filter = rd.getFilter().toUpperCase();

			int filterIdx = filterNameList.indexOf(filter);
			if (filterIdx >= 0 && readingIdx < rawDataCount / filterCount) {
				flatArray[readingIdx * filterCount + filterIdx] = rd;
			}
		}
		return flatArray;
	}

	private int getFrameCount(List rawDatas, ISpatialCalibration spatialCalibration) {
		// The spatial calibration's filter count must match the readings in each frame.
		return rawDatas.size() / spatialCalibration.getFilterNames().length;
	}

	private float[][][] toSpectraData(double[][][][] quantData, int frameCount, ISpatialCalibration spatialCalibration) {
		int rowCount = spatialCalibration.getPlateType().getRowCount();
		int columnCount = spatialCalibration.getPlateType().getColumnCount();
		int wellCount = rowCount * columnCount;
		int filterCount = spatialCalibration.getFilterNames().length;
		// Well w sits at row w / columnCount and column w % columnCount; with 12 columns, well 14
		// is row 1, column 2.
		float[][][] spectraData = new float[wellCount][frameCount][filterCount];

		try {
			for (int fi = 0; fi < filterCount; fi++) {
				for (int w = 0; w < wellCount; w++) {
					for (int fr = 0; fr < frameCount; fr++) {

						final int row = w / columnCount;
						final int col = w % columnCount;

						spectraData[w][fr][fi] = (float) quantData[fi][fr][row][col];
					}
				}
			}
		} catch (Exception e) {
			// Any exception, such as an index out of range when the quant dimensions differ from
			// the plate, is replaced by this message without the cause.
			throw new RuntimeException("Spatial calibration does not match experimental data (are you using the simulator?)");
		}

		return spectraData;
	}

	/**
	 * Each well and filter loses the same background value in every frame; the dimensions come
	 * from the background calibration's plate type, and the frame count comes from the first well.
	 */
	private float[][][] doBackgroundSubstraction(float[][][] spectraData, IBackgroundCalibration bgCalibrationData) {
		int rowCount = bgCalibrationData.getPlateType().getRowCount();
		int columnCount = bgCalibrationData.getPlateType().getColumnCount();
		int wellCount = rowCount * columnCount;
		int filterCount = bgCalibrationData.getFilterNames().length;
		int frameCount = spectraData[0].length;
		float[][][] backgroundData = bgCalibrationData.getRawBackground();

		float[][][] substractedSpectraData = new float[wellCount][frameCount][filterCount];
		for (int w = 0; w < wellCount; w++) {
			for (int fr = 0; fr < frameCount; fr++) {
				for (int fi = 0; fi < filterCount; fi++) {

					final int row = w / columnCount;
					final int col = w % columnCount;

					substractedSpectraData[w][fr][fi] = spectraData[w][fr][fi] - backgroundData[fi][row][col];
				}
			}
		}
		return substractedSpectraData;
	}

	private double[][] getSpectraMatrix() {
		// Needs a pure dye calibration in the map stored by the latest doAnalysis.
		IPureDyeCalibration pdc = (IPureDyeCalibration) mCalibrations.get(IPureDyeCalibration.class.getName());
		float[][][][] sm = pdc.getSpectraMatrix(); // fd, cd, r, cl

		int rn = sm[0].length; // number of rows
		int cn = 2; // num of cols

		double[][] rtn = new double[rn][cn];

		for (int r = 0; r < rn; r++) {
			for (int c = 0; c < cn; c++) {
				// Takes the first row and column entry of the first two entries along sm's first
				// index for each r, giving an rn × 2 matrix.
				rtn[r][c] = sm[c][r][0][0];
			}
		}
		return rtn;
	}

	private class AztecSpectralRunParams extends SpectralRunParams {

		protected AztecSpectralRunParams() {
			// Runs with an empty parameter map; dimensions are set through the setters below.
			super(new IParameterMap() {

				public Map getParameterMap() {
					return new HashMap();
				}
			});
		}

		@Override
		protected void setNumberColumns(int numberColumns) {
			super.setNumberColumns(numberColumns);
		}

		@Override
		protected void setNumberCycles(int numberCycles) {
			super.setNumberCycles(numberCycles);
		}

		@Override
		protected void setNumberRows(int numberRows) {
			super.setNumberRows(numberRows);
		}

		@Override
		protected void setNumberDyes(int numberDyes) {
			super.setNumberDyes(numberDyes);
		}

		@Override
		protected void setNumberFilters(int numberFilters) {
			super.setNumberFilters(numberFilters);
		}

	}

	private class AztecSpectralAlgParams extends SpectralAlgParams {

		protected AztecSpectralAlgParams() {
			super();
		}

		@Override
		protected void setPercentPeakDistQuant(int percentPeakDistQuant) {
			super.setPercentPeakDistQuant(percentPeakDistQuant);
		}

		@Override
		public void setOffScaleValue(int offScaleValue) {
			super.setOffScaleValue(offScaleValue);
		}

		@Override
		public int getOffScaleValue() {
			return super.getOffScaleValue();
		}

	}
}
