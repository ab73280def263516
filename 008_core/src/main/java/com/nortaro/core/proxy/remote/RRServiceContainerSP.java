package com.nortaro.core.proxy.remote;

import com.nortaro.core.mapping.Administrator;
import com.nortaro.core.reqres.request.RequestListener;
import com.nortaro.core.reqres.util.internal.Logger;
import com.nortaro.core.reqres.util.internal.ReqResProps;

/**
 * The class that is the service provider for a ServiceContainerProxy. The name
 * of the Container Service Provider is <i>ServiceContainerSP</i>.
 * 
 */
public class RRServiceContainerSP implements RRServiceContainerSPMBean
{
    /** My fully qualified java name. */
    protected static final String LOG_NAME = RRServiceContainerSP.class
            .getName();

    /** My service provider name. */
    public static final String SPN = "ServiceContainerSP";

    /** The filename of the SP's XML. */
    public static final String SP_FILE_NAME = "ServiceContainerSP.xml";

    /**
     * Passed with SPN to the RequestListener made at startup.
     */
    public static final String SCGN = "Default";

    public void start() throws Exception
    {
        try
        {
            Logger.info(LOG_NAME, "start",
                    "Starting ServiceContainerSP mbean");

            // Properties are verified before registration, so a failure here stops start before
            // any service provider is registered.
            ReqResProps.instance().verifyProperties();

            // make sure SP is registered
            String existingSP = Administrator.showAllServiceProviderNames();
            // indexOf is a substring test on the whole list of names. Any registered name
            // containing ServiceContainerSP counts as already registered.
            if (existingSP.indexOf(SPN) == -1)
            {
                Logger.config(LOG_NAME, "start",
                        "Service provider is not registered, so register it");
                Administrator.replaceServiceProvider(SP_FILE_NAME);
            }

            // make the Listener so that rr connection will activate
            new RequestListener(SPN, SCGN);
        }
        catch (Throwable th)
        {
            Logger
                    .severe(LOG_NAME, "start",
                            "Error starting the ServiceContainerSP mbean", th);

            // Exceptions are rethrown as they are. Errors and other throwables are wrapped in an
            // Exception carrying the same message, matching the declared signature.
            if (th instanceof Exception)
            {
                throw (Exception) th;
            }
            else
            {
                throw new Exception(th.getMessage(), th);
            }
        }
    }

    public void stop()
    {
        // Only logs. Nothing made in start is undone.
        Logger.info(LOG_NAME, "start", "Stopping ServiceContainerSP mbean");
    }
}
