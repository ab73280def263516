package com.nortaro.core.presentation.util;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.appobj.AOBuilder;
import com.nortaro.core.appobj.ApplicationObject;

import java.io.Serializable;

/**
 * An abstract factory to create Application Objects.
 * 
 */
public abstract class ApplicationObjectFactory
{

    /**
     * Creates an Application Object.
     * @param providerName Name of the class that provides the Value Object.
     * @param valueObject The Value Object.
     * @return An Application Object created out of provider and value object.
     */
    public synchronized static ApplicationObject create( String providerName, Serializable valueObject )
    {
        // A new builder is made on every call and is never shared between calls.
        AOBuilder aob = new AOBuilder( providerName );

        // The method is static synchronized, so the whole creation, including this ID request,
        // runs under the class lock, one call at a time.
        ABID id = ABID.getOneUniqueID();
        // The runtime class name is recorded, not the declared type; a null valueObject throws
        // NullPointerException here.
        String type = valueObject.getClass().getName();

        return aob.construct( id, type, valueObject );
    }

}
