package com.nortaro.core.reqres.request;

import com.nortaro.core.reqres.response.Response;
import com.nortaro.core.reqres.rre.RequestResponseException;

/**
 * Base class for all exceptions thrown by a {@link Request} instance. 
 *
 */
public abstract class RequestException extends RequestResponseException {
	
	/**
	 * Changing this value stops previously serialized instances from being read back.
	 */
	private static final long serialVersionUID = 1656810276440891118L;

	/** Response associated with this exception. */
	private Response mResponse;
	/** Indicates that this exception has an associated cause */ 
	private boolean mCauseInitialized = false;
	
	/**
	 * Construct request exception with a message.
	 * @param s message
	 */
	public RequestException(String s){
		super(s);
	}

	/**
	 * Construct request exception with a message and a cause.
	 * @param s message
	 * @param t cause
	 */	
	public RequestException(String s, Throwable t){
		super(s, t);
		// Marks the cause as set, so setResponse will not call initCause. Throwable allows a cause
		// to be set only once.
		mCauseInitialized = true;
	}

	/** 
	 * <p>Initialize the cause for this exception. This method may only be called 
	 * once and should be called before throwing the exception.</p>
	 */
	@Override
	public synchronized Throwable initCause(Throwable cause) {
		// The flag is set before super.initCause. If super throws because a cause already exists,
		// the flag still reads true.
		mCauseInitialized = true;
		return super.initCause(cause);
	}

	/**
	 * Set the response that raised the exception. If no cause has been
	 * set yet and the response is non-null, the exception cause is set
	 * to the error status exception of the response.
	 * @param response response that raised the exception
	 */
	public void setResponse(Response response){
		mResponse = response;
		// The response's error exception becomes the cause only if no cause was set earlier.
		if (!mCauseInitialized && response != null){
			// cause is set to ErrorStatus exception of the response
			initCause(response.getErrorStatusException());
		}
	}

	/**
	 * Get the response that raised this exception.
	 * @return response
	 */
	public Response getResponse(){
		return mResponse;
	}

}
