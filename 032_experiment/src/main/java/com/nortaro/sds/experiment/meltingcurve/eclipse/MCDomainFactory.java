/*
 * Declares the melt-curve domain type with ID MC, which MCDomainToolset also returns.
 */
package com.nortaro.sds.experiment.meltingcurve.eclipse;

import com.nortaro.sds.platform.domain.DomainType;
import com.nortaro.sds.platform.domain.IDomainFactory;
import com.nortaro.sds.platform.experiment.service.AbstractExperimentDomainFactory;

public class MCDomainFactory extends AbstractExperimentDomainFactory implements IDomainFactory
{
    public static final DomainType DOMAIN_TYPE = new DomainType();

    /**
     * Set once, at class load.
     */
    static
    {
        DOMAIN_TYPE.setID("MC");
    }

    public DomainType getDomainType()
    {
        return DOMAIN_TYPE;
    }

    @Override
    public Object newDomainObject()
    {
        // No domain object is created for this domain; callers get null.
        return null;
    }
}
