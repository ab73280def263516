/*
 * Holds the state of the single run the mediator is tracking: identifiers, names, protocol, stage,
 * cycle, timing and stop and abort flags. Only the run state is read and written under the lock,
 * and each change to it wakes every thread blocked in waitOnRunStateTransition, so one thread can
 * wait for the state to leave a value while another thread sets it. reset puts the fields back to
 * their idle values, and clone takes a snapshot that has its own lock.
 */
package com.nortaro.sds.instrument.aztec.mediator.data;

import com.nortaro.sds.platform.tcprotocol.TCProtocol;

public class RunInfo {

	/**
	 * These string values are what the run state holds, and waitOnRunStateTransition compares them
	 * without regard to case.
	 */
	public static final String RUN_STATE_IDLE="IDLE";
	public static final String RUN_STATE_STARTING="STARTING";
	public static final String RUN_STATE_FAILED="FAILED";
	public static final String RUN_STATE_STARTED="STARTED";
	public static final String RUN_STATE_RUNNING="RUNNING";
	public static final String RUN_STATE_COMPLETED="COMPLETED";

	private String currentRunID = null;
	private String currentRunName = null;
	private String currentPlateName = null;
	private String currentPlateID = null;
    private String currentRunState = null;
    private String currentStage = null;
	/**
	 * Holds -1 after reset, before any cycle has been set.
	 */
	private int    currentCycleNumber = -1;
    private TCProtocol currentProtocol = null;
    private String currentProtocolName = null;
    private long currentTimeIntoRun;
    private long currentTimeRemaining;
    private boolean runStopped;
    private boolean runAborted;

	/**
	 * Monitor for the run state: setCurrentRunState notifies on it and waitOnRunStateTransition
	 * waits on it.
	 */
	protected final Object lock;
	
	public RunInfo(){
		// The lock is created before reset runs, so a new instance starts in IDLE with no run,
		// plate or protocol.
		lock = new Object();
		reset();
	}

    public long getCurrentTimeIntoRun(){
		return currentTimeIntoRun;
	}

   	public void setCurrentTimeIntoRun(long timeIntoRun){
		currentTimeIntoRun = timeIntoRun;
	}

	/*
	 * Returns the protocol of the current run
	 */
    public TCProtocol getCurrentProtocol(){
		return currentProtocol;
	}

	public void setCurrentProtocol(TCProtocol currentProtocol) {
		this.currentProtocol = currentProtocol;
	}

    public String getCurrentProtocolName(){
		return currentProtocolName;
	}

	public void setCurrentProtocolName(String protocolName){
		this.currentProtocolName = protocolName;
	}

	public int getCurrentCycleNumber() {
		return currentCycleNumber;
	}

	public void setCurrentCycleNumber(int currentCycleNumber) {
		this.currentCycleNumber = currentCycleNumber;
	}

	public String getCurrentPlateID() {
		return currentPlateID;
	}
	
	public void setCurrentPlateID(String currentPlateID) {
		this.currentPlateID = currentPlateID;
	}

	public String getCurrentRunID() {
        // Falls back to the run name when no ID is set. With ID null and name "R1" this returns
        // "R1"; once an ID is set it is returned even if the name differs.
        return (currentRunID==null)?currentRunName:currentRunID;
	}
	
	public void setCurrentRunID(String currentRunID) {
		this.currentRunID = currentRunID;
	}

	public String getCurrentRunName() {
		return currentRunName;
	}
	
	public void setCurrentRunName(String currentRunName) {
		this.currentRunName = currentRunName;
	}

	public String getCurrentRunState() {
        synchronized(lock){
		    return currentRunState;
        }
	}

	public void setCurrentRunState(String currentRunState) {
        synchronized(lock){
		    this.currentRunState = currentRunState;
            // Wakes all waiters rather than one, because each may be waiting to leave a different
            // state and rechecks its own condition.
            lock.notifyAll();
        }
	}

    /*
    * Will block until the runstate is no longer the one you registered
    */

    public String waitOnRunStateTransition(String stateToTransitionFrom){
        synchronized(lock){
            // The condition is checked again after every wakeup. For a thread waiting to leave
            // "STARTING", a set to "starting" keeps it waiting, while a set to "STARTED" ends the
            // wait. The argument must not be null, since equalsIgnoreCase is called on it.
            while(stateToTransitionFrom.equalsIgnoreCase(this.currentRunState)){
                try{
                    // An interrupt is caught and ignored, so the loop keeps waiting until the
                    // state actually changes.
                    lock.wait();
                }catch(InterruptedException ie){}
            }
            // Returns the state read under the lock at the moment the loop ended, which can
            // already be later than the first new value that was set.
            return currentRunState;
        }
    }

    public String getCurrentStage() {
		return currentStage;
	}

	public void setCurrentStage(String currentStage) {
		this.currentStage = currentStage;
	}

	public void reset(){
		currentRunID = null;
		currentRunName = null;
		currentPlateID = null;
		currentPlateName = null;
		// The state is assigned directly here rather than through setCurrentRunState, so reset
		// notifies no waiter.
		currentRunState = RUN_STATE_IDLE;
		currentStage = null;
		currentCycleNumber = -1;
        currentProtocol = null;
        currentTimeIntoRun = 0;
        currentTimeRemaining = 0;
        runStopped = false;
        runAborted = false;
	}

	/**
	 * @return Returns the currentPlateName.
	 */
	public String getCurrentPlateName() {
		return currentPlateName;
	}
	
	/**
	 * @param currentPlateName The currentPlateName to set.
	 */
	public void setCurrentPlateName(String currentPlateName) {
		this.currentPlateName = currentPlateName;
	}

    public boolean getRunStopped() {
        return runStopped;
    }

    public void setRunStopped(boolean stopped) {
        this.runStopped = stopped;
    }

    public boolean getRunAborted() {
        return runAborted;
    }

    public void setRunAborted(boolean aborted) {
        this.runAborted = aborted;
    }

    @Override
    public Object clone() {
        // The copy gets a fresh lock from the constructor, so a thread waiting on the clone never
        // sees state changes made to this instance.
        RunInfo ret = new RunInfo();
        ret.currentCycleNumber = this.currentCycleNumber;
        ret.currentPlateID = this.currentPlateID;
        ret.currentPlateName = this.currentPlateName;
        ret.currentRunID = this.currentRunID;
        ret.currentRunName = this.currentRunName;
        ret.currentRunState = this.currentRunState;
        ret.currentStage = this.currentStage;
        ret.runStopped = this.runStopped;
        ret.runAborted = this.runAborted;
        // The copy refers to the same protocol object instead of a duplicate.
        ret.currentProtocol = this.getCurrentProtocol();
        ret.currentProtocolName = this.currentProtocolName;
        ret.currentTimeIntoRun = this.currentTimeIntoRun;
        ret.currentTimeRemaining = this.currentTimeRemaining;
        return ret;
    }

    public long getCurrentTimeRemaining() {
        return currentTimeRemaining;
    }

    public void setCurrentTimeRemaining(long currentTimeRemaining) {
        this.currentTimeRemaining = currentTimeRemaining;
    }
}
