/*
 * Unchecked exception carrying a message and, optionally, the exception that caused it.
 */
package com.nortaro.core.appobj;

public class VOBadBeanException extends RuntimeException {
	public VOBadBeanException(String msg) { super(msg); }
	public VOBadBeanException(String msg, Exception e) { super(msg, e); }
}
