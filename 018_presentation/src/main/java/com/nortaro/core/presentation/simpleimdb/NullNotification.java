package com.nortaro.core.presentation.simpleimdb;

import com.nortaro.core.appobj.ApplicationObject;
import com.nortaro.core.presentation.model.NotificationTrigger;

/**
 * The default controller: it notifies no one and echoes triggers back so callers see success.
 */
public final class NullNotification implements Notification {

    /**
     * notify a set of Observer of the value object having been updated.
     * (Updated includes add/remove/update)
     *
     * this implementation does nothing
     **/
    public void notify(ApplicationObject applObject) {
    }

    /**
     * Returns the trigger without registering anything.
     */
    public NotificationTrigger add(NotificationTrigger trigger) {
        return trigger;
    }


    /**
     * Returns the trigger even though it was never registered.
     */
    public NotificationTrigger remove(NotificationTrigger trigger) {
        return trigger;
    }

}
