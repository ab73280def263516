/*
 * Contract turning a list of raw datas, with or without an IPlate, into MulticomponentData; init
 * takes a parameter map.
 */
package com.nortaro.sds.platform.algorithms.roi;

import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.plate.IPlate;

import java.util.List;
import java.util.Map;

public interface IAztecROI {
    public void init(Map initParams);
    public MulticomponentData analyse(List rawDatas, IPlate plate);
    public MulticomponentData analyse(List rawDatas);
}
