/*
 * Detector library manager with an added lookup by dye name and assay type.
 */
package com.nortaro.sds.platform.reagent;

import com.nortaro.sds.platform.ILibraryItemManager;

import java.util.List;

public interface IDetectorManager extends ILibraryItemManager<IDetector> {
    public List findByDye(String dyeName, String assayType);
}
