package com.nortaro.sds.platform.calibration;

import com.nortaro.sds.platform.editor.AbstractExperimentEditor;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.IExperimentProcessor;
import com.nortaro.sds.platform.experiment.service.AbstractExperimentBuilder;
import com.nortaro.sds.platform.experiment.service.ExperimentUsecaseController;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.experiment.swing.BuildExperimentFromFileCommand;
import com.nortaro.sds.platform.export.ExportType;
import com.nortaro.sds.platform.export.IExportFactory;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.instrument2.InstrumentType;
import com.nortaro.sds.platform.util.FileUtilities;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.io.File;
import java.io.IOException;

import org.apache.commons.chain.impl.ContextBase;

/**
 * Base builder for calibration experiments. New experiments are loaded from the template named by
 * getDefaultExperimentFile, and there is no export or editor support.
 */
public abstract class AbstractCalibrationExperimentBuilder extends AbstractExperimentBuilder {
    
	/**
	 * get all registered export type.
	 *
	 */
	public ExportType[] getRegisteredExportTypes() {
		return new ExportType[] {};
	}
	
	/**
	 * get all registered export factorys.
	 *
	 */
	public IExportFactory[] getRegisteredExportFactorys() {
		return new IExportFactory[] {};
	}
	
	/**
	 * get exportfactory according to exporttype.
	 *
	 */
	public IExportFactory getExportFactory(ExportType exportType) {
		// No factory exists for any export type, so callers always get null.
		return null;
	}
	
	/**
	 * get experiment processor.
	 *
	 */
	public IExperimentProcessor getExperimentProcessor() {
		return (IExperimentProcessor)SDSApplicationContextFactory.buildContext().getBean("bkCalibrationExperimentProcessor");
	}
	
	/**
	 * create a default experiment.
	 *
	 */
	@Override
	public IExperiment newExperiment(){
		// Passes a null calibration type both to the template lookup and to setRunType.
		return createDefaultExperiment(null);
	}
	
		
	/**
	 * create default calibration experiment.
	 *
	 */
	public IExperiment createDefaultExperiment(String calibType) {
		String defaultCalibrationExpFileName = null;
		String newFilename = null;
		try {
			// A null template name throws RuntimeException, which the IOException catch does not
			// intercept. An IOException is rethrown wrapped in a RuntimeException.
			defaultCalibrationExpFileName = getDefaultExperimentFile(calibType);
			if (defaultCalibrationExpFileName == null) {
				throw new RuntimeException(I18nHelper.getMessage(AbstractCalibrationExperimentBuilder.class, "AbstractCalibrationExperimentBuilder.NO_TEMPLATE_FILE"));
			}
		} catch (IOException e1) {
			throw new RuntimeException(e1);
		}

		BuildExperimentFromFileCommand cmd = new BuildExperimentFromFileCommand();
		ContextBase context = new ContextBase();
		// The command receives the template path under "file-name", and the loaded experiment is
		// read back from "experiment".
		context.put("file-name",
				defaultCalibrationExpFileName);
		IExperiment experiment = null;
		try {
			// Any exception in this block is rethrown wrapped in a RuntimeException.
			cmd.execute(context);
			experiment = (IExperiment) context.get("experiment");
			experiment.setRunType(calibType);
			String defaultDataDir = Application.getInstance().getEnvironment()
					.getDefaultDataFolder();
			String defaultName = FileUtilities
					.extractFileName(defaultCalibrationExpFileName);
			// The experiment points at a file with the template's name inside the default data
			// folder. For example, data folder D and name N give D/N.
			newFilename = defaultDataDir + "/" + defaultName;
			experiment.setFile(new File(newFilename));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return experiment;
	}
	
	/**
	 * create experiment usecase controller.
	 *
	 */
	@Override
	protected abstract ExperimentUsecaseController newExperimentUsecaseController(IExperimentBuilder builder, IExperiment experiment);
	
	/**
	 * get experimental file name.
	 * 
	 * @return String file name of experiment.
	 */
	public abstract String getDefaultExperimentFile(String calibrationType) throws IOException;

	/**
	 * get experiment editor.
	 * 
	 * @param experiment
	 * @return editor for experiment.
	 */
	@Override
	public AbstractExperimentEditor getEditor(IExperiment experiment){
		return null;
	}
	
	
	/**
	 * Returns the same instance when the experiment type IDs match. Otherwise it returns the
	 * result of copyExperiment.
	 */
	public IExperiment convertExperiment(IExperiment experimentToConvert) {
		IExperiment convertedExperiment = null;
		if (this.getExperimentType().getID().equals(experimentToConvert.getExperimentType().getID())) {
			convertedExperiment = experimentToConvert;
		}
		if (convertedExperiment == null) {
			convertedExperiment = super.copyExperiment(experimentToConvert);
		}
		return convertedExperiment;
	}
	
	/**
	 * Get current instrument type.
	 * 
	 * @return Instrument Type String
	 */
	protected String getInstrumentTypeID(){
		// Returns the default instrument's type string, or an empty string when there is no
		// default instrument.
		IInstrumentManager insManager = (IInstrumentManager)SDSApplicationContextFactory
					.buildContext().getBean("instrumentManager");
		IInstrument instrument = insManager.getDefaultInstrument();
		if(instrument != null){
			return instrument.getTypeString();
		}else{
			return "";
		}
	}
	
	/**
	 * Get InstrumentType based on instType ID
	 * 
	 * @return the matching registered InstrumentType, or null if none matches
	 */
	protected InstrumentType getInstrumentType(String instID){
		IInstrumentManager insManager = (IInstrumentManager)SDSApplicationContextFactory
					.buildContext().getBean("instrumentManager");
		InstrumentType[] types = insManager.getRegisteredInstrumentTypes();
		// instID must not be null. The first registered type with an equal ID is returned.
		for(InstrumentType type: types){
			if(instID.equals(type.getID())){
				return type;
			}
		}
		return null;
	}
	
}
