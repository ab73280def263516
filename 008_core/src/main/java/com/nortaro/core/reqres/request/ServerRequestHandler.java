/*
 * Runs one request on the service provider side. It sets the user session, authentication and
 * service call context holders, then validates, translates and executes each service through an
 * Executor. Every outcome, including a RequestResponseException turned into an error Result, goes
 * into one Response, which is sent over the queue channel tagged with the request ID. Only after
 * that send does it run each executor's deferred step, and it clears the holders at the end
 * whatever happens.
 */
package com.nortaro.core.reqres.request;

import com.nortaro.core.reqres.channel.QueueChannel;
import com.nortaro.core.reqres.channel.QueueMessageAttrs;
import com.nortaro.core.reqres.executor.Executor;
import com.nortaro.core.reqres.executor.ExecutorCommand;
import com.nortaro.core.reqres.executor.ExecutorCommandFactory;
import com.nortaro.core.reqres.filter.MessageProperties;
import com.nortaro.core.reqres.filter.MessagePropertiesImpl;
import com.nortaro.core.reqres.filter.ReservedPropertyNames;
import com.nortaro.core.reqres.response.Response;
import com.nortaro.core.reqres.result.ErrorStatus;
import com.nortaro.core.reqres.result.Result;
import com.nortaro.core.reqres.result.ResultFactory;
import com.nortaro.core.reqres.rre.RequestResponseException;
import com.nortaro.core.reqres.service.DeclarativeService;
import com.nortaro.core.reqres.service.Service;
import com.nortaro.core.reqres.service.ServiceCollection;
import com.nortaro.core.reqres.service.ServiceConfigurationReader;
import com.nortaro.core.reqres.serviceprovider.InvocationObject;
import com.nortaro.core.reqres.serviceprovider.ServiceCallContextHolder;
import com.nortaro.core.reqres.serviceprovider.impl.InvocationObjectDefault;
import com.nortaro.core.reqres.translator.Translator;
import com.nortaro.core.reqres.translator.TranslatorFactory;
import com.nortaro.core.reqres.util.internal.AuthenticationIDHolder;
import com.nortaro.core.reqres.util.internal.Logger;
import com.nortaro.core.reqres.validator.Validator;
import com.nortaro.core.reqres.validator.ValidatorFactory;
import com.nortaro.core.usercontext.UserSessionHolder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * A new instance is built for each incoming request, bound to the listener's queue channel.
 */
final class ServerRequestHandler {
    protected static final String LOG_NAME =
        ServerRequestHandler.class.getName();


    // The type of the RequestID property
    static final Map sPropMap = new HashMap();
    static {
        // Filled once at class load and also used by RequestListener for ping and null-payload
        // replies, so every reply declares the same type for RequestID.
        sPropMap.put(
            "RequestID",
            ReservedPropertyNames.getPropertyType(
            "RequestID"));
    }

    /**
     * The response is sent on this channel, and each executor command is handed it as well.
     */
    private QueueChannel mChannel;

