/*
 * Defines the background calibration experiment type and supplies what the shared calibration
 * builder needs: a processor bean chosen by instrument type, a default use-case controller and a
 * default config file. A static block sets the type's name, description, category and supported
 * chemistries once, when the class loads. getExperimentType returns that single shared instance.
 * getDefaultExperimentFile matches the default instrument's type string against the registered
 * instrument types. It then picks the first file that the background calibration file manager
 * lists for that type and its current block type.
 */
package com.nortaro.sds.calibration.background;

import com.nortaro.sds.calibration.CalibrationPlugin;
import com.nortaro.sds.platform.calibration.AbstractCalibrationExperimentBuilder;
import com.nortaro.sds.platform.calibration.CalibrationFileManager;
import com.nortaro.sds.platform.calibration.DefaultCalibUsecaseController;
import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.eclipse.EclipseUtil;
import com.nortaro.sds.platform.experiment.ExperimentType;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.IExperimentProcessor;
import com.nortaro.sds.platform.experiment.service.ExperimentUsecaseController;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.instrument2.InstrumentType;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.io.IOException;

public class CalibrationExperimentBuilder extends AbstractCalibrationExperimentBuilder {

	
	/**
	 * Serves both as the ExperimentType ID and as the experiment class string.
	 */
	public static final String EXPERIMENT_TYPE_ID = "backgroundCalibration";

	private static ExperimentType sExperimentType = new ExperimentType(EXPERIMENT_TYPE_ID);

	static {
		sExperimentType.setName(I18nHelper.getMessage(CalibrationExperimentBuilder.class, "CalibrationExperimentBuilder.BACKGROUND_CALIB_NAME"));
		sExperimentType.setDescription(I18nHelper.getMessage(CalibrationExperimentBuilder.class, "CalibrationExperimentBuilder.BACKGROUND_CALIB_DESC"));
		sExperimentType.setCategory("calibration");
		sExperimentType.setSupportedChemistries(new Chemistry[]{Chemistry.TAQMAN,Chemistry.SYBR_GREEN});
	}
	
	public ExperimentType getExperimentType() {
		return sExperimentType;
	}

	
	public IExperimentProcessor getExperimentProcessor() {
		// The bean name is the instrument type ID followed by BKCalibrationExperimentProcessor, so
		// an ID of X asks the context for XBKCalibrationExperimentProcessor.
		return (IExperimentProcessor)SDSApplicationContextFactory.buildContext().getBean(getInstrumentTypeID()+"BKCalibrationExperimentProcessor");
		}
	
	protected ExperimentUsecaseController newExperimentUsecaseController(IExperimentBuilder builder, IExperiment experiment) {
		return new DefaultCalibUsecaseController(builder,experiment);
	}
	
	@Override
	public IExperiment newExperiment() {
		// Delegates to the superclass's default experiment creation with a null argument.
		return createDefaultExperiment(null);
	}
	
	public String getExperimentClass() {
		return EXPERIMENT_TYPE_ID;
	}

	/**
	 * Return the default config file for background calibration.
	 * 
	 */
	@Override
	public String getDefaultExperimentFile(String calibType) throws IOException {
		IInstrumentManager insManager = (IInstrumentManager)SDSApplicationContextFactory.buildContext().getBean("instrumentManager");
		IInstrument instrument =  insManager.getDefaultInstrument();
    	String insTypeString=instrument.getTypeString();
    	InstrumentType[] types = insManager.getRegisteredInstrumentTypes();
    	InstrumentType insType = null;
		// The linear search stops at the first registered type whose ID equals the instrument's
		// type string. A match is required, because insType is dereferenced below.
		for (InstrumentType type:types) {
	    	if (insTypeString.equals(type.getID())) {
	    		insType = type;
	    		break;
	    	}
    	}
		CalibrationFileManager fileManager = (CalibrationFileManager)SDSApplicationContextFactory.buildContext().getBean("backgroundCalibFileManager");  
		// Only the first listed file is used, resolved to a local path under the plugin's config
		// folder.
		return EclipseUtil.toLocalFile("config/"+fileManager.getFileList(insTypeString, insType.getCurrentBlockType().getID()).get(0),CalibrationPlugin.getDefault());
	}
		
}
