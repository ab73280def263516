/*
 * Makes new domain objects, or loads them from URLs it claims, for one domain type.
 */
package com.nortaro.sds.platform.domain;

import java.net.URL;

public interface IDomainFactory {

    public abstract DomainType getDomainType();

    public abstract Object newDomainObject();

    public abstract Object createDomainObject(URL resourceUrl);

    public abstract boolean supportsURL(URL resourceUrl);

}
