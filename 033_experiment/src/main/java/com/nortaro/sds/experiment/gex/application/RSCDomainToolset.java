/*
 * Binds the inherited shared plot adaptor to the rsc domain type.
 */
package com.nortaro.sds.experiment.gex.application;

import com.nortaro.sds.platform.domain.DomainType;

public class RSCDomainToolset extends AbstractGExDomainToolset {

	public DomainType getDomainType() {
		return RSCDomainFactory.DOMAIN_TYPE;
	}

}
