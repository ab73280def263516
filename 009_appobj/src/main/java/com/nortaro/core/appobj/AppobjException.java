/*
 * Checked exception for application object errors, offering the usual constructors for message,
 * cause, or both.
 */
package com.nortaro.core.appobj;

/**
 * AO Exception class
 */
public class AppobjException extends Exception {


    public AppobjException() {
	    }

    public AppobjException(String s) {
		    super(s);
	    }

    public AppobjException(Exception se) {
		    super(se);
	    }

    public AppobjException(String s, Exception se) {
		    super(s, se);
	    }
}
