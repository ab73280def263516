package com.nortaro.core.reqres.request;

/**
 * Signals that there was a problem with a service call.
 */
public class ServiceCallException extends RequestException {

    public ServiceCallException(String pMessage) {
        super(pMessage);
    }

    public ServiceCallException(String pMessage, Throwable pCause) {
        super(pMessage, pCause);
    }

}
