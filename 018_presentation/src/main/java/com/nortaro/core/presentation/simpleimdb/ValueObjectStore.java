package com.nortaro.core.presentation.simpleimdb;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This store keeps value objects grouped by their class.
 *
 * 1. put and remove are synchronized over the entire operation
 * 2. Storage is achieved using lookups from an instance of java.util.Map
 * 3. The Map is hidden and operated upon within provided mechanisms of the store implementation
 */
public final class ValueObjectStore {

    //
    // Value Object Add Operations
    //

    /**
     * place a value object within the ValueObjectStore
     *
     * @param valueObject      <code>Object</code> to be placed into the store
     */
    public synchronized void put(Object valueObject) {

        // A null value object throws NullPointerException here.
        Set objectSet = (Set) store.get(valueObject.getClass());

        if (objectSet == null) {
            objectSet = new HashSet();
            // Grouping is by the exact runtime class, matching the class key used by get.
            store.put(valueObject.getClass(), objectSet);
        }

        // Equal value objects, by equals, are kept once per class.
        objectSet.add(valueObject);

    }

    //
    // Value Object Retrieve Operations
    //

    /**
     * get value objects from the store.
     * this returns a copy of the stored Set.
     *
     * @param  valueObjectClass
     * @return <code>Set</code> of any value object matching the passed in Class
     */
    public synchronized Set get(Class valueObjectClass) {

        // An unknown class gives an empty set.
        Set objectSet = (Set) store.get(valueObjectClass);

        if (objectSet == null) {
            objectSet = new HashSet();
        }

        // Returns a copy, so callers cannot change the stored set.
        return new HashSet(objectSet);

    }

    //
    // Value Object Remove Operations
    //

    /**
     * test and remove a Value Object from the store, if found in the store
     *
     * @param   valueObject object to be removed
     * @return  value object removed if found in the store, or null otherwise
     */
    public synchronized Object remove(Object valueObject) {

        if (valueObject == null) {
            return null;
        }

        Set objectSet = (Set) store.get(valueObject.getClass());

        if (objectSet == null) {
            return null;
        }

        // Found by equals and hashCode, so the object must hash the same as when it was put.
        boolean removed = objectSet.remove(valueObject);

        if (!removed) {
            return null;
        }

        // Returns the argument, not the stored instance it matched.
        return valueObject;

    }


    //
    // Private Data
    //
    private Map store = new HashMap();

}
