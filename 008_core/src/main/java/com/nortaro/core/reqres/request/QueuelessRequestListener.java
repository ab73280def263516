package com.nortaro.core.reqres.request;

import com.nortaro.core.reqres.mapmanager.MapCacheManager;
import com.nortaro.core.reqres.mapping.ServiceProviderMapping;
import com.nortaro.core.reqres.rre.RequestResponseException;
import com.nortaro.core.reqres.servicelocator.InstanceTuple;
import com.nortaro.core.reqres.servicelocator.InternalSPRegistry;
import com.nortaro.core.reqres.util.internal.Logger;

import java.util.Properties;

 /** Initiates a Service Provider into the request-response framework
 *  without a request queue: the provider is registered locally and
 *  announced to the global service provider locator. */

public class QueuelessRequestListener {
    protected final static String LOG_NAME =
            QueuelessRequestListener.class.getName();

    /** Constructor.

        @param serviceProviderName the value of the 'name' that
          follows the '&lt;service-provider&gt;' horizontal node in the 
          mapping XML document.
        @param serviceCallGroup the name of the service call group
          to listen for.
        @param locatorProperties parameters to configure the
          ServiceProviderLocator.
        @throws RequestResponseException when registering or
          announcing the service provider fails.
    */
    public QueuelessRequestListener(String serviceProviderName,
                                    String serviceCallGroup,
                                    Properties locatorProperties)
            throws RequestResponseException {
        // Every constructor ends in init, which registers the provider locally and then announces
        // the returned tuple to the global locator. A failure in either step propagates out of the
        // constructor. With an explicit call group, no mapping lookup is done.
        init(serviceProviderName, serviceCallGroup, locatorProperties);
    }

    /** Constructor that registers with default locator
        properties. */
    public QueuelessRequestListener(String serviceProviderName,
                                    String serviceCallGroup)
            throws RequestResponseException {
        // Passes an empty Properties object as the locator properties.
        init(serviceProviderName, serviceCallGroup, new Properties());
    }

    /** Constructor.

        @param serviceProviderName the value of the 'name' that
          follows the '&lt;service-provider&gt;' horizontal node in the 
          mapping XML document.
        @param locatorProperties parameters to configure the
          ServiceProviderLocator.
        @throws RequestResponseException when the service provider
          name does not match an entry in the mapping XML.
    */
    public QueuelessRequestListener(String serviceProviderName,
                                    Properties locatorProperties)
            throws RequestResponseException {
        // The call group comes from the mapping: the provider name must map to exactly one group.
        Logger.finer(LOG_NAME, "QueuelessRequestListener",
                     "Creating queueless listener for service provider " +
                     serviceProviderName);
        // make sure the service provider maps to one and only one
        // service call group
        ServiceProviderMapping map =
            (ServiceProviderMapping)MapCacheManager.instance().
               getDirectMapping("service-provider", serviceProviderName);
        // A missing mapping is logged as severe and raised as a RequestFrameworkException before
        // anything is registered.
        if (map == null) {
            Logger.severe(LOG_NAME, "QueuelessRequestListener",
                          "Could not find mapping for " +
                          serviceProviderName);
            RequestFrameworkException e =
                new RequestFrameworkException("Could not find mapping " +
                                              "for " + serviceProviderName);
            throw e;
        }
        String [] scgNames = map.getServiceCallGroupNames();
        // Any count other than one is rejected, zero included.
        if (scgNames.length != 1) {
            Logger.severe(LOG_NAME, "QueuelessRequestListener", 
                          "Service call group must be specified for " +
                          "service provider " +  serviceProviderName +
                          " since it has more than one");
            RequestFrameworkException e =
                new RequestFrameworkException("Service call group must " +
                                              "be specified for service " +
                                              "provider " +
                                              serviceProviderName +
                                              " since it has more than one");
            throw e;
        }
        // OK; have the right one
        init(serviceProviderName, scgNames[0], locatorProperties);
    }

    /** Looks up the single service call group and registers with
        default locator properties. */
    public QueuelessRequestListener(String serviceProviderName)
            throws RequestResponseException {
        // Same lookup and single-group rule as the constructor above, followed by registration
        // with an empty Properties object.
        Logger.finer(LOG_NAME, "QueuelessRequestListener",
                     "Creating queueless listener for service provider " +
                     serviceProviderName);
        // make sure the service provider maps to one and only one
        // service call group
        ServiceProviderMapping map =
            (ServiceProviderMapping)MapCacheManager.instance().
                getDirectMapping("service-provider", serviceProviderName);
        if (map == null) {
            Logger.severe(LOG_NAME, "QueuelessRequestListener",
                          "Could not find mapping for " +
                          serviceProviderName);
            RequestFrameworkException e =
                new RequestFrameworkException("Could not find mapping " +
                                              "for " + serviceProviderName);
            throw e;
        }
        String [] scgNames = map.getServiceCallGroupNames();
        if (scgNames.length != 1) {
            Logger.severe(LOG_NAME, "QueuelessRequestListener", 
                          "Service call group must be specified for " +
                          "service provider " +  serviceProviderName +
                          " since it has more than one");
            RequestFrameworkException e =
                new RequestFrameworkException("Service call group must " +
                                              "be specified for service " +
                                              "provider " +
                                              serviceProviderName +
                                              " since it has more than one");
            throw e;
        }
        // OK; have the right one
        init(serviceProviderName, scgNames[0], new Properties());
    }

    /** Initialization code called by all ctors. */
    private void init(String serviceProviderName,
                      String serviceCallGroup,
                      Properties locatorProperties)
            throws RequestResponseException {
        // register locally
        InstanceTuple tuple =
            InternalSPRegistry.instance().
            registerLocal(serviceProviderName, serviceCallGroup,
                          locatorProperties);
        // Announce into the global service provider locator
        // service.
        InternalSPRegistry.instance().announceLocal(tuple);
    }
}
