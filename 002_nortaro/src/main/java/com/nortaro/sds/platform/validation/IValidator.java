package com.nortaro.sds.platform.validation;

/** A strategy for validating objects. */
public interface IValidator {

    /**
     * Shared validator that accepts every value, usable where a validator is required.
     */
    IValidator NULL = new NullValidator();

    /**
     * @param roleName
     *            should not be {@code null}, but may be if the receiver does
     *            not use this information, such as in a business logic
     *            validator having use for just {@code toValidate}; this is
     *            interpreted as a universal validation
     */
    boolean isValidate(Object toValidate, Object value, String roleName);

    void postUpdate(Object toValidate, String roleName);
}
