package com.nortaro.sds.platform.validation;

/**
 * Indicates that a business rule was violated by a user or automation for
 * which prompting the user to correct the error is possible. This may include
 * setting of illegal values, popping up a dialog box, or modifying a list of
 * field values.
 */
public class PrePostTemperatureDifferenceException extends RuntimeException {

    private static final long serialVersionUID = -8536537934436618158L;

    /**
     * Optional structured detail; null unless a constructor taking a ValidationResult was used.
     */
    private ValidationResult result;

    public PrePostTemperatureDifferenceException(String mesg) {
        this(mesg, null, null);
    }

    public PrePostTemperatureDifferenceException(Throwable cause) {
        this(null, cause);
    }

    public PrePostTemperatureDifferenceException(String mesg, Throwable cause) {
        this(mesg, cause, null);
    }

    /**
     * The ValidationResult parameter type selects the message-and-result constructor, leaving the
     * message null.
     */
    public PrePostTemperatureDifferenceException(ValidationResult result) {
        this(null, result);
    }

    public PrePostTemperatureDifferenceException(String mesg, ValidationResult result) {
        this(mesg, null, result);
    }

    /**
     * Every public constructor ends here; message, cause and result may each be null.
     */
    protected PrePostTemperatureDifferenceException(String mesg, Throwable cause, ValidationResult result) {
        super(mesg, cause);
        this.result = result;
    }

    public ValidationResult getValidationResult() {
        return result;
    }
}
