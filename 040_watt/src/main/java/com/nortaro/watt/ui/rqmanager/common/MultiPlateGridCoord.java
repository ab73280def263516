/*
 * Makes a well-and-assay identifier usable as a grid coordinate that also carries its plate name,
 * so wells from several plates can sit in one selection. Row and column are computed from the
 * stored well index and the plate's column count given at construction.
 */
package com.nortaro.watt.ui.rqmanager.common;

import com.nortaro.algorithms.sds.expression.model.impl.WellAssayIdentifier;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IWell;

public class MultiPlateGridCoord  extends WellAssayIdentifier implements GridCoordinate {
	private int columnCount  = 0;

	public MultiPlateGridCoord(int columnCount, String plateName, String probe, String sample, int wellIndex) {
		super(sample, probe, "", plateName, wellIndex);
		this.columnCount = columnCount;
	}

	public MultiPlateGridCoord(int columnCount, String plateName, IWell well) {
		super(well.getSample() != null ? well.getSample().getName() : "", well.getDetectors().length != 0 ? well.getDetectors()[0].getName() : "", "", plateName,
                well.getIndex());
		this.columnCount = columnCount;
	}
	
	@Override
	public String getCoordSysName() {
		return mPlateName;
	}

	@Override
	public int getColumn() {
		// Row-major layout: with 12 columns, well index 14 gives column 2 and row 1.
		return mWellNumber % columnCount;
	}

	@Override
	public int getRow() {
		return mWellNumber / columnCount;
	}

}
