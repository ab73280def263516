/*
 * Binds the inherited shared plot adaptor to the DDCt domain type.
 */
package com.nortaro.sds.experiment.gex.application;

import com.nortaro.sds.platform.domain.DomainType;

public class DDCtDomainToolset extends AbstractGExDomainToolset {

	public DomainType getDomainType() {
		return DDCtDomainFactory.DOMAIN_TYPE;
	}

}
