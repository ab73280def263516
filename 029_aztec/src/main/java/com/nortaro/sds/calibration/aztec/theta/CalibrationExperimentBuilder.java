/*
 * Describes the theta calibration experiment type and builds the objects for it: its processor,
 * its use-case controller and its default experiment file. The type descriptor is built once, in
 * the static block, and shared by every builder instance. Processor and file manager are looked up
 * as Spring beans. The default file is chosen from the default instrument's type and the current
 * block type of the matching registered instrument type.
 */
package com.nortaro.sds.calibration.aztec.theta;

import com.nortaro.sds.calibration.CalibrationPlugin;
import com.nortaro.sds.platform.calibration.AbstractCalibrationExperimentBuilder;
import com.nortaro.sds.platform.calibration.CalibrationFileManager;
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
	 * Built once when the class loads and returned as-is by getExperimentType.
	 */
	private final static ExperimentType sExperimentType;
	public static final String EXPERIMENT_TYPE_ID = "thetaCalibration";
	public static final String THETA_CALIB_FILE_NAME = "ab-calib-theta-48.eds";

    static {
    	sExperimentType = new ExperimentType(EXPERIMENT_TYPE_ID);
    	sExperimentType.setName(I18nHelper.getMessage(CalibrationExperimentBuilder.class, "CalibrationExperimentBuilder.THETA_CALIB_NAME"));
    	sExperimentType.setDescription(I18nHelper.getMessage(CalibrationExperimentBuilder.class, "CalibrationExperimentBuilder.THETA_CALIB_DESC"));
    	sExperimentType.setCategory("calibration");
		// Enable the experiment for TaqMan and SYBR Green chemistries
		sExperimentType.setSupportedChemistries(new Chemistry[] {Chemistry.TAQMAN, Chemistry.SYBR_GREEN});
    }

    public ExperimentType getExperimentType() {
        return sExperimentType;
    }

    @Override
    public IExperiment newExperiment() {
        return createDefaultExperiment(null);
    }

    @Override
	public IExperimentProcessor getExperimentProcessor() {
		// The bean name joins the instrument type ID with a fixed suffix, so an ID of "X" looks up
		// "XThetaCalibrationExperimentProcessor"; each instrument type needs a bean under that
		// name.
		return (IExperimentProcessor) SDSApplicationContextFactory.buildContext().getBean(getInstrumentTypeID() + "ThetaCalibrationExperimentProcessor");
	}

    @Override
    protected ExperimentUsecaseController newExperimentUsecaseController(IExperimentBuilder expBuilder, IExperiment experiment) {
		// Ties experiments from this builder to the Aztec controller, whose saveScanProfile the
		// Aztec calibration controller calls.
		return new AztecThetaCalibExperimentUsecaseController(expBuilder, experiment);
    }

	@Override
	public String getExperimentClass() {
		return EXPERIMENT_TYPE_ID;
	}

	@Override
	public String getDefaultExperimentFile(String calibType) throws IOException {
	    IInstrumentManager insManager = (IInstrumentManager) SDSApplicationContextFactory.buildContext().getBean("instrumentManager");
	    IInstrument instrument = insManager.getDefaultInstrument();
	    String insTypeString = instrument.getTypeString();
	    InstrumentType[] types = insManager.getRegisteredInstrumentTypes();
	    InstrumentType insType = null;
	    // Finds the registered type whose ID equals the default instrument's type string; the
	    // first match wins.
	    for (InstrumentType type : types)
	    {
	    	if (insTypeString.equals(type.getID()))
	    	{
	    		insType = type;
	    		break;
	    	}
	    }
	    CalibrationFileManager fileManager = (CalibrationFileManager) SDSApplicationContextFactory.buildContext().getBean("thetaCalibFileManager");
	    
		// If no registered type matched, insType stays null and this line throws a
		// NullPointerException; an empty file list throws IndexOutOfBoundsException. Only the
		// first listed file is used, taken from the config folder of the calibration plugin.
		return EclipseUtil.toLocalFile("config/" + fileManager.getFileList(insTypeString, insType.getCurrentBlockType().getID()).get(0), 
				CalibrationPlugin.getDefault());
	}
}
