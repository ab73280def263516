package com.nortaro.core.reqres.request;

 /** A class that forces the JVM to shutdown.  Creating an instance
 *  of this class and submitting it to an executor (which must
 *  NOT run in a thread in the caller's JVM) will destroy the
 *  JVM. */

class Kevorkian implements Runnable {
    /**
     * Exit follows a one-second pause; an interrupt cuts the pause short but never stops the exit.
     */
    public void run() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException ie) {
        }
        System.exit(0);
    }
}
