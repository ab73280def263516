package com.nortaro.sds.platform.framework.exceptionhandling;

import com.nortaro.sds.platform.framework.exceptionhandling.model.PatchBaseExceptionIntf;

import org.apache.log4j.Logger;

/**
 * The class to create or pick objects of ExceptionHandler Interface.
 * 
 */

public class ExceptionHandlerFactory {
	private static transient Logger logger = Logger
			.getLogger(ExceptionHandlerFactory.class);

	/**
	 * Method to get an ExceptionHandler instance for a given exception.
	 * 
	 * @param aPatchBaseException
	 *            the passed Exception.
	 * 
	 * @return the ExceptionHandler for the exception
	 */

	public static ExceptionHandler getExceptionHandler(
			PatchBaseExceptionIntf aPatchBaseException) {
		if (logger.isDebugEnabled()) {
			logger.debug("Inside getExceptionHandler");
		}
		// Lookup is delegated to ExceptionHandlerMapHelper. The result is null when no mapping
		// matches and no default handler was configured.
		return ExceptionHandlerMapHelper
				.getExceptionHandlerForException(aPatchBaseException);
	}
}
