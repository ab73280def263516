package com.nortaro.sds.experiment.genotyping.eclipse;

import com.nortaro.sds.platform.domain.DomainType;
import com.nortaro.sds.platform.domain.IDomainFactory;
import com.nortaro.sds.platform.experiment.service.AbstractExperimentDomainFactory;

/**
 * Domain factory for the genotyping experiment type.
 */
public class GenotypingDomainFactory extends AbstractExperimentDomainFactory implements IDomainFactory
{
	/**
	 * Shared with GenotypingDomainToolset. Its ID is the experiment type ID "GT".
	 */
	public static final DomainType DOMAIN_TYPE = new DomainType();

	static
	{
		DOMAIN_TYPE.setID(GenotypingExperimentBuilder.EXPERIMENT_TYPE_ID);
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
