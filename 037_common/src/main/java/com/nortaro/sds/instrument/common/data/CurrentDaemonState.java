/*
 * Holds the daemon's current state number and the state it replaced, guarded by one lock that is
 * either the object itself or a caller-supplied lock shared with other objects; it starts offline
 * with no previous state.
 */
package com.nortaro.sds.instrument.common.data;

import com.nortaro.sds.instrument.common.constants.DcDaemonConstants;

public class CurrentDaemonState {
    private int mStateNumber = DcDaemonConstants.INST_STATE_OFFLINE;
    private int mPreviousStateNumber = DcDaemonConstants.INST_STATE_NONE;
    private final Object mLock;

    public CurrentDaemonState()
        { mLock = this; }

    public CurrentDaemonState(Object lock )
        { mLock = lock; }	

    public void setStateNumber( int stateNumber  ) {
	synchronized( mLock )
	    {
		// The old value is saved before the overwrite under the same lock, so readers never see
		// the pair half-updated; setting the same number twice makes previous equal current.
		mPreviousStateNumber = mStateNumber;
		mStateNumber = stateNumber;
	    }
    }
	
    public int getStateNumber( ) {
	synchronized( mLock )
	    {
		return( mStateNumber );
	    }
    }	

    public int getPreviousStateNumber( ) {
	synchronized( mLock )
	    {
		return( mPreviousStateNumber );
	    }
    }	
}
