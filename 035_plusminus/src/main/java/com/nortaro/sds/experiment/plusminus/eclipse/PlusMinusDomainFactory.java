/*
 * Supplies the DomainType for the Plus/Minus experiment, identified by the builder's experiment
 * type ID.
 */
package com.nortaro.sds.experiment.plusminus.eclipse;

import com.nortaro.sds.platform.domain.DomainType;
import com.nortaro.sds.platform.domain.IDomainFactory;
import com.nortaro.sds.platform.experiment.service.AbstractExperimentDomainFactory;

/**
 * Domain factory for the Plus/Minus experiment type.
 */
public class PlusMinusDomainFactory extends AbstractExperimentDomainFactory implements IDomainFactory
{
	/**
	 * One instance, shared with PlusMinusDomainToolset; its ID is set once when this class is
	 * initialized.
	 */
	public static final DomainType DOMAIN_TYPE = new DomainType();

	static
	{
		DOMAIN_TYPE.setID(PlusMinusExperimentBuilder.EXPERIMENT_TYPE_ID);
	}

	public DomainType getDomainType()
	{
		return DOMAIN_TYPE;
	}

	// newDomainObject is not supported.
	public Object newDomainObject()
	{
		return null;
	}
}
