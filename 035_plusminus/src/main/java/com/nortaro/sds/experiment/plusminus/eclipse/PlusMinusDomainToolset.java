/*
 * Reports the Plus/Minus domain type by returning the domain factory's own DomainType instance, so
 * both share one ID.
 */
package com.nortaro.sds.experiment.plusminus.eclipse;

import com.nortaro.sds.platform.domain.DomainType;
import com.nortaro.sds.platform.domain.IDomainToolset;
import com.nortaro.sds.platform.experiment.service.AbstractExperimentDomainToolset;

/**
 * Domain toolset for the Plus/Minus experiment type.
 */
public class PlusMinusDomainToolset extends AbstractExperimentDomainToolset implements IDomainToolset
{
	public DomainType getDomainType()
	{
		return PlusMinusDomainFactory.DOMAIN_TYPE;
	}
}
