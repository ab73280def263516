/*
 * A table row that also gives its well's grid coordinate and per-column tooltip text.
 */
package com.nortaro.sds.platform.swing.treetable;

import com.nortaro.sds.platform.plate.GridCoordinate;
import com.jidesoft.grid.Row;

public interface WellRow extends Row {
    GridCoordinate getGridCoordinate();
    String getToolTipTextAt(int columnIndex);
}
