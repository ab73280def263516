package com.nortaro.sds.platform.experiment;

/**
 * Thrown if a service can not support an {@link IExperiment}. This
 * exception may be thrown with or without a specific message. The overriding 
 * of this exception is discouraged.
 * @exclude
 *
 */
public class UnsupportedExperimentException extends RuntimeException {

    /** 
     *  Constructor.
     */
	public UnsupportedExperimentException() {
        // This extends RuntimeException, so methods that throw it need not declare it.
        super();
    }

	/**
	 * Constructor with a specific message.
	 * @param message
	 */
	public UnsupportedExperimentException(String message) {
        super(message);
    }
	
}
