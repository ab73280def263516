package com.nortaro.core.presentation.simpleimdb;

import com.nortaro.core.appobj.ApplicationObject;
import com.nortaro.core.presentation.model.ApplicationModelChangeEvent;
import com.nortaro.core.presentation.model.Criteria;

import java.awt.Component;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Observable wrapper
 */
public final class ObservableController {

    //
    // Notify Methods
    //

    /**
     * notify the observables matching the value object itself and the class of the value object
     *
     * @param applObject the ApplicationObject that has changed
     */
    protected void notify(ApplicationObject applObject) {
        if (applObject == null) {
            throw new NullPointerException("Null arg passed to ObservableController.notify()");
        }
        // The event carries only the ABID string, so observers read the current state from the
        // model.
        ApplicationModelChangeEvent modelChangeEvent = new ApplicationModelChangeEvent(applObject.getABID().toString());
        Criteria[] criteria = new Criteria[2];
        // Two lookups are made: one for the value object itself and one for its class. An observer
        // registered under both receives two events for one change.
        criteria[0] = new Criteria((Object) applObject.getValueObject());
        criteria[1] = new Criteria(applObject.getValueObject().getClass());
        for (int i = 0; i < criteria.length; i++) {
            // A fresh Criteria finds the stored one only through Criteria's equals and hashCode.
            ModelObservable observable;
            synchronized (this) {
                observable = (ModelObservable) this.store.get(criteria[i]);
            }
            if (observable != null) {
                // The flag must be set on each notify, because Observable ignores notifyObservers
                // without it and clears it after notifying.
                observable.setChanged();
                // Observers run synchronously in the calling thread, and each ModelObserver then
                // hands off to the event dispatch thread.
                observable.notifyObservers(modelChangeEvent);
            }
        }
    }


    /**
     * add this observer to the observable registered for the criteria,
     * creating the observable if none exists yet
     *
     * @param criteria  criteria used to hash this observerable
     * @param observer  wrapper for observer protyped as {@link java.util.Observer}
     */
    protected void add(Criteria criteria, ModelObserver observer) {

        // The non-short-circuit | evaluates both null tests. Either null throws.
        if (criteria == null | observer == null) {
            throw new NullPointerException("Null arg passed to ObservableController.add()");
        }

        synchronized (this) {

            //
            // The objectives are
            //
            // (1) add the observer to an observable store
            // (2) add the observer to an observer store mapped to the view
            //

            ModelObservable observable = (ModelObservable) this.store.get(criteria);
            // A collected view is not tracked in viewStore, but the observer is still added to the
            // observable.
            Component view = observer.getView();

            if (view != null) {
                Set viewSet = (Set) this.viewStore.get(view);
                if (viewSet == null) {
                    viewSet = new HashSet();
                    this.viewStore.put(view, viewSet);
                }
                // View keys are weak, so this entry goes once the view is collected.
                viewSet.add(observer);
            }

            if (observable == null) {
                observable = new ModelObservable();
                // With weak keys, this entry lasts only while this Criteria instance is strongly
                // reachable elsewhere.
                this.store.put(criteria, observable);
            }

            // Observable ignores an observer that is already added, so a repeated add does not
            // cause double notification.
            observable.addObserver(observer);

        }

    }

    /**
     * remove the observer from the map of interested observers
     *
     * @param criteria  criteria used to hash this observerable
     * @param observer  wrapper for observer protyped as {@link java.util.Observer}
     */
    protected void remove(Criteria criteria, ModelObserver observer) {

        if (criteria == null | observer == null) {
            throw new NullPointerException("Null arg passed to ObservableController.remove()");
        }

        synchronized (this) {

            ModelObservable observable = (ModelObservable) this.store.get(criteria);

            Component view = observer.getView();

            if (view != null) {
                Set viewSet = (Set) this.viewStore.get(view);
                if (viewSet != null) {
                    // Removing an unregistered observer does nothing. Empty sets are left in
                    // place.
                    viewSet.remove(observer);
                }
            }

            if (observable != null) {
                // Observables left with no observers stay in the store.
                observable.deleteObserver(observer);
            }

        }

    }

    //
    // Private Data
    //
    private Map store = new WeakHashMap();
    //
    // maps views to the observers registered for them
    //
    private Map viewStore = new WeakHashMap();

}
