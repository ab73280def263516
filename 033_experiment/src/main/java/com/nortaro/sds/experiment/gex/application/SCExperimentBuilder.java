/*
 * Defines the Std experiment type and builds experiments of that type, in the same way as the rsc
 * builder. A static ExperimentType is set up once, and each instance looks up eight export factory
 * beans by name and indexes them by ExportType. Unlike the rsc builder, it keeps one editor per
 * open experiment in a weak map and drops the entry when the experiment closes. New experiments
 * get detector and well defaults and fresh analysis flags but no DDCt settings. Converting from
 * rsc or rq removes any DDCt settings left after the helper's conversion, and experiments of any
 * other type are copied.
 */
package com.nortaro.sds.experiment.gex.application;

import com.nortaro.sds.experiment.gex.powerpoint.sc.SCPowerPointToolkit;
import com.nortaro.sds.experiment.gex.quickstart.GEXQuickStartToolkit;
import com.nortaro.sds.experiment.gex.sc.SCExperimentEditor;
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
import java.util.WeakHashMap;

public class SCExperimentBuilder extends GExExperimentBuilder implements QuickStartSupport
{
	/**
	 * SCDomainFactory.DOMAIN_TYPE also takes its ID from this value, so changing it changes the
	 * domain ID too.
	 */
	public static final String EXPERIMENT_TYPE_ID = "Std";
	private static ExperimentType sExperimentType;
	
    /**
     * Resolved during class initialization; static fields initialize in text order, so these two
     * fields must stay above the static block that reads them.
     */
    private static final String ABSOLUTE_STANDARD_CURVE = I18nHelper.getMessage(SCExperimentBuilder.class, "SCExperimentBuilder.ABSOLUTE_STANDARD_CURVE");

	private static final String DESCRIPTION             = I18nHelper.getMessage(SCExperimentBuilder.class, "SCExperimentBuilder.DESCRIPTION");
	
	static {
	    
	    sExperimentType = new ExperimentType(EXPERIMENT_TYPE_ID);
        sExperimentType.setName(ABSOLUTE_STANDARD_CURVE);
        sExperimentType.setResultPersisterName("scAnalysisResultPersister");
        sExperimentType.setDescription(DESCRIPTION);
        sExperimentType.setSupportedChemistries(new Chemistry[] {Chemistry.TAQMAN, Chemistry.SYBR_GREEN, Chemistry.OTHER});
        sExperimentType.setDefaultChemistry(Chemistry.TAQMAN);
        sExperimentType.setDefaultTCProtocolMode(TCProtocolMode.Fast);
        sExperimentType.setContributedResultPersisterNames(GExFactory.getContributedResultPersisterNames());
        
	}
	
	/**
	 * Keyed by ExportType; if two factories report the same type, the later one in list order wins
	 * here while both stay in the arrays.
	 */
	private Map exportFactoryMap;
	private ExportType[] exportTypes; 
	private IExportFactory[] exportFactorys;
	/**
	 * Because the keys are weak, an entry can vanish once its experiment is no longer strongly
	 * reachable; experimentClosed also removes entries explicitly.
	 */
	private Map<IExperiment, AbstractExperimentEditor> editorMap;
	
	public SCExperimentBuilder ()
	{
	    init();
	}
	
    private void init()
    {
        exportFactoryMap = new HashMap(8);
        editorMap = new WeakHashMap<IExperiment, AbstractExperimentEditor>(5);
        
        List factoryList = new ArrayList();
        addExportFactory(factoryList);
        
        // The typed toArray throws ArrayStoreException if any looked-up bean is not an
        // IExportFactory, so construction fails at this point.
        exportFactorys = (IExportFactory[])factoryList.toArray(new IExportFactory[] {});
        exportTypes = new ExportType[exportFactorys.length];
        
        // exportTypes[i] always matches exportFactorys[i]; the getters return both arrays
        // directly.
        for (int i = 0; i < exportFactorys.length; i++)
        {
            exportTypes[i] = exportFactorys[i].getExportType();
            
            exportFactoryMap.put(exportTypes[i], exportFactorys[i]);
        }
    }
    
