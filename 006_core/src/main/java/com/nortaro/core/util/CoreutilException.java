/*
 * Checked exception with the usual four constructors; a cause must be an Exception rather than any
 * Throwable.
 */
package com.nortaro.core.util;

public class CoreutilException extends Exception	{

	public CoreutilException()	{}

	public CoreutilException(String str) {
	    super(str);
	    }
	
	public CoreutilException(Exception x) {
		super(x);
	}
	
	public CoreutilException(String str, Exception x) {
		super(str, x);;
	}
	}
