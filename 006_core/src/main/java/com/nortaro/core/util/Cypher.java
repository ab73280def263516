/*
 * Wraps a native cipher object accessed through NativeCypher and an int handle from its open().
 * The handle is opened on construction, can be closed with close() and reopened with open(), and
 * is closed again in finalize. The encrypt, decrypt and accessor methods forward to the native
 * side with the current handle.
 */
package com.nortaro.core.util;

import com.nortaro.core.util.jni.NativeCypher;

public final class Cypher 
	{
	private NativeCypher nCypher = null;
	private int cypherPtr = 0;
	private String outputStr = new String();

	public Cypher()
	{
		if ( nCypher == null )
		{
			nCypher = new NativeCypher();
			cypherPtr = nCypher.open();
		}
	}

	/**
	 * Opens a new handle only when none is held, so it does nothing right after construction and
	 * reopens after close().
	 */
	public void open()
	{
		if ( nCypher == null )
		{
			nCypher = new NativeCypher();
			cypherPtr = nCypher.open();
		}
	}

	/**
	 * Clears both fields after closing, so repeated calls and the later finalize do nothing more.
	 */
	public void close()
	{
		if ( nCypher != null )
		{
			nCypher.close( cypherPtr );
			nCypher = null;
			cypherPtr = 0;
		}
	}

	@Override
	public void finalize()
	{
		close ();

		if ( nCypher != null )
		{
			if( cypherPtr != 0 )
			{
				nCypher.close( cypherPtr );
			}
			nCypher = null;
			cypherPtr = 0;
		}
	}


//--------------------------------------------------------------------
	// public methods
//--------------------------------------------------------------------
	public byte[] encrypt( final String plainText )
	{
		return nCypher.encrypt( cypherPtr, plainText );
	} 
	public byte[] encryptPw( final String password )
	{
		return nCypher.encryptPw( cypherPtr, password );
	} 
	public byte[] encryptUnPw( final String Un, final String Pw )
	{ 
		return nCypher.encryptUnPw( cypherPtr, Un, Pw );
	} 

	public String decrypt( final byte[] cypherText ) 
	{
		return nCypher.decrypt ( cypherPtr, cypherText );
	}

	public String decryptPw( final byte[] cypherText )
	{ 
		return nCypher.decryptPw ( cypherPtr, cypherText );
	} 

	public void decryptUnPw( final byte[] cypherText ) 
	{ 
		nCypher.decryptUnPw ( cypherPtr, cypherText );
	}

	public String userName() 
	{
		return nCypher.userName( cypherPtr );
	}

	public String password() 
	{
		return nCypher.password( cypherPtr );
	}

	/**
	 * Unlike the other forwarding methods, this one passes no handle, only the byte array.
	 */
	public int cryptLength( final byte[] cypherText )
	{
		return nCypher.length( cypherText );
	}

	public String erasePw( final String password )
	{
		return nCypher.erasePw( cypherPtr, password );
	}
}
