/*
 * Toolset for the calibration domain. It returns the shared DomainType instance held by
 * CalibrationDomainFactory, so the factory and the toolset resolve to the one "rnasepRun" type.
 */
package com.nortaro.sds.experiment.calibration.rnasep;

import com.nortaro.sds.platform.domain.DomainType;
import com.nortaro.sds.platform.domain.IDomainToolset;
import com.nortaro.sds.platform.experiment.service.AbstractExperimentDomainToolset;

/**
 * The toolset for Calibration experiments.
 */
public class CalibrationDomainToolset extends AbstractExperimentDomainToolset implements IDomainToolset {

  @Override
  public DomainType getDomainType() { return CalibrationDomainFactory.DOMAIN_TYPE ; }

}
