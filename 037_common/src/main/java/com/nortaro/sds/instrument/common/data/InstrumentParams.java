/*
 * Holds an instrument's ID, name and property set, each read and written under one lock that is
 * the object itself or one supplied by the caller. The Properties object is stored and returned by
 * reference, so changes to its contents are not covered by the lock.
 */
package com.nortaro.sds.instrument.common.data;

import java.util.Properties;

public class InstrumentParams
{
	private String mInstrumentID;
	private String mInstrumentName; 
	private Properties mInstrumentProperties;
	private Object mLock;
	
		public InstrumentParams() 
			{ mLock = this; }
		
		public InstrumentParams( Object lock ) 
			{ mLock = lock; }
		
		public void setInstrumentID( String instrumentID )
			{
			synchronized( mLock )
				{ mInstrumentID = instrumentID; }
			}
		
		public String getInstrumentID( )
			{
			synchronized( mLock )
				{ return( mInstrumentID ); }
			}		
	
		public void setInstrumentName( String instrumentName )
			{
			synchronized( mLock )
				{ mInstrumentName = instrumentName; }
			}
		
		public String getInstrumentName( )
			{
			synchronized( mLock )
				{ return( mInstrumentName ); }
			}		
		
		public void setIntrumentProperties( Properties props )
			{
			synchronized( mLock )
				{ mInstrumentProperties = props; }
			}
			
		public Properties getInstrumentProperties( )
			{
			synchronized( mLock )
				{ return( mInstrumentProperties ); }
			}		
}
