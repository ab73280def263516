/*
 * Defines the rsc experiment type and builds experiments of that type. A static ExperimentType is
 * set up once when the class loads, while each builder instance looks up eight export factory
 * beans by name at construction and indexes them by ExportType. New experiments start from the
 * parent builder and then get DDCt, well and detector default settings plus fresh analysis flags.
 * convertExperiment passes same-type experiments through, runs rq and Std ones through
 * GExExperimentBuilderHelper, and copies anything else. Editors, the processor and the quick-start
 * toolkit are made on request, and closing an experiment also notifies the toolkit singleton.
 */
package com.nortaro.sds.experiment.gex.application;

import com.nortaro.sds.experiment.gex.powerpoint.rsc.RSCPowerPointToolkit;
import com.nortaro.sds.experiment.gex.quickstart.GEXQuickStartToolkit;
import com.nortaro.sds.experiment.gex.rsc.RSCExperimentEditor;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RSCExperimentBuilder extends GExExperimentBuilder implements QuickStartSupport
{
	/**
	 * convertExperiment compares this value, read via getExperimentType().getID(), with the
	 * incoming experiment's type ID.
	 */
	public static final String EXPERIMENT_TYPE_ID = "rsc";
	/**
	 * Every instance shares this object, because getExperimentType returns it directly, so any
	 * change a caller makes to it is seen by all builders.
	 */
	private static ExperimentType sExperimentType;

	private static 
	String RSC = "RSCExperimentBuilder.RSC";
	
	private static 
	String RSC_DESC = "RSCExperimentBuilder.RSC_DESC";
	
	/**
	 * Must stay declared above the static block: static initializers run in text order, and the
	 * block calls i18nHelper.getMessage, which would hit a null reference if this field were set
	 * later.
	 */
	private static I18nHelper i18nHelper = new I18nHelper(RSCExperimentBuilder.class);
	
	
	static {
	    
	    sExperimentType = new ExperimentType(EXPERIMENT_TYPE_ID);
        sExperimentType.setName(i18nHelper.getMessage(RSC)); 
        sExperimentType.setResultPersisterName("rscAnalysisResultPersister");
        sExperimentType.setDescription(i18nHelper.getMessage(RSC_DESC)); 
        sExperimentType.setSupportedChemistries(new Chemistry[] {Chemistry.TAQMAN, Chemistry.SYBR_GREEN, Chemistry.OTHER}); 
        sExperimentType.setDefaultChemistry(Chemistry.TAQMAN);
        sExperimentType.setDefaultTCProtocolMode(TCProtocolMode.Fast);
        sExperimentType.setContributedResultPersisterNames(GExFactory.getContributedResultPersisterNames());
	}
	
	/**
	 * exportTypes[i] is always the type reported by exportFactorys[i]; init fills both arrays once
	 * and the getters return them directly.
	 */
	private ExportType[] exportTypes; 
	private IExportFactory[] exportFactorys;
	/**
	 * Keyed by ExportType; if two factories report the same type, the later one in
	 * addExportFactory order wins here while both stay in the arrays.
	 */
	private Map exportFactoryMap;
	
	public RSCExperimentBuilder ()
	{
	    init();
	}
	
	public ExperimentType getExperimentType()
	{
		return sExperimentType;
	}

	public AbstractExperimentEditor getEditor(IExperiment experiment)
	{
		// Builds a new editor on every call; nothing is cached per experiment.
		return new RSCExperimentEditor(experiment);
	}
    
    private void init()
    {
        exportFactoryMap = new HashMap(8);
        
        // collect the export factories and build up the export types
        List factoryList = new ArrayList();
        addExportFactory(factoryList);
        
        // The typed toArray throws ArrayStoreException if any looked-up bean is not an
        // IExportFactory, so construction fails at this point.
        exportFactorys = (IExportFactory[])factoryList.toArray(new IExportFactory[] {});
        exportTypes = new ExportType[exportFactorys.length];
        
        // With eight factories, i runs from 0 to 7; for example, index 3 holds
        // rscResultExportFactory, and its type becomes a key of the map.
        for (int i = 0; i < exportFactorys.length; i++)
        {
            exportTypes[i] = exportFactorys[i].getExportType();
            
            exportFactoryMap.put(exportTypes[i], exportFactorys[i]);
        }
    }
    
    private void addExportFactory(List list)
    {
        // This order sets the order returned by getRegisteredExportTypes and
        // getRegisteredExportFactorys.
        list.add(SDSApplicationContextFactory.buildContext().getBean("scPlateExportFactory"));
        list.add(SDSApplicationContextFactory.buildContext().getBean("multicomponentExportFactory"));
        list.add(SDSApplicationContextFactory.buildContext().getBean("rawdataExportFactory"));
        list.add(SDSApplicationContextFactory.buildContext().getBean("rscResultExportFactory"));
        list.add(SDSApplicationContextFactory.buildContext().getBean("ampDataExportFactory"));
        list.add(SDSApplicationContextFactory.buildContext().getBean("temperaturedataExportFactory"));
        list.add(SDSApplicationContextFactory.buildContext().getBean("meltregionrawdataExportFactory"));
        list.add(SDSApplicationContextFactory.buildContext().getBean("meltregionderivativedataExportFactory"));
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
        // An unregistered type misses the map, and the lookup is handed to the inherited
        // getContributedExportFactory.
        IExportFactory factory = (IExportFactory) exportFactoryMap.get(exportType);
        
        return factory == null ? getContributedExportFactory(exportType) : factory;
    }
    
    public IExperimentProcessor getExperimentProcessor()
    {
        // Looks the bean up by name on each call; the cast throws ClassCastException if that bean
        // is not an IExperimentProcessor.
        return (IExperimentProcessor)SDSApplicationContextFactory.buildContext().getBean("rscExperimentProcessor");
    }

    @Override
    public IExperiment newExperiment(String instrumentTypeId, BlockType blockType)
    {
        // The parent builds the base experiment first, and the puts below replace any default it
        // stored under the same interface-class keys.
        IExperiment exp = super.newExperiment(instrumentTypeId, blockType);
        
        IAnalysisProtocol protocol = exp.getAnalysisProtocol();
        IDDCtAnalysisSettings settings = DDCtAnalysisSettingsFactory.newInstance();
        protocol.getDefaultAnalysisSettingsMap().put(IDDCtAnalysisSettings.class, settings);
        protocol.getDefaultAnalysisSettingsMap().put(IWellSettings.class, WellSettingsFactory.newDefaultInstance());
        protocol.getDefaultAnalysisSettingsMap().put(IDetectorSettings.class, DetectorSettingsFactory.newDefaultInstance());
        
        // set the flags
        protocol.setAnalysisFlags(GExFactory.newFlags());
        return exp;
    }    
    
    public IExperiment convertExperiment(IExperiment experimentToConvert)
    {
        // Stays null when no branch matches, which sends the input to copyExperiment below.
        IExperiment convertedExperiment = null;
        
        // if the experiment was originally of the same type then simply return it
        if (getExperimentType().getID().equals(experimentToConvert.getExperimentType().getID()))
        {
            // Same-type input is returned as is, not copied, so the caller gets back the very
            // object it passed in.
            convertedExperiment = experimentToConvert;
        }
        // otherwise try and convert it from RelativeQuantitation
        else if ("rq".equals(experimentToConvert.getExperimentType().getID()))
        {
            // If the helper returns null here, the null check below falls back to a copy.
            convertedExperiment = GExExperimentBuilderHelper.convert(experimentToConvert, this);
        }
        // or from StandardCurve
        else if ("Std".equals(experimentToConvert.getExperimentType().getID()))
        {
            // convert
            convertedExperiment = GExExperimentBuilderHelper.convert(experimentToConvert, this);
            
            // add DDCt settings into the analysis protocol    
            convertedExperiment.getAnalysisProtocol().getDefaultAnalysisSettingsMap().put(IDDCtAnalysisSettings.class, DDCtAnalysisSettingsFactory.newInstance());                
            
        }
        
        
        // no conversion applied, so fall back to a copy of the experiment
        if (convertedExperiment == null)
        {
            // Example: an input with type ID "Std" is converted and gains DDCt settings, while an
            // input whose ID matches no branch arrives here with null and is copied.
            return copyExperiment(experimentToConvert);
        }
        else
        {
            return convertedExperiment;
        }
    }
    
    
    public QuickStartToolkit getQuickStartToolkit(ChangeCallBack callBack) {
        // Each call builds a new toolkit bound to this builder and the given callback.
        return new GEXQuickStartToolkit(callBack, this);
    } 
    
    @Override
    public void experimentClosed(IExperiment experiment)
    {
        // The parent's close handling runs first, then the toolkit singleton is told; its
        // experimentClosed takes no argument, so it does not learn which experiment closed.
        super.experimentClosed(experiment);

        // let the power point toolkit know the experiment was closed
        RSCPowerPointToolkit.getInstance().experimentClosed();
    }    
}
