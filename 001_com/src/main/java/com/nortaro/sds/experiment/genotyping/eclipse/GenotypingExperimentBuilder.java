/*
 * Defines the genotyping experiment type and builds its parts. A static block fills one
 * ExperimentType shared by every builder; the constructor looks up four export factory beans and
 * indexes them by their export type, and getExportFactory falls back to the contributed factories
 * for any other type. newExperiment lets the superclass build the experiment, then puts the
 * genotyping flags and default settings into its analysis protocol. Editors, the processor, the
 * two-read use-case controller and quick-start toolkits are made on request, and closing an
 * experiment also tells the PowerPoint toolkit singleton.
 */
package com.nortaro.sds.experiment.genotyping.eclipse;

import com.nortaro.sds.experiment.genotyping.GTExperimentEditor;
import com.nortaro.sds.experiment.genotyping.GTExperimentProcessor;
import com.nortaro.sds.experiment.genotyping.algorithm.gt.GTBadPassiveReferenceFlag;
import com.nortaro.sds.experiment.genotyping.algorithm.gt.NumberOfClustersFlag;
import com.nortaro.sds.experiment.genotyping.algorithm.gt.PositiveControlFailedFlag;
import com.nortaro.sds.experiment.genotyping.algorithm.gt.SmallClusterFlag;
import com.nortaro.sds.experiment.genotyping.algorithm.gt.TargetDyeDeadFlag;
import com.nortaro.sds.experiment.genotyping.powerpoint.GTPowerPointToolkit;
import com.nortaro.sds.experiment.genotyping.quickstart.GenotypingQuickStartToolkit;
import com.nortaro.sds.platform.algorithms.ct.EmptyWellFlag;
import com.nortaro.sds.platform.algorithms.multicomponent.FluorescenceOffscaleFlag;
import com.nortaro.sds.platform.analysis.DetectorSettingsFactory;
import com.nortaro.sds.platform.analysis.IAnalysisFlag;
import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.analysis.IDetectorSettings;
import com.nortaro.sds.platform.analysis.IMarkerSettings;
import com.nortaro.sds.platform.analysis.INormalisationSettings;
import com.nortaro.sds.platform.analysis.MarkerSettingsFactory;
import com.nortaro.sds.platform.analysis.NormalisationSettingsFactory;
import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.editor.AbstractExperimentEditor;
import com.nortaro.sds.platform.experiment.ExperimentType;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.IExperimentProcessor;
import com.nortaro.sds.platform.experiment.service.AbstractExperimentBuilder;
import com.nortaro.sds.platform.experiment.service.ExperimentUsecaseController;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.experiment.service.MultiReadExperimentUsecaseController;
import com.nortaro.sds.platform.experiment.service.QuickStartSupport;
import com.nortaro.sds.platform.export.ExportType;
import com.nortaro.sds.platform.export.IExportFactory;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.quickstart.ChangeCallBack;
import com.nortaro.sds.platform.quickstart.QuickStartToolkit;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The IExperimentBuilder of the genotyping experiment type ("GT"): allele discrimination runs
 * with a pre-read, an optional amplification and a post-read.
 */
public class GenotypingExperimentBuilder extends AbstractExperimentBuilder implements QuickStartSupport
{
	public static final String EXPERIMENT_TYPE_ID = "GT";

	private static final I18nHelper I18N = new I18nHelper(GenotypingExperimentBuilder.class);

	/**
	 * Static, so the name, chemistries, defaults and persister names below are set once, when the
	 * class loads, and every builder returns this same object.
	 */
	private static ExperimentType sExperimentType = new ExperimentType(EXPERIMENT_TYPE_ID);
	static
	{
		sExperimentType.setName(I18N.getMessage("GenotypingExperimentBuilder.GT_EXPERIMENT_NAME"));
		sExperimentType.setDescription(I18N.getMessage("GenotypingExperimentBuilder.GT_EXPERIMENT_DESC"));
		sExperimentType.setSupportedChemistries(new Chemistry[] {Chemistry.TAQMAN, Chemistry.OTHER});
		sExperimentType.setDefaultChemistry(Chemistry.TAQMAN);
		sExperimentType.setDefaultTCProtocolMode(TCProtocolMode.Standard);
		// Names the persister bean for the genotyping results; the contributed name added next is
		// kept alongside it.
		sExperimentType.setResultPersisterName("gtAnalysisResultPersister");
		// the amplification results of the "RT" contributor
		sExperimentType.addContributedResultPersisterName("scAnalysisResultPersister");
	}

	/**
	 * Filled only by the constructor; a second factory with the same export type would replace the
	 * first here, while both stay in the arrays.
	 */
	private Map<ExportType, IExportFactory> exportFactoryMap = new HashMap<ExportType, IExportFactory>(4);
	/**
	 * Parallel to exportTypes: index i of each holds a factory and its type, in the order of the
	 * bean names.
	 */
	private IExportFactory[] exportFactorys;
	private ExportType[] exportTypes;

