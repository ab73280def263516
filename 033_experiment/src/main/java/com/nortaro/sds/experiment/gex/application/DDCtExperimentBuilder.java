/*
 * Describes, builds, converts and exports experiments of the rq type. A static block sets up the
 * type description once per class load. Each constructor call then looks up ten export factories
 * from the Spring context and indexes them by export type, and the export queries read that index.
 * New experiments get default DDCt, well and detector settings plus a fresh flag list. Conversion
 * keeps, retypes or copies the incoming experiment depending on its type ID.
 */
package com.nortaro.sds.experiment.gex.application;

import com.nortaro.sds.experiment.gex.ddct.DDCtExperimentEditor;
import com.nortaro.sds.experiment.gex.quickstart.GEXQuickStartToolkit;
import com.nortaro.sds.platform.analysis.DDCtAnalysisSettingsFactory;
import com.nortaro.sds.platform.analysis.DetectorSettingsFactory;
import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.analysis.IDetectorSettings;
import com.nortaro.sds.platform.analysis.IWellSettings;
import com.nortaro.sds.platform.analysis.WellSettingsFactory;
import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.editor.AbstractExperimentEditor;
import com.nortaro.sds.platform.experiment.ExperimentType;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.IExperimentProcessor;
import com.nortaro.sds.platform.experiment.service.QuickStartSupport;
import com.nortaro.sds.platform.export.ExportType;
import com.nortaro.sds.platform.export.IExportFactory;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.quickstart.ChangeCallBack;
import com.nortaro.sds.platform.quickstart.QuickStartToolkit;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.util.HashMap;
import java.util.Map;

public class DDCtExperimentBuilder extends GExExperimentBuilder implements QuickStartSupport {

	public static final String EXPERIMENT_TYPE_ID = "rq";

	private static ExperimentType sExperimentType;

	/**
	 * init fills indexes 0 through 9, so this value and the number of assignments there must
	 * change together.
	 */
	public final static int NUM_OF_EXPORT_TYPES = 10;

	private IExportFactory[] exportFactories;

	/**
	 * Keyed by each factory's ExportType. Two factories reporting an equal type keep only the
	 * later one, so the map can hold fewer than NUM_OF_EXPORT_TYPES entries.
	 */
	private Map exportFactoryMap;

	private static final I18nHelper I18N = new I18nHelper(DDCtExperimentBuilder.class);

	static {
		sExperimentType = new ExperimentType(EXPERIMENT_TYPE_ID);
		sExperimentType.setName(I18N.getMessage("DDCtExperimentBuilder.DDCT_EXPERIMENT_NAME"));
		sExperimentType.setResultPersisterName("ddctAnalysisResultPersister");
		sExperimentType.setDescription(I18N.getMessage("DDCtExperimentBuilder.DDCT_EXPERIMENT_DESC"));
		sExperimentType.setSupportedChemistries(new Chemistry[] { Chemistry.TAQMAN, Chemistry.SYBR_GREEN, Chemistry.OTHER });
		sExperimentType.setDefaultChemistry(Chemistry.TAQMAN);
		sExperimentType.setDefaultTCProtocolMode(TCProtocolMode.Fast);
        // The list comes from GExFactory's lazily cached lookup, which is read here once, at class
        // load.
        sExperimentType.setContributedResultPersisterNames(GExFactory.getContributedResultPersisterNames());
	}
	
	public  DDCtExperimentBuilder() {
		super();
		// init runs after the base constructor so the export index exists before any export query.
		init();
	}
	
	/**
	 * Each slot calls buildContext and fetches its bean by name. Slot order only affects which
	 * factory wins when two report the same export type.
	 */
	private void init(){
		exportFactories = new IExportFactory[NUM_OF_EXPORT_TYPES];
		exportFactories[0] = (IExportFactory) SDSApplicationContextFactory.buildContext()
		.getBean("plateExportFactory");
		exportFactories[1] = (IExportFactory) SDSApplicationContextFactory.buildContext()
		.getBean("multicomponentExportFactory");
		exportFactories[2] = (IExportFactory) SDSApplicationContextFactory.buildContext()
		.getBean("rawdataExportFactory");
		exportFactories[3] = (IExportFactory) SDSApplicationContextFactory.buildContext()
		.getBean("ddCtResultExportFactory");
		exportFactories[4] = (IExportFactory) SDSApplicationContextFactory.buildContext()
		.getBean("ampDataExportFactory");
		exportFactories[5] = (IExportFactory) SDSApplicationContextFactory.buildContext()
		.getBean("bioReplicateResultExportFactory");
		exportFactories[6] = (IExportFactory) SDSApplicationContextFactory.buildContext()
		.getBean("techReplicateResultExportFactory");
		exportFactories[7] = (IExportFactory) SDSApplicationContextFactory.buildContext()
		.getBean("temperaturedataExportFactory");
		exportFactories[8] = (IExportFactory) SDSApplicationContextFactory.buildContext()
		.getBean("meltregionrawdataExportFactory");
		exportFactories[9] = (IExportFactory) SDSApplicationContextFactory.buildContext()
		.getBean("meltregionderivativedataExportFactory");
		exportFactoryMap = new HashMap();

		// Later slots overwrite earlier ones with an equal export type.
		for (int i = 0; i < exportFactories.length; i++) {
			exportFactoryMap.put(exportFactories[i].getExportType(),
					exportFactories[i]);
		}
	}

