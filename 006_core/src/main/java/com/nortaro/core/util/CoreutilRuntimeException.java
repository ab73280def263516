/*
 * Unchecked counterpart of CoreutilException with the same constructors, so callers need not
 * declare it; causes must be Exception instances.
 */
package com.nortaro.core.util;

public class CoreutilRuntimeException extends RuntimeException	{

	public CoreutilRuntimeException()	{}

	public CoreutilRuntimeException(String str) {
	    super(str);
	    }
	
	public CoreutilRuntimeException(Exception x) {
		super(x);
	}
	
	public CoreutilRuntimeException(String str, Exception x) {
		super(str, x);;
	}
	}
