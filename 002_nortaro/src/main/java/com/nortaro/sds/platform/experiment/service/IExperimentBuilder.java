package com.nortaro.sds.platform.experiment.service;

import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.experiment.ExperimentType;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.IExperimentProcessor;
import com.nortaro.sds.platform.experimentworkflow.AbstractUsecaseController;
import com.nortaro.sds.platform.export.ExportType;
import com.nortaro.sds.platform.export.IExportFactory;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.plate.IWellVolumeConstraints;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;

import java.util.Map;

/**
 * The build process is different for each ExperimentType so that logic abstracted in this interface. This also helps to reduce coupling between the
 * ExperimentType and the experiment object model. That is, the experiment object model need only be referenced from the builder.
 *
 */
public interface IExperimentBuilder {

	/** Constant string denoting "experiment" as used by build methods. */
	String EXPERIMENT = "experiment";
	/** Constant denoting "reuse editor" as used by build methods. */
	String REUSE_EDITOR = "reuseEditor";

	/**
	 * Gets the experiment type that this builder builds.
	 *
	 * @return the experiment type that this builder builds.
	 */
	ExperimentType getExperimentType();

	/**
	 * Edit an experiment given in a map of parameters.
	 *
	 * @param params a map of parameters to construct the experiment - the parameters are impl dependent.
	 */
	void editExperiment(Map params);


	/**
	 * Variant of editExperiment that also takes a name. The map contents are implementation
	 * dependent.
	 */
	void editExp(Map args, String name);

	/**
	 * Get the echo export types that applied to this experiment type.
	 *
	 * @return An array of ExportType that will be registered to the experiment.
	 */
	ExportType[] getRegisteredExportTypes();

	/**
	 * Get the echo export factory for this experiment type.
	 *
	 * @return An array of export factory that will be registered to the experiment.
	 */
	IExportFactory[] getRegisteredExportFactorys();

	/**
	 * Get the echo ExportFactory that used to export file with specified export type.
	 *
	 * @param exportType
	 * @return IExportFactory that used to export file.
	 */
	IExportFactory getExportFactory(ExportType exportType);

	/**
	 * Returns the default TCProtocol for the given mode, chemistry and instrument type.
	 * instrumentType and defaultFluorTmp are int codes whose meaning the implementation defines.
	 */
	TCProtocol getDefaultTCProtocol(TCProtocolMode protocolMode, Chemistry chemistry, int instrumentType, String defaultTemplate,
			int defaultFluorTmp);

	/**
	 * Returns the processor used for experiments of this builder's type.
	 */
	IExperimentProcessor getExperimentProcessor();

	/**
	 * Get an instance of experiment that set up properly
	 *
	 * @return a new experiment with default setting.
	 */
	IExperiment newExperiment();


	/**
	 * Like newExperiment(), but the new experiment takes the given description and block type.
	 */
	IExperiment newExperiment(String description, BlockType blockType);

	/**
	 * Get Well Volume Constraints for the experiment, mainly benchtop.
	 *
	 * @param blockType block type
	 * @return instance of IWellVolumeConstraints
	 */
	IWellVolumeConstraints getWellVolumeConstraint(BlockType blockType);

	/**
	 * Get Experiment Usecase Controller for the experiment, mainly for Experiment Workflow implementation.
	 *
	 * @return instance of AbstractUsecaseController
	 */
	AbstractUsecaseController getUsecaseController(IExperiment experiment);

	/**
	 * Remove Experiment Usecase Controller for the experiment, mainly for Experiment Workflow implementation.
	 *
	 * @param exp IExperiment instance
	 */
	void removeUsecaseController(IExperiment exp);

	/**
	 * Gets experiment class defined in this builder
	 *
	 * @return the experiment class
	 */
	String getExperimentClass();

	/**
	 * Converts inputExp for this builder's type. Callers should use the returned experiment.
	 */
	IExperiment convertExperiment(IExperiment inputExp);

	/**
	 * Notifies the builder that the given experiment of its type has been closed.
	 */
	void experimentClosed(IExperiment experiment);

}
