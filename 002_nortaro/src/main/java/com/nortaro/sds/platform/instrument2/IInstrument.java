package com.nortaro.sds.platform.instrument2;

import com.nortaro.sds.platform.domain.IAdaptable;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.protocol.InstrumentProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;

import java.io.Serializable;
import java.util.Set;

/**
 * Instrument represents the Instruments. This class is (or its derivatives) used by the Command Center to
 * communicate with the Instruments.
 * 
 */
public interface IInstrument 
extends 
IInstrumentEventSource, 
IInstrumentDataSource, 
IInstrumentLockSupport, 
IInstrumentConfigurationSupport,
IAdaptable
{

	/* Instrument State */

	public final long LEASE_TIME_FOREVER = -1;
    
    /**
     * The state strings are localized messages loaded once when the interface is initialized, so
     * their text depends on the locale. Compare against these constants, never against literal
     * text.
     */
    public final String STATE_READY = I18nHelper.getMessage(IInstrument.class, "IInstrument.STATE_READY");
    public final String STATE_CONNECTED = I18nHelper.getMessage(IInstrument.class, "IInstrument.STATE_CONNECTED");
    public final String STATE_RUNNING = I18nHelper.getMessage(IInstrument.class, "IInstrument.STATE_RUNNING");
    public final String STATE_BATCHING = I18nHelper.getMessage(IInstrument.class, "IInstrument.STATE_BATCHING");
    public final String STATE_STOPPING = I18nHelper.getMessage(IInstrument.class, "IInstrument.STATE_STOPPING");
    public final String STATE_PAUSED = I18nHelper.getMessage(IInstrument.class, "IInstrument.STATE_PAUSED");
    public final String STATE_UPGRADE = I18nHelper.getMessage(IInstrument.class, "IInstrument.STATE_UPGRADE");
    public final String STATE_DIAGNOSTIC = I18nHelper.getMessage(IInstrument.class, "IInstrument.STATE_DIAGNOSTIC");
    public final String STATE_NOT_CONNECTED = I18nHelper.getMessage(IInstrument.class, "IInstrument.STATE_NOT_CONNECTED");
    
	/* Basic Operations */

	/**
	 * Note that all of the IInstrument interfaces should not be assumed to be thread-safe.
	 */
	void initialize();

	/**
	 * Returns a name for this instrument.
	 */
	String getName();

	/**
	 * Returns a unique ID for this instrument. The ID should be used by clients to reference this
	 * instrument.
	 */
	String getID();
	
	/**
	 * In AbstractInstrument this is the type's ID and fails while no type is set.
	 */
	String getTypeString(); 

	InstrumentType getType();

	String getHostName();

	/**
	 * AbstractInstrument returns null for every key.
	 */
	String getProperty(String key);
	
	/**
	 * Returns its state
	 */
	String getState();
	
	/**
	 * Returns true if the instrument is connected to the Instrument SPI, false otherwise.
	 */	
	boolean isConnected();

    /**
     * Connects to the instrument.
     * @return true if connected
     */
    boolean connect() throws InstrumentChangedException;

    /**
     * Connects to the instrument.
     * @return true if connected
     */
    boolean connect(long timeout) throws InstrumentChangedException;

	/**
	 * Disconnects from the instrument server. 
	 * @return true if disconnect request was submitted successfully.
	 */
	boolean disconnect();

	/**
	 * Creates a run session for a given experiment
	 * 
	 * @return <code>true</code> if the session was created successfully.
	 */
	boolean beginRunSession(String runID);

	/**
	 * Ends the run session.
	 * 
	 * @return <code>true</code> if the session was ended successfully.
	 */
	boolean endRunSession(String runID);
	
	/**
	 * The run session is ready to start its run
	 * 
	 * @param runID
	 */
	boolean startRun(String runID);
	
	/**
	 * The run session is now stopping before ending the run
	 * 
	 * @param runID
	 */
	boolean stopRun(String runID);
	
	/**
	 * The run session is now aborting mid run
	 * 
	 * @param runID
	 */
	boolean abortRun(String runID);

	/**
	 * Pause the run session
	 * 
	 * @param runID
	 */
	boolean pauseRun(String runID);
	
	/**
	 * Resume the run session
	 * 
	 * @param runID
	 */
	boolean resumeRun(String runID);

	/**
	 * Command to stop the block after its current cycle
	 * 
	 * @return <b>true</b> if the instrument supports this feature
	 */
	boolean allowStopAfterCurrentCycle();
	
	/**
	 * Returns the current run id that is set with beginRunSession.
	 * 
	 * @return The current run id of the instrument, <b>null</b> otherwise.
	 */
	String getCurrentRunID();
	
	/**
	 * Returns the current run mode for the run
	 * 
	 */
	Serializable getRunMode();
	
	/**
	 * Sets the run mode on the instrument
	 * 
	 */
	void setRunMode(Serializable runMode);
	
    /**
     * AbstractInstrument returns null until protocols are set and rejects a null set.
     */
    Set<InstrumentProtocol> getInstrumentProtocols();
    
    void setInstrumentProtocols(final Set<InstrumentProtocol> instrumentProtocols);
	
	/**
	 * Updates a current run protocol
	 * 
	 * @param protocol the TC protocol to be updated
	 * @return <b>true</b> if the protocol was update.
	 */
	boolean updateCurrentRunningTCProtocol(TCProtocol protocol);
	
	/**
	 * Returns the TC protocol of the instrument for the given run.
	 */
	TCProtocol getInstrumentTCProtocol(String runId);
	
	/**
	 * DummyInstrument returns null here, so callers must handle a missing history.
	 */
	byte[] getRunHistory(String runID);
	
	/**
	 * Returns true if the instrument is in a state so that it can accept a run request.
	 * 
	 * @return true if accepting run request.
	 */
	boolean isRunnable();
	
	/**
	 * Enables or disables the instrument for running.
	 */
	void setRunnable(boolean runnable);
	
	/**
	 * Returns the calibration manager used by this instrument.
	 */
	IInstrumentCalibrationManager getCalibrationManager();
	
	/**
	 * Returns false when the run is not set up; DummyInstrument always returns false.
	 */
	boolean setupRun(String runID, String protocol);

}
