package com.nortaro.sds.platform.validation;

/**
 * Indicates that a business rule was violated by a user or automation for
 * which prompting the user to correct the error is possible. This may include
 * setting of illegal values, popping up a dialog box, or modifying a list of
 * field values.
 */
public class BusinessRuleViolationException extends RuntimeException {

    private static final long serialVersionUID = 1201009928803651873L;
    
    /**
     * Optional structured detail; null when the exception was built from only a message or a
     * cause.
     */
    private ValidationResult result;

    public BusinessRuleViolationException(String mesg) {
        this(mesg, null, null);
    }

    public BusinessRuleViolationException(Throwable cause) {
        this(null, cause);
    }

    public BusinessRuleViolationException(String mesg, Throwable cause) {
        this(mesg, cause, null);
    }
    
    /**
     * The ValidationResult parameter type picks the message-and-result constructor, so the message
     * is null here.
     */
    public BusinessRuleViolationException(ValidationResult result) {
        this(null, result);
    }
    
    public BusinessRuleViolationException(String mesg, ValidationResult result) {
        this(mesg, null, result);
    }
    
    /**
     * Every public constructor ends here; message, cause and result may each be null.
     */
    protected BusinessRuleViolationException(String mesg, Throwable cause, ValidationResult result) {
        super(mesg, cause);
        this.result = result;
    }
    
    public ValidationResult getValidationResult() {
        return result;
    }

}
