/*
 * Runs a request locally against a topic channel. configure() must be called first to obtain the
 * channel, since execute() binds every command to it. execute() runs each contained service
 * through an Executor, turning a RequestResponseException into an error Result. It then starts the
 * Response listening on the plain topic channel, or on a durable channel named by the first
 * subscribe service that supplies a subscription name. It does no validation, translation or
 * sending of the response.
 */
package com.nortaro.core.reqres.request;

import com.nortaro.core.reqres.channel.ClientChannelFactory;
import com.nortaro.core.reqres.channel.DurableTopicChannel;
import com.nortaro.core.reqres.channel.RoutingIndicator;
import com.nortaro.core.reqres.channel.TopicChannel;
import com.nortaro.core.reqres.executor.Executor;
import com.nortaro.core.reqres.executor.ExecutorCommand;
import com.nortaro.core.reqres.executor.ExecutorCommandFactory;
import com.nortaro.core.reqres.response.Response;
import com.nortaro.core.reqres.result.ErrorStatus;
import com.nortaro.core.reqres.result.Result;
import com.nortaro.core.reqres.result.ResultFactory;
import com.nortaro.core.reqres.rre.RequestResponseException;
import com.nortaro.core.reqres.service.AllTopicSubscribeService;
import com.nortaro.core.reqres.service.Service;
import com.nortaro.core.reqres.service.ServiceConfigurationReader;
import com.nortaro.core.reqres.service.SubscribeService;
import com.nortaro.core.reqres.util.internal.Logger;

import java.util.Iterator;
import java.util.List;

class TopicLocalRequestHandler implements LocalRequestHandler {

    protected static final String LOG_NAME =
        TopicLocalRequestHandler.class.getName();

    /**
     * Null until configure() is called; execute() dereferences it when logging the routing
     * indicator.
     */
    private TopicChannel mChannel;

    /**
     * @see com.nortaro.core.reqres.request.LocalRequestHandler#configure(RoutingIndicator)
     */
    public void configure(RoutingIndicator ri) {
        Logger.finer(LOG_NAME, "configure", "Configuring handler channel to " + ri);
        // The cast requires the factory to return a TopicChannel for this indicator; anything else
        // throws ClassCastException.
        mChannel = (TopicChannel) ClientChannelFactory.instance().getChannel(ri);
    }

    /**
     * @see com.nortaro.core.reqres.request.LocalRequestHandler#execute(Request)
     */
    public Response execute(Request request) {

        Logger.finer(LOG_NAME, "execute", "Executing request, ID = " + request.getIdentifier());

        //create the response that collects the results.
        Response returned = new Response(request.getIdentifier());

        List services = request.getServices();

        // Stays null unless some subscribe service yields a name.
        String subName = null;

        Iterator it = services.iterator();
        while( it.hasNext() ) {
            Service service = (Service) it.next();

            // The first non-null name wins: for two SubscribeServices named "a" and "b", subName
            // becomes "a". A service returning null lets a later one set it.
            if( subName == null && service instanceof SubscribeService ) {
                subName = ((SubscribeService)service).getDurableSubscriptionName();
            }
            if( subName == null && service instanceof AllTopicSubscribeService ) {
                subName = ((AllTopicSubscribeService)service).getDurableSubscriptionName();
            }

            Logger.finer(LOG_NAME, "execute", "Executing service, ID = " + service.getIdentifier());

            Result result = null;
            try {
                // The factory receives the contained service, while the error path below uses the
                // outer Service for the result class and ID.
                ExecutorCommand command = ExecutorCommandFactory.instance().getExecutorCommand(service.getContainedService());
                command.setChannel(mChannel);
                Executor executor = new Executor(command);
                Logger.finer(LOG_NAME, "execute", "Executing command");
                result = executor.execute();
            }
            catch (RequestResponseException rre) {
                Logger.finer(LOG_NAME, "execute", "Exception thrown executing command", rre);
                result = ResultFactory.createResult(ServiceConfigurationReader.getResult(service), service.getIdentifier());
                result.setErrorStatus(new ErrorStatus(rre));
            }
            returned.addResult(result);
        }
        Logger.finer(LOG_NAME, "execute", "Start listening to channel at "
            + mChannel.getTopicRoutingIndicator());

        // A null subName means a non-durable subscription on the configured channel itself.
        returned.startListening(
            subName == null ? mChannel : new DurableTopicChannel(mChannel, subName));

        return returned;
    }
}
