/*
 * Chain command that turns raw instrument data into preprocessed spectra. It first requires
 * "IRawData" to be a List and "Experiment" to be an IExperiment, otherwise it throws
 * IllegalStateException with a localized message. The experiment, preproc type and real-time
 * monitoring values go into a parameter map. analyze on the experiment's instrument-type
 * preprocessor receives that map with the raw data. The results are stored under "spectra-data". A
 * MulticomponentData built from their spectra, subtracted spectra and temperatures is stored under
 * "MultiComponentData", where RnBasedMetricsAnalysisTask reads it.
 */
package com.nortaro.sds.platform.pipeline;

import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.preproc.AbstractPreprocResults;
import com.nortaro.sds.platform.preproc.IPreprocessing;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.chain.Command;
import org.apache.commons.chain.Context;
import org.apache.log4j.Logger;

public class PreprocessingTask implements Command
{
    private final static String REAL_TIME_MONITORING = "real-time-monitoring";
    public final static String PREPROC_TYPE = "preproc-type";
	
	protected static final Logger LOGGER = Logger.getLogger(PreprocessingTask.class);
	
	public static final String TASK_KEY = "preproc-task";
	public static final String TASK_NORMAL = "normal";
	public static final String TASK_PLUS_MINUS = "plusminus";
	
	public static final String STEP_KEY = "preproc-step";
	public static final String STEP_PRE_READ = "pre-read";
	public static final String STEP_POST_READ = "post-read";

    public boolean execute(Context context) throws Exception
    {
        Object rawData = context.get("IRawData");
        if(!(rawData instanceof List) ){
        	throw new IllegalStateException(I18nHelper.getMessage(PreprocessingTask.class, "PreprocessingTask.RAW_DATA_ERROR"));
        }
       
        Object experiment = context.get("Experiment");
        if(!(experiment instanceof IExperiment) ){
        	throw new IllegalStateException(I18nHelper.getMessage(PreprocessingTask.class, "PreprocessingTask.EXPERIMENT_ERROR"));
        }
        
        // Missing keys yield null, and these nulls go into the map as values, which HashMap
        // permits.
        Object preproc = context.get(PREPROC_TYPE);
        Object realTimeMonitoring = context.get(REAL_TIME_MONITORING);
        
        HashMap params = new HashMap();
        params.put("Experiment", experiment);
        params.put(PREPROC_TYPE, preproc);
        params.put(REAL_TIME_MONITORING, realTimeMonitoring);
        
        String preprocTask = (String)context.get(TASK_KEY);
       
        AbstractPreprocResults mcData = getPreprocessing((IExperiment)experiment).analyze(params, rawData);

        context.put("spectra-data", mcData);
        
        // Only spectra, subtracted spectra and temperatures are copied in here.
        MulticomponentData mcd= new MulticomponentData();
        
        mcd.setRawData(mcData.getSpectraData());
        mcd.setSubtractedRawData(mcData.getSubtractedSpectraData());
        mcd.setSampleTemperatures(mcData.getSampleTemperatures());
        context.put("MultiComponentData", mcd);
   
        return false;
    }
    
    /**
     * Builds the application context on each call and picks the preprocessor by the experiment's
     * instrument type id, not by a system property.
     */
    private IPreprocessing getPreprocessing(IExperiment exp){
    	 IInstrumentManager im = (IInstrumentManager) SDSApplicationContextFactory.buildContext().getBean("instrumentManager");
    	 return im.getPreprocessor(exp.getInstrumentTypeId());
    }
}
