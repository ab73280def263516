/*
 * Registers a domain type with ID rsc, the same ID that DDCtExperimentBuilder converts from.
 * RSCDomainToolset reuses this static instance, and no domain objects are built here.
 */
package com.nortaro.sds.experiment.gex.application;

import com.nortaro.sds.platform.domain.DomainType;
import com.nortaro.sds.platform.domain.IDomainFactory;
import com.nortaro.sds.platform.experiment.service.AbstractExperimentDomainFactory;

public class RSCDomainFactory extends AbstractExperimentDomainFactory
		implements IDomainFactory {

	/**
	 * Given its ID once by the static block below.
	 */
	public static final DomainType DOMAIN_TYPE = new DomainType();

	static {
		DOMAIN_TYPE.setID("rsc");
	}

	public DomainType getDomainType() {
		return DOMAIN_TYPE;
	}

	public Object newDomainObject() {
		return null;
	}

}
