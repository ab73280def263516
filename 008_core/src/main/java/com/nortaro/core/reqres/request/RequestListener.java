package com.nortaro.core.reqres.request;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.channel.ChannelConfiguration;
import com.nortaro.core.reqres.channel.CommunicationException;
import com.nortaro.core.reqres.channel.QueueChannel;
import com.nortaro.core.reqres.channel.QueueMessageAttrs;
import com.nortaro.core.reqres.filter.MessageProperties;
import com.nortaro.core.reqres.filter.MessagePropertiesImpl;
import com.nortaro.core.reqres.mapmanager.MapCacheManager;
import com.nortaro.core.reqres.mapping.ServiceProviderMapping;
import com.nortaro.core.reqres.response.Response;
import com.nortaro.core.reqres.result.ErrorStatus;
import com.nortaro.core.reqres.result.ServiceResult;
import com.nortaro.core.reqres.rre.RequestResponseException;
import com.nortaro.core.reqres.servicelocator.InstanceTuple;
import com.nortaro.core.reqres.servicelocator.InternalSPRegistry;
import com.nortaro.core.reqres.util.internal.Logger;

import java.util.Properties;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

/**
 * RequestListeners are placed in the java process of a service provider. They
 * listen for Requests sent to them, execute the request, and send the Response
 * back.
 * <P>
 * They wait for incoming messages until shutdown() is called or a shutdown
 * message is received.
 * <P>
 * Uses <CODE>ServerRequestHandler</CODE> to handle requests.
 * <p>
 * RequestListeners support multiple instances of a single service provider.
 * The names of the service providers are passed in to the RequestListener
 * along with a set of Properties that identify the instance.
 * <P>
 * If no service call group is given, the service provider must be mapped to
 * exactly one service call group, otherwise an exception is thrown.
 */
public class RequestListener implements MessageListener {

    protected static final String LOG_NAME =
        RequestListener.class.getName();

    /**
     * The QueueChannel that this listener attaches itself to.
     */
    private QueueChannel mServerChannel;

    /**
     * The relevant information about the instance of the service provider
     * that is started with this listener instance.
     */
    private InstanceTuple mInstanceTuple;

    /**
     * Starts the service provider for the passed service provider name,
     * service call group name, and using information provided by the passed
     * Properties object.
     *
     * @param serviceProviderName   The name of the service provider to start.
     * @param serviceCallGroupName  The name of the service call group for
     *                              the service provider.
     * @param locatorProperties     The properties that identify the instance
     *                              of the service provider.
     * @throws RequestResponseException
     *                              If the listener cannot be set up to
     *                              receive requests.
     */
    public RequestListener(final String serviceProviderName,
            final String serviceCallGroupName,
            final Properties locatorProperties)
        throws RequestResponseException {
        Logger.fine(LOG_NAME, "RequestListener", "Starting the service provider for "
            + serviceProviderName + " call group "
            + serviceCallGroupName + " instance "
            + InstanceTuple.getInstanceName(locatorProperties));

        init(serviceProviderName, serviceCallGroupName, locatorProperties);

        Logger.info(LOG_NAME, "RequestListener", "Started the service provider for "
            + serviceProviderName + " call group " + serviceCallGroupName + " instance "
            + InstanceTuple.getInstanceName(locatorProperties));
    }

    /**
     * Starts the service provider for the passed service provider name and
     * service call group name.
     *
     * @param serviceProviderName   The name of the service provider to start.
     * @param serviceCallGroupName  The name of the service call group for
     *                              the service provider.
     * @throws RequestResponseException
     *                              If the listener cannot be set up to
     *                              receive requests.
     */
    public RequestListener(final String serviceProviderName,
            final String serviceCallGroupName)
        throws RequestResponseException {
        Logger.fine(LOG_NAME, "RequestListener", "Starting the service provider for "
            + serviceProviderName + " call group "
            + serviceCallGroupName);

        init(serviceProviderName, serviceCallGroupName, new Properties());

        Logger.info(LOG_NAME, "RequestListener", "Started the service provider for "
            + serviceProviderName + " call group " + serviceCallGroupName);
    }

