/*
 * Event-loop thread. queueEvent wraps an event with a handler method name and queues it, and run
 * takes events one at a time and calls the named method on this object by reflection, passing the
 * event. The constructor registers the thread with the context's thread manager. terminateThread
 * queues a terminate event and removes the thread from the dispatcher; the loop ends only once
 * that event is handled, so events queued before it are handled first.
 */
package com.nortaro.sds.instrument.common.dcthread;

import java.lang.reflect.Method;

import org.apache.log4j.Logger;
import org.apache.log4j.NDC;

public class DcThread extends Thread {
	private static final Logger LOGGER = Logger.getLogger (DcThread.class);	
    private DcBlockingQueue mEventQueue = null;
    private boolean mDone = false;
    protected final IDaemonContext mDaemonContext;
    protected final EventDispatcher mEventDispatcher;

    public DcThread (String name, IDaemonContext daemonContext) {
        super (name);
        mEventQueue = new DcBlockingQueue ();
        mDaemonContext = daemonContext;
        mEventDispatcher = mDaemonContext.getEventDispatcher();
        mDaemonContext.getDcThreadMgr().addThread(this);
    }

    public void queueEvent (DcEvent anEvent, String handlerName) {
        ReflectedEvent reflectMe = new ReflectedEvent (anEvent, handlerName);
        mEventQueue.enQueue (reflectMe);
    }

    /**
     * Synchronized on the thread object, so a handler never overlaps another synchronized method
     * of the same thread, such as terminateThread.
     */
    private synchronized void handleEvent (ReflectedEvent rEvent) {
        String methodName;
        Method method;
        Class myclass;

        if (rEvent == null) {
            return;
        }

        try {
            methodName = rEvent.methodName;
            myclass = getClass ();
            // getMethod finds only public methods, and the lookup uses the event's runtime class,
            // so a handler must be public and take a DcEvent; a missing or throwing handler is
            // logged and the loop carries on.
            method = myclass.getMethod (methodName, new Class[] {rEvent.event.getClass ()});
            method.invoke (this, new Object[] {rEvent.event});
        }
        catch (Exception e) {
        	LOGGER.error("DCThread.handleEvent", e);
        }
    }

    public void run () {
        NDC.push (getName ()); // for the logging
        while (!mDone) {

            blockForNextEvent ();
        }
        NDC.remove ();
    }

    protected int numEventsInQueue () {
        return mEventQueue.size ();
    }

    protected void blockForNextEvent () {
        ReflectedEvent rev;
        // deQueue with no argument waits without a time limit; a null result is ignored by
        // handleEvent and the loop simply tries again.
        rev = (ReflectedEvent)mEventQueue.deQueue ();
        handleEvent (rev);
    }

    protected void doEvents () {
        // Handles events only while some are pending, so it returns instead of waiting once the
        // queue is empty.
        while (numEventsInQueue () != 0) {
            blockForNextEvent ();
        }
    }

    public String toString () {
        return (getName ());
    }

    public synchronized void terminateThread () {
        DcEvent terminateEvent = new DcEvent ("TerminateEvent");
        queueEvent (terminateEvent, "handleTerminateEvent");
        mDaemonContext.getEventDispatcher().removeListener (this);
    }

    // stops the event loop of this thread
    public synchronized void handleTerminateEvent (DcEvent event) {
        mDone = true;
        LOGGER.debug (toString () + " is terminating");
    }
}
