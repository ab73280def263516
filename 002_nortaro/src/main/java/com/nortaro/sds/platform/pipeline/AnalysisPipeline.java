/*
 * Runs its commons-chain commands in list order on one context, sleeping after each so that
 * command time stays near the load-factor share of elapsed time. Tuning values come from the user
 * preferences node "instrument". The time measured for one run sets the next run's sleep budget,
 * which is capped and split over the commands an AnalysisContext does not exclude.
 */
package com.nortaro.sds.platform.pipeline;

import com.nortaro.sds.platform.algorithms.AlgorithmException;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.memory.MemoryUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import org.apache.commons.chain.Command;
import org.apache.commons.chain.Context;
import org.apache.commons.lang.time.StopWatch;
import org.apache.log4j.Logger;

public class AnalysisPipeline implements IAnalysisPipeline {
	private static final Logger LOGGER = Logger.getLogger(AnalysisPipeline.class);
	
	private List<Command>	mCommands = new ArrayList<Command>();
	
	/**
	 * Static, so all instances share it; it starts at 0, so the first run does not sleep.
	 */
	private static long mLastAnalysisInterval;
	/**
	 * Share of time meant for analysis. Sleep is (1 - factor) * last interval / factor: with 0.5
	 * and a 400 ms run that gives 400 ms, and with 0.25 it gives 1200 ms, before the cap.
	 */
	private double mLoadFactor;
	private long mMaxSleepTime;
	private int mMaxGCTime;
	private int mAnalysisThreadPriority;
	public static final String PREFS_NODE_INSTRUMENT = "instrument";
	public static final String PREFS_KEY_LOAD_FACTOR = "realtime-analysis-load-factor";
	public static final String PREFS_KEY_MAX_SLEEP_TIME = "realtime-analysis-max-sleep-time"; 
	public static final String PREFS_KEY_MAX_GC_TIME = "realtime-analysis-max-gc-time";
	public static final String PREFS_KEY_ANALYSIS_THREAD_PRIORITY = "realtime-analysis-thread-priority";
	private static final double LOAD_FACTOR = 0.5;
	private static final long MAX_SLEEP_TIME = 8000;
	private static final int MAX_GC_TIME = 200;
	private static final int ANALYSIS_THREAD_PRIORITY = 3;
	/**
	 * Constructs an instance.
	 */
	public AnalysisPipeline() {
		mLoadFactor = Preferences.userRoot().node(PREFS_NODE_INSTRUMENT).getDouble(PREFS_KEY_LOAD_FACTOR, LOAD_FACTOR); 
		mMaxSleepTime = Preferences.userRoot().node(PREFS_NODE_INSTRUMENT).getLong(PREFS_KEY_MAX_SLEEP_TIME, MAX_SLEEP_TIME); 
		mMaxGCTime = Preferences.userRoot().node(PREFS_NODE_INSTRUMENT).getInt(PREFS_KEY_MAX_GC_TIME, MAX_GC_TIME); 
		mAnalysisThreadPriority = Preferences.userRoot().node(PREFS_NODE_INSTRUMENT).getInt(PREFS_KEY_ANALYSIS_THREAD_PRIORITY, ANALYSIS_THREAD_PRIORITY);

		// Execute divides by the load factor, so zero falls back to the default 0.5.
		if (mLoadFactor == 0) {
			mLoadFactor = LOAD_FACTOR;
		}
		
		if (mMaxSleepTime <= 0) {
			mMaxSleepTime = MAX_SLEEP_TIME;
		}
		
		if (mMaxGCTime <= 0) {
			mMaxGCTime = MAX_GC_TIME;
		}

		// Thread priorities run from 1 to 10; anything outside falls back to 3.
		if (mAnalysisThreadPriority > Thread.MAX_PRIORITY || mAnalysisThreadPriority < Thread.MIN_PRIORITY) {
			mAnalysisThreadPriority = ANALYSIS_THREAD_PRIORITY;
		}
	}

