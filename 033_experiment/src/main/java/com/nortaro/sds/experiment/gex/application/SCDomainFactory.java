/*
 * Provides one static DomainType, shared by all instances, whose ID is the SC builder's experiment
 * type ID.
 */
package com.nortaro.sds.experiment.gex.application;

import com.nortaro.sds.platform.domain.DomainType;
import com.nortaro.sds.platform.domain.IDomainFactory;
import com.nortaro.sds.platform.experiment.service.AbstractExperimentDomainFactory;

public class SCDomainFactory extends AbstractExperimentDomainFactory implements IDomainFactory
{
    public static final DomainType DOMAIN_TYPE;
    
    static
    {
        DOMAIN_TYPE = new DomainType();
        // EXPERIMENT_TYPE_ID is a constant, so its value is inlined, and reading it does not
        // initialize SCExperimentBuilder.
        DOMAIN_TYPE.setID(SCExperimentBuilder.EXPERIMENT_TYPE_ID);
    }
    
    public SCDomainFactory()
    {
    }

    public DomainType getDomainType()
    {
        return DOMAIN_TYPE;
    }

    public Object newDomainObject()
    {
        return null;
    }
}
