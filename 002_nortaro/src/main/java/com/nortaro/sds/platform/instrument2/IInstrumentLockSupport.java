package com.nortaro.sds.platform.instrument2;

/**
 *
 * The instruments use this interface to allow exclusive access to the instrument.
 * 
 */
public interface IInstrumentLockSupport {
    /**
     * Attempts to get a lock on the instrument. If the lock cannot be acquired; insures that the lock is held for at least the length of time specified.
     * @param timeout the length of time in milli seconds until the instrument future object will be canceled
     * @return if the lock was acquired
	 */
    public boolean lock(long timeout);
    
    /**
     * This method results in the release of the instrument lock.  This can only result if it is the numberOfLocks is the last on on the list
     * @return whether the instrument is released or not
     */
    public boolean unLock();
    
    /**
     * Returns whether the instrument is locked or not.
     * @return whether the instrument is locked or not
     */
    public boolean isLocked();
}
