/*
 * Supplies a new MCResultTableModelGenerator on each call to the platform's result export factory.
 */
package com.nortaro.sds.experiment.meltingcurve.export;

import com.nortaro.sds.platform.export.ITableModelGenerator;
import com.nortaro.sds.platform.export.impl.AbstractResultFactory;

public class MCResultExportFactory extends AbstractResultFactory  {

	@Override
	public ITableModelGenerator getTableModelGenerator() {
		return new MCResultTableModelGenerator();
	}

	

}
