/*
 * Ties this toolset to the shared DomainType held by SCDomainFactory.
 */
package com.nortaro.sds.experiment.gex.application;

import com.nortaro.sds.platform.domain.DomainType;

public class SCDomainToolset extends AbstractGExDomainToolset
{   
    public DomainType getDomainType()
    {
        return SCDomainFactory.DOMAIN_TYPE;
    }
}
