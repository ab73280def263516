package com.nortaro.sds.platform.instrument2;

import java.io.Serializable;
import java.util.Date;

/**
 * Describes the interface for an instrument run object.
 * 
 */
public interface IInstrumentRun extends Serializable {

	/**
	 * Identifies whether this run has been aborted.
	 * @return true if this run has been aborted.
	 */
	boolean isAborted();
	
	/**
	 * Indicates whether this run is completed.
	 * @return return true if this the run is completed
	 */
	boolean isComplete();

	/**
	 * @return the instrument this run is on.
	 */
	IInstrument getInstrument();

	/**
	 * Returns the run completion time, null if not completed
	 * 
	 * @return completionDateTime completion date-time stamp of the run.
	 */
	Date getCompleteTime();

	/**
	 * Returns the run start time, null if not started
	 * 
	 * @return startDateTime start date-time stamp of the run.
	 */
	Date getStartTime(); 
	
	/**
	 * @return the run ID 
	 */
	String getRunID();
	
	/**
	 * @return the run parameters
	 */
	IInstrumentRunParams getRunParams();
	
	/**
	 * @return the run results
	 */
	IInstrumentRunResults getRunResults();
    
    /**
     * 
     * @return the settings needed to run instrument
     */
    IInstrumentRunSettings getRunSettings();
}
