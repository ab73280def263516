/*
 * Thrown when a filter can't be built or validated, such as an empty sub-filter list.
 */
package com.nortaro.core.reqres.filter;

import com.nortaro.core.reqres.rre.RequestResponseException;

public class FilterException extends RequestResponseException
{
	private static final long serialVersionUID = -4551287803002738651L;


	/**
	 * Constructors are package-private, so only filter-package code raises it.
	 */
	FilterException(String msg) {
		super(msg);
	}

	FilterException(String msg, Throwable t) {
		super(msg, t);
	}
}
