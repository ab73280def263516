/*
 * Defines the peak calibration experiment type and its builder. It follows the same steps as the
 * background builder, but names the peak processor bean and the peak file manager, and creates a
 * PeakCalibUsecaseController. The ExperimentType is built once at class load and shared by all
 * instances. The default template is the first file listed for the default instrument's type and
 * current block type.
 */
package com.nortaro.sds.calibration.aztec.peak;

import com.nortaro.sds.calibration.CalibrationPlugin;
import com.nortaro.sds.platform.calibration.AbstractCalibrationExperimentBuilder;
import com.nortaro.sds.platform.calibration.CalibrationFileManager;
import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.eclipse.EclipseUtil;
import com.nortaro.sds.platform.experiment.ExperimentType;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.IExperimentProcessor;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.instrument2.InstrumentType;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.io.IOException;

public class CalibrationExperimentBuilder extends AbstractCalibrationExperimentBuilder {

	public static final String EXPERIMENT_TYPE_ID = "peakCalibration";
	
	/**
	 * Filled in by the static block; its message keys carry a PeakCalibrationExperimentBuilder
	 * prefix but are resolved against this class.
	 */
	private static ExperimentType 	sExperimentType = new ExperimentType(EXPERIMENT_TYPE_ID);
	 
	static {
		sExperimentType.setName(I18nHelper.getMessage(CalibrationExperimentBuilder.class, "PeakCalibrationExperimentBuilder.PEAK_CALIB_NAME"));
		sExperimentType.setDescription(I18nHelper.getMessage(CalibrationExperimentBuilder.class, "PeakCalibrationExperimentBuilder.PEAK_CALIB_DESCRIPTION"));
		sExperimentType.setCategory("calibration");
		sExperimentType.setSupportedChemistries(new Chemistry[] {Chemistry.TAQMAN, Chemistry.SYBR_GREEN});
	}

	public ExperimentType getExperimentType() {
		return sExperimentType;
	}

	public IExperiment newExperiment() {
		return(createDefaultExperiment(null));
	}

	public IExperimentProcessor getExperimentProcessor() {
		// For instrument type ID T this looks up the bean "TPeakCalibrationExperimentProcessor".
		return ((IExperimentProcessor)SDSApplicationContextFactory.buildContext().getBean(this.getInstrumentTypeID() + "PeakCalibrationExperimentProcessor"));
	}
	
	@Override
	public PeakCalibUsecaseController newExperimentUsecaseController(IExperimentBuilder builder,	IExperiment experiment) {
		return new PeakCalibUsecaseController(builder, experiment);
	}


	public String getExperimentClass() {
		return(EXPERIMENT_TYPE_ID);
	}
	
	/**
	 * calibType is unused. The loop matches the default instrument's type string against the
	 * registered type IDs to find its current block type. The first file listed for that
	 * instrument and block pair is then resolved under config/.
	 */
	public String getDefaultExperimentFile(String calibType) throws IOException {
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
		
		CalibrationFileManager fileManager = (CalibrationFileManager)(SDSApplicationContextFactory.buildContext().getBean("peakCalibFileManager"));
		return(EclipseUtil.toLocalFile("config/" + fileManager.getFileList(insTypeString, insType.getCurrentBlockType().getID()).get(0), CalibrationPlugin.getDefault()));
	}	
}
