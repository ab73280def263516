package com.nortaro.sds.aztec.jide;

import org.apache.log4j.Logger;

/**
 * Used to block the UI thread.
 *
 *
 */
public class Blocker
{
    public static final String BEAN_NAME = "blocker";

    private static final Logger LOGGER = Logger.getLogger(JideAztecApplication.class);

    // We use a user-defined exit status that will be received by this blocker when
    // the application needs to be exited.
    public static final Integer EXIT_OK = new Integer(0);

    private Integer exitStatus = EXIT_OK;

    private boolean unblocked = false;

    public void setExitStatus(final Integer exitStatus)
    {
        this.exitStatus = exitStatus;
    }

    public Integer getExitStatus()
    {
        return exitStatus;
    }

    public synchronized void block() throws InterruptedException
    {
        LOGGER.debug("Blocking UI Thread");
        while (!unblocked)
        {
            wait();
        }
    }

    public synchronized void unBlock()
    {
        LOGGER.debug("Unblocking UI Thread");
        unblocked = true;
        notifyAll();
    }

}
