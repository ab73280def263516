package com.nortaro.core.presentation.simpleimdb;

import com.nortaro.core.presentation.model.NotificationTrigger;

import java.awt.Component;
import java.util.HashSet;
import java.util.Map;
import java.util.Observer;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * This class is used to store ModelObservers.
 * They are stored in two stores.
 *
 * (1) a store that stores ModelObservers using their NotificationTrigger instances as the key
 * (2) a store that stores NotificationTriggers using their view Component instances as the key
 *
 * If the NotificationTrigger-ModelObserver pair to be added is not already in the store, it is added.
 * If the NotificationTrigger-ModelObserver pair to be added  is in the store already, the existing NotificationTrigger-ModelObserver pair mapping is left intact.
 *
 * 1. operations are synchronized over the entire operation
 * 2. Storage is achieved using lookups from two instances of java.util.Map
 * 3. The Maps are hidden and operated upon within provided mechanisms of the ObserverStore implementation
 */
public final class ObserverStore {

    //
    // Default Notification Add Trigger Method
    //
    protected ModelObserver add(NotificationTrigger trigger, Observer observer) {

        ModelObserver existingObserver = null;

        synchronized (this) {

            // The non-short-circuit | evaluates both null tests. Either null throws.
            if (trigger == null | observer == null) {
                throw new NullPointerException("Null arg passed to ObserverStore.add()");
            }

            // Triggers match by their equals and hashCode, so an equal trigger counts as already
            // registered.
            existingObserver = (ModelObserver) store.get(trigger);

            // The view may be null, which WeakHashMap accepts as a key.
            Component view = trigger.getView();

            Set viewSet = (Set) viewStore.get(view);

            if (viewSet == null) {
                viewSet = new HashSet();
                viewStore.put(view, viewSet);
            }

            // The trigger is added to the view set even when it is a duplicate, and the set keeps
            // one of the equal triggers.
            viewSet.add(trigger);

            //
            // Now store Observer for this instance of the trigger,
            // if this trigger is not found to be matching another trigger
            //
            if (existingObserver == null) {
                // First wins: a later equal trigger never replaces the stored observer.
                this.store.put(trigger, observer);
            }

        }

        // Non-null means the given observer was not stored.
        return existingObserver;

    }

    protected ModelObserver get(NotificationTrigger trigger) {

        if (trigger == null) {
            // Null returns null instead of throwing, unlike add.
            return null;
        }

        ModelObserver returnValue = null;

        synchronized (this) {
            returnValue = (ModelObserver) this.store.get(trigger);
        }

        return returnValue;

    }

    protected ModelObserver remove(NotificationTrigger trigger) {

        if (trigger == null) {
            return null;
        }

        ModelObserver returnValue = null;

        synchronized (this) {

            // getView() must return the view given at add time, or the trigger stays in that
            // view's set.
            Component view = trigger.getView();

            Set viewSet = (Set) viewStore.get(view);

            if (viewSet != null) {
                viewSet.remove(trigger);
            }

            // Null if the trigger was never stored or has been collected.
            returnValue = (ModelObserver) this.store.remove(trigger);

        }

        return returnValue;

    }

    /**
     * Triggers collected from the weak store are no longer counted.
     */
    protected int size() {

        int size = 0;

        synchronized (this) {
            size = this.store.size();
        }

        return size;

    }

    //
    // Private Data
    //
    private Map store = new WeakHashMap();
    private Map viewStore = new WeakHashMap();

}
