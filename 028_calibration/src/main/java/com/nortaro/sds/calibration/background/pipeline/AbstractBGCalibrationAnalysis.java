/*
 * Turns a list of raw instrument readings into a new background calibration for the default
 * instrument. analyze checks its inputs and passes them to doRunCompleteBackgroundAnalyze. That
 * method feeds the readings, the experiment's spatial calibration and the plate's row and column
 * counts into the background calibration algorithm. The algorithm's background matrix, pass flag
 * and error code are copied into a calibration object built by the instrument's calibration
 * manager. Subclasses supply only the instrument type ID passed to the algorithm.
 */
package com.nortaro.sds.calibration.background.pipeline;

import com.nortaro.algorithms.sds.calibration.BackgroundCalibrationAztec;
import com.nortaro.sds.platform.algorithms.calibration.CalibrationAlgorithmParams;
import com.nortaro.sds.platform.algorithms.calibration.IBackgroundCalibration;
import com.nortaro.sds.platform.algorithms.calibration.ICalibration;
import com.nortaro.sds.platform.algorithms.calibration.ISpatialCalibration;
import com.nortaro.sds.platform.calibration.CalibrationRunParams;
import com.nortaro.sds.platform.calibration.CycleFilterData;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.instrument2.IRawData;
import com.nortaro.sds.platform.util.ArrayUtils;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public  abstract class AbstractBGCalibrationAnalysis {
	
	private static final Logger LOGGER = Logger.getLogger(AbstractBGCalibrationAnalysis.class);
	
	/**
	 * Needs a non-null parameter map with an IExperiment under the key Experiment, and a non-null
	 * rawData that is a List of IRawData. A failed null check raises IllegalArgumentException with
	 * a localized message, and a non-List rawData fails the cast with ClassCastException.
	 */
	public IBackgroundCalibration  analyze(Map analysisParams, Object rawData) {
		if(analysisParams == null) {
			throw new IllegalArgumentException(I18nHelper.getMessage(AbstractBGCalibrationAnalysis.class, "BGCalibrationAnalysis.ERR_MSG_ANALYSIS_PARA_NOT_EXISTING"));
		}
		
		IExperiment experiment = (IExperiment)analysisParams.get("Experiment");
		if(experiment == null) throw new IllegalArgumentException(I18nHelper.getMessage(AbstractBGCalibrationAnalysis.class, "BGCalibrationAnalysis.ERR_MSG_NULL_EXPERIMENT"));
		
		if(rawData == null) throw new IllegalArgumentException(I18nHelper.getMessage(AbstractBGCalibrationAnalysis.class, "BGCalibrationAnalysis.ERR_MSG_RAW_DATA_NOT_EXISTING"));
		
		return doRunCompleteBackgroundAnalyze((List)rawData,experiment);
		
	}
	

	
	/**
	 *  Runs the background calibration algorithm on the raw data and builds the resulting calibration.
	 * 
	 */
	private  IBackgroundCalibration doRunCompleteBackgroundAnalyze(List rawDatas, IExperiment  experiment)  {
		
		IRawData[] cyclerawdata = toFlatArray(rawDatas);
		
		CycleFilterData filterData = new CycleFilterData();
		filterData.setRawData(cyclerawdata);
		
		Map<String, ICalibration> mCalibrations =experiment.getAllCalibrations();
		
		// The experiment must already hold a spatial calibration under that interface's class
		// name, and its plate type and peak locations drive the algorithm.
		ISpatialCalibration spatialCalibration = (ISpatialCalibration) mCalibrations.get(ISpatialCalibration.class.getName());
		
		filterData.setCalibrationData(spatialCalibration);

		CalibrationRunParams runParams = new CalibrationRunParams();
		runParams.setNumOfRows(spatialCalibration.getPlateType().getRowCount());
		runParams.setNumOfColumns(spatialCalibration.getPlateType().getColumnCount());
		
		CalibrationAlgorithmParams algParams = new CalibrationAlgorithmParams();
		algParams.setInstrumentType(getInstrumentTypeID());
		
		BackgroundCalibrationAztec calibAlgo = new BackgroundCalibrationAztec(filterData, spatialCalibration.getPeakLocations(), runParams, algParams);
		// The result becomes the calibration's passed flag, and the background matrix and error
		// code are read whatever it returns.
		boolean isValid=calibAlgo.doAnalysis();
		
		double[][][] backgroundData = calibAlgo.getBackground();
		
		float[][][] data=null;
		// If the algorithm yields no background, the calibration's raw background is set to null.
		if(backgroundData!=null){
			data = ArrayUtils.toFloatMatrix(backgroundData);
		}
		// Apart from the operator, the calibration's metadata comes from the default instrument
		// rather than from the experiment.
		IInstrumentManager insManager = (IInstrumentManager)SDSApplicationContextFactory.buildContext().getBean("instrumentManager");
		IInstrument instrument =  insManager.getDefaultInstrument();
		IBackgroundCalibration calib = instrument.getCalibrationManager().buildNewBackgroundCalibration();
		calib.setName("Background Calibration");
		calib.setOperator(experiment.getOperator());
		calib.setInstrumentID(instrument.getID());
		calib.setInstrumentType(instrument.getTypeString());
		calib.setFilterNames(instrument.getSpectraBins());
		calib.setThermalBlock(instrument.getCurrentBlock());
		calib.setRawBackground(data);
		calib.setPassed(isValid);//boolean is valid or not
		calib.setErrorCode(calibAlgo.getErrorCode());
		
		return calib;
	}
	
	/**
	 * Returns a fixed version string for this analysis.
	 */
	public String getVersion(){
		return "1.0.0";
	}
	
	/**
	 * The instrument type ID that is handed to the algorithm parameters.
	 */
	protected abstract String getInstrumentTypeID();

	private IRawData[] toFlatArray(List rawDatas){
		// A zero-length typed array makes toArray allocate an IRawData array of the list's size,
		// and an element of any other type raises ArrayStoreException.
		return (IRawData[])rawDatas.toArray(new IRawData[0]);
	}

}
