/*
 * Registers the Plus/Minus experiment type with the platform and supplies its editor, processor,
 * use-case controller, quick-start toolkit and export factories. The shared ExperimentType is
 * filled in once in a static initializer. Export factories are looked up by name at construction
 * and indexed by their export type. newExperiment adds Plus/Minus default analysis flags and
 * settings to the inherited experiment creation, and experimentClosed forwards the close event to
 * the PowerPoint toolkit after the inherited handling.
 */
package com.nortaro.sds.experiment.plusminus.eclipse;

import com.nortaro.sds.experiment.plusminus.PMExperimentEditor;
import com.nortaro.sds.experiment.plusminus.algorithm.PMBadPassiveReferenceFlag;
import com.nortaro.sds.experiment.plusminus.powerpoint.PlusMinusPowerPointToolkit;
import com.nortaro.sds.experiment.plusminus.quickstart.PlusMinusQuickStartToolkit;
import com.nortaro.sds.experiment.plusminus.service.PMExperimentProcessor;
import com.nortaro.sds.experiment.plusminus.service.PMExperimentUsecaseController;
import com.nortaro.sds.platform.algorithms.ct.EmptyWellFlag;
import com.nortaro.sds.platform.algorithms.multicomponent.FluorescenceOffscaleFlag;
import com.nortaro.sds.platform.analysis.ConfidenceSettingsFactory;
import com.nortaro.sds.platform.analysis.DetectorSettingsFactory;
import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.analysis.IConfidenceSettings;
import com.nortaro.sds.platform.analysis.IDetectorSettings;
import com.nortaro.sds.platform.analysis.INormalisationSettings;
import com.nortaro.sds.platform.analysis.NormalisationSettingsFactory;
import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.editor.AbstractExperimentEditor;
import com.nortaro.sds.platform.experiment.ExperimentType;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.IExperimentProcessor;
import com.nortaro.sds.platform.experiment.service.AbstractExperimentBuilder;
import com.nortaro.sds.platform.experiment.service.ExperimentUsecaseController;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.experiment.service.QuickStartSupport;
import com.nortaro.sds.platform.export.ExportType;
import com.nortaro.sds.platform.export.IExportFactory;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.quickstart.ChangeCallBack;
import com.nortaro.sds.platform.quickstart.QuickStartToolkit;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is the IExperimentBuilder for the Plus/Minus experiment type.
 */
public class PlusMinusExperimentBuilder extends AbstractExperimentBuilder implements QuickStartSupport
{
	private static final TCStageFlag[] DEFAULT_STAGE_FLAGS = new TCStageFlag[]
	{
		TCStageFlag.PRE_READ, TCStageFlag.PRE_CYCLING, TCStageFlag.CYCLING, TCStageFlag.POST_READ
	};

	/**
	 * The ID of this experiment type.
	 */
	public static final String EXPERIMENT_TYPE_ID = "PM";

	private static final I18nHelper I18N = new I18nHelper(PlusMinusExperimentBuilder.class);

	/**
	 * Built once per class load and shared by every builder instance; scAnalysisResultPersister is
	 * added as a contributed result persister alongside the main pmAnalysisResultPersister.
	 */
	private static ExperimentType sExperimentType = new ExperimentType(EXPERIMENT_TYPE_ID);
	static
	{
		sExperimentType.setName(I18N.getMessage("PlusMinusExperimentBuilder.PM_EXPERIMENT_NAME"));
		sExperimentType.setDescription(I18N.getMessage("PlusMinusExperimentBuilder.PM_EXPERIMENT_DESC"));
		// Only TaqMan and Other chemistries are offered, with TaqMan preselected.
		sExperimentType.setSupportedChemistries(new Chemistry[]
		{
			Chemistry.TAQMAN, Chemistry.OTHER
		});
		sExperimentType.setDefaultChemistry(Chemistry.TAQMAN);
		sExperimentType.setDefaultTCProtocolMode(TCProtocolMode.Standard);
		sExperimentType.setResultPersisterName("pmAnalysisResultPersister");
        sExperimentType.addContributedResultPersisterName("scAnalysisResultPersister");
	}

	private static final String DESCRIPTION = I18nHelper.getMessage(PlusMinusExperimentBuilder.class, "PlusMinusExperimentBuilder.DESCRIPTION");

	/**
	 * The map and both arrays are filled together in init, and exportTypes[i] is always the type
	 * of exportFactorys[i].
	 */
	private Map<ExportType, IExportFactory> exportFactoryMap;
	private IExportFactory[] exportFactorys;
	private ExportType[] exportTypes;

	public PlusMinusExperimentBuilder()
	{
		init();
	}


	/**
	 * Array order follows the order in which addExportFactory adds the factories. If two factories
	 * report the same export type, the map keeps the later one while both stay in the arrays.
	 */
	private void init()
	{
		exportFactoryMap = new HashMap<ExportType, IExportFactory>(4);

		List<IExportFactory> factoryList = new ArrayList<IExportFactory>();
		addExportFactory(factoryList);
		exportFactorys = factoryList.toArray(new IExportFactory[0]);
		exportTypes = new ExportType[exportFactorys.length];
		for (int i = 0; i < exportFactorys.length; i++)
		{
			exportTypes[i] = exportFactorys[i].getExportType();
			exportFactoryMap.put(exportTypes[i], exportFactorys[i]);
		}
	}

