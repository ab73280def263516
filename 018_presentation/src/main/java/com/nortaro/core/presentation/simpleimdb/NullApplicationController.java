package com.nortaro.core.presentation.simpleimdb;

import com.nortaro.core.presentation.model.ApplicationController;
import com.nortaro.core.presentation.model.ApplicationModel;
import com.nortaro.core.presentation.model.ApplicationModelChangeEvent;

/**
 * implementation of the controller interface when the caller does not have a controller
 * to be notified
 */
public final class NullApplicationController implements ApplicationController {

    /**
     * This satisfies the builder's non-null controller rule while dispatch only repaints.
     */
    public void doNotify(ApplicationModelChangeEvent event, ApplicationModel model) {
        //
        // Intentionally does nothing
        //
    }

}
