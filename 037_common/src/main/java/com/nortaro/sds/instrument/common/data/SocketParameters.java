/*
 * Holds socket settings (port, IP address, timeout) and up flags for the socket, its reader and
 * its writer, all guarded by one lock that is the object itself or one the caller supplies. Each
 * getter and setter locks on its own, so reading two fields gives no combined snapshot unless the
 * caller holds the same lock around both reads.
 */
package com.nortaro.sds.instrument.common.data;

public class SocketParameters
{
	/**
	 * Final so every method synchronizes on the same monitor for the object's whole life.
	 */
	private final Object mLock;
	private int mPortNumber;
	/**
	 * Stays -1 until setSocketTimeout is called.
	 */
	private int mSocketTimeout = -1;
	private String mIPAddress;
	private boolean mSocketUp = false;
	private boolean mReaderUp = false;
	private boolean mWriterUp = false;
	
		public SocketParameters( ) 
			{ mLock = this; }
		
		public SocketParameters( Object lock ) 
			{ mLock = lock; }
		
		public void setPortNumber( int portNumber )
			{
				synchronized( mLock )
					{
						mPortNumber = portNumber;
					}
			}
		
		public int getPortNumber( )
			{
				synchronized( mLock )
					{
						return( mPortNumber );
					}
			}
		
		public void setIPAddress( String ipAddress )
			{
				synchronized( mLock )
					{
						mIPAddress = ipAddress;
					}
			}
			
		public String getIPAddress( )
			{
				synchronized( mLock )
					{
						return( mIPAddress );
					}
			}	
		
		public void setSocketUp( boolean state )
			{
				synchronized( mLock )
					{
						mSocketUp = state;
					}
			}
		
		public boolean isSocketUp( )
			{
				synchronized( mLock )
					{
						return( mSocketUp );
					}
			}	
		
		public void setReaderUp( boolean state )
			{
				synchronized( mLock )
					{
						mReaderUp = state;
					}
			}
		
		public boolean isReaderUp( )
			{
				synchronized( mLock )
					{
						return( mReaderUp );
					}
			}	
			
		public void setWriterUp( boolean state )
			{
				synchronized( mLock )
					{
						mWriterUp = state;
					}
			}
		
		public boolean isWriterUp( )
			{
				synchronized( mLock )
					{
						return( mWriterUp );
					}
			}	
		
		public void setSocketTimeout( int timeout )
			{
				synchronized( mLock )
					{
						mSocketTimeout = timeout;
					}
			}
		
		public int getSocketTimeout( )
			{
				synchronized( mLock )
					{
						return( mSocketTimeout );
					}
			}	
	
}
