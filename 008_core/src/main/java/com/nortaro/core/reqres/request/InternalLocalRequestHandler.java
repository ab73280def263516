package com.nortaro.core.reqres.request;

import com.nortaro.core.reqres.channel.RoutingIndicator;
import com.nortaro.core.reqres.executor.Executor;
import com.nortaro.core.reqres.executor.ExecutorCommand;
import com.nortaro.core.reqres.executor.ExecutorCommandFactory;
import com.nortaro.core.reqres.response.Response;
import com.nortaro.core.reqres.result.ErrorStatus;
import com.nortaro.core.reqres.result.Result;
import com.nortaro.core.reqres.result.ResultFactory;
import com.nortaro.core.reqres.rre.RequestResponseException;
import com.nortaro.core.reqres.service.DeclarativeService;
import com.nortaro.core.reqres.service.Service;
import com.nortaro.core.reqres.service.ServiceConfigurationReader;
import com.nortaro.core.reqres.serviceprovider.ServiceCallContextHolder;
import com.nortaro.core.reqres.translator.Translator;
import com.nortaro.core.reqres.translator.TranslatorFactory;
import com.nortaro.core.reqres.util.internal.AuthenticationIDHolder;
import com.nortaro.core.reqres.util.internal.Logger;
import com.nortaro.core.reqres.validator.Validator;
import com.nortaro.core.reqres.validator.ValidatorFactory;
import com.nortaro.core.usercontext.UserSessionHolder;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Class to act as request and response broker. This class accepts requests from
 * a client request and sends back results.
 * 
 * This class can be used to process requests locally. Requests sent to this
 * class must be local.
 * 
 */

final class InternalLocalRequestHandler implements LocalRequestHandler {
	protected final static String LOG_NAME = InternalLocalRequestHandler.class
			.getName();

	/**
	 * Runs the request's services in order in the calling thread and adds one result per service.
	 * A RequestResponseException from one service becomes an error result for that service, and
	 * the rest still run; other exceptions propagate.
	 */
	public Response execute(Request pRequest) {
		Logger.finer(LOG_NAME, "execute", "Exceuting request, ID = "
				+ pRequest.getIdentifier());

		// Create a new Response corresponding to the Request
		Response retValue = new Response(pRequest.getIdentifier());

		// Get the current Services
		List services = pRequest.getServices();

		// Assume LocalChannel; set up the session ID
		UserSessionHolder.instance().setUserSessionID(
				pRequest.getUserSessionID());

		// also set the authentiaction ID
		AuthenticationIDHolder.setAuthenticationID(pRequest
				.getAuthenticationID());

		// Also need to set the ServiceCallContext
		ServiceCallContextHolder.instance().setServiceCallContext(
				pRequest.getServiceCallContext());

		// The session, authentication and call-context holders are set above before any service
		// runs, so validators, translators and commands can read them.
		Result result;
		Validator validator;
		Translator translator;
		ExecutorCommand command;
		Executor executor;

		// keep the created executors
		Vector executors = new Vector(services.size());

		for (Iterator sit = services.iterator(); sit.hasNext();) {
			// We are using Declarative Services. Only one per service
			Service svc = (Service) sit.next();
			// Every contained service must be a DeclarativeService; any other type throws
			// ClassCastException, which is not caught here.
			DeclarativeService service = 
				(DeclarativeService) svc.getContainedService();

			Logger.finer(LOG_NAME, "execute", "Exceuting service, ID = "
					+ service.getIdentifier());

			result = null;
			try {
				// First validate...
				validator = ValidatorFactory.instance().getValidatorFor(
						service);
				// Now translate... well, this performs both, but just continue
				// on...
				translator = TranslatorFactory.instance().getTranslatorFor(
						service);

				// Both factories are consulted before validation starts, so a missing validator or
				// translator fails before any work on the service. Validation precedes
				// translation.
				validator.validate(service);
				// Translate if needed
				translator.translate(service);

				// Now execute
				command = ExecutorCommandFactory.instance()
						.getLocalExecutorCommand(service);
				executor = new Executor(command);
				executors.add(executor);
				Logger.finer(LOG_NAME, "execute", "Executing command");
				result = executor.execute();
			} catch (RequestResponseException rre) {
				Logger.finer(LOG_NAME, "execute",
						"Exception thrown executing command", rre);
				// Something went wrong during translation or execution
				// Add an ErrorStatus result.
				Class resultClass = ServiceConfigurationReader.getResult(service);
				// The error result is built from the result class configured for this service and
				// tagged with its identifier, with the exception as its ErrorStatus.
				result = ResultFactory.createResult(resultClass, service.getIdentifier());
				result.setErrorStatus(new ErrorStatus(rre));
			}

			// Exactly one result is added per service, so results line up with services by
			// position.
			retValue.addResult(result);
		}

		return retValue;
	} // execute

	/**
	 * Holds no per-route state, so one instance can serve any routing indicator.
	 */
	@Override
	public void configure(RoutingIndicator ri) {
		// Do nothing, we don't need any internal data
	}
} // InternalLocalRequestHandler
