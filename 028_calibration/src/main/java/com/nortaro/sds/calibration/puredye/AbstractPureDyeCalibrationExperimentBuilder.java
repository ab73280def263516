package com.nortaro.sds.calibration.puredye;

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
import com.nortaro.sds.platform.instrument2.InstrumentType;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.io.IOException;

/**
 * This Builder centrally defines an experiment that used for the pure dye calibration procedure. 
 * 
 * 
 *
 */
public class AbstractPureDyeCalibrationExperimentBuilder extends AbstractCalibrationExperimentBuilder {

    public static final String EXPERIMENT_TYPE_ID = "puredyeCalibration"; //$NON-NLS-1$

	/** define the standard pure dye calibration experiment type */
	private static final ExperimentType EXPERIMENT_TYPE = new ExperimentType(EXPERIMENT_TYPE_ID);
	static {
		EXPERIMENT_TYPE.setName(I18nHelper.getMessage(AbstractPureDyeCalibrationExperimentBuilder.class, "CalibrationExperimentBuilder.PURE_DYE_CALIB_NAME"));
		EXPERIMENT_TYPE.setDescription(I18nHelper.getMessage(AbstractPureDyeCalibrationExperimentBuilder.class, "CalibrationExperimentBuilder.PURE_DYE_CALIB_DESC"));
		EXPERIMENT_TYPE.setCategory("calibration");
		EXPERIMENT_TYPE.setSupportedChemistries(new Chemistry[] {Chemistry.TAQMAN, Chemistry.SYBR_GREEN});
	}
	
	/** Returns the corresponding experiment type, which is used for creating a pure dye calibration experiment 
	 * 
	 * @see com.nortaro.sds.platform.experiment.service.IExperimentBuilder#getExperimentType()
	 */
	public ExperimentType getExperimentType() {
		return EXPERIMENT_TYPE;
	}

	/**
	 * Only "system pure dye 1" and "custom pure dye" can be created here; "system pure dye 2" is
	 * reached only through getDefaultExperimentFile.
	 */
	public IExperiment newExperiment(boolean isSystemCalib) {
		if (isSystemCalib) {
			return createDefaultExperiment("system pure dye 1");
		} else {
			return createDefaultExperiment("custom pure dye");			
		}
	}

	/** Creates a new System Pure Dye Calibration experiment as default.
	 *  
	 * @see com.nortaro.sds.platform.experiment.service.IExperimentBuilder#newExperiment()
	 */
	@Override
	public IExperiment newExperiment() {
		return createDefaultExperiment("system pure dye 1");
	}

	/** Returns the experiment processor that is associated with this builder. 
	 * 
	 * @see com.nortaro.sds.platform.experiment.service.IExperimentBuilder#getExperimentProcessor()
	 */
	public IExperimentProcessor getExperimentProcessor() {
		// The bean name is the instrument type ID plus a fixed suffix, e.g. ID "abc" gives
		// "abcPureDyeCalibrationExperimentProcessor".
		return (IExperimentProcessor) SDSApplicationContextFactory.buildContext().getBean(getInstrumentTypeID() + "PureDyeCalibrationExperimentProcessor");
	}

	protected ExperimentUsecaseController newExperimentUsecaseController(IExperimentBuilder experimentBuilderService, IExperiment experiment) {
		return new DefaultCalibUsecaseController(experimentBuilderService, experiment);
	}

	/** Get the experiment class name (id). In this case, it returns "puredyeCalibration"
	 * 
	 * @return string, ie. "puredyeCalibration".
	 */
	public String getExperimentClass() {
		return EXPERIMENT_TYPE_ID;
	}

	/** Get the default experiment file which matches the given calibration type
	 * 
	 * @see com.nortaro.sds.platform.experiment.service.IExperimentBuilder#getDefaultExperimentFile(String)
	 */
	@Override
	public String getDefaultExperimentFile(String calibType) throws IOException {
		// Maps the calibration type to a position in the file list: system 1 -> 0, system 2 -> 1,
		// custom -> 2. A null or unknown type falls back to 0. The list must hold at least index +
		// 1 entries, or get() throws.
		int index = 0;
		if ("system pure dye 1".equals(calibType)) {
			index = 0;			 
		} else if (("system pure dye 2".equals(calibType))) {			
			index = 1;
		} else if (("custom pure dye".equals(calibType))) {			
			index = 2;
		}
		String insTypeString = getInstrumentTypeID();		
		InstrumentType insType = getInstrumentType(insTypeString);
		if (insType != null) {
			CalibrationFileManager fileManager = (CalibrationFileManager) SDSApplicationContextFactory.buildContext().getBean("puredyeCalibFileManager");
			fileManager.getFileList(insTypeString, insType.getCurrentBlockType().getID());
			// The file name is resolved under "config/" relative to the calibration plugin.
			return EclipseUtil.toLocalFile("config/" + fileManager.getFileList(insTypeString, insType.getCurrentBlockType().getID()).get(index), CalibrationPlugin.getDefault()); //$NON-NLS-1$
		}
		// An unknown instrument type yields an empty string, not an exception.
		return ""; //$NON-NLS-1$
	}
	
}