	public GenotypingExperimentBuilder()
	{
		// The order of these names is the order in which getRegisteredExportTypes and
		// getRegisteredExportFactorys return them.
		String[] names = {"gtPlateExportFactory", "multicomponentExportFactory", "rawdataExportFactory", "gtResultExportFactory"};
		exportFactorys = new IExportFactory[names.length];
		exportTypes = new ExportType[names.length];
		for (int i = 0; i < names.length; i++)
		{
			// Each factory is fetched from the application context by name; a bean that is not an
			// IExportFactory fails the cast here, so construction fails.
			exportFactorys[i] = (IExportFactory) SDSApplicationContextFactory.buildContext().getBean(names[i]);
			exportTypes[i] = exportFactorys[i].getExportType();
			exportFactoryMap.put(exportTypes[i], exportFactorys[i]);
		}
	}

	public ExperimentType getExperimentType()
	{
		return sExperimentType;
	}

	public AbstractExperimentEditor getEditor(IExperiment experiment)
	{
		return new GTExperimentEditor(experiment);
	}

	public IExperimentProcessor getExperimentProcessor()
	{
		// Looked up by bean name on each call rather than kept in a field.
		return (IExperimentProcessor) SDSApplicationContextFactory.buildContext().getBean("gtExperimentProcessor");
	}

	/**
	 * Runs in two parts, pre-read then post-read (GTRunMonitorPanel asks for this controller).
	 */
	protected ExperimentUsecaseController newExperimentUsecaseController(IExperimentBuilder builder, IExperiment experiment)
	{
		// The jobs test expects getUsecaseController to yield this type for a new GT experiment.
		return new MultiReadExperimentUsecaseController(builder, experiment);
	}

	public ExportType[] getRegisteredExportTypes()
	{
		return exportTypes;
	}

	public IExportFactory[] getRegisteredExportFactorys()
	{
		return exportFactorys;
	}

	public IExportFactory getExportFactory(ExportType exportType)
	{
		IExportFactory factory = exportFactoryMap.get(exportType);
		// Types outside the four registered ones go to the contributed export factories; a
		// registered type never reaches that lookup.
		return (factory == null ? getContributedExportFactory(exportType) : factory);
	}

	/**
	 * Every new experiment gets the genotyping flags, default marker (autocaller) settings,
	 * normalisation settings and detector settings without auto baseline and auto Ct.
	 */
	@Override
	public IExperiment newExperiment(String instrumentTypeId, BlockType blockType)
	{
		// The superclass builds the experiment first; the jobs test sees it ask for the default
		// thermal protocol with this type's Standard mode, TAQMAN chemistry and the block's zone
		// count.
		IExperiment exp = super.newExperiment(instrumentTypeId, blockType);
		IAnalysisProtocol protocol = exp.getAnalysisProtocol();

		List<IAnalysisFlag> flags = new ArrayList<IAnalysisFlag>();
		flags.add(new GTBadPassiveReferenceFlag());
		flags.add(new EmptyWellFlag());
		flags.add(new FluorescenceOffscaleFlag());
		flags.add(new NumberOfClustersFlag());
		flags.add(new SmallClusterFlag());
		flags.add(new PositiveControlFailedFlag());
		flags.add(new TargetDyeDeadFlag());
		// The list replaces the protocol's flags, in this order.
		protocol.setAnalysisFlags(flags);

		IDetectorSettings detectorSettings = DetectorSettingsFactory.newDefaultInstance();
		// Both automatic steps are turned off in the object stored below as the default detector
		// settings.
		detectorSettings.setAutoBaseline(false);
		detectorSettings.setAutoCt(false);
		// Each settings object is keyed by its interface class, so a put replaces any default the
		// superclass stored under the same key.
		protocol.getDefaultAnalysisSettingsMap().put(IDetectorSettings.class, detectorSettings);
		protocol.getDefaultAnalysisSettingsMap().put(IMarkerSettings.class, MarkerSettingsFactory.newDefaultInstance());
		protocol.getDefaultAnalysisSettingsMap().put(INormalisationSettings.class, NormalisationSettingsFactory.newInstance());
		return exp;
	}

	/**
	 * An experiment already of type "GT" is returned as it is; any other is copied.
	 */
	public IExperiment convertExperiment(IExperiment experimentToConvert)
	{
		// Types are matched by ID string, so an experiment whose type object differs but whose ID
		// is "GT" is returned unconverted.
		if (getExperimentType().getID().equals(experimentToConvert.getExperimentType().getID()))
		{
			return experimentToConvert;
		}
		return copyExperiment(experimentToConvert);
	}

	public QuickStartToolkit getQuickStartToolkit(ChangeCallBack callback)
	{
		return new GenotypingQuickStartToolkit(callback, this);
	}

	public String getExperimentClass()
	{
		return EXPERIMENT_TYPE_ID;
	}

	@Override
	public void experimentClosed(IExperiment experiment)
	{
		// The superclass handles the close first; the PowerPoint toolkit is then told without
		// being given which experiment closed.
		super.experimentClosed(experiment);
		GTPowerPointToolkit.getInstance().experimentClosed();
	}
}
