/*
 * A queued pair: an event and the name of the handler method to call with it.
 */
package com.nortaro.sds.instrument.common.dcthread;

class ReflectedEvent
{
	public DcEvent event;
	public String methodName;

	ReflectedEvent( DcEvent theEv, String theMth )
	{
		event = theEv;
		methodName = theMth;
	}
}