    private void addExportFactory(List list)
    {
        // Same list and order as the rsc builder, except that index 3 is scResultExportFactory;
        // the getters return the factories in this order.
        list.add(SDSApplicationContextFactory.buildContext().getBean("scPlateExportFactory"));
        list.add(SDSApplicationContextFactory.buildContext().getBean("multicomponentExportFactory"));
        list.add(SDSApplicationContextFactory.buildContext().getBean("rawdataExportFactory"));
        list.add(SDSApplicationContextFactory.buildContext().getBean("scResultExportFactory"));
        list.add(SDSApplicationContextFactory.buildContext().getBean("ampDataExportFactory"));
        list.add(SDSApplicationContextFactory.buildContext().getBean("temperaturedataExportFactory"));
        list.add(SDSApplicationContextFactory.buildContext().getBean("meltregionrawdataExportFactory"));
        list.add(SDSApplicationContextFactory.buildContext().getBean("meltregionderivativedataExportFactory"));
    }
    
    
	public ExperimentType getExperimentType()
	{
		return sExperimentType;
	}

    public AbstractExperimentEditor getEditor(IExperiment experiment)
    {
        // The lookup uses the experiment's equals and hashCode. For example, two calls with the
        // same open experiment return one editor, while the first call after experimentClosed
        // builds a new one.
        AbstractExperimentEditor editor = editorMap.get(experiment);
        
        if (editor == null)
        {
            editor = new SCExperimentEditor(experiment);
    
            editorMap.put(experiment, editor);
        }
        return editor;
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
        return (IExperimentProcessor)SDSApplicationContextFactory.buildContext().getBean("scExperimentProcessor");
    }

    @Override
    public IExperiment newExperiment(String instrumentTypeId, BlockType blockType)
    {
        // The parent builds the base experiment first, and each put below replaces whatever it
        // stored under that interface-class key.
        IExperiment exp = super.newExperiment(instrumentTypeId, blockType);
        
        IAnalysisProtocol protocol = exp.getAnalysisProtocol();
        
        protocol.getDefaultAnalysisSettingsMap().put(IDetectorSettings.class, DetectorSettingsFactory.newDefaultInstance());
        
        protocol.getDefaultAnalysisSettingsMap().put(IWellSettings.class, WellSettingsFactory.newDefaultInstance());
        // Replaces the flags with a fresh set from GExFactory rather than keeping the parent's.
        protocol.setAnalysisFlags(GExFactory.newFlags());
                
        return exp;
    }

    public IExperiment convertExperiment(IExperiment experimentToConvert)
    {
        // Stays null when no branch matches, which sends the input to copyExperiment below.
        IExperiment convertedExperiment = null;
        
        if (getExperimentType().getID().equals(experimentToConvert.getExperimentType().getID()))
        {
            // Same-type input is returned as is, not copied.
            convertedExperiment = experimentToConvert;
        }
        // otherwise try and convert it from RelativeStandardCurve or RelativeQuantitation
        else if ("rsc".equals(experimentToConvert.getExperimentType().getID()) ||
                 "rq".equals(experimentToConvert.getExperimentType().getID()) )
        {
            // convert
            convertedExperiment = GExExperimentBuilderHelper.convert(experimentToConvert, this);
            
            // remove DDCt settings from the analysis protocol    
            convertedExperiment.getAnalysisProtocol().getDefaultAnalysisSettingsMap().remove(IDDCtAnalysisSettings.class);                
            
        }
        
        // Example: an rsc experiment is converted by the helper and loses its
        // IDDCtAnalysisSettings default, while an input whose type ID is not Std, rsc or rq
        // arrives here with null and is copied.
        if (convertedExperiment == null)
        {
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
        // The parent runs first; then the editor entry is dropped, so a later getEditor for this
        // object builds a new editor; finally the toolkit singleton is notified without being told
        // which experiment closed.
        super.experimentClosed(experiment);
        
        editorMap.remove(experiment);
        
        // let the power point toolkit know the experiment was closed
        SCPowerPointToolkit.getInstance().experimentClosed();
    }    
		    
}
