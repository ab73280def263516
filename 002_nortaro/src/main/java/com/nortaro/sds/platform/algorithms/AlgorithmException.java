/*
 * An unchecked exception for algorithm failures that carries a description of the failing
 * algorithm alongside the usual message and cause.
 */
package com.nortaro.sds.platform.algorithms;

public class AlgorithmException extends RuntimeException {

    String mAlgorithmDescription;

    public AlgorithmException(final String algorithmDescription, final String message) {
        super(message);
        mAlgorithmDescription = algorithmDescription;
    }

    public AlgorithmException(final String algorithmDescription, final Throwable cause) {
        super(cause);
        mAlgorithmDescription = algorithmDescription;
    }

    public AlgorithmException(final String algorithmDescription, final String message, final Throwable cause) {
        super(message, cause);
        mAlgorithmDescription = algorithmDescription;
    }

    public String getAlgorithmDescription() {
        return mAlgorithmDescription;
    }

    /**
     * Example: message "Fit failed" with an IOException cause gives "Fit failed   cause:
     * java.io.IOException: ...". A cause-only instance already has cause.toString() as its
     * message, so the cause text appears twice.
     */
    public String getMessageAndCause() {
        Throwable cause = getCause();
        if (cause == null) {
            return getMessage();
        } else {
            return getMessage() + "   cause: " + cause.toString();
        }
    }
}
