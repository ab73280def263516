/*
 * Domain factory that reads the domain type id from each loaded object.
 */
package com.nortaro.sds.platform.domain;

public interface IConverterFactory extends IDomainFactory {
    public abstract String getDomainTypeID(Object domainObject);
}
