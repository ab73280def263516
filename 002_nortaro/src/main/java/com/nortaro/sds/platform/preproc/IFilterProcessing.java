/*
 * Declares a filter that builds a new raw-data list from the given list and plate.
 */
package com.nortaro.sds.platform.preproc;

import com.nortaro.sds.platform.plate.IPlate;

import java.util.List;

public interface IFilterProcessing {
	public List filter(List rawDatas, IPlate plate);
}
