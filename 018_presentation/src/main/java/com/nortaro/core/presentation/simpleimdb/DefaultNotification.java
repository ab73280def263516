package com.nortaro.core.presentation.simpleimdb;

import com.nortaro.core.appobj.ApplicationObject;
import com.nortaro.core.presentation.model.ApplicationModel;
import com.nortaro.core.presentation.model.NotificationTrigger;

import java.util.Observer;

/**
 * Notification controller responsible for creating/managing ModelObserver instances,
 * such that an application may exhibit model to view behavior using the Mode View Controller design pattern.
 *
 * NotificationTriggers
 * -The view, controller, paint strategy and criteria are communicated to the notification controller using a
 *  NotificationTrigger interface
 */

public final class DefaultNotification implements Notification {

    //
    // Public Notification Interface
    //

    public void notify(ApplicationObject applObject) {
        // A null argument throws NullPointerException from the observable controller.
        this.observableController.notify(applObject);
    }

    /**
     * add an notification trigger to the application model
     * @param trigger   <code>NotificationTrigger</code>
     * @return the trigger if it was added, or null otherwise
     */
    public NotificationTrigger add(NotificationTrigger trigger) {

        if (trigger == null) {
            throw new NullPointerException("Non null arg required for method add(NotificationTrigger trigger)");
        }
        //
        // The builder obtains the needed information from the trigger itself.
        //
        NotificationTrigger returnTrigger = null;

        // Any failure, such as a ConstructionException for a missing part, is printed and
        // swallowed. The caller then receives null instead of an exception.
        try {

            ObserverBuilder builder = new ObserverBuilder();

            // The model is the one given to the constructor, not anything taken from the trigger.
            builder.set(this.model);
            builder.set(trigger.getController());
            builder.set(trigger.getPaintStrategy());
            builder.set(trigger.getView());

            // Throws if any of model, paint strategy, view or controller is null, before anything
            // is stored.
            ModelObserver observer = builder.getInstance();


            // A non-null result means an equal trigger is already registered. The new observer is
            // then dropped and null is returned, so each trigger is registered once.
            Observer returnObserver = this.observerStore.add(trigger, observer);
            if (returnObserver == null) {
                // The criteria are registered only for a trigger added for the first time.
                this.observableController.add(trigger.getCriteria(), observer);
                returnTrigger = trigger;
            }

        } catch (Exception ex) {
            System.out.println(this.getClass().getName() + " " + ex.getMessage());
        }


        return returnTrigger;

    }

    /**
     * remove a notification trigger from the application model
     * @param trigger   <code>NotificationTrigger</code>
     * @return the trigger if it was removed, or null otherwise
     */
    public NotificationTrigger remove(NotificationTrigger trigger) {

        if (trigger == null) {
            throw new NullPointerException("Non null arg required for method remove(NotificationTrigger trigger)");
        }

        // Unknown triggers return null without touching either store.
        ModelObserver observer = this.observerStore.get(trigger);

        if (observer == null) {
            return null;
        }

        this.observerStore.remove(trigger);

        // getCriteria() must return criteria equal to those given at add time, or the observer
        // stays registered with the observable.
        this.observableController.remove(trigger.getCriteria(), observer);

        return trigger;

    }

    //
    // Protected Notification Interface
    //

    protected int size() {
        // Counts only triggers still held in the weak store, so collected triggers are not
        // counted.
        return this.observerStore.size();
    }

    /**
     * ctor
     * @param model
     * @param observableController
     * @param observerStore
     */
    public DefaultNotification(ApplicationModel model, ObservableController observableController, ObserverStore observerStore) {

        // All three collaborators are required, so the notification methods never meet a null
        // field.
        if (model == null || observableController == null || observerStore == null) {
            throw new NullPointerException("Null arg on Notifcation ctor");
        }

        this.model = model;
        this.observableController = observableController;
        this.observerStore = observerStore;

    }

    //
    // Private Data
    //
    private ObservableController observableController;
    private ObserverStore observerStore;

    private ApplicationModel model;

}
