package com.nortaro.sds.platform.experiment.service;

import com.nortaro.sds.platform.quickstart.ChangeCallBack;
import com.nortaro.sds.platform.quickstart.QuickStartToolkit;

/**
 * Interface class that when implemented by a GUI will provide a {@link QuickStartToolkit} instance.
 */
public interface QuickStartSupport {
    /**
     * Provides an instance of a Quick Start Toolkit.
     * 
     * @param callBack - call back from Quick Start
     * @return the Quick Start Toolkit Instance
     */
     QuickStartToolkit getQuickStartToolkit(ChangeCallBack callBack);
}