    /**
     * Starts the service provider for the passed service provider name and
     * service call group name. The doBootstrap flag is not used.
     *
     * @param serviceProviderName   The name of the service provider to start.
     * @param serviceCallGroupName  The name of the service call group for
     *                              the service provider.
     * @throws RequestResponseException
     *                              If the listener cannot be set up to
     *                              receive requests.
     */
    public RequestListener(final String serviceProviderName,
            final String serviceCallGroupName, boolean doBootstrap)
        throws RequestResponseException {
        Logger.fine(LOG_NAME, "RequestListener", "Starting the service provider for "
            + serviceProviderName + " call group "
            + serviceCallGroupName);

        init(serviceProviderName, serviceCallGroupName, new Properties());

        Logger.info(LOG_NAME, "RequestListener", "Started the service provider for "
            + serviceProviderName + " call group " + serviceCallGroupName);
    }

    /**
     * Starts the service provider for the passed service provider name,
     * using information provided by the passed Properties object. This
     * method obtains the service call group name from the service provider
     * mapping.
     * <p>
     * Passing in a service provider name that does not have exactly one service
     * call group associated with it results in an exception being thrown.
     *
     * @param serviceProviderName   The name of the service provider to start.
     * @param locatorProperties     The properties that identify the instance
     *                              of the service provider.
     * @throws RequestResponseException
     *                              If the listener cannot be set up to
     *                              receive requests.
     */
    public RequestListener(final String serviceProviderName,
            final Properties locatorProperties)
            throws RequestResponseException {
        Logger.fine(LOG_NAME, "RequestListener", "Starting the service provider for "
            + serviceProviderName + " instance "
            + InstanceTuple.getInstanceName(locatorProperties));

        // get the service call group name from the name of the service provider.
        ServiceProviderMapping map = (ServiceProviderMapping)
            MapCacheManager.instance().getDirectMapping("service-provider", serviceProviderName);

        if( map == null ) {
            RequestFrameworkException e = new RequestFrameworkException( "Could not find mapping for " + serviceProviderName );
            throw e;
        }

        String[] scgNames = map.getServiceCallGroupNames();
        if( scgNames.length != 1 ) {
            Logger.severe(LOG_NAME, "RequestListener",
                "Service call group must be specified for service provider "
                + serviceProviderName + " since it has more than one");
            throw new RequestFrameworkException("Service call group must be "
                + "specified for service provider "
                + serviceProviderName + " since it has more than one");
        }

        //pass in the service call group name from map lookup
        init(serviceProviderName, scgNames[0], locatorProperties);

        Logger.info(LOG_NAME, "RequestListener", "Started the service provider for "
            + serviceProviderName + " instance "
            + InstanceTuple.getInstanceName(locatorProperties));
    }

    /**
     * Starts the service provider for the passed service provider name with
     * empty locator properties. This method obtains the service call group
     * name from the service provider mapping.
     * <p>
     * Passing in a service provider name that does not have exactly one service
     * call group associated with it results in an exception being thrown.
     *
     * @param serviceProviderName   The name of the service provider to start.
     * @throws RequestResponseException
     *                              If the listener cannot be set up to
     *                              receive requests.
     */
    public RequestListener(final String serviceProviderName)
            throws RequestResponseException {
        Logger.fine(LOG_NAME, "RequestListener", "Starting the service provider for "
            + serviceProviderName);

        // get the service call group name from the name of the service provider.
        ServiceProviderMapping map = (ServiceProviderMapping)
            MapCacheManager.instance().getDirectMapping("service-provider", serviceProviderName);

        if( map == null ) {
            RequestFrameworkException e = new RequestFrameworkException( "Could not find mapping for " + serviceProviderName );
            throw e;
        }

        String[] scgNames = map.getServiceCallGroupNames();
        if( scgNames.length != 1 ) {
            Logger.severe(LOG_NAME, "RequestListener",
                "Service call group must be specified for service provider "
                + serviceProviderName + " since it has more than one");
            throw new RequestFrameworkException("Service call group must be "
                + "specified for service provider "
                + serviceProviderName + " since it has more than one");
        }

        //pass in the service call group name from map lookup
        init(serviceProviderName, scgNames[0], new Properties());

        Logger.info(LOG_NAME, "RequestListener", "Started the service provider for "
            + serviceProviderName);
    }