	public void setCommands(List<Command> commands) {
		this.mCommands = commands;
	}

	public void addCommand(Command command) {
		mCommands.add(command);
	}

	public boolean execute(Context context) throws AlgorithmException {
		boolean result = false;
		
		// Lower the thread priority if it is above the configured one.
		if (Thread.currentThread().getPriority() > mAnalysisThreadPriority) {
			Thread.currentThread().setPriority(mAnalysisThreadPriority);
		}

		// calculate the sleep time.
		long sleepTime = (long)((1.0-mLoadFactor) * mLastAnalysisInterval / mLoadFactor);
		
		// check if over max time
		if (sleepTime > mMaxSleepTime)
			sleepTime = mMaxSleepTime;
		
		// calculate sleep time for each command (if executed)
		int commandsCount = 0;
		
		// Counts with the same test as the run loop, so 400 ms over 4 runnable commands gives 100
		// ms after each.
		for (int i=0, size=mCommands.size(); i<size; i++) {
			Command command = mCommands.get(i);
			
			if (!excluded(context, command)) commandsCount++;
		}
		
		if (commandsCount > 0)
			sleepTime /= commandsCount;
		
		// Times only the commands: it is suspended while sleeping, so the next budget does not
		// grow from the sleep itself.
		StopWatch chrono = new StopWatch();

		try {
			LOGGER.debug("Realtime analysis started");
			chrono.start();
			
			for (int i=0, size=mCommands.size(); i<size; i++) {
				Command command = mCommands.get(i);
				
				if (!excluded(context, command)) {
					try {
						long start = System.currentTimeMillis();

						// A true result does not stop the loop; execute returns the value of the
						// last command that ran, or false if none ran.
						result = command.execute(context);
						
						LOGGER.debug(command.getClass().getName() + " completed: " + (System.currentTimeMillis()-start)+ " ms");
						
						// sleep over the calculated time, not counted in the analysis time
						if (sleepTime > 0) {
							chrono.suspend();
							try {
								Thread.sleep(sleepTime);
							} finally {
								chrono.resume();
							}
						}

					} catch (AlgorithmException ae) {
						ae.printStackTrace();
						
						throw ae;
					} catch (InterruptedException ie) {
						// The interrupt flag is restored and the loop goes on; later sleeps in
						// this run then throw at once, so the remaining commands run without
						// pauses.
						Thread.currentThread().interrupt();
					} catch (Exception e){
						e.printStackTrace();

						String whatToDo = I18nHelper.getMessage(AnalysisPipeline.class, "AnalysisPipeline.Failed") + "\n" 
										+ e.getLocalizedMessage();

						// Any other exception is wrapped with a localized failure text plus its
						// message, naming the command by its toString.
						throw new AlgorithmException(command.toString(), whatToDo, e);
					}
				}
			}
			
			// try to force GC every batch.
			MemoryUtils.forceGC(mMaxGCTime);
		
		} finally {
			// Whether returning normally or throwing, keep the analysis time
			// to compute the sleeping time of the next run.
			mLastAnalysisInterval = chrono.getTime();
			
			LOGGER.debug("Realtime analysis ended, consuming time: " + mLastAnalysisInterval);
			System.out.println("Realtime analysis ended, consuming time: " + mLastAnalysisInterval);
		}
		return result;
	}
	
	/**
	 * Only an AnalysisContext carries exclusions; an entry excludes a command of that class or any
	 * subclass or implementation, and each entry must be a Class.
	 */
	private static boolean excluded(Context context, Command command) {
		// Skip commands whose types are excluded by the analysis context.
		if (context instanceof AnalysisContext) {
			List classes = ((AnalysisContext)context).getExcludedCommandTypes();
			
			for (int i=0, size=classes.size(); i<size; i++) {
				Class clazz = (Class)classes.get(i);
				
				if (clazz.isAssignableFrom(command.getClass())) {
					return true;
				}
			}
		}
		
		return false;
	}
}
