/*
 * Maps event names to lists of listener threads and their handler method names. registerListener
 * appends an entry, dispatchEvent queues the event on each registered thread with that thread's
 * handler name, and removeListener drops every entry for a thread across all names. Dispatching
 * only queues, so handlers run later on each listener's own thread; all methods synchronize on the
 * dispatcher.
 */
package com.nortaro.sds.instrument.common.dcthread;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class EventDispatcher {
	private Map eventTable = null;
	private static final Logger LOGGER = Logger.getLogger( EventDispatcher.class );

	public EventDispatcher( )
		{
			eventTable = new HashMap( 16 );
		}

	synchronized public void registerListener( String eventName, DcThread listener, String methodName )
		{
			try
				{
					Class theclass = listener.getClass( );
					// This lookup only feeds an assertion that the handler is synchronized,
					// checked only when assertions are enabled; a missing method is logged at
					// debug level and the listener is still registered.
					Method method = theclass.getMethod( methodName, new Class[]{ DcEvent.class } );
					int modifiers = method.getModifiers( );
					assert Modifier.isSynchronized( modifiers ) : "registerListener: un-synchronized method registered: " + methodName;
				}
			catch ( Exception e )
				{
					LOGGER.debug( "EventDispatcher.registerListener", e );
				}
			ListenerMethod lm = new ListenerMethod( );
			lm.methodName = methodName;
			lm.theListener = listener;
			LinkedList listenerList = (LinkedList)eventTable.get( eventName );
			if ( listenerList == null )
				{
					listenerList = new LinkedList( );
					eventTable.put( eventName, listenerList );
				}

			// Duplicates are not checked, so registering the same thread and method twice delivers
			// each event twice.
			listenerList.add( lm );
		}

	synchronized public void removeListener( DcThread listener )
		{
			Collection listenerLists = eventTable.values( );
			Iterator i = listenerLists.iterator( );
			while ( i.hasNext( ) )
				{
					LinkedList listenerList = (LinkedList)i.next( );
					ListIterator li = listenerList.listIterator( 0 );

					while ( li.hasNext( ) )
						{
							ListenerMethod lm = (ListenerMethod)li.next( );
							// Matches with equals on the thread, and lists left empty stay in the
							// table.
							if ( lm.theListener.equals( listener ) )
								{
									li.remove( );
								}
						}
				}

		}

	synchronized public void dispatchEvent( String eventName )
		{
			DcEvent event = new DcEvent( eventName );
			dispatchEvent( event );
		}

	/**
	 * The same event object is queued for every listener, so a parameter change made by one
	 * handler is seen by the others.
	 */
	synchronized public void dispatchEvent( DcEvent event )
		{
			LinkedList listeners = (LinkedList)eventTable.get( event.getName( ) );

			if ( listeners != null )
				{
					Iterator i = listeners.iterator( );
					while ( i.hasNext( ) )
						{
							ListenerMethod lm = (ListenerMethod)i.next( );
							DcThread aListener = lm.theListener;
							LOGGER.debug( "Sending Event " + event.getName( ) + " to listener " + aListener.getName( ) );
							aListener.queueEvent( event, lm.methodName );
						}
				}
		}
}
