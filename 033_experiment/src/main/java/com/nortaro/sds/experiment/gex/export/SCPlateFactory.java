/*
 * Plate export factory that keeps the inherited behaviour except for its table model, a new
 * PlateTableModelGenerator created with true on each call.
 */
package com.nortaro.sds.experiment.gex.export;

import com.nortaro.sds.platform.export.ITableModelGenerator;
import com.nortaro.sds.platform.export.impl.PlateFactory;
import com.nortaro.sds.platform.export.impl.PlateTableModelGenerator;

public class SCPlateFactory extends PlateFactory {

  @Override
  public ITableModelGenerator getTableModelGenerator() {
    return new PlateTableModelGenerator(true);
  }

}
