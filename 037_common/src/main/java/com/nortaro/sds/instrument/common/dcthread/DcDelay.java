package com.nortaro.sds.instrument.common.dcthread;

/**
 * A delay timer gets an event - StartDelay - that includes an event string to be sent as a reply event when a the delay is complete.  
 *
 */
public class DcDelay extends DcThread {
	
	public static final String StartDelay = "StartDelay";
	private long mDelay;
	private final String mReplyEvent;
	
	public DcDelay( long delay, String replyEvent, IDaemonContext daemonContext )
		{
			super( "DcDelay", daemonContext );
			
			mDelay = delay;
			mReplyEvent = replyEvent;
			// Listens to every StartDelay event. Each instance acts only when the event's
			// parameter equals its own reply event name.
			daemonContext.getEventDispatcher().registerListener( StartDelay, this, "handleStartDelay" );
			
		} // constructor;
	
	synchronized public void handleStartDelay( DcEvent evt )
		{
			// The parameter must be a non-null String, or this line throws.
			String replyEvent = (String)evt.getParam( );
			if ( replyEvent.compareTo( this.mReplyEvent ) == 0 )
				{
					try
						{
							// sleep is static and blocks the thread running this handler, which is
							// this thread's event loop, for mDelay ms.
							this.sleep( mDelay );
						}
					catch ( Exception e )
						{
							/** ignore if get interrupted */
						}
					mDaemonContext.getEventDispatcher().dispatchEvent( this.mReplyEvent );
					
				} // if this is the handle we are looking for

		} // handleStartDelay

	

} // class DcDelay
