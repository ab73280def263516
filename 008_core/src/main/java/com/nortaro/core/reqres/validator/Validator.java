package com.nortaro.core.reqres.validator;

import com.nortaro.core.reqres.service.Service;
import com.nortaro.core.reqres.util.NameValuePairs;

/**
 * Validator - Interface definition for service validators
 */

public interface Validator
{
    /**
     * Configures the validator with the given configuration data
     * @param nv the configuration data
     */
    public void configure(NameValuePairs nv)
        throws ValidatorException;

        /**
         * Validates the service.<br>
         *
         * @param service the service to perform validation against
         * @throws ValidatorException Validation did not succeed
         */
    public void validate(Service service)
    throws ValidatorException;
}
