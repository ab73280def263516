package com.nortaro.sds.platform.sample;

import com.nortaro.sds.platform.ILibraryItemManager;

/**
 * Manages a set of samples.
 */
public interface ISampleManager extends ILibraryItemManager<ISample>
{

}
