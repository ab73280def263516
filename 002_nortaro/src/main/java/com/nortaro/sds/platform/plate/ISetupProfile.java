/*
 * Groups a set of grid coordinates, one sample and a list of detector tasks. The list can be added
 * to by detector and task type or by a ready DetectorTask, trimmed by its last entry, or cleared.
 */
package com.nortaro.sds.platform.plate;

import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;

import java.util.List;

public interface ISetupProfile {

    public GridCoordinate[] getCoords();
    public void setCoords(GridCoordinate[] coords);
    public ISample getSample();
    public void setSample(ISample samp);

    public void addDetectorTask(IDetector det, String taskType);

    public void addDetectorTask(DetectorTask dt);

    public void deleteLastDetectorTask();

    /**
     * Returns a raw List, so callers cast elements themselves.
     */
    public List getDtList();

    public void clear();

    public boolean contains(IDetector det);

    public int getNumOfDets();

    public List getDetectors() ;
} // end of interface
