/*
 * Toolset for the melt-curve domain. It reports the same shared DomainType instance that
 * MCDomainFactory declares, so both resolve to ID MC.
 */
package com.nortaro.sds.experiment.meltingcurve.eclipse;

import com.nortaro.sds.platform.domain.DomainType;
import com.nortaro.sds.platform.domain.IDomainToolset;
import com.nortaro.sds.platform.experiment.service.AbstractExperimentDomainToolset;

public class MCDomainToolset extends AbstractExperimentDomainToolset implements IDomainToolset
{
    public DomainType getDomainType()
    {
        return MCDomainFactory.DOMAIN_TYPE;
    }
}