    private void init(final String serviceProviderName,
            final String serviceCallGroupName,
            final Properties locatorProperties)
            throws RequestResponseException {
        //register instance tuple
        mInstanceTuple = InternalSPRegistry.instance().register(
            serviceProviderName, serviceCallGroupName, locatorProperties);

        boolean started = false;
        try {
            //register queue channel
            mServerChannel = new QueueChannel(mInstanceTuple.getServerRoutingIndicator());
            mServerChannel.addListener(this);

            //announce instance tuple
            InternalSPRegistry.instance().announce(mInstanceTuple);
            started = true;
        }
        finally {
            if( !started ) {
                try {
                    InternalSPRegistry.instance().deregister(mInstanceTuple);
                }
                catch( Throwable t ) {
                    Logger.warning(LOG_NAME, "init",
                        "Error unregistering instance tuple with InternalRegistry", t);
                }
                if( mServerChannel != null ) {
                    try {
                        mServerChannel.releaseListener(this);
                    }
                    catch( Throwable t ) {
                        Logger.warning(LOG_NAME, "init", "Error releasing request listener", t);
                    }
                }
            }
        }
    }

    /**
     * Shut down the request listener: deregisters the instance tuple and
     * releases the listener from its channel.
     */
    public void shutdown() throws Throwable {
        Logger.info(LOG_NAME, "shutdown", "Shutting down request listener for "
            + mInstanceTuple);

        try {
            InternalSPRegistry.instance().deregister(mInstanceTuple);
        }
        catch( Throwable t ) {
            Logger.warning(LOG_NAME, "shutdown",
                "Error unregistering instance tuple with InternalRegistry", t);
        }

        try {
            mServerChannel.releaseListener(this);
        }
        catch( Throwable t ) {
            Logger.warning(LOG_NAME, "shutdown", "Error releasing request listener", t);
            throw t;
        }

        Logger.fine(LOG_NAME, "shutdown", "Shut down request listener for "
            + mInstanceTuple);
    }

    /**
     * Handles ping and shutdown messages; any other message carries a Request,
     * which is executed on its own thread.
     */
    public void onMessage(Message msg) {
        try {
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

            // nothing to do if nothing was sent
            if (msg == null) {
                return;
            }

            if (msg.propertyExists("msgtype")) {

                // There are two types of messages we accept, ping and shutdown.
                String msgType = msg.getStringProperty(
                    "msgtype");
                if (msgType.equals("ping")) {

                    // return the ID of the message to indicate that the
                    // service provider is up

                    MessageProperties p = new MessagePropertiesImpl();
                    String id = msg.getStringProperty("RequestID");
                    p.setProperty("RequestID", id);
                    QueueMessageAttrs cma = new QueueMessageAttrs(p, ServerRequestHandler.sPropMap);

                    cma.setPriority(ChannelConfiguration.instance().getPingPriority());

                    mServerChannel.send(id, cma);

                }
                else if( msgType.equals("shutdown") ) {

                    // Shut down on a separate thread.
                    Thread t = new Thread( new Kevorkian() );
                    t.start();

                }

            }
            else {

                // Extract the request from the message
                Request request = (Request) ((ObjectMessage) msg).getObject();

                if( request == null ) {
                    Logger.warning(LOG_NAME, "onMessage",
                        "Problem on received messageReceived a message with a"
                        + " null payload. This usually indicates that the"
                        + " payload of the message that was sent contained an"
                        + " object that is either not Serializable or not"
                        + " in the recipient's classpath.");

                    // Return an error response under the request ID.
                    MessageProperties p = new MessagePropertiesImpl();
                    String id = msg.getStringProperty("RequestID");
                    p.setProperty("RequestID", id);
                    QueueMessageAttrs cma = new QueueMessageAttrs(p, ServerRequestHandler.sPropMap);

                    ABID errorABID = ABID.create(id);
                    ServiceResult result = new ServiceResult(errorABID);
                    CommunicationException exc = new CommunicationException(
                        "Received a message with a null payload. This usually"
                        + " indicates that the payload of the message that was"
                        + " sent contained an object that is either not"
                        + " Serializable or not in the recipient's classpath.");
                    result.setErrorStatus(new ErrorStatus(exc));

                    Response response = new Response(errorABID);
                    response.addResult(result);

                    mServerChannel.send(response, cma);

                }
                else {

                    /*
                     * Create a non-static request Handler object so it can
                     * encapsulate its one request.
                     */
                    ServerRequestHandler requestHandler = new ServerRequestHandler(
                        mServerChannel);

                    // Create a non-static runnable object and run the thread
                    RequestListenerThread thread = new RequestListenerThread(
                        requestHandler, request);

                    // Run the thread
                    new Thread(thread).start();

                }

            }
        }
        catch (Throwable t) {
            Logger.severe(LOG_NAME, "onMessage", "error in opening message returned from JMS", t);
        }
    }

}
