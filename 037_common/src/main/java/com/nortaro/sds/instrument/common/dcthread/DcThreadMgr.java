package com.nortaro.sds.instrument.common.dcthread;

import java.util.Vector;

import org.apache.log4j.Logger;

public class DcThreadMgr {
	private static final Logger LOGGER = Logger.getLogger(DcThreadMgr.class);
    /**
     * Every DcThread adds itself here when it is constructed. This class never removes an entry.
     */
    private final Vector threadsReferences = new Vector ();
    private final Object lock;

    public DcThreadMgr() {
        this.lock = this;
    }

    /**
     * Store a reference of the requested thread
     * @param thread the thread to be stored
     */
    public void addThread (DcThread thread) {
        synchronized (lock) {
        	LOGGER.debug ("DaemonThreadsReferences: adding " + thread.getName ());
            threadsReferences.add (thread);
        }
    }

    public DcThread getThread (String name) {
        DcThread thread = null;
        synchronized (lock) {
            for (int i = 0; i < threadsReferences.size (); i++) {
                DcThread aThread = (DcThread)threadsReferences.get (i);
                // The name match ignores case. With duplicate names the first one added wins, and
                // null is returned if none match.
                if (aThread.getName ().equalsIgnoreCase (name)) {
                    thread = aThread;
                    break;
                }
            }
            return thread;
        }
    }

    /**
     * Returns a copy of threads references
     * Ie: manipulate this vector will not affect the inner one.
     * @return a copy of the thread references
     */
    public Vector getThreadsReferences () {
        // Shallow copy: a new Vector holding the same thread objects.
        return (Vector)threadsReferences.clone ();
    }

    /**
     * Do the termination in two steps.
     */
    public void terminateAllThreads () {
        // The size is read once, so threads added after this point are neither terminated nor
        // joined.
        int size = threadsReferences.size ();
        DcThread thread;

        // 1- Send termination event: this will stop all processing and exit.
        for (int i = size; i > 0; i--) {
            thread = (DcThread)threadsReferences.get (i - 1);
            thread.terminateThread ();
        }

        // 2 -wait for all threads to exit
        LOGGER.debug ("DaemonAztec.stopDaemon : terminations started");
        for (int i = size; i > 0; i--) {
            thread = (DcThread)threadsReferences.get (i - 1);

            try {
                // join has no time limit, so a thread that never handles its terminate event
                // stalls this loop.
                thread.join ();
            }
            catch (Exception e) {
            }
        }
    }
}
