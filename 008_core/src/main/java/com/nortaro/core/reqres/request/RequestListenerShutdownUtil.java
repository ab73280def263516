package com.nortaro.core.reqres.request;

import com.nortaro.core.reqres.channel.QueueChannel;
import com.nortaro.core.reqres.channel.QueueRoutingIndicator;
import com.nortaro.core.reqres.rre.RequestResponseException;
import com.nortaro.core.reqres.servicelocator.CacheSPLocator;
import com.nortaro.core.reqres.servicelocator.SPSelectionStrategy;
import com.nortaro.core.reqres.servicelocator.SPSelectionStrategyFactory;
import com.nortaro.core.reqres.servicelocator.ServiceLocatorConstants;
import com.nortaro.core.reqres.util.internal.Logger;

import java.util.Collection;
import java.util.Properties;

/**
 * Sends a shutdown message to an instance of a service provider, selected
 * by the service provider's selection strategy among the known instances
 * of the service call group.
 */
class RequestListenerShutdownUtil {

    protected static final String LOG_NAME =
        RequestListenerShutdownUtil.class.getName();

    /**
     * Don't ever instantiate this
     */
    private RequestListenerShutdownUtil() {
    }

    /**
     * Try to shut down the service provider quietly
     *
     * @param pSPName   The name of the service provider
     * @param pSCGName  The name of the service call group
     */
    public static void shutDownQuietly( String pSPName, String pSCGName ) {
        try {
            shutDown(pSPName, pSCGName);
        }
        catch (RequestResponseException e) {
            Logger.warning(LOG_NAME, "shutDownQuietly", "Cannot find or " +
                "create queues for locating service providers", e);
        }
    }

    /**
     * Shut down the service provider. This sends an empty message with the
     * shutdown attributes to the queue of the selected instance.
     *
     * @param pSPName   The name of the service provider
     * @param pSCGName  The name of the service call group
     * @throws RequestResponseException If the instances cannot be located or
     *                                  the message cannot be sent
     */
    private static void shutDown( String pSPName, String pSCGName )
                                                                    throws RequestResponseException {
        SPSelectionStrategy strategy = SPSelectionStrategyFactory.instance().
             getSPSelectionStrategyFor(pSPName);
        Collection instances = CacheSPLocator.instance().findSPInstances(pSPName, pSCGName);
        strategy.setSPInstances(pSPName, instances, new Properties());
        QueueRoutingIndicator ri = (QueueRoutingIndicator) strategy.getRoutingIndicator();

        QueueChannel channel = new QueueChannel(ri);
        channel.send(null,
            ServiceLocatorConstants.sShutdownAttrs);
    }

}
