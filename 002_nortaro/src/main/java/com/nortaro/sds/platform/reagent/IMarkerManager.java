/*
 * Library item manager for markers, adding nothing to the generic contract.
 */
package com.nortaro.sds.platform.reagent;

import com.nortaro.sds.platform.ILibraryItemManager;

public interface IMarkerManager extends ILibraryItemManager<IMarker> {
}
