package com.nortaro.sds.platform.algorithms;

/**
 * A <code>NoDataAlgorithmException</code> is used to indicate an algorithm exception where
 * the cause of the exception is attributable to missing data.
 */
public class NoDataAlgorithmException extends AlgorithmException {
    /**
     * Create an exception with the given algorithm description and message.
     * @param algorithmDescription   the algorithm description
     * @param message                the message
     */
    public NoDataAlgorithmException(final String algorithmDescription, final String message) {
        // Adds no state. The type alone marks missing data, so callers can catch it apart from
        // other AlgorithmExceptions.
        super(algorithmDescription, message);
    }
}
