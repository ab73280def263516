/*
 * Defines the melt-curve experiment type and builds experiments of that type. A static block
 * configures the shared type's name, description, chemistries and cycling modes. The constructor
 * fetches seven export factories from the Spring context and indexes them by export type.
 * newExperiment seeds each new experiment's analysis protocol with default flags and melt-curve
 * settings. The remaining methods hand out the editor, processor, usecase controller and
 * quick-start toolkit for such experiments.
 */
package com.nortaro.sds.experiment.meltingcurve.eclipse;

import com.nortaro.sds.experiment.meltingcurve.MCExperimentEditor;
import com.nortaro.sds.experiment.meltingcurve.powerpoint.MCPowerPointToolkit;
import com.nortaro.sds.experiment.meltingcurve.service.MCExperimentUsecaseController;
import com.nortaro.sds.experiment.quickstart.MCQuickStartToolkit;
import com.nortaro.sds.platform.algorithms.ct.EmptyWellFlag;
import com.nortaro.sds.platform.algorithms.meltingcurve.MultipleTmPeaksFlag;
import com.nortaro.sds.platform.algorithms.multicomponent.FluorescenceOffscaleFlag;
import com.nortaro.sds.platform.analysis.IAnalysisFlag;
import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.analysis.MeltCurveSettingsFactory;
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
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class MCExperimentBuilder extends AbstractExperimentBuilder implements QuickStartSupport
{
    public static final String EXPERIMENT_TYPE_ID = "MC";

    private static final I18nHelper I18N = new I18nHelper(MCExperimentBuilder.class);
    /**
     * Both strings are resolved once, when the class loads, and also feed the experiment type set
     * up below.
     */
    public static final String EXPERIMENT_NAME = I18N.getMessage("MCExperimentBuilder.MC_EXPERIMENT_NAME");
    public static final String EXPERIMENT_DESCRIPTION = I18N.getMessage("MCExperimentBuilder.MC_EXPERIMENT_DESC");

    private static ExperimentType sExperimentType;
    /**
     * Runs once per class load, so every builder instance shares this type. It allows SYBR Green
     * or Other chemistry, with SYBR Green as the default, and Standard or Fast cycling, with Fast
     * as the default.
     */
    static
    {
        sExperimentType = new ExperimentType(EXPERIMENT_TYPE_ID);
        sExperimentType.setName(EXPERIMENT_NAME);
        sExperimentType.setResultPersisterName("mcAnalysisResultPersister");
        sExperimentType.setDescription(EXPERIMENT_DESCRIPTION);
        sExperimentType.setSupportedChemistries(new Chemistry[] {Chemistry.SYBR_GREEN, Chemistry.OTHER});
        sExperimentType.setDefaultChemistry(Chemistry.SYBR_GREEN);
        sExperimentType.setDefaultTCProtocolMode(TCProtocolMode.Fast);
        sExperimentType.setSupportedTCProtocolModes(new TCProtocolMode[] {TCProtocolMode.Standard,
            TCProtocolMode.Fast});
    }
    
    /**
     * Filled by init. The arrays are index-aligned, with exportTypes[i] being the type of
     * exportFactorys[i], and the map holds the same pairs.
     */
    private IExportFactory[] exportFactorys ;
    private ExportType[] exportTypes;
    private Map<ExportType, IExportFactory> exportFactoryMap;
     
    public MCExperimentBuilder()
	{
		super();		
		init();
	}
	
    private void init() {
    	// Uses seven fixed bean names. Each lookup calls buildContext, and a bean that is not an
    	// IExportFactory fails the cast.
    	exportFactorys = new IExportFactory[7];
    	exportFactorys[0] = (IExportFactory) SDSApplicationContextFactory.buildContext().getBean("plateExportFactory");
    	exportFactorys[1] = (IExportFactory) SDSApplicationContextFactory.buildContext().getBean("mcMulticomponentExportFactory");
    	exportFactorys[2] = (IExportFactory) SDSApplicationContextFactory.buildContext().getBean("mcRawdataExportFactory");
    	exportFactorys[3] = (IExportFactory) SDSApplicationContextFactory.buildContext().getBean("mcResultExportFactory");
    	exportFactorys[4] = (IExportFactory) SDSApplicationContextFactory.buildContext().getBean("temperaturedataExportFactory");
    	exportFactorys[5] = (IExportFactory) SDSApplicationContextFactory.buildContext().getBean("meltregionrawdataExportFactory");
    	exportFactorys[6] = (IExportFactory) SDSApplicationContextFactory.buildContext().getBean("meltregionderivativedataExportFactory");   
		
		// Hashtable accepts no null keys or values, so a factory whose getExportType returns null
		// makes put throw NullPointerException. If two factories report the same type, the later
		// one wins in the map while both stay in the arrays.
		exportFactoryMap = new Hashtable<ExportType, IExportFactory>();
		exportTypes = new ExportType[exportFactorys.length];
		for(int i = 0 ; i < exportFactorys.length ; i++)
		{
			exportTypes[i] = exportFactorys[i].getExportType();		
			exportFactoryMap.put(exportTypes[i], exportFactorys[i]);
		}
	}
    
    public ExperimentType getExperimentType()  {        
        return sExperimentType;
    }
    
    /**
     * Returns the builder's own array rather than a copy, so writes into it change what later
     * calls see.
     */
    public ExportType[] getRegisteredExportTypes() {
		return exportTypes;
	}

    public IExportFactory[] getRegisteredExportFactorys() {
		return exportFactorys;
	}

	/**
	 * Types outside the seven registered here fall through to the inherited
	 * getContributedExportFactory.
	 */
	public IExportFactory getExportFactory(ExportType exportType) {
    	IExportFactory factory = exportFactoryMap.get(exportType);
    	if(factory == null)
    		return getContributedExportFactory(exportType);
    	return factory;
    }

    public IExperimentProcessor getExperimentProcessor()
    {
        // Looks the bean up on each call.
        return (IExperimentProcessor) SDSApplicationContextFactory.buildContext()
            .getBean("mcExperimentProcessor");
    }

    public AbstractExperimentEditor getEditor(IExperiment experiment)
    {
        return new MCExperimentEditor(experiment);
    }
    
    @Override
	protected ExperimentUsecaseController newExperimentUsecaseController(
			IExperimentBuilder builder, IExperiment experiment) {
		return new MCExperimentUsecaseController(builder, experiment);
	}
    
	/**
	 * Initializes an experiment with default values.
	 */
	@Override
	public IExperiment newExperiment(String instrumentTypeId, BlockType blockType) {
		// After the parent builds the experiment, its flags are replaced with a fresh createFlags
		// list and its melt-curve settings with the factory defaults, whatever the parent set.
		IExperiment exp = super.newExperiment(instrumentTypeId, blockType);
		IAnalysisProtocol protocol = exp.getAnalysisProtocol();
		protocol.setAnalysisFlags(createFlags());
        protocol.setMeltCurveSettings(MeltCurveSettingsFactory.newInstance());
		return exp;
	}

	@Override
	public IExperiment convertExperiment(IExperiment experimentToConvert)
	{
		IExperiment convertedExperiment = null;
		// Types are compared by ID string. An experiment already of type MC is returned as the
		// same instance; any other is copied into a new experiment by copyExperiment.
		if (getExperimentType().getID().equals(experimentToConvert.getExperimentType().getID()))
		{
			// No conversion needed
			convertedExperiment = experimentToConvert;
		}
		
		if (convertedExperiment == null)
		{
			// Experiment types are different so copy properties into new experiment.
			convertedExperiment = copyExperiment(experimentToConvert);
		}
		return convertedExperiment;
	}

    /**
     * Returns a new list with new flag objects on each call, in the order empty well, fluorescence
     * offscale, multiple Tm peaks. Two calls therefore never share flag instances.
     */
    public static List<IAnalysisFlag> createFlags()
    {
        List<IAnalysisFlag> flags = new ArrayList<IAnalysisFlag>();
        flags.add(new EmptyWellFlag());
        flags.add(new FluorescenceOffscaleFlag());
        flags.add(new MultipleTmPeaksFlag());
        return flags;
    }

    public String getExperimentClass()
    {
        return MCExperimentBuilder.EXPERIMENT_TYPE_ID;
    }

    public QuickStartToolkit getQuickStartToolkit(ChangeCallBack callback)
    {
        return new MCQuickStartToolkit(callback, this);
    }
    
    public void experimentClosed(IExperiment experiment)
    {
        // The parent's cleanup runs first, then the PowerPoint toolkit singleton is told an
        // experiment closed.
        super.experimentClosed(experiment);
        MCPowerPointToolkit.getInstance().experimentClosed();
    }
    
    /**
     * Fast mode is always supported.
     */
    public boolean isFastModeSupported()
    {
    	return true;
    }
}
