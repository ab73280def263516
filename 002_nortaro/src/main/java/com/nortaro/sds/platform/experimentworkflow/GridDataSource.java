/*
 * Supplies plot data for the given grid coordinates, plus a Y axis scale.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.swing.plot.IPlotData;

import java.util.List;

public interface GridDataSource {
	float getYAxisScale();
	List<IPlotData[]> getData(GridCoordinate[] coords);
}
