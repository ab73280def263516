/*
 * Registers a domain type whose ID is the experiment type ID of DDCtExperimentBuilder.
 * DDCtDomainToolset reuses the same static instance, and no domain objects are built here.
 */
package com.nortaro.sds.experiment.gex.application;

import com.nortaro.sds.platform.domain.DomainType;
import com.nortaro.sds.platform.domain.IDomainFactory;
import com.nortaro.sds.platform.experiment.service.AbstractExperimentDomainFactory;

public class DDCtDomainFactory extends AbstractExperimentDomainFactory
		implements IDomainFactory {

	/**
	 * Configured once by the static block below when the class loads.
	 */
	public static final DomainType DOMAIN_TYPE = new DomainType();

	static {
		DOMAIN_TYPE.setID(DDCtExperimentBuilder.EXPERIMENT_TYPE_ID);
	}

	public DomainType getDomainType() {
		return DOMAIN_TYPE;
	}

	public Object newDomainObject() {
		return null;
	}

}
