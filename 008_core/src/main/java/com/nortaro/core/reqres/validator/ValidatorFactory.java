package com.nortaro.core.reqres.validator;

import com.nortaro.core.reqres.service.Service;
import com.nortaro.core.reqres.service.ServiceConfigurationReader;
import com.nortaro.core.reqres.util.NameValuePairs;

/**
 * ValidatorFactory
 * A factory for validators, using information about service configuration data. The returned
 * validator already is created and configured.
 *
 */
public final class ValidatorFactory
{
    // Static methods and attributes
    private static ValidatorFactory sInstance = new ValidatorFactory();
    
    /**
     * Get the single instance of this class
     * @return the single instance of this class
     */
    public static ValidatorFactory instance()
    {
        return sInstance;
    }
    
    // Instance methods and attributes
    /**
     * Private constructor
     */
    private ValidatorFactory()
    {
    }
    
    /**
     * Returns a Validator implementation for the given Service
     * @param service the Service to get a Validator for
     * @return an initialized Validator instance
     * @throws ValidatorException there was an error getting or initializing a Validator instance
     */
    public Validator getValidatorFor(Service service)
        throws ValidatorException
    {
        try
        {
            // Each call builds a new validator, so instances are never shared between callers.
            Class vClass = ServiceConfigurationReader.getValidator(service);
            // The class needs an accessible no-argument constructor. A class that does not
            // implement Validator fails this cast with a ClassCastException, which is not wrapped.
            Validator returned = (Validator)vClass.newInstance();
            NameValuePairs nv = ServiceConfigurationReader.getValidatorConfiguration(service);
            // The validator is configured before it is returned, so callers always get a
            // configured one. A ValidatorException from configure passes through unchanged.
            returned.configure(nv);
            return returned;
        }
        catch(InstantiationException e)
        {
            throw new ValidatorException("Could not create validator for service; class cannot be instantiated ", e);
        }
        catch(IllegalAccessException e)
        {
            throw new ValidatorException("Validator class not accessible or no default constructor found", e);
        }
    }
}
