/*
 * Holds a USB connection's up flag and timeout under one lock, either the object itself or a
 * caller-supplied one; the timeout is -1 and the flag false until set.
 */
package com.nortaro.sds.instrument.common.data;

public class USBParameters
{
	private final Object mLock;
	private int mConnectionTimeout = -1;
	private boolean mConnectionUp = false;
	
	public USBParameters( ) 
		{ mLock = this; }
	
	public USBParameters( Object lock ) 
		{ mLock = lock; }
	
	public void setConnectionUp( boolean state )
		{
			synchronized( mLock )
				{
					mConnectionUp = state;
				}
		}
	
	public boolean isConnectionUp( )
		{
			synchronized( mLock )
				{
					return( mConnectionUp );
				}
		}	
	
	public void setConnectionTimeout( int timeout )
		{
			synchronized( mLock )
				{
					mConnectionTimeout = timeout;
				}
		}
	
	public int getConnectionTimeout( )
		{
			synchronized( mLock )
				{
					return( mConnectionTimeout );
				}
		}	
}
