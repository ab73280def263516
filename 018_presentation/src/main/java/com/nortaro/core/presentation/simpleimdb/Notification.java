package com.nortaro.core.presentation.simpleimdb;

import com.nortaro.core.appobj.ApplicationObject;
import com.nortaro.core.presentation.model.NotificationTrigger;

/**
 * Interface providing general notification control
 */
public interface Notification {

    /**
     * notify a set of <code>Observer</code> of the <code>ApplicationObject</code> having been updated.
     * (Updated includes add/remove/update)
     *
     * this is defered to the notication object
     *
     * @param applObject <code>ApplicationObject</code> being updated
     */
    void notify(ApplicationObject applObject);


    /**
     * add notification handling for a trigger
     *
     * @param trigger new <code>NotificationTrigger</code> to add
     * @return the trigger if the add was successful
     */
    NotificationTrigger add(NotificationTrigger trigger);

    /**
     * remove notification handling for a trigger
     * @param trigger <code>NotificationTrigger</code> to be removed
     * @return the trigger if the removal was successful
     */
    NotificationTrigger remove(NotificationTrigger trigger);

}