	/**
	 * Adds four export factories fetched by name from the application context, calling
	 * buildContext anew for each lookup.
	 */
	private void addExportFactory(List list)
	{
		 list.add(SDSApplicationContextFactory.buildContext().getBean("plateExportFactory"));
		 list.add(SDSApplicationContextFactory.buildContext().getBean("plusminusMulticomponentExportFactory"));
		 list.add(SDSApplicationContextFactory.buildContext().getBean("rawdataExportFactory"));
		 list.add(SDSApplicationContextFactory.buildContext().getBean("plusminusResultExportFactory"));
	}

	public ExperimentType getExperimentType()
	{
		return sExperimentType;
	}

	/**
	 * Each call creates a new editor for the given experiment; the processor and use-case
	 * controller below are also new on every call.
	 */
	public AbstractExperimentEditor getEditor(IExperiment experiment)
	{
		return new PMExperimentEditor(experiment);
	}

	public IExperimentProcessor getExperimentProcessor()
	{
		return new PMExperimentProcessor();
	}

	protected ExperimentUsecaseController newExperimentUsecaseController(IExperimentBuilder builder, IExperiment experiment)
	{
		return new PMExperimentUsecaseController(builder, experiment);
	}

	/**
	 * Returns the internal array itself, so a caller that writes into it changes what this builder
	 * reports.
	 */
	public ExportType[] getRegisteredExportTypes()
	{
		return exportTypes;
	}

	public IExportFactory[] getRegisteredExportFactorys()
	{
		return exportFactorys;
	}

	/**
	 * Export types not registered in this builder fall back to the inherited contributed-factory
	 * lookup.
	 */
	public IExportFactory getExportFactory(ExportType exportType)
	{
		IExportFactory factory = exportFactoryMap.get(exportType);
		return (factory == null ? getContributedExportFactory(exportType) : factory);
	}

	@Override
	public IExperiment newExperiment(String instrumentTypeId, BlockType blockType)
	{
		// The inherited method creates the experiment; the steps below then replace its analysis
		// flag list and set entries in its default settings map.
		IExperiment exp = super.newExperiment(instrumentTypeId, blockType);

		// Set the default analysis flags for this experiment type
		IAnalysisProtocol protocol = exp.getAnalysisProtocol();

		List flags = new ArrayList();
		flags.add(new PMBadPassiveReferenceFlag());
		flags.add(new EmptyWellFlag());
		flags.add(new FluorescenceOffscaleFlag());

		protocol.setAnalysisFlags(flags);

		// Automatic baseline and automatic Ct are both turned off in the default detector settings
		// for this type.
		IDetectorSettings detectorSettings = DetectorSettingsFactory.newDefaultInstance();
		detectorSettings.setAutoBaseline(false);
		detectorSettings.setAutoCt(false);

		// Add confidence settings to the default settings
		IConfidenceSettings confidenceSettings = ConfidenceSettingsFactory.newDefaultInstance();

		// Default settings are keyed by their interface class, so each put replaces any earlier
		// default of that kind.
		protocol.getDefaultAnalysisSettingsMap().put(IDetectorSettings.class, detectorSettings);
		protocol.getDefaultAnalysisSettingsMap().put(
		                INormalisationSettings.class,
		                NormalisationSettingsFactory.newInstance());
		protocol.getDefaultAnalysisSettingsMap().put(IConfidenceSettings.class, confidenceSettings);

		return exp;
	}

	/**
	 * An experiment whose type ID equals this builder's "PM" is returned as the same object; any
	 * other type is replaced by the result of the inherited copyExperiment.
	 */
	public IExperiment convertExperiment(IExperiment experimentToConvert)
	{
		IExperiment convertedExperiment = null;

		if (getExperimentType().getID().equals(experimentToConvert.getExperimentType().getID()))
		{
			convertedExperiment = experimentToConvert;
		}

		if (convertedExperiment == null)
		{
			convertedExperiment = copyExperiment(experimentToConvert);
		}
		return convertedExperiment;
	}


	/**
	 * A new toolkit is created on each call, bound to the given callback and to this builder.
	 */
	public QuickStartToolkit getQuickStartToolkit(ChangeCallBack callback)
	{
		return new PlusMinusQuickStartToolkit(callback, this);
	}

	/**
	 * Returns the same ID as the experiment type, "PM".
	 */
	public String getExperimentClass(){

		return  EXPERIMENT_TYPE_ID;
	}

	@Override
	public void experimentClosed(IExperiment experiment)
	{
		// The inherited close handling runs before the PowerPoint toolkit is told, and the toolkit
		// call passes no experiment.
		super.experimentClosed(experiment);
		
		// Notify the PowerPoint toolkit that this experiment has been closed.
		PlusMinusPowerPointToolkit.getInstance().experimentClosed();
	}
}
