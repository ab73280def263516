package com.nortaro.core.presentation.simpleimdb;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.appobj.ApplicationObject;
import com.nortaro.core.presentation.model.ApplicationModel;
import com.nortaro.core.presentation.model.NotificationTrigger;

import java.util.Set;

/**
 * The ApplicationModel used store (and provide operations upon) the ApplicationObjects of an application.
 *
 * Design Architecture:
 *
 * This class is the facade to an an internal model which consists of 2 major components:
 *
 * (1) an in-memory data store   (ValueObjectStore and ApplicationObjectStore)
 * (2) a notification framework governing triggers, observers, and observables
 *
 */
public final class DefaultApplicationModel implements ApplicationModel {

    //
    // ApplicationObject Add Operations
    //
    /**
     * put (or replace) an ApplicationObject within the model
     *
     * @param applObject <code>ApplicationObject</code> to be placed into the model
     * @return           value displaced by this put operation.  if null was returned, then no value was displaced.
     */
    public ApplicationObject put(ApplicationObject applObject) {

        // Null is rejected before any store is touched, so a failed call leaves the model
        // unchanged.
        if (applObject == null) {
            throw new NullPointerException("Non null arg required for method put(ApplicationObject applObject) ");
        }

        // Both stores are updated before notification, so observers always see the new state when
        // they read the model.
        ApplicationObject returnedObject = this.applicationObjectStore.put(applObject);

        // The displaced object's value object is dropped before the new one is stored.
        if (returnedObject != null) {
            this.valueObjectStore.remove(returnedObject.getValueObject());
        }

        // The value store is a set per class, so a value object equal to one already stored is
        // kept only once.
        this.valueObjectStore.put(applObject.getValueObject());

        //
        // Notify observers that object has been added or updated
        //
        this.notify(applObject);

        // Null means nothing was stored under this ABID before.
        return returnedObject;

    }

    /**
     * place (or replace) an array of ApplicationObjects within the ApplicationModel
     * @param applObjectArray  array of <code>ApplicationObject</code> to be placed into the model
     */
    public void put(ApplicationObject[] applObjectArray) {
        // A null array throws. A null element throws at that element, and the elements before it
        // stay stored and notified.
        for (int i = 0; i < applObjectArray.length; i++) {
            this.put(applObjectArray[i]);
        }
    }


    //
    // ApplicationObject Remove Operations
    //

    /**
     * remove an ApplicationObject from the model
     * @param objectId  ID of the ApplicationObject to be removed
     * @return  reference to the ApplicationObject being removed if it successfully removed
     */
    public ApplicationObject remove(String objectId) {

        // Null is rejected here, because the store would otherwise quietly return null.
        if (objectId == null) {
            throw new NullPointerException("Non null arg required for method remove(String objectId)");
        }

        ApplicationObject returnedObject = this.applicationObjectStore.remove(objectId);

        // An unknown id leaves the value store alone and sends no notification.
        if (returnedObject == null) {
            return null;
        }

        // The value object is found by equals and hashCode, so it must hash the same as when it
        // was put.
        this.valueObjectStore.remove(returnedObject.getValueObject());

        //
        //  Notify observers that object has been removed
        //
        this.notify(returnedObject);

        // Observers are notified only after both stores have dropped the object.
        return returnedObject;

    }

    /**
     * remove an ApplicationObject from the model
     * @param objectId <code>ABID</code> of the ApplicationObject to be removed
     * @return reference to the ApplicationObject being removed if it successfully removed
     */
    public ApplicationObject remove(ABID objectId) {
        // Uses the same string key as put, so an ABID and its toString() find the same entry. A
        // null ABID throws here.
        return this.remove(objectId.toString());
    }

    //
    // ApplicationObject Retrieve Operations
    //

    /**
     * get an ApplicationObject from the model
     *
     * @param  objectId  identifier of the ApplicationObject to be returned
     * @return           ApplicationObject indentified
     */
    public ApplicationObject getAO(String objectId) {

        if (objectId == null) {
            throw new NullPointerException("Non null arg required for method getAO(String objectId)");
        }

        // Returns null when no object has this id.
        return this.applicationObjectStore.get(objectId);

    }

    /**
     * get an ApplicationObject from the model
     *
     * @param  objectId    <code>ABID</code> of the ApplicationObject to be returned
     * @return          application object identified by passed in 'objectId'
     */
    public ApplicationObject getAO(ABID objectId) {
        // A null ABID throws NullPointerException at toString().
        return this.getAO(objectId.toString());
    }


