/*
 * Sends a local request over a queue channel to another process and returns that process's
 * Response. configure sets the channel that execute sends on, so it must run first;
 * LocalRequestHandlerFactory calls it right after creating the handler. execute tags the message
 * with the request ID and filters replies on it. If the provider is no longer in the locator
 * cache, or no reply arrives, it returns a Response that marks every service misrouted. A
 * RequestResponseException instead yields a Response with one error result.
 */
package com.nortaro.core.reqres.request;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.channel.ClientChannelFactory;
import com.nortaro.core.reqres.channel.NoResponseException;
import com.nortaro.core.reqres.channel.QueueChannel;
import com.nortaro.core.reqres.channel.QueueMessageAttrs;
import com.nortaro.core.reqres.channel.QueueRoutingIndicator;
import com.nortaro.core.reqres.channel.RoutingIndicator;
import com.nortaro.core.reqres.filter.IDFilter;
import com.nortaro.core.reqres.filter.MessageProperties;
import com.nortaro.core.reqres.filter.MessagePropertiesImpl;
import com.nortaro.core.reqres.filter.ReservedPropertyNames;
import com.nortaro.core.reqres.response.Response;
import com.nortaro.core.reqres.result.ErrorStatus;
import com.nortaro.core.reqres.result.Result;
import com.nortaro.core.reqres.result.ServiceResult;
import com.nortaro.core.reqres.rre.RequestResponseException;
import com.nortaro.core.reqres.service.Service;
import com.nortaro.core.reqres.service.ServiceCollection;
import com.nortaro.core.reqres.servicelocator.CacheSPLocator;
import com.nortaro.core.reqres.util.internal.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

 /** Class to act as request and response broker. This class accepts
 *  requests from a client request and sends back results. This class
 *  is used to process requests locally by sending them into another
 *  process which will process them. */

final class QueueLocalRequestHandler implements LocalRequestHandler {

    protected final static String LOG_NAME =
        QueueLocalRequestHandler.class.getName();
        
    /**
     * Maps each message property name to its reserved type; it is built once, shared by all
     * instances and passed with the property values to QueueMessageAttrs.
     */
    private static final Map sPropMap;
    
    static {
        sPropMap = new HashMap();
        sPropMap.put("RequestID", 
            ReservedPropertyNames.getPropertyType("RequestID"));
    }

    // the channel we use to send our messages
    private QueueChannel mChannel;

    QueueLocalRequestHandler() {
    }

    public void configure(RoutingIndicator ri) {
        // The cast assumes the factory gives back a QueueChannel for this routing indicator; any
        // other channel type throws ClassCastException here.
        mChannel = (QueueChannel)
            ClientChannelFactory.instance().getChannel(ri);
    }

    public Response execute(Request request) {
        Logger.finer(LOG_NAME, "execute", "Executing request, ID = " +
                     request.getIdentifier());
        Response returned = null;
        try{
            // Filter responses based on the request ID.
            MessageProperties props = new MessagePropertiesImpl();
            ABID abid = request.getIdentifier();
            // The ABID is stored as a string property so the IDFilter on "RequestID" passes only
            // replies belonging to this request.
            props.setProperty("RequestID", abid.toString());
            QueueMessageAttrs attrs = new QueueMessageAttrs(
                request.getTimeout(), props, sPropMap, 
                new IDFilter("RequestID", abid));
            ServiceCollection sc =
                (ServiceCollection) request.getServiceCollections().firstElement();
            // Only the first service collection's routing indicator decides where the whole
            // request goes and whether it is still reachable.
            QueueRoutingIndicator qri = (QueueRoutingIndicator)
                sc.getRoutingIndicator();
            // When the locator cache no longer holds this provider, nothing is sent; callers see
            // misrouted services instead of an error result.
            if (!CacheSPLocator.instance().stillContains(qri)) {
                // we lost the server; mark the services misrouted
                Logger.warning(LOG_NAME, "execute",
                    "Service provider at " + qri + " not found in the " +
                    "cache");
                returned = new Response(request.getIdentifier());
                returned.setMisroutedServices(request.getServices());
            } else {
                try {
                    // After a successful send, the Response is put into the channel's polling list
                    // so results that arrive later can be collected into it.
                    Logger.finer(LOG_NAME, "execute", "Sending request to " +
                        qri);
                    // send the request
                    returned = (Response) mChannel.send(request, attrs);
                    // put it into the queue's polling list
                    returned.startListening(mChannel);
                } catch (NoResponseException e) {
                    // A missing reply is handled like a lost provider: an empty Response with all
                    // services marked misrouted.
                    Logger.warning(LOG_NAME, "execute",
                        "No response to request " + request.getIdentifier() + 
                        " sent to " + qri);
                    returned =
                        new Response(request.getIdentifier());
                    // set the misrouted flag on the Response
                    returned.setMisroutedServices(request.getServices());
                }
            }
        } catch (RequestResponseException rre) {
            // fake it with a bad status response
            Logger.finer(LOG_NAME, "execute", "Error executing the request",
                rre);
            // Only the first service gets an ErrorStatus result, so a request with several
            // services returns one result here, not one per service.
            Iterator it = request.getServices().iterator();
            Service s = (Service) it.next();
            Result r = new ServiceResult(s.getIdentifier());
            r.setErrorStatus(new ErrorStatus(rre));
            returned = new Response(request.getIdentifier());
            returned.addResult(r);
        }
        return returned;
    }
}
