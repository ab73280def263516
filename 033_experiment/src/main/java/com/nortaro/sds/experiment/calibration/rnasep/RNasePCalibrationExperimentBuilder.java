/*
 * Describes the RNaseP run experiment type to the platform and builds experiments of that type. A
 * single static ExperimentType is configured once and attached to each new experiment. Processing
 * comes from a Spring bean and use-case handling from RNasePUsecaseController. No export types or
 * factories are offered. It also resolves the default calibration run file for the default
 * instrument.
 */
package com.nortaro.sds.experiment.calibration.rnasep;

import com.nortaro.sds.experiment.gex.GEXExperimentPlugin;
import com.nortaro.sds.platform.calibration.AbstractCalibrationExperimentBuilder;
import com.nortaro.sds.platform.calibration.CalibrationFileManager;
import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.eclipse.EclipseUtil;
import com.nortaro.sds.platform.experiment.ExperimentType;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.IExperimentProcessor;
import com.nortaro.sds.platform.experiment.service.ExperimentUsecaseController;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.export.ExportType;
import com.nortaro.sds.platform.export.IExportFactory;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.instrument2.InstrumentType;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.io.IOException;

public class RNasePCalibrationExperimentBuilder extends AbstractCalibrationExperimentBuilder {
	public static final String EXPERIMENT_TYPE_ID = "rnasepRun";
	/**
	 * Shared by every builder instance; the static block below sets its name, category, result
	 * persister and chemistries once, at class load.
	 */
	private static ExperimentType sExperimentType = new ExperimentType(EXPERIMENT_TYPE_ID);

	static {
		sExperimentType.setName("RNaseP Run");
		sExperimentType.setDescription("RNaseP Run");
		sExperimentType.setCategory("calibration");
		sExperimentType.setResultPersisterName("scAnalysisResultPersister");
		sExperimentType
				.setSupportedChemistries(new Chemistry[] {
						Chemistry.TAQMAN, Chemistry.SYBR_GREEN });
	}

	
	@Override
	public ExperimentType getExperimentType() {
		return sExperimentType;
	}

	@Override
	public IExperiment newExperiment() {
		// Starts from the base class default experiment, passing null through, and stamps it with
		// the RNaseP type so it is recognized as this kind of run.
		IExperiment newExperiment = createDefaultExperiment(null);
		newExperiment.setExperimentType(sExperimentType);
		return newExperiment;
	}

	@Override
	public ExportType[] getRegisteredExportTypes() {
		// Empty arrays rather than null, so callers can iterate without a check; getExportFactory
		// below returns null for every type.
		return new ExportType[0];
	}

	@Override
	public IExportFactory[] getRegisteredExportFactorys() {
		return new IExportFactory[0];
	}

	@Override
	public IExportFactory getExportFactory(ExportType exportType) {
		return null;
	}

	@Override
	public IExperimentProcessor getExperimentProcessor() {
		// Looked up by bean name from the context returned by buildContext on each call.
		return (IExperimentProcessor) SDSApplicationContextFactory
				.buildContext().getBean("rnasepCalibrationExperimentProcessor");
	}

	@Override
	protected ExperimentUsecaseController newExperimentUsecaseController(
			IExperimentBuilder builder, IExperiment experiment) {
		return new RNasePUsecaseController(builder, experiment);
	}

	@Override
	public String getExperimentClass() {
		return EXPERIMENT_TYPE_ID;
	}

	/**
	 * Finds the registered InstrumentType whose ID equals the default instrument's type string,
	 * asks the RNaseP calibration file manager for files matching that type and its current block
	 * type, and resolves the first file under config/ in the GEX plugin to a local path. Requires
	 * a matching registered type and a non-empty file list.
	 */
	@Override
	public String getDefaultExperimentFile(String calibType) throws IOException {
		// System calibration file
		  IInstrumentManager insManager = (IInstrumentManager) SDSApplicationContextFactory.buildContext().getBean("instrumentManager");
          IInstrument instrument = insManager.getDefaultInstrument();
          
          String insTypeString = instrument.getTypeString();
                    
          InstrumentType[] types = insManager.getRegisteredInstrumentTypes();
          
           InstrumentType insType = null;
           // The search stops at the first type whose ID equals the instrument's type string;
           // insType stays null if none matches.
           for (InstrumentType type: types) {
               if (insTypeString.equals(type.getID())) {
                       insType = type;
                       break;
               }
        }
           
           com.nortaro.sds.platform.calibration.CalibrationFileManager fileManager =
           	(com.nortaro.sds.platform.calibration.CalibrationFileManager)SDSApplicationContextFactory.buildContext()	
           	 	.getBean( "rnasepCalibFileManager");
           
          return EclipseUtil.toLocalFile("config/" + fileManager.getFileList(insTypeString, insType.getCurrentBlockType().getID()).get(0),GEXExperimentPlugin.getDefault());
	}
}