    ServerRequestHandler(QueueChannel channel) {
        mChannel = channel;
    }
    /**
     * Validates, translates and executes each service of the request, sends
     * the collected results back over the channel and then runs the deferred
     * part of each executor.
     *
     * @param request The Request object to be dissected, translated, and executed
     */
    void execute(Request request) {
        // The finally block resets the holders even when an unchecked exception escapes the loop;
        // in that case no response is sent.
        try {
            Logger.finer(LOG_NAME, "execute", "Executing request, ID = " + request.getIdentifier());

            //create the response that collects the results.
            Response response = new Response(request.getIdentifier());
            List services = request.getServices();

            // These are set before any service runs, so validators, translators and executors
            // called on this thread can read them.
            UserSessionHolder.instance().setUserSessionID(request.getUserSessionID());
            AuthenticationIDHolder.setAuthenticationID(request.getAuthenticationID());

            InvocationObject baseContext = request.getServiceCallContext();
            // A missing context is replaced by a default one with a null argument, so the puts
            // below never act on null.
            if( baseContext == null ) {
                baseContext = new InvocationObjectDefault(null);
            }

            // Values are only filled in when absent, so a session or authentication ID already
            // carried in the context takes precedence over the request's own.
            if( baseContext.getSessionID() == null ) {
                baseContext.put("ab.request-response.session.id", request.getUserSessionID());
            }
            if ( baseContext.get("ab.security.authentication.id") == null ) {
                baseContext.put( "ab.security.authentication.id", request.getAuthenticationID() );
            }

            // An executor is added as soon as it is built, before execute() runs. Services that
            // failed validation or translation have no entry, but a service whose execute() threw
            // still does.
            Vector executors = new Vector( services.size() );

            Iterator sit = services.iterator();
            while( sit.hasNext() ) {
                Service svc = (Service) sit.next();
                DeclarativeService service = (DeclarativeService) svc.getContainedService();
                Logger.finer(LOG_NAME, "execute", "Executing service, ID = " + svc.getIdentifier());

                // Each service gets its own context built from baseContext, which is where the
                // per-service SP name and ID properties are put.
                InvocationObjectDefault context = new InvocationObjectDefault( baseContext );
                if( context.getSPName() == null ) {
                    context.setSPNameInternal(service.getServiceProviderName());
                }

                //Place the service collection properties (such as instance
                //and namespace) into the context
                ServiceCollection sc = (ServiceCollection) request.getServiceCollections().get(0);
                // The ID properties of the first service collection are applied to every service;
                // a null set is skipped.
                Properties props = sc.getIDProperties();
                if( props != null ) {
                    context.putAll(props);
                }

                // Replaced for every service and published before validation, so each step sees
                // this service's context.
                ServiceCallContextHolder.instance().setServiceCallContext(context);

                Result result = null;
                try {
                    Validator validator = ValidatorFactory.instance().getValidatorFor(service);
                    Translator translator = TranslatorFactory.instance().getTranslatorFor(service);

                    validator.validate(service);
                    translator.translate(service);

                    ExecutorCommand command = ExecutorCommandFactory.instance().getExecutorCommand(service);
                    command.setChannel(mChannel);
                    Executor executor = new Executor( command );
                    executors.add(executor);

                    Logger.finer(LOG_NAME, "execute", "Executing command");
                    result = executor.execute();
                }
                catch (RequestResponseException rre) {
                    // Only RequestResponseException is turned into a result here: an instance of
                    // the configured result class carrying the service ID and the error status.
                    Logger.finer(LOG_NAME, "execute", "Exception thrown executing command", rre);
                    Class resultClass = ServiceConfigurationReader.getResult(service);
                    result = ResultFactory.createResult(resultClass, service.getIdentifier());
                    result.setErrorStatus(new ErrorStatus(rre));
                }
                response.addResult(result);
            }

            try {
                Logger.finer(LOG_NAME, "execute", "Sending response back to client, ID = "
                    + request.getIdentifier());

                // create message attributes that contain only the ID of the request
                // so that it can be filtered on the other end.
                MessageProperties p = new MessagePropertiesImpl();
                // The request ID is the only property, so the client can pick its reply out of the
                // shared channel.
                p.setProperty("RequestID", request.getIdentifier().toString());
                mChannel.send(response, new QueueMessageAttrs(p, ServerRequestHandler.sPropMap));

                // Deferred steps run only after a successful send; a RequestResponseException from
                // executeLater lands in the same catch and is logged as a send failure.
                Iterator eit = executors.iterator();
                while( eit.hasNext() ) {
                    ((Executor) eit.next()).executeLater();
                }
            }
            catch (RequestResponseException ce) {
                // We can't send the response back to the client so
                // the client will not receive the message.
                Logger.warning(LOG_NAME, "execute", "Could not send message to client", ce);
            }
        }
        finally {
            // Reset to null so a later request run on this thread does not inherit this request's
            // identity or context.
            UserSessionHolder.instance().setUserSessionID(null);
            AuthenticationIDHolder.setAuthenticationID(null);
            ServiceCallContextHolder.instance().setServiceCallContext(null);
        }
    }

}
