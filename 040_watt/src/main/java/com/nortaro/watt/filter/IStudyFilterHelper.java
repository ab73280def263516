/*
 * Extends the platform filter helper with a way to turn matching data row indices into wells and
 * to list the filter items the helper serves.
 */
package com.nortaro.watt.filter;

import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.sds.platform.filterable.FilterItem;
import com.nortaro.sds.platform.filterable.IFilterHelper;

import java.util.ArrayList;
import java.util.List;

public interface IStudyFilterHelper extends IFilterHelper {
    public ArrayList<IGexValue> getWellsForIndices(List<Integer> indices);
    public FilterItem[] getFilterTypes();
}