    /**
     * get ApplicationObjects from the model
     *
     * if no ApplicationObjects can be found, an empty Set is returned
     * if ApplicationObjects can be found, a non-empty Set is returned
     *
     * @param  valueObjectClass  <code>Class</code> of the ValueObject of the ApplicationObjects to be returned
     * @return Set of ApplicationObjects
     */
    public Set getAO(Class valueObjectClass) {
        if (valueObjectClass == null) {
            throw new NullPointerException("Non null arg required for method getAO(Class valueObjectClass)");
        }
        // Returns a copy, which is empty when no objects match the class.
        return this.applicationObjectStore.get(valueObjectClass);
    }

    //
    // ValueObject Retrieve Operations
    //
    /**
     * get an ApplicationObject's ValueObject from the model
     * @param  objectId    identifier of the Object that is associated with the ApplicationObject desired
     * @return             ValueObject identified
     */
    public Object getVO(String objectId) {

        if (objectId == null) {
            throw new NullPointerException("Non null arg required for method getVO(String objectId)");
        }

        ApplicationObject applicationObject = this.applicationObjectStore.get(objectId);

        // An unknown id gives null, not an exception.
        if (applicationObject == null) {
            return null;
        }

        Object valueObject = applicationObject.getValueObject();

        return valueObject;

    }

    /**
     * get a ValueObject from the model
     *
     * @param  objectId          ID of ApplicationObject containing the request object
     * @return                   ValueObject identified by 'objectId' parameter
     */
    public Object getVO(ABID objectId) {
        // A null ABID throws NullPointerException at toString().
        return this.getVO(objectId.toString());
    }

    /**
     * get ValueObjects from the model
     *
     * if no ValueObjects can be found, an empty Set is returned
     * if ValueObjects can be found, a non-empty Set is returned
     *
     * @param  valueObjectClass  valueobject <code>Class</code>
     * @return <code>Set</code>  set of objects matching the passed in 'valueObjectClass'
     */
    public Set getVO(Class valueObjectClass) {
        if (valueObjectClass == null) {
            throw new NullPointerException("Non null arg required for method getVO(Class valueObjectClass)");
        }
        // Returns a copy, which is empty when no value objects of this class are stored.
        return this.valueObjectStore.get(valueObjectClass);
    }

    //
    // Notification Add / Remove Operations
    //

    /**
     * set a reference to the Notification controller
     *
     * @param notification the Notification controller
     */
    public void setNotificationController(Notification notification) {
        // Null is refused so that notify, add and remove always have a controller to delegate to.
        if (notification == null) {
            throw new NullPointerException("Non null arg required for method setNotificationController(Notification notification)");
        }
        // Triggers added to the previous controller stay with it and are not moved to the new one.
        this.notification = notification;
    }


    /**
     * remove notification handling for a trigger
     * @param trigger <code>NotificationTrigger</code> to be removed
     * @return the trigger removed
     */
    public NotificationTrigger remove(NotificationTrigger trigger) {
        if (trigger == null) {
            throw new NullPointerException("Non null arg required for method remove(NotificationTrigger trigger)");
        }
        // With the default NullNotification, the trigger comes back as if it had been removed.
        return this.notification.remove(trigger);
    }


    /**
     * add notification handling for a trigger
     * @param trigger new <code>NotificationTrigger</code> to add
     * @return the added trigger
     */
    public NotificationTrigger add(NotificationTrigger trigger) {
        if (trigger == null) {
            throw new NullPointerException("Non null arg required for method add(NotificationTrigger trigger)");
        }
        // With the default NullNotification, nothing is registered, yet the trigger is still
        // returned.
        return this.notification.add(trigger);
    }


    //
    // Private Operations
    //

    /**
     * notify a set of <code>Observer</code> of the <code>ApplicationObject</code> having been updated.
     * (Updated includes add/remove/update)
     *
     * this is defered to the notication object
     *
     * @param applObject <code>ApplicationObject</code> being updated
     */
    private void notify(ApplicationObject applObject) {
        // A null value object is skipped because the observable controller calls getClass() on it.
        if (applObject == null || applObject.getValueObject() == null) {
            return;
        }
        this.notification.notify(applObject);
    }


    //
    // Working Member Objects
    //
    private ApplicationObjectStore applicationObjectStore = new ApplicationObjectStore();
    private ValueObjectStore valueObjectStore = new ValueObjectStore();

    /**
     * This stays the default until setNotificationController is called, so put and remove work
     * with no observers.
     */
    private Notification notification = new NullNotification();

}
