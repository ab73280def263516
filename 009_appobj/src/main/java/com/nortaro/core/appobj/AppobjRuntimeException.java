/*
 * Unchecked exception thrown when a service-provider call for an application object cannot be
 * built, or its response reports errors.
 */
package com.nortaro.core.appobj;

/**
 * AO Runtime Exception class
 */
public class AppobjRuntimeException extends RuntimeException {


    public AppobjRuntimeException() {
    }

    public AppobjRuntimeException(String s) {
	    super(s);
    }

    public AppobjRuntimeException(Exception se) {
	    super(se);
    }

    public AppobjRuntimeException(String s, Exception se) {
	    super(s, se);
    }
}
