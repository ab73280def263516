/*
 * Gives the toolset the very DomainType instance the genotyping domain factory holds, so both
 * report one type whose ID is the experiment type ID "GT".
 */
package com.nortaro.sds.experiment.genotyping.eclipse;

import com.nortaro.sds.platform.domain.DomainType;
import com.nortaro.sds.platform.domain.IDomainToolset;
import com.nortaro.sds.platform.experiment.service.AbstractExperimentDomainToolset;

/**
 * Domain toolset for the genotyping experiment type.
 */
public class GenotypingDomainToolset extends AbstractExperimentDomainToolset implements IDomainToolset
{
	public DomainType getDomainType()
	{
		return GenotypingDomainFactory.DOMAIN_TYPE;
	}
}
