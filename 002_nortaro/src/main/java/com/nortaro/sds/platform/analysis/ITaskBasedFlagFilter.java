package com.nortaro.sds.platform.analysis;

import com.nortaro.sds.platform.plate.IWell;

public interface ITaskBasedFlagFilter {
    /**
     * Determines whether the given flag on the well or task should be masked.
     * @param well
     * @param flagName
     * @param isTaskFlag
     * @return true to mask the flag, false if it doesn't apply.
     */
    public boolean toMask(IWell well, String flagName, boolean isTaskFlag);
}
