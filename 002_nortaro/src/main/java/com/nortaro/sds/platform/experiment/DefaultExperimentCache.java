/*
 * Keeps one prebuilt blank experiment so a new experiment can be handed out without waiting for it
 * to be built. When the -Dexpcache option is on, create submits run to a background executor, and
 * getNewExperiment waits for that build, rebuilds on the calling thread if the user's default
 * instrument type has changed since, then starts the next background build; when the option is
 * off, each request builds on the calling thread. run leaves its result in mCachedExperiment, the
 * state shared between the background task and callers. Defaults come from a user preference for
 * the instrument type and the first registered experiment type of category default.
 */
package com.nortaro.sds.platform.experiment;

import com.nortaro.sds.platform.experiment.service.AbstractExperimentBuilder;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.experiment.service.IExperimentTypeManager;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.instrument2.InstrumentType;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.prefs.SDSPreferences;
import com.nortaro.sds.platform.util.BackgroundExecutorService;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.apache.log4j.Logger;

public class DefaultExperimentCache implements Runnable {
    private static final Logger LOGGER = Logger.getLogger(DefaultExperimentCache.class);
    private static final String NODE_INSTRUMENT = "instrument";
	private static final String KEY_DEFAULT_INSTRUMENT_TYPE = "default-instrument-type";
	/**
	 * Read once at class load, so the fallback default below reflects the instrument types
	 * registered at that moment: the first type's ID, or an empty string when there are none.
	 */
	private static InstrumentType[] sInstrumentTypes =
		((IInstrumentManager) SDSApplicationContextFactory.buildContext().getBean("instrumentManager")).getRegisteredInstrumentTypes();
	private static final String INSTRUMENT_TYPE_DEFAULT = (sInstrumentTypes == null || sInstrumentTypes.length == 0) ? "" : sInstrumentTypes[0].getID();

	private static final String EXPCACHE = "-Dexpcache";
	
	private static DefaultExperimentCache mInstance = new DefaultExperimentCache();

	private IExperiment mCachedExperiment;
	private Future<Object> futureResult;

	/**
	 * Fixed when the singleton is created; changing the environment option afterwards has no
	 * effect on this instance.
	 */
	private boolean preCreate =  Application.getInstance().getEnvironment().isOptionEnabled(EXPCACHE);
	
	private DefaultExperimentCache() {
		
	}
	
	public static DefaultExperimentCache instance() {
		return mInstance;
	}
	
	public void create() {
		if(preCreate)
        futureResult = BackgroundExecutorService.submit(this, null);
	}
	
	/**
	 * Synchronized so two callers cannot both take the same prebuilt experiment before the next
	 * background build is submitted.
	 */
	public synchronized IExperiment getNewExperiment() {
		IExperiment result = null;
		if(preCreate) {
	        init();
			result = mCachedExperiment;
			String defaultInstrumentType = getDefaultInstrumentType();
			// A cached experiment built for another instrument type is closed through the builder
			// and replaced by one built now on this thread.
			if (!defaultInstrumentType.equals(mCachedExperiment.getInstrumentTypeId())) {
				getDefaultExperimentBuilder().experimentClosed(mCachedExperiment);
				run();
				result = mCachedExperiment;
			}
			create();
		} else {
			run();
			result = mCachedExperiment; 
		}
		return result;
	}
	
	/**
	 * Starts a build if none was submitted, then blocks until it finishes. Failures are
	 * printed, and the experiment is then built synchronously.
	 */
	private void init() {
		if(futureResult==null)
			create();
		try {
			futureResult.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
			// Restores the interrupt flag that get cleared, then builds on this thread so the
			// caller still receives an experiment.
			Thread.currentThread().interrupt();
			run();
		} catch (ExecutionException e) {
			e.printStackTrace();
			run();
		}		
	}

	public void run() {
		long start = System.currentTimeMillis();
	    IExperimentBuilder builder = getDefaultExperimentBuilder();
		mCachedExperiment = getDefaultExperiment();
	
		((AbstractExperimentBuilder) builder).getEditor(mCachedExperiment);
		LOGGER.debug("Blank experiment displayed: " + (System.currentTimeMillis() - start) + " ms");
	}

	public IExperimentBuilder getDefaultExperimentBuilder() {
		IExperimentTypeManager mgr = (IExperimentTypeManager) SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager");
		return mgr.getExperimentBuilder(getDefaultExperimentType().getID());
	}
	
	private IExperiment getDefaultExperiment() {
    	String instType = getDefaultInstrumentType();
        return getDefaultExperimentBuilder().newExperiment(
        		instType, 
        		getDefaultInstrumentBlockType());
        
	}
	
    /**
     * Maps each registered instrument type ID to its current block type, a later duplicate ID
     * replacing an earlier one, and returns the entry for the preferred instrument type. The
     * result is null when no instrument types are registered or when the preference names a type
     * that is not registered.
     */
    private BlockType getDefaultInstrumentBlockType() {
    	BlockType blockType = null;
		IInstrumentManager man = (IInstrumentManager) SDSApplicationContextFactory.buildContext().getBean("instrumentManager");
		InstrumentType[] instrumentTypes = man.getRegisteredInstrumentTypes();
		
		if(instrumentTypes.length > 0) {
			Map<String, BlockType> instrumentMap = new HashMap<String, BlockType>();
			LOGGER.debug("Known instruments and block types: ");
			for (InstrumentType instrumentType : instrumentTypes) {
				LOGGER.debug("    Instrument type: " + instrumentType.getID() + " - Block type: " + instrumentType.getCurrentBlockType().getID());
				instrumentMap.put(instrumentType.getID(), instrumentType.getCurrentBlockType());
			}
			
			if (instrumentMap.size() == 0) {
				LOGGER.debug(" * NONE *");
			}
			
			String instType = getDefaultInstrumentType(); 
			
			blockType = instrumentMap.get(instType); 
			LOGGER.debug("Attempting to build experiment for instrument type: " +
					instType + " - " +
					"Block type: " + 
					(blockType == null ? "<null>" : blockType.getID()));
		}
		
		return blockType;
	}

	private static String getDefaultInstrumentType()
	{
		return SDSPreferences.getUserPreference(NODE_INSTRUMENT, KEY_DEFAULT_INSTRUMENT_TYPE, INSTRUMENT_TYPE_DEFAULT);
	}
    
	/**
	 * Returns the first registered type whose category is default, or null when none has that
	 * category.
	 */
	private ExperimentType getDefaultExperimentType() {
		IExperimentTypeManager mgr = (IExperimentTypeManager) SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager");
		ExperimentType[] experimentTypes = mgr.getRegisteredExperimentTypes();
		ExperimentType experimentType = null;
		for (int i = 0; i < experimentTypes.length; i++) {
			ExperimentType current = experimentTypes[i];
			if (ExperimentType.CATEGORY_DEFAULT.equals(current.getCategory())) {
				experimentType = current;
				break;
			}
		}
		return experimentType;
	}

}
