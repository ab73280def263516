/*
 * Declares the domain type with ID "rnasepRun", built once in a static block and shared with the
 * toolset; newDomainObject returns null instead of building an object.
 */
package com.nortaro.sds.experiment.calibration.rnasep;

import com.nortaro.sds.platform.domain.DomainType;
import com.nortaro.sds.platform.domain.IDomainFactory;
import com.nortaro.sds.platform.experiment.service.AbstractExperimentDomainFactory;

/**
 * Factory for Calibration
 */
public class CalibrationDomainFactory extends AbstractExperimentDomainFactory implements IDomainFactory {
  public static final DomainType DOMAIN_TYPE = new DomainType() ;
  static {
    // This ID is the same string the controller passes to the experiment type manager to look up
    // its experiment builder.
    DOMAIN_TYPE.setID("rnasepRun") ;
  }

  @Override
  public DomainType getDomainType() { return DOMAIN_TYPE ; }

  @Override
  public Object newDomainObject() { return null ; }
}
