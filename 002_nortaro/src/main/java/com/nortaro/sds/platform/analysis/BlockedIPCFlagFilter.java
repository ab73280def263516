/*
 * Stateless shared filter: it masks a well's detector only when no marker is used and the
 * detector's task there is BlockedIPC.
 */
package com.nortaro.sds.platform.analysis;

import com.nortaro.sds.platform.plate.IWell;

public class BlockedIPCFlagFilter implements ITaskBasedFlagFilter {
	
	public static final BlockedIPCFlagFilter INSTANCE = new BlockedIPCFlagFilter();
	
	public boolean toMask(IWell well, String detectorName, boolean isMarkerUsed) {
		return !isMarkerUsed && "BlockedIPC".equals(well.getDetectorTaskFor(detectorName));  
	}

}
