/*
 * Checks a service before use: validate rejects any service that is not a DeclarativeService, or
 * whose data ExecutionStateReader reports as incomplete, by logging and throwing
 * ValidatorException with the reader's completion errors in the message, while configure ignores
 * its settings.
 */
package com.nortaro.core.reqres.validator;

import com.nortaro.core.reqres.service.DeclarativeService;
import com.nortaro.core.reqres.service.ExecutionStateReader;
import com.nortaro.core.reqres.service.Service;
import com.nortaro.core.reqres.util.NameValuePairs;
import com.nortaro.core.reqres.util.internal.Logger;

public class DeclarativeValidator
    implements Validator
{
    protected static final String LOG_NAME = DeclarativeValidator.class.getName();
    
    public DeclarativeValidator()
    {
    }

    /**
     * Takes no settings, so any configuration data, including null, is ignored.
     */
    @Override
    public void configure(NameValuePairs nv)
    {
    }

    @Override
    public void validate(Service service)
        throws ValidatorException
    {
        // A null service throws NullPointerException here, before either check runs.
        Logger.finer(LOG_NAME, "validate", "Validating service, ID = " + service.getIdentifier());
        
        DeclarativeService dService = null;
        try
        {
            // A failed cast becomes ValidatorException instead of escaping as ClassCastException,
            // so callers handle one exception type.
            dService = (DeclarativeService)service;
        }
        catch(ClassCastException cce)
        {
            Logger.severe(LOG_NAME, "validate",
                          "Service " + service.getIdentifier() + " is not a declarative service");
            throw new ValidatorException("Service " + service.getIdentifier() +
                                         " is not a declarative service");
        }
        
        // Runs only after the cast succeeds, because the reader needs a DeclarativeService.
        if(!ExecutionStateReader.isDataComplete(dService))
        {
            Logger.severe(LOG_NAME, "validate", "Could not validate service " +
                          service.getIdentifier() + ":\n" +
                          ExecutionStateReader.getCompletionErrors(dService));
            throw new ValidatorException("Could not validate service " +
                                         service.getIdentifier() + ":\n" +
                                         ExecutionStateReader.getCompletionErrors(dService));
        }
    }

}
