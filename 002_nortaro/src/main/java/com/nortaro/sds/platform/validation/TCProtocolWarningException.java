package com.nortaro.sds.platform.validation;

/**
 * Indicates that a business rule was violated by a user or automation for
 * which prompting the user to correct the error is possible. This may include
 * setting of illegal values, popping up a dialog box, or modifying a list of
 * field values.
 */
public class TCProtocolWarningException extends RuntimeException {

    private static final long serialVersionUID = 1201009928803651873L;
    
    /**
     * Optional structured detail; null when only a message or a cause was given.
     */
    private ValidationResult result;

    public TCProtocolWarningException(String mesg) {
        this(mesg, null, null);
    }

    public TCProtocolWarningException(Throwable cause) {
        this(null, cause);
    }

    public TCProtocolWarningException(String mesg, Throwable cause) {
        this(mesg, cause, null);
    }
    
    /**
     * Overload resolution on the ValidationResult type reaches the message-and-result constructor
     * with no message.
     */
    public TCProtocolWarningException(ValidationResult result) {
        this(null, result);
    }
    
    public TCProtocolWarningException(String mesg, ValidationResult result) {
        this(mesg, null, result);
    }
    
    /**
     * Every public constructor ends here; any argument may be null.
     */
    protected TCProtocolWarningException(String mesg, Throwable cause, ValidationResult result) {
        super(mesg, cause);
        this.result = result;
    }
    
    public ValidationResult getValidationResult() {
        return result;
    }

}
