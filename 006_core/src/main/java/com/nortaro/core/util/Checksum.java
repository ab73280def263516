/*
 * Wraps a native checksum object reached through NativeChecksum and an int handle returned by its
 * open(). The constructor opens the handle, and every public method forwards to the native side
 * with that handle. The handle is closed in finalize.
 */
package com.nortaro.core.util;

import com.nortaro.core.util.jni.NativeChecksum;

public final class Checksum 
	{
	private NativeChecksum nCksum = null;
	private int ckSumPtr = 0;

	
	public Checksum()
		{
		allocateChecksumObject();
		}

	/**
	 * Releases the native handle when the object is collected; in the shown code,
	 * releaseChecksumObject is called only from here.
	 */
	@Override
	public void finalize()
		{
		releaseChecksumObject();
		}

//--------------------------------------------------------------------
	// public methods
//--------------------------------------------------------------------
	public void   initUpdate()                  
		{
		nCksum.initUpdate( ckSumPtr );
		}

	public void   endUpdate()                  
		{
		nCksum.endUpdate( ckSumPtr );
		}

	public void   update( final String inStr ) 
		{
            nCksum.update( ckSumPtr, inStr );
		} 

	public void   update( final int Val )      
		{
		nCksum.update( ckSumPtr, Val );
		}

	public void   update( final long Val )     
		{
		nCksum.update( ckSumPtr, Val );
		}

	public void   update( final double Val )  
		{
		nCksum.update( ckSumPtr, Val );
		}

	public String getChecksum()               
		{
		return nCksum.checksum ( ckSumPtr );
		}

	public String getShortChecksum()          
		{
		return nCksum.shortChecksum ( ckSumPtr );
		}

	public String checksum( final String str )       
		{
		return nCksum.checksum ( ckSumPtr, str );
		}

	public String getShortChecksum( final String str )   
		{
		return nCksum.shortChecksum ( ckSumPtr, str );
		}

	public void secureChecksum( final String secureStr )
		{
		nCksum.secureChecksum ( ckSumPtr, secureStr );
		}
	
	public void secureChecksum( final boolean securitySetting )  
		{
		nCksum.secureChecksum ( ckSumPtr, securitySetting );
		}

	public boolean secureChecksum()                    
		{
		return nCksum.secureChecksum ( ckSumPtr );
		}


	/**
	 * The null guard makes repeated calls keep the existing handle instead of opening a second
	 * one.
	 */
	private void allocateChecksumObject() 
		{
		if ( nCksum == null )
			{
			nCksum = new NativeChecksum();
			ckSumPtr = nCksum.open();
			}
		}

	/**
	 * Closes only a non-zero handle, then clears both fields so that a second call does nothing.
	 */
	private void releaseChecksumObject() 
		{
		if ( nCksum != null )
			{
			if( ckSumPtr != 0 )
				{
				nCksum.close( ckSumPtr );
				}
			nCksum = null;
			ckSumPtr = 0;
			}
		}
	}
