package com.nortaro.sds.platform.persistence;

/**
* Throws when there is a new document converting mechanism that only supports future version, but the version
* doesn't support in SDS software
*/
public class InvalidSupportFutrueVersionException extends PersistenceException {

    private static final long serialVersionUID = 1L;

    /**
     * Unchecked; FUTURE_APP_VERSION in PersistenceException holds a shared text for this case.
     */
    public InvalidSupportFutrueVersionException(String mesg) {
        super(mesg);
    }
}
