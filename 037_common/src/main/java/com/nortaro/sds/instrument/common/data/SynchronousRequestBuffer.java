/*
 * Pairs a request payload with the retrieval buffer its reply is collected into; neither field is
 * locked, so both should be set before the object is handed to another thread.
 */
package com.nortaro.sds.instrument.common.data;

import java.io.Serializable;

public class SynchronousRequestBuffer implements Serializable {

	private DataRetrievalBuffer mRetrievalBuffer;
	private String mRequestPayload;
	
	public void setRetrievalBuffer( DataRetrievalBuffer buf )
		{ mRetrievalBuffer = buf; }
	
	public DataRetrievalBuffer getRetrievalBuffer( )
		{ return( mRetrievalBuffer ); }
	
	public void setRequestPayload( String payload )
		{ mRequestPayload = payload; }
	
	public String getRequestPayload( )
		{ return( mRequestPayload ); }
}
