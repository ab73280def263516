package com.nortaro.core.reqres.request;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.channel.ClientChannelFactory;
import com.nortaro.core.reqres.channel.CommunicationException;
import com.nortaro.core.reqres.channel.RoutingIndicator;
import com.nortaro.core.reqres.response.Response;
import com.nortaro.core.reqres.result.ErrorStatus;
import com.nortaro.core.reqres.result.IResultListener;
import com.nortaro.core.reqres.result.PostprocessStatus;
import com.nortaro.core.reqres.result.PreprocessStatus;
import com.nortaro.core.reqres.result.Result;
import com.nortaro.core.reqres.result.ServiceResult;
import com.nortaro.core.reqres.result.Status;
import com.nortaro.core.reqres.service.AsyncService;
import com.nortaro.core.reqres.service.Service;
import com.nortaro.core.reqres.service.ServiceCollection;
import com.nortaro.core.reqres.service.ServiceConfigurationReader;
import com.nortaro.core.reqres.service.ServiceException;
import com.nortaro.core.reqres.service.SyncService;
import com.nortaro.core.reqres.serviceprovider.InvocationObject;
import com.nortaro.core.reqres.serviceprovider.ServiceCallContextHolder;
import com.nortaro.core.reqres.util.NameValuePairs;
import com.nortaro.core.reqres.util.internal.AuthenticationIDHolder;
import com.nortaro.core.reqres.util.internal.Logger;
import com.nortaro.core.reqres.util.internal.ReqResProps;
import com.nortaro.core.usercontext.UserSessionHolder;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * This object represents a collection of {@link Service} invocations to be
 * submitted to the framework for execution. A request is not usable unless it
 * contains at least one service to invoke.
 *
 *
 * Request timeouts
 *
 * There is a default timeout period for all requests. The default is
 * 20000 ms. It is changed by setting the property
 * com.nortaro.core.reqres.DefaultRequestTimeout to the desired number of
 * milliseconds.
 *
 * If the default timeout is undesirable, use
 * {@link #setTimeout(long seconds)} to set a new timeout value for the
 * request. This resets the default for this request only.
 *
 */
public class Request implements Serializable
{
	
	/**
	 * Changing this value stops previously serialized Request objects from being read back.
	 */
	private static final long serialVersionUID = 4294653605484108849L;

	// Object serialization
	
	/**
	 * Override default serialization mechanism to perform extra logging
	 * @param out ObjectOutputStream to which this object is being serialized
	 * @throws IOException
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		try {
			// The failure is logged here and then rethrown, so the caller still sees the original
			// exception unchanged.
			out.defaultWriteObject();
		}
		catch (IOException ex) {
			Logger.severe(LOG_NAME, "writeObject", "Error serializing out Request object", ex);
			throw ex;
		}
		catch (Error ex) {
			Logger.severe(LOG_NAME, "writeObject", "Error serializing out Request object", ex);
			throw ex;
		}
		catch (RuntimeException ex) {
			Logger.severe(LOG_NAME, "writeObject", "Error serializing out Request object", ex);
			throw ex;
		}
	}
	/**
	 * Override default serialization mechanism to perform extra logging
	 * @param in ObjectInputStream from which this object is being deserialized
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		try {
			// Mirrors writeObject: the failure is logged, then the same exception is rethrown.
			in.defaultReadObject();
		}
		catch (IOException ex) {
			Logger.severe(LOG_NAME, "readObject", "Error serializing in Request object", ex);
			throw ex;
		}
		catch (ClassNotFoundException ex) {
			Logger.severe(LOG_NAME, "readObject", "Error serializing in Request object", ex);
			throw ex;
		}
		catch (Error ex) {
			Logger.severe(LOG_NAME, "readObject", "Error serializing in Request object", ex);
			throw ex;
		}
		catch (RuntimeException ex) {
			Logger.severe(LOG_NAME, "readObject", "Error serializing in Request object", ex);
			throw ex;
		}
	}
	
	
	// Static class data and methods
	
	private static final Object STATIC_DATA_LOCK = Request.class;

	// log name
	protected final static String LOG_NAME = Request.class.getName();

	// default timeout value
	private static final long DEFAULT_TIMEOUT_IN_MSEC = 20000;
	/**
	 * Only the static initializer sets this. Each new Request copies it at construction time.
	 */
	private static long sDefaultTimeout = DEFAULT_TIMEOUT_IN_MSEC;
	private static final String DEFAULT_TIMEOUT_PROP = "com.nortaro.core.reqres.DefaultRequestTimeout";

	// per-thread calling user session
	protected static ThreadLocal sCallingUserSessionSP = new ThreadLocal();
	
	// Initialize defaults
	static {
		// Any failure while reading the property is caught, so loading this class never fails
		// because of it. The default timeout stays at 20000 ms.
		try {
			// Determine default timeout
			String toProp = ReqResProps.instance().getProperty(DEFAULT_TIMEOUT_PROP);
			if (toProp != null) {
				long timeout = -1;
				try {
					timeout = Long.parseLong(toProp);
					// Zero is accepted, but a negative value falls back to 20000 ms.
					if (timeout < 0) {
						Logger.warning(LOG_NAME, "static", "Timeout value = " + timeout +
								" must be non-negative, using " + DEFAULT_TIMEOUT_IN_MSEC + " ms");
					}
					else {
						sDefaultTimeout = timeout;
					}
				}
				catch (Throwable th) {
					Logger.warning(LOG_NAME, "static", "Error parsing default timeout property, using "
							+ DEFAULT_TIMEOUT_IN_MSEC + " ms");
				}
			}
		}
		catch (Throwable th) {
			Logger.warning(LOG_NAME, "static", "Error determining default timeout, using "
					+ DEFAULT_TIMEOUT_IN_MSEC + " ms");
		}
		Logger.config(LOG_NAME, "static", "Default timeout value is set to " + sDefaultTimeout + " ms");
	}
	
	
	// Instance data and methods
	
	// request ID
	private ABID mId;
	
	// attributes defined in the constructor 
	private Vector mServices;
	// in milliseconds
	private long mTimeout;

	// User Session ID from the holder at the time
	// this request was created.
	private ABID mUserSessionID;

	// authentication id to be used with this request
	private ABID mAuthenticationID;

	// service call context 
	private InvocationObject mServiceCallContext;
	

	
	/**
	 * Create a request.
	 * @throws RequestException if a non-null unique request ID can't be generated from ABID
	 */
	public Request() throws RequestException {
		super();
		// as a precaution check the generated ID for null
		mId = ABID.getOneUniqueID();
		if (mId == null) {
			throw new RequestFrameworkException("Could not generate ID for request");
		}
		mTimeout = sDefaultTimeout;
		mUserSessionID = UserSessionHolder.instance().getUserSessionID();
		mAuthenticationID = AuthenticationIDHolder.getAuthenticationID();
		mServiceCallContext = ServiceCallContextHolder.instance().getServiceCallContext(); 
		// This holds ServiceCollection objects, one per routing indicator, not the services
		// themselves.
		mServices = new Vector();
	}

	/**
	 *
	 * @param service Service to add to request
	 * @throws RequestException if a non-null unique request ID can't be generated from ABID
	 */
	public Request(Service service) throws RequestException {
		// this() runs first, so the ID and context are set before routing is looked up.
		this();
		addService(service);
	}

	/**
	 * Create a request and associate it with a List of services for execution.
	 *
	 * @param services List of services to add to the new request
	 * @throws RequestException if a non-null unique request ID can't be generated from ABID
	 */
	public Request(List services) throws RequestException {
		this();
		addServices(services);
	}

	/**
	 * Create a request associated with the provided {@link ServiceCollection}.
	 *
	 * @param sc service collection - assumed to be non-null
	 * @throws RequestException if a non-null unique request ID can't be generated from ABID
	 */
	private Request(ServiceCollection sc) throws RequestException {
		// The collection is added as is. There is no routing lookup and no channel setup. This
		// constructor is only used by executeInner.
		this();
		mServices.add(sc);
	}


	/**
	 * Creates and initializes a request that contains an
	 * {@link com.nortaro.core.reqres.service.SyncService} object containing the
	 * specified service and parameters.
	 *
	 * @param serviceCallName name of the method to call on the service provider
	 * @param serviceProviderName name of the service and service provider
	 * @param parameters parameters for the service call
	 * @return a new instance of a synchronous request
	 * @throws RequestException if the request was not created correctly. This may
	 * occur if there is a problem with the service details or if there is a problem
	 * with the configuration or operation of a channel that is used
	 * when the request is executed
	 */
	public static Request createSyncServiceRequest(String serviceCallName, String serviceProviderName, Object[] parameters) throws RequestException {
		try {
			return new Request(new SyncService(serviceCallName, serviceProviderName, parameters));
		}
		catch (ServiceException se) {
			throw new RequestFrameworkException("Could not create request due to problem with service", se);
		}
	}

	/**
	 * Creates and initializes a request that contains an
	 * {@link com.nortaro.core.reqres.service.AsyncService} object containing the
	 * specified service and parameters.
	 *
	 * @param serviceCallName name of the method to call on the service provider
	 * @param serviceProviderName name of the service and service provider
	 * @param listener IResultListener to be called back with results
	 * @param parameters parameters for the service call
	 * @return a new instance of an asynchronous request
	 * @throws RequestException if the request was not created correctly. This may
	 * occur if there is a problem with the service details or if there is a problem
	 * with the configuration or operation of a channel that is used
	 * when the request is executed
	 */
	public static Request createAsyncServiceRequest(String serviceCallName, String serviceProviderName, IResultListener listener, Object[] parameters) throws RequestException {
		try {
			return new Request(new AsyncService(serviceCallName, serviceProviderName, parameters, listener));
		}
		catch (ServiceException se) {
			throw new RequestFrameworkException("Could not create request due to problem with service", se);
		}
	}

	/**
	 * Use to set authentication and properties (e.g. client hostname, etc.)
	 * Authentication ID will be associated with the additional properties
	 * in the opened user session.
	 *
	 * @param authID authentication id to associate with future service calls
	 * @param properties properties to put into the session context
	 * @throws RequestException if the session cannot be opened
	 */
	public static void openSession(ABID authID, NameValuePairs properties) throws RequestException {
		openSession(authID, properties.getMap());
	}

	/**
	 * Use to set authentication and properties (e.g. client hostname, etc.)
	 * Authentication ID will be associated with the additional properties
	 * in the opened user session.
	 *
	 * @param authID authentication id to associate with future service calls
	 * @param properties properties to put into the session context
	 * @throws RequestException if the session cannot be opened
	 */
	public static void openSession(ABID authID, Map properties) throws RequestException {
		// Locks on Request.class, the same lock closeSession uses, so opening and closing a
		// session never interleave. A null properties map fails at putAll and is wrapped in a
		// RequestFrameworkException.
		synchronized (STATIC_DATA_LOCK) {
			try {
				Map context = new HashMap();
				context.putAll(properties);
				// This is put after putAll, so it overrides any entry with the same key in
				// properties.
				context.put("ab.security.authentication.id",authID);

				UserSessionHolder.instance().openSession(context);
			} catch (Throwable th) {
				throw new RequestFrameworkException("Can't open session", th);
			}
		}
	}

	/**
	 * Use to set authentication without any additional properties
	 *
	 * @param authID authentication id to associate with future service calls
	 * @throws RequestException if the session cannot be opened
	 */
	public static void openSession(ABID authID) throws RequestException {
		openSession(authID, new NameValuePairs());
	}

	/**
	 * Closes the existing user session
	 *
	 * @throws RequestException if the session cannot be closed
	 */
	public static void closeSession() throws RequestException {
		synchronized (STATIC_DATA_LOCK) {
			try {
				UserSessionHolder.instance().closeSession();
			} catch (Throwable th) {
				throw new RequestFrameworkException("Can't close session", th);
			}
		}
	}

	/**
	 *
	 * @return request ID
	 */
	public ABID getIdentifier() {
		return mId;
	}
	
	/**
	 * Returns ABID for the user session that was current when this request was created,
	 * unless it has been replaced with {@link #setUserSessionID(ABID)}.
	 * @return User session ID
	 */
	public ABID getUserSessionID() {
		return mUserSessionID;
	}
	
	/**
	 * Sets ABID for the user session of this request.
	 *
	 * @param usid User session ID
	 */
	public void setUserSessionID(ABID usid) {
		mUserSessionID = usid;
	}
	
	/**
	 * Returns authentication ID used in calling service.
	 *
	 * @return authentication ID
	 */
	public ABID getAuthenticationID() {
		return mAuthenticationID;
	}

	/**
	 * Sets authentication ID this request will use.
	 *
	 * @param authID authentication ID URN
	 */
	public void setAuthenticationID(ABID authID) {
		mAuthenticationID = authID;
	}

	/**
	 *
	 * @return Service Call Context holding the context data for Service Call
	 */
	public InvocationObject getServiceCallContext() {
		return mServiceCallContext;
	}

	/**
	 * Sets a new Service Call Context - useful for adding data to the invocation
	 *
	 * @param pInvo  Service Call Context holding the context data for Service Call
	 */
	public void setServiceCallContext(InvocationObject pInvo) {
		mServiceCallContext = pInvo;
	}

	/**
	 * Add service to the list of services to be submitted for execution.
	 * To function properly the service must have complete configuration data.
	 * @param service {@link Service} to be executed with the request
	 * @throws RequestException if service cannot be successfully transformed
	 * into a request
	 */
	public void addService(Service service) throws RequestException
	{
		addService(service, true);
	}
	
	/**
	 * isFirst is false only when a misrouted service is being re-added. It only selects the error
	 * message.
	 */
	private void addService(Service service, boolean isFirst) throws RequestException
	{
		try {
			// Get the routing indicators for transmitting this service.  Multiple routing
			// indicators means the service is routed to multiple endpoints for execution.
			// No routing indicators means the service cannot be executed because there is no
			// service provider to receive it.
			RoutingIndicator[] routingIndicators = ServiceConfigurationReader.getRoutingIndicators(service);
			// Null means no route and throws. An empty array adds the service to no collection.
			if (routingIndicators == null) {
				RequestFrameworkException e;
				if (isFirst) {
					 e = new RequestFrameworkException("No route to service found matching properties, make sure service provider has been started and its configuration matches the requested properties");
				}
				else {
					e = new RequestFrameworkException("Could not complete request. This is probably service provider timeout. If not, check system configuration");
				}
				throw e;
			}

			// Add the service to the pending service collection associated with the routing indicators.
			for (int i=0; i<routingIndicators.length; i++) {
				// This is a linear search for a collection with an equal routing indicator. A
				// service with several indicators is added to several collections, so getServices
				// lists it once per collection.
				boolean found = false;
				ServiceCollection sc = null;
				Iterator it = mServices.iterator();
				while (it.hasNext() && !found) {
					sc = (ServiceCollection)it.next();
					if (sc.getRoutingIndicator().equals(routingIndicators[i])) {
						found = true;
					}
				}
				if (!found) {
					// A new collection takes the service properties for this particular indicator.
					sc = new ServiceCollection(routingIndicators[i], service.getServiceProperties(routingIndicators[i]));
					mServices.add(sc);
				}
				sc.add(service);
			}
			// Add channel based on routing
			ClientChannelFactory.instance().addChannels(routingIndicators);
		}
		catch (ServiceException se) {
			RequestFrameworkException e = new RequestFrameworkException("Could not add service due to problem with service", se);
			throw e;
		}
		catch (CommunicationException ce) {
			RequestFrameworkException e = new RequestFrameworkException("Could not add service due to problem with service", ce);
			throw e;
		}
	}

	/**
	 * Add a {@link List} of services to the list of services in the request to be
	 * submitted for execution. To function correctly the services must
	 * have complete configuration data.
	 *
	 * @param services List of services to add to the new request
	 * @throws RequestException if a service cannot be successfully transformed
	 * into a request
	 */
	public void addServices(List services) throws
		RequestException {

		// We separate the two loops so that no services are added
		// if we encounter something that's not really a service
		Vector verified = new Vector();

		// All elements are cast before any is added, so a non-Service element leaves the request
		// unchanged. A routing failure in the second loop still keeps the services that were added
		// before it.
		Iterator it = services.iterator();
		while (it.hasNext()) {
			try {
				Service service = (Service) it.next();
				verified.add(service);
			}
			catch (ClassCastException cce) {
				throw new RequestFrameworkException("Attempt to add non-service as service", cce);
			}

		}

		Iterator vit = verified.iterator();
		while (vit.hasNext()) {
			Service service = (Service) vit.next();
			addService(service);
		}
	}

	/**
	 * Get the service in this request that has the specified ID.
	 *
	 * @param identifier ID for the service to fetch
	 * @return {@link Service} having the specified ID or null
	 * if the service does not exist
	 */	
	public Service getService(ABID identifier) {
		// Returns the first match, in the order the collections were added.
		Service returned = null;
		Iterator it = mServices.iterator();
		while (it.hasNext()) {
			ServiceCollection sc = (ServiceCollection)it.next();
			Service s = sc.getService(identifier);
			if (s != null) {
				returned = s;
				break;
			}
		}		
		return returned;
	}

	/**
	 * Get list of {@link Service} objects in this request.
	 * @return {@link List} of Service instances. List is non-null but may be 
	 * empty.
	 */	
	public List getServices() {
		// A new list is built on every call. Changing it does not affect the request.
		ArrayList returned = new ArrayList();
		Iterator it = mServices.iterator();
		while (it.hasNext()) {
			ServiceCollection sc = (ServiceCollection)it.next();
			returned.addAll(sc.getServices());
		}
		return returned;
	}

	/**
	 * Invoke the {@link Service#preProcess} method for all of the services 
	 * in this request. Perform any preprocessing for the services before 
	 * the request is executed.
	 * @param returned Response to populate if preprocessing fails for
	 * execution
	 */
	private void preProcess(Response returned) {
		// Run pre-process method for each outer service
		Iterator it = mServices.iterator();
		// A service that fails preprocessing gets a PreprocessStatus result and is removed from
		// its collection, so it is never sent. The collection stays, and executeInner skips it if
		// it is empty.
		while (it.hasNext()) {
			ServiceCollection sc = (ServiceCollection)it.next();
			Iterator cousinItt = sc.getServices().iterator();
			while (cousinItt.hasNext()) {
				Service service = (Service)cousinItt.next();
				try {
					service.preProcess();
				}
				catch (Throwable t) {
					// Failure to preprocess
					Result errorResult = new ServiceResult(service.getIdentifier());
					errorResult.setErrorStatus(new PreprocessStatus(new RequestFrameworkException("Service preprocessing failed: ", t)));
					returned.addResult(errorResult);
					// Don't execute this service if we can't preprocess
					// Removing from the service collection should prevent
					// this from happening
					sc.remove(service);
				}
			}
		}
	}

	/**
	 * Execute all of the services in the request. This is a synchronous
	 * call and the response is available when the method is finished 
	 * executing.
	 *
	 * @return {@link Response} that indicates the execution status of all 
	 * the services. 
	 * @throws RequestException if there is a problem fetching handlers 
	 * based on the routing indicators in the request, if some requests fail 
	 * or time out, or if the request does not contain any services
	 */
	public Response execute() throws RequestException {

		// Verify that the request contains services.
		if (mServices == null || mServices.isEmpty()) {
			RequestFrameworkException e = new RequestFrameworkException("No services in request");
			throw e;
		}

		// The response shares the request ID, which isCorrespondingResponse relies on.
		Response returned = new Response(this.getIdentifier());
		
		// Run pre-process method for each service -- add results to the response if
		// preprocessing fails
		preProcess(returned);
		
		// Create request handlers to execute the services in this request. The request
		// handlers analyze the routing indicators and execute the services or submit the
		// services to other handlers as part of the routing.
		executeInner(this, returned);
		
		// Return the response to the user.
		return returned;
	}	

	/**
	 *
	 * @param request Request to execute
	 * @param returned Response to complete with results
	 * @throws RequestException if the response contains errors after execution
	 */
	private void executeInner(Request request, Response returned) throws RequestException {
		// Each pass runs every non-empty collection. Misrouted services go into nextRequest with
		// advanced routing indicators, and the loop stops after a pass that yields no misroutes.
		Request requestToExecute = request;
		// When executing services, there is sometimes a need to route new requests internally.
		// If new requests are needed for a particular value of requestToExecute they are added
		// to the nextRequest for processing. Since new services are never added to requestToExecute,
		// we can safely loop over this collection.
		Request nextRequest = null;
		// for each request
		while (requestToExecute.getServices().size() > 0) {
			// get new request to fill and execute
			nextRequest = new Request();			
			// Execute each service collection
			Iterator it = requestToExecute.getServiceCollections().iterator();
			while (it.hasNext()) {
				ServiceCollection sc = (ServiceCollection)it.next();

				// Skip empty service collections
				if (sc.getServices().size() > 0) {
					// Get a request handler that handles messages for the service collection.
					RoutingIndicator ri = sc.getRoutingIndicator();
					// One handler per routing indicator.
					LocalRequestHandler lrh = LocalRequestHandlerFactory.instance().getHandler(ri);
					// Create an inner request for this collection.
					Request innerRequest = new Request(sc); 
					// set the user context on the request
					innerRequest.setUserSessionID(this.getUserSessionID());
					// The context comes from this outer request, not requestToExecute, so rerouted
					// passes keep the original caller's context.
					innerRequest.setAuthenticationID(this.getAuthenticationID());
					// The timeout set next is truncated to whole seconds. For example, 2500 ms
					// becomes 2 s, which becomes 2000 ms on the inner request. Anything under 1000
					// ms becomes 0.
					innerRequest.setServiceCallContext(this.getServiceCallContext());
					
					// set timeout
					// convert milliseconds to seconds
					innerRequest.setTimeout(getTimeout()/1000);

					// get a response for the inner request -- it will not have fully-formed error/success status
					Response innerResponse = lrh.execute(innerRequest);

					// Check to see if any of the services in the inner request were misrouted.
					// If so, add them to the next request for routing by a different collection.
					if (innerResponse.hasMisroutedServices()) {
						// When any service is misrouted, none of this inner response's results are
						// copied into returned. Misrouted services that cannot be rerouted get an
						// ErrorStatus result.
						List misroutes = innerResponse.getMisroutedServices();
						Iterator cousinItt = misroutes.iterator();
						while(cousinItt.hasNext()) {
							Service misroute = (Service)cousinItt.next();
							try {
								ServiceConfigurationReader.advanceRoutingIndicators(misroute);
								// false selects the provider-timeout message if no route remains.
								nextRequest.addService(misroute, false);
							}
							catch (RequestException re) {
								// routing failed
								Result result = new ServiceResult(misroute.getIdentifier());
								result.setErrorStatus(new ErrorStatus(re));
								returned.addResult(result);
							}
						}						
					}
					else
					{
						// Check to see if there was an exception precluding the execution of the
						// services in the current list. If so, report an error for each service.
						Result requestExcResult = innerResponse.getResult(innerResponse.getIdentifier());
						// A result keyed by the inner response's own ID marks a failure of the
						// whole inner request. It is replaced by one result per service, each
						// carrying the same status.
						if (requestExcResult != null) {
							Status errorStatus = requestExcResult.getErrorStatus();
							// massive fail as opposed to individual service fail -- just register error
							innerResponse.removeResult(innerResponse.getIdentifier());
							// map the inner response error to each service
							Iterator cousinItt = sc.getServices().iterator();
							while (cousinItt.hasNext()) {
								Service service = (Service)cousinItt.next();
								ServiceResult errorResult = new ServiceResult(service.getIdentifier());
								errorResult.setErrorStatus(errorStatus);
								innerResponse.addResult(errorResult);
							}
						}
						else {
							// postprocess -- best effort, error will show up in service result for user
							Iterator cousinIt = sc.getServices().iterator();
							while (cousinIt.hasNext()) {
								Service service = (Service)cousinIt.next();
								Result result = innerResponse.getResult(service.getIdentifier());
								// A service that has no result still gets an error result, so
								// every service that was sent appears in the response.
								if (result == null) {
									// Return an error to the client indicating that
									// there was not result for the service.
									result = new ServiceResult(service.getIdentifier());
									result.setErrorStatus(new ErrorStatus(new RequestFrameworkException("Service returned no result")));
									innerResponse.addResult(result);
								}
								else {
									try {
										// If postprocessing throws, the result's error status is
										// replaced with a PostprocessStatus. The result is still
										// returned.
										service.postProcessSetup(result);
									}
									catch(Throwable t){
										// it can never be null here
										result.setErrorStatus(new PostprocessStatus(new RequestFrameworkException("Service postprocessing failed: ", t)));
									}
								}
							}
						}
						// End postprocess
						 
						
						// add results of the inner response to the outer response
						returned.addResults(innerResponse.getResults());
					}
				}
			}
			// The next pass executes only the services rerouted in this one.
			requestToExecute = nextRequest;
		}

		// Errors from any pass, including preprocessing failures, make execute throw. The filled
		// response is attached to the exception.
		if (returned.hasErrors()) {
			// Factory returns specific RequestException based on what's in the responses
			RequestException e = RequestExceptionFactory.createException(returned);
			throw e;
		}
	}

	/**
	 * Service collections are stored in the order of their addition.
	 * Returns the internal collection set directly!
	 * @return Collection of service collections
	 */
	Vector getServiceCollections() {
		// Returns the live vector, so changes to it change this request.
		return mServices;
	}

	/**
	 * Set the timeout for this request.
	 * @param seconds new timeout, in seconds, for this request. The default timeout can be specified with
	 * the property com.nortaro.core.reqres.DefaultRequestTimeout.
	 */
	public void setTimeout(long seconds){
		// convert to milliseconds
		mTimeout = (seconds*1000);
	}
	
	/**
	 * 
	 * @return Outer timeout in milliseconds -- time to wait 
	 * for inner services to complete
	 */
	long getTimeout() {
		// In milliseconds, whereas setTimeout takes seconds.
		return mTimeout;
	}
	
	/**
	 * 
	 * @param response Response to check against request
	 * @return true if the response is the response to the request
	 */
	public boolean isCorrespondingResponse(Response response)
	{
		// A null response throws NullPointerException.
		return getIdentifier().equals(response.getIdentifier());
	}
	
	/**
	 * Query if the identifier is the same as the request ID.
	 *
	 * @param identifier ID to compare to the request ID
	 * @return <code>true</code> if the identifiers are the same; false otherwise 
	 */
	public boolean isIdentifierEqual(ABID identifier)
	{
		return getIdentifier().equals(identifier);
	}
	
}
