/*
 * Defines the theta calibration experiment type and builds its parts. A static block fills in one
 * shared ExperimentType with a localized name and description, the "calibration" category and the
 * TaqMan and SYBR Green chemistries. The processor is looked up from the application context under
 * a name keyed by instrument type. Runs are driven by a ThetaCalibExperimentUsecaseController. The
 * default setup file is found from the default instrument's type and its current block type.
 */
package com.nortaro.sds.calibration.theta;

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

	public static final String EXPERIMENT_TYPE_ID = "thetaCalibration";

	
	/**
	 * Shared by every builder instance and filled in once, at class load, by the static block
	 * below, so getExperimentType always returns this same object.
	 */
	private static ExperimentType sExperimentType = new ExperimentType(EXPERIMENT_TYPE_ID);

	public static final String THETA_CALIB_FILE_NAME = "ab-calib-theta-48.eds";

	static {
	    sExperimentType.setName( I18nHelper.getMessage(CalibrationExperimentBuilder.class, "CalibrationExperimentBuilder.THETA_CALIB_NAME") );
	    sExperimentType.setDescription( I18nHelper.getMessage(CalibrationExperimentBuilder.class, "CalibrationExperimentBuilder.THETA_CALIB_DESC") );
		sExperimentType.setCategory("calibration");
		sExperimentType.setSupportedChemistries(new Chemistry[] { Chemistry.TAQMAN, Chemistry.SYBR_GREEN });
	}

	public ExperimentType getExperimentType() {
		return sExperimentType;
	}

	public IExperiment newExperiment() {
		return createDefaultExperiment(null);
	}

	public IExperimentProcessor getExperimentProcessor() {
		// The bean name is the instrument type ID from the base class followed by a fixed suffix.
		// For example, a type ID of A looks up the bean "AThetaCalibrationExperimentProcessor".
		return (IExperimentProcessor) SDSApplicationContextFactory.buildContext().getBean(getInstrumentTypeID() + "ThetaCalibrationExperimentProcessor");
	}

	protected ExperimentUsecaseController newExperimentUsecaseController(IExperimentBuilder builder, IExperiment experiment) {
		return new ThetaCalibExperimentUsecaseController(builder, experiment);
	}

	/**
	 * The experiment class string is the same as the experiment type ID.
	 */
	public String getExperimentClass() {
		return EXPERIMENT_TYPE_ID;
	}

	// resolves the setup file for the default instrument's type and current block type
	@Override
	public String getDefaultExperimentFile(String calibType) throws IOException {
		IInstrumentManager insManager = (IInstrumentManager)SDSApplicationContextFactory.buildContext().getBean("instrumentManager");
		IInstrument instrument = insManager.getDefaultInstrument();
		String insTypeString = instrument.getTypeString();
		InstrumentType insType=null;
		InstrumentType[] types = insManager.getRegisteredInstrumentTypes();
		
		// The default instrument's type string must match the ID of a registered type; otherwise
		// insType stays null and getCurrentBlockType below cannot be called.
		for (InstrumentType type : types) {
			if (insTypeString.equals(type.getID())) {
				insType = type;
				break;
			}			
		}
		
		// the setupFile
		CalibrationFileManager fileManager = (CalibrationFileManager)SDSApplicationContextFactory.buildContext().getBean("thetaCalibFileManager");
		// Only the first file listed for this instrument type and block type is used, so that list
		// must not be empty. The name is prefixed with "config/" and resolved to a local file
		// inside the calibration plugin.
		return EclipseUtil.toLocalFile(
				"config/" + fileManager.getFileList(insTypeString, insType.getCurrentBlockType().getID()).get(0), CalibrationPlugin.getDefault());				
	}

}
