/*
 * Provides the "gex-experiment" domain type and creates new domain objects for it by delegating to
 * an RSCExperimentBuilder held by each factory instance.
 */
package com.nortaro.sds.experiment.gex;

import com.nortaro.sds.experiment.gex.application.RSCExperimentBuilder;
import com.nortaro.sds.platform.domain.DomainType;
import com.nortaro.sds.platform.experiment.service.AbstractExperimentDomainFactory;

/**
 * This is the Gex experiment factory class.
 *
 */
public class GexExperimentFactory extends AbstractExperimentDomainFactory
{
	public static final DomainType DOMAIN_TYPE = new DomainType();

	private RSCExperimentBuilder mBuilder;
	
	/**
	 * The ID is set once at class load, before any instance exists; GexExperimentToolset returns
	 * this same DOMAIN_TYPE object.
	 */
	static 
	{
		DOMAIN_TYPE.setID("gex-experiment");
	}

	public GexExperimentFactory()
	{
		mBuilder = new RSCExperimentBuilder();
	}
	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.domain.service.IDomainFactory#getDomainType()
	 */
	@Override
	public DomainType getDomainType() 
	{
		return DOMAIN_TYPE;
	}

	@Override
	public Object newDomainObject() 
	{
		// Every call asks the builder for a fresh experiment.
		return mBuilder.newExperiment();
		
	}

}
