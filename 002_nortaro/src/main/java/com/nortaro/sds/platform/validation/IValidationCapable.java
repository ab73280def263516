package com.nortaro.sds.platform.validation;

/** An interface for objects that are capable of validating themselves. */
public interface IValidationCapable {
    
    /**
     * Checks the object for validity according to business rules or criteria.
     * If serious errors are found the containing operation must be prohibited.
     * There may not be a need to determine all of the resulting
     * {@link IValidationMessage}s, depending on the implementation. Suffice it to validate an
     * instance that the {@code instanceof} operator reveals as a particular
     * type. Related, make no assumptions about the order of the return value.
     * 
     * @return the result of validation, with full access to the errors and
     *         warnings found and their descriptions
     * @see ValidationResult#addError(String)
     * @see ValidationResult#addWarning(String)
     */
    ValidationResult validate();
    
    /**
     * Checks the object for validity according to business rules or criteria in
     * the context of the indicated {@code validationContext} object and
     * whatever criteria defined in the object's implementation of this method.
     * If serious errors are found the containing operation must be prohibited.
     * There may not be a need to determine all of the resulting
     * {@link IValidationMessage}s, depending on the implementation. Suffice it to validate an
     * instance that the {@code instanceof} operator reveals as a particular
     * type. Related, make no assumptions about the order of the return value.
     * 
     * @param validationContext
     *            any object providing contextual information to the validation
     *            routine, may be {@code null}
     * @param data
     *            used to convey additional data needed specifically by this
     *            interface
     * @return the errors and warnings found and their descriptions
     * @see ValidationResult#addError(String)
     * @see ValidationResult#addWarning(String)
     */
    ValidationResult validate(Object validationContext, Object data);
}
