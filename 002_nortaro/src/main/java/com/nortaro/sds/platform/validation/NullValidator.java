/*
 * An IValidator that accepts every value and does nothing after updates.
 */
package com.nortaro.sds.platform.validation;

class NullValidator implements IValidator {

    public boolean isValidate(Object toValidate, Object value, String roleName) {
        return true;
    }

    public void postUpdate(Object toValidate, String roleName) {
    }
}
