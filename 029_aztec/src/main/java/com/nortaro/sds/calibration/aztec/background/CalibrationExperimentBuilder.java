/*
 * Defines the background calibration experiment type and the builder that creates its experiments,
 * picks its processor and use-case controller, and finds its default template file. A single
 * ExperimentType, filled in once at class load, is shared by every instance. Processor and file
 * lookups go through the Spring context on each call, so the bean names built here must match
 * those the context registers.
 */
package com.nortaro.sds.calibration.aztec.background;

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
	public static final String EXPERIMENT_TYPE_ID = "backgroundCalibration";
	
	/**
	 * Shared by all builders; the static block below sets its localized name, description,
	 * category and chemistries before any instance can return it.
	 */
	private static ExperimentType 	sExperimentType = new ExperimentType(EXPERIMENT_TYPE_ID);
	 
	static {
		sExperimentType.setName(I18nHelper.getMessage(CalibrationExperimentBuilder.class, "CalibrationExperimentBuilder.BACKGROUND_CALIB_NAME"));
		sExperimentType.setDescription(I18nHelper.getMessage(CalibrationExperimentBuilder.class, "CalibrationExperimentBuilder.BACKGROUND_CALIB_DESC"));
		sExperimentType.setCategory("calibration");

		// Lists TaqMan and SYBR Green as the chemistries this calibration type supports.
		sExperimentType.setSupportedChemistries(new Chemistry[] {Chemistry.TAQMAN, Chemistry.SYBR_GREEN});
	}

	public ExperimentType getExperimentType() {
		return sExperimentType;
	}
	
	public IExperimentProcessor getExperimentProcessor() {
		// The bean name joins the instrument type ID with a fixed suffix, so an ID of T looks up
		// "TBKCalibrationExperimentProcessor"; each instrument type needs its own processor bean
		// under that name.
		return ((IExperimentProcessor)SDSApplicationContextFactory.buildContext().getBean(this.getInstrumentTypeID() + "BKCalibrationExperimentProcessor"));
	}
	
	@Override
	protected ExperimentUsecaseController newExperimentUsecaseController(IExperimentBuilder builder, IExperiment experiment) {
		return new DefaultCalibUsecaseController(builder, experiment);
	}

	public IExperiment newExperiment() {
		// Passes null as the calibration type; getDefaultExperimentFile below ignores it and takes
		// the first listed file.
		return(createDefaultExperiment(null));
	}
	
	public String getExperimentClass() {
		return(EXPERIMENT_TYPE_ID);

	}
		
	/**
	 * Ignores calibType. Resolves the default instrument's type string to its registered
	 * InstrumentType so that the current block type can be read from it.
	 */
	public String getDefaultExperimentFile(String calibType) throws IOException{
		IInstrumentManager insManager = (IInstrumentManager)(SDSApplicationContextFactory.buildContext().getBean("instrumentManager"));
		IInstrument instrument = insManager.getDefaultInstrument();
		String insTypeString = instrument.getTypeString();
		InstrumentType[] types = insManager.getRegisteredInstrumentTypes();
		InstrumentType insType = null;
		for(InstrumentType type:types) {
			if(insTypeString.equals(type.getID())) {
				insType = type;
				break;
			}
		}
		
		// The file manager lists candidate files per instrument type and block type; the first
		// entry is used, and "config/" plus its name is resolved against the calibration plugin to
		// a local file path.
		CalibrationFileManager fileManager = (CalibrationFileManager)(SDSApplicationContextFactory.buildContext().getBean("backgroundCalibFileManager"));
		return(EclipseUtil.toLocalFile("config/" + fileManager.getFileList(insTypeString, insType.getCurrentBlockType().getID()).get(0), CalibrationPlugin.getDefault()));

	}
}
