package com.nortaro.core.reqres.channel;

/**
 * Thrown when no response to a request is received.
 */
public final class NoResponseException extends CommunicationException {


	public NoResponseException(String message) {
		super(message);
	}
	
	
    public NoResponseException(String message, Throwable cause) {
        super(message, cause);
    }


}
