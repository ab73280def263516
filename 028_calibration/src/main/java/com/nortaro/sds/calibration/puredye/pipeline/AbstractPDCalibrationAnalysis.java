/*
 * Runs the pure dye calibration analysis on one or two plates of raw data and turns the result
 * into an IPureDyeCalibration held by the default instrument. analyze checks its inputs and passes
 * the experiment from the parameter map to doRunCompletePuredyeAnalyze. That method wraps the raw
 * data with the experiment's spatial calibration, converts the background calibration to double
 * precision and runs DyeCalibrationAztec. processResult then chooses the dye names and builds one
 * single-dye entry per dye, adding them to the instrument's existing pure dye calibration or to a
 * new one. Subclasses supply the plate codes for system and custom runs and the instrument type
 * ID.
 */
package com.nortaro.sds.calibration.puredye.pipeline;

import com.nortaro.algorithms.sds.calibration.DyeCalibrationAztec;
import com.nortaro.algorithms.shared.numerics.MatrixMath;
import com.nortaro.sds.platform.algorithms.calibration.CalibrationAlgorithmParams;
import com.nortaro.sds.platform.algorithms.calibration.IBackgroundCalibration;
import com.nortaro.sds.platform.algorithms.calibration.ICalibration;
import com.nortaro.sds.platform.algorithms.calibration.IPureDyeCalibration;
import com.nortaro.sds.platform.algorithms.calibration.ISingleDyeCalibration;
import com.nortaro.sds.platform.algorithms.calibration.ISpatialCalibration;
import com.nortaro.sds.platform.calibration.CalibrationIntervalController;
import com.nortaro.sds.platform.calibration.CalibrationRunParams;
import com.nortaro.sds.platform.calibration.CycleFilterData;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.IInstrumentCalibrationManager;
import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.instrument2.IRawData;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTaskList;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.tcprotocol.TCConstants;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCStage;
import com.nortaro.sds.platform.tcprotocol.TCStep;
import com.nortaro.sds.platform.util.ArrayUtils;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public abstract class AbstractPDCalibrationAnalysis {
	
	public static final String KEY_TYPE = "preproc-type";
	public static final String TYPE_NORM = "normal";
	
	private static final Logger LOGGER = Logger.getLogger(AbstractPDCalibrationAnalysis.class);
	
	/**
	 * analysisParams must hold the experiment under the key Experiment, and each plate argument
	 * must be a List of IRawData. Only the map and the first plate are required; rawDataPlate2 may
	 * be null for a single-plate run. isSystemCal chooses the plate code and where the dye names
	 * come from.
	 */
	public IPureDyeCalibration analyze(final Map analysisParams, final Object rawDataPlate1, final Object rawDataPlate2, final boolean isSystemCal) {
		IPureDyeCalibration rtn = null;
		if (analysisParams == null) {
			throw new IllegalArgumentException(I18nHelper.getMessage(AbstractPDCalibrationAnalysis.class, "PDCalibrationAnalysis.ERR_MSG_ANALYSIS_PARA_NOT_EXISTING"));
		}
		if (rawDataPlate1 == null) {
			throw new IllegalArgumentException(I18nHelper.getMessage(AbstractPDCalibrationAnalysis.class, "PDCalibrationAnalysis.ERR_MSG_RAW_DATA_NOT_EXISTING"));
		}
		
		IExperiment experiment = (IExperiment)analysisParams.get("Experiment");
		rtn = doRunCompletePuredyeAnalyze((List)rawDataPlate1, (List)rawDataPlate2, experiment, isSystemCal);
		
		return rtn;
	}

	/**
	 * run complete puredye analyze
	 */
	private IPureDyeCalibration doRunCompletePuredyeAnalyze(final List rawDataPlate1, final List rawDataPlate2, IExperiment experiment, final boolean isSystemCal) {
		// The experiment must already hold a spatial calibration and a background calibration,
		// looked up by their interface class names. The spatial one supplies the peak locations
		// and the plate's row and column counts.
		Map<String, ICalibration> allCalibrations = experiment.getAllCalibrations();
		
		// Typed toArray throws ArrayStoreException if any list element is not an IRawData.
		IRawData[] cyclerawdata1 = toFlatArray(rawDataPlate1);
		CycleFilterData filterData1 = new CycleFilterData();
		filterData1.setRawData(cyclerawdata1);

		CycleFilterData filterData2 = null; 
		if (rawDataPlate2 != null) {
			IRawData[] cyclerawdata2 = toFlatArray(rawDataPlate2);
			filterData2 = new CycleFilterData();
			filterData2.setRawData(cyclerawdata2);
		}
			
		ISpatialCalibration spatialCalibration = (ISpatialCalibration) allCalibrations.get(ISpatialCalibration.class.getName());
		// Both plates share the same spatial calibration.
		filterData1.setCalibrationData(spatialCalibration);
		if (filterData2 != null) {
			filterData2.setCalibrationData(spatialCalibration);
		}
		CalibrationRunParams runParams = new CalibrationRunParams();
		runParams.setNumOfRows(spatialCalibration.getPlateType().getRowCount());
		runParams.setNumOfColumns(spatialCalibration.getPlateType().getColumnCount());

		CalibrationAlgorithmParams algParams = new CalibrationAlgorithmParams();
		if(isSystemCal)
			algParams.setDyeCalibrationPlateCode(getSystemDyeCalibrationPlateCode());
		else
			algParams.setDyeCalibrationPlateCode(getCustomDyeCalibrationPlateCode());
		
		algParams.setInstrumentType(getInstrumentTypeID());

		// background calibration
		IBackgroundCalibration bkCalibration = (IBackgroundCalibration)allCalibrations.get(IBackgroundCalibration.class.getName());
		// The background is stored as float and is copied layer by layer into a new double array,
		// because the algorithm takes doubles.
		float[][][] rawFloatArray= bkCalibration.getRawBackground();
		double[][][] background = new double[rawFloatArray.length][][]; 
		for (int i=0; i<background.length; i++) {
			background[i] = MatrixMath.copyToDouble(rawFloatArray[i]);  //convert float array to double array
		}
		
		DyeCalibrationAztec calibAlgo = new DyeCalibrationAztec(filterData1, filterData2, spatialCalibration.getPeakLocations(), 
				background, runParams, algParams);
		
		// The pass flag is kept apart from the results and written into every dye entry and the
		// overall calibration, so results are stored even when the analysis fails.
		boolean bAnalysisResult = calibAlgo.doAnalysis();
		return processResult(calibAlgo, experiment, isSystemCal, bAnalysisResult);
	}
	
	
	/**
	 * The algorithm matrix is read with its third and fourth dimensions as plate rows and columns.
	 * spectraMatrix[i] and the correction layer i are both taken to belong to dye i of dyeList, so
	 * both algorithm outputs must follow the dye order used here.
	 */
	private IPureDyeCalibration processResult(DyeCalibrationAztec calibAlgo, IExperiment experiment, final boolean isSystemCal, final boolean isAnalysisPassed) {
		
		double[][][][] puredyeData = calibAlgo.getMatrix();
		float[][][][] spectraMatrix = null;				
		int rows = 0, columns = 0;
		// When the algorithm returns no matrix, rows and columns stay 0, so a custom run finds no
		// dyes and the spectra are stored as null.
		if (puredyeData != null) {
			rows = puredyeData[0][0].length;		//different numbers of columns and rows
			columns = puredyeData[0][0][0].length;
			spectraMatrix = ArrayUtils.toFloatMatrix(puredyeData);
		}
		IPlate plate = experiment.getPlate();
		
		ArrayList<String> dyeList = new ArrayList<String>();
		if (isSystemCal) {
			String[] dyes = calibAlgo.getDyeList();
			for (String dye : dyes) {
				dyeList.add(dye);
			}
		} else {				
			String [][] dyeSetup = new String[rows][columns];
			for(int i = 0; i < rows; i++) {
				for (int j = 0; j < columns; j++) {
					IWell well = plate.getWell(i, j);
					DetectorTaskList dList = (DetectorTaskList)well.getFeatureValue(Feature.DETECTOR_TASK);
					if(dList != null && dList.size() > 0){
						IDetector detector = dList.get(0).getDetector();
						String reportorName = detector.getReporterDyeName();
						dyeSetup[i][j] = reportorName;
						if (dyeList.indexOf(reportorName) == -1) {
							dyeList.add(reportorName);
						}
					}
				}
			}
		}
		
		double [][][] dcorrection = calibAlgo.getMixedDyeCorrection();
		float[][][] normMatrix = buildFloatNormMatrix(dcorrection, dyeList);
		if (normMatrix == null) {
			return null;
		}
		// The default instrument is fetched from the Spring context. New dye entries are appended
		// to its current pure dye calibration, or to a freshly built one when it has none.
		IInstrument instrument = ((IInstrumentManager)SDSApplicationContextFactory.buildContext().getBean("instrumentManager")).getDefaultInstrument();
		IInstrumentCalibrationManager calMan = instrument.getCalibrationManager();
		IPureDyeCalibration existingCalib = (IPureDyeCalibration)calMan.getCalibration(IPureDyeCalibration.class);
		if (existingCalib == null) {
			existingCalib = calMan.buildNewPureDyeCalibration();
		}
		String [] dyeNames = dyeList.toArray(new String[0]);
		for (int i =0, n=dyeNames.length; i < n; i++) {
			float[][] normfactor = ArrayUtils.toFloatMatrix(normMatrix[i]);
			ISingleDyeCalibration dcd = calMan.buildNewSingleDyeCalibration(dyeNames[i]);
			// Each entry gets the current time as its calibration time and that time plus the
			// instrument type's interval in months as its expiry.
			dcd.setCalibrationTemperature((float)getCalibrationTemperature(experiment));
			dcd.setOperator("aztec-operator");
			dcd.setPlateID("plate-id");
			dcd.setWellSpectraMatrix(spectraMatrix != null ? spectraMatrix[i] : null);
			dcd.setWellNormFactor(normfactor);
			Date calibTime = new Date();
			dcd.setCalibrationTime(calibTime.getTime());
			dcd.setExpirationTime(getExpirationTime(calibTime));
			dcd.setPassed(isAnalysisPassed);

			existingCalib.addDyeCalibrationData(dcd);
		}
		IPureDyeCalibration calib = calMan.buildNewPureDyeCalibration();
		calib = existingCalib;
		// The object returned is the existing or freshly built calibration, updated in place with
		// instrument details, this run's dye names, the spectra, the pass flag and the algorithm's
		// error code.
		calib.setName(I18nHelper.getMessage(AbstractPDCalibrationAnalysis.class, "AbstractPDCalibrationAnalysis.PURE_DYE_CALIB_NAME"));					
		calib.setOperator(experiment.getOperator());
		calib.setInstrumentID(instrument.getID());
		calib.setInstrumentType(instrument.getTypeString());
		calib.setFilterNames(instrument.getSpectraBins());
		calib.setThermalBlock(instrument.getCurrentBlock());
		calib.setTemperature(60.0);
		calib.setDyeNames(dyeNames);
		calib.setSpectraMatrix(spectraMatrix);
		calib.setPassed(isAnalysisPassed);
		calib.setErrorCode(calibAlgo.getErrorCode());
		return calib;
	}
	
	/**
	 * The break leaves only the step loop, so every stage is scanned and a later stage's first
	 * collecting step overwrites t. With collecting steps at 95 in stage 0 and at 60 in stage 1,
	 * the result is 60. The result is 0 when no step collects on hold or both, and only a step's
	 * first temperature is used.
	 */
	private double getCalibrationTemperature(IExperiment experiment) {
		double t = 0;
		TCProtocol protocol = experiment.getTCProtocol();
		int stageNum = protocol.getNumOfStages();
		for(int i=0; i<stageNum; i++){
			TCStage stage = protocol.getStage(i);
			int stepNum = stage.getNumOfSteps();
			for(int j=0; j<stepNum; j++){
				TCStep step = stage.getStep(j);
				int flag = step.getCollectionFlag();
				// take the temperature of the first step that collects data
				if(flag==TCConstants.DATA_COLLECT_ON_HOLD || flag==TCConstants.DATA_COLLECT_BOTH){
					double[] temperatures = step.getTemperatures();
					t = temperatures[0];
					break;
				}
			}
		}
		return t;
	}
	
	/**
	 * Converts one correction layer per dye to float; dcorrection must have at least as many
	 * layers as dyeList has names.
	 */
	private float[][][] buildFloatNormMatrix(double[][][] dcorrection, ArrayList<String> dyeList) {
		float[][][] rtn = new float[dyeList.size()][][];
		for (int i = 0, n = dyeList.size(); i < n; i++) {
			rtn[i] = ArrayUtils.toFloatMatrix(dcorrection[i]);
		}
		return rtn;
	}
	
	/**
	 * Adds the instrument type's interval in months to calibTime using Calendar month arithmetic
	 * and returns the result in epoch milliseconds.
	 */
	private long getExpirationTime(Date calibTime) {
		Calendar expireDate = new GregorianCalendar();
		expireDate.setTime(calibTime);
		expireDate.add(Calendar.MONTH, CalibrationIntervalController.instance().getPuredyeCalibrationInterval(getInstrumentTypeID()));
		return expireDate.getTimeInMillis();
	}
	
	public String getVersion() {
		return "1.0.0";
	}
	
	private IRawData[] toFlatArray(final List rawDatas) {
		return (IRawData[])rawDatas.toArray(new IRawData[0]);
	}
	
	/**
	 * Plate code given to the algorithm for a system dye run; the next hook gives the one for a
	 * custom dye run.
	 */
	protected abstract String getSystemDyeCalibrationPlateCode();
	
	protected abstract String getCustomDyeCalibrationPlateCode();

	/**
	 * Instrument type ID, used both in the algorithm parameters and as the key for the calibration
	 * interval.
	 */
	protected abstract String getInstrumentTypeID();
}