	public ExperimentType getExperimentType() {
		return sExperimentType;
	}

	public AbstractExperimentEditor getEditor(final IExperiment pExperiment) {
		return new DDCtExperimentEditor(pExperiment);
	}

	/**
	 * Order follows HashMap iteration, not the slot order in init.
	 */
	public ExportType[] getRegisteredExportTypes() {
		return (ExportType[]) exportFactoryMap.keySet().toArray(new ExportType[0]);
	}

	public IExportFactory[] getRegisteredExportFactorys() {
		return (IExportFactory[]) exportFactoryMap.values().toArray(new IExportFactory[0]);
	}

	/**
	 * A registered factory takes precedence. Only a type absent from the map falls back to
	 * getContributedExportFactory, which is inherited.
	 */
	public IExportFactory getExportFactory(final ExportType pType) {
		IExportFactory factory = (IExportFactory) exportFactoryMap.get(pType);
		return (factory == null ? getContributedExportFactory(pType) : factory);
	}

	/**
	 * Fetched from the context on every call rather than kept in a field like the export
	 * factories.
	 */
	public IExperimentProcessor getExperimentProcessor() {
		return (IExperimentProcessor) SDSApplicationContextFactory.buildContext().getBean("ddctExperimentProcessor");
	}
	
	/**
	 * The base builder creates the experiment. The defaults are stored under their settings
	 * interface so that analysis can fetch them by class.
	 */
	public IExperiment newExperiment(String name, BlockType blocktype) {
		IExperiment exp = super.newExperiment(name, blocktype);
		IAnalysisProtocol protocol = exp.getAnalysisProtocol();
		IDDCtAnalysisSettings settings = DDCtAnalysisSettingsFactory.newInstance();
		// put replaces anything the base builder already stored under the same key.
		protocol.getDefaultAnalysisSettingsMap().put(IDDCtAnalysisSettings.class, settings);
		protocol.getDefaultAnalysisSettingsMap().put(IWellSettings.class, WellSettingsFactory.newDefaultInstance());
		protocol.getDefaultAnalysisSettingsMap().put(IDetectorSettings.class, DetectorSettingsFactory.newDefaultInstance());
		// newFlags returns a new list per call, so experiments never share one flag list.
		protocol.setAnalysisFlags(GExFactory.newFlags());
		return exp;
	}
	
	/**
	 * Three cases by type ID. rq returns the same object unchanged. rsc and Std are retyped in
	 * place by the helper. Any other ID is handed to copyExperiment. For example, a Std experiment
	 * becomes rq and then receives new DDCt settings.
	 */
	public IExperiment convertExperiment(final IExperiment experimentToConvert) {
		IExperiment convertedExperiment = null;
		if(getExperimentType().getID().equals(experimentToConvert.getExperimentType().getID())) {
			convertedExperiment = experimentToConvert; 
		}else if("rsc".equals(experimentToConvert.getExperimentType().getID())){
			convertedExperiment = GExExperimentBuilderHelper.convert(experimentToConvert, this);
		}else if("Std".equals(experimentToConvert.getExperimentType().getID())){
			convertedExperiment = GExExperimentBuilderHelper.convert(experimentToConvert, this);
			// Only the Std branch installs fresh DDCt settings, and it replaces any entry already
			// stored under that key. An rsc experiment keeps its existing map entries.
			convertedExperiment.getAnalysisProtocol().getDefaultAnalysisSettingsMap().put(IDDCtAnalysisSettings.class, DDCtAnalysisSettingsFactory.newInstance());
		}
		//copy experiment
		if(convertedExperiment == null)
			convertedExperiment = copyExperiment(experimentToConvert);
		return convertedExperiment;
	}
	
	 /**
	  * Each call creates a new toolkit bound to this builder and the given callback.
	  */
	 public QuickStartToolkit getQuickStartToolkit(ChangeCallBack callback) {
	        return new GEXQuickStartToolkit(callback, this);
	    }
}
