package com.nortaro.sds.instrument.common.data;

/**
 * Current and previous state numbers, starting at 7 and 0.
 */
public class CurrentDaemonState {
    private int mStateNumber = 7;
    private int mPreviousStateNumber = 0;
    private final Object mLock;

    public CurrentDaemonState()
        { mLock = this; }

    public CurrentDaemonState(Object lock )
        { mLock = lock; }	

    public void setStateNumber( int stateNumber  ) {
	synchronized( mLock )
	    {
		// Shifted under mLock so the previous and current values change together.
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
