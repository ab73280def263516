package com.nortaro.core.presentation.simpleimdb;

import com.nortaro.core.appobj.ApplicationObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This class is used to store ApplicationObjects.
 * The ApplicationObjects are stored in two stores.
 * 
 * (1) a store that stores ApplicationObjects using their ABIDs as the key
 * (2) a store that stores ApplicationObjects using the class of their property 'valueObject' as the key
 * 
 * If the ApplicationObject to be added is not already in the store, it is added.
 * If the ApplicationObject to be added is in the store already, the old ApplicationObject is removed from the store.
 * The new ApplicationObject is then added to store
 *
 * 1. put and remove are synchronized over the entire operation
 * 2. Storage is achieved using lookups from two instances of java.util.Map
 * 3. The Maps are hidden and operated upon within provided mechanisms of the ApplicationObjectStore implementation
 */
public final class ApplicationObjectStore {
    
   
    /**
     * place (or replace) an ApplicationObject within the ApplicationObjectStore
     * 
     * @param applObject <code>ApplicationObject</code> to be placed into the store
     * @return                 value displaced by this put operation.  if null was returned, then no value was displaced.
     */
    public ApplicationObject put(ApplicationObject applObject) {

        // The old entry is removed first so it also leaves its type set, even when its value
        // object was of a different class. A null applObject, ABID or value object throws
        // NullPointerException.
        ApplicationObject removedValue = null;

        // The remove, the id insert and the type insert happen under one lock, so other
        // synchronized callers never see only some of them done. The nested remove is synchronized
        // on the same monitor, which Java allows because monitors are reentrant.
        synchronized (this) {

            //
            // Perform a put operation which should be idempotent.
            // If no predecessor for this logical item existed,
            // then return value already initialized to null
            //
            removedValue = this.remove(applObject.getABID().toString());
            
            // The key is the ABID's string form, the same key that get(String) and remove(String)
            // look up.
            storeById.put(applObject.getABID().toString(), applObject);

            // Grouping is by the exact runtime class, so a subclass value object goes under its
            // own class and not under its superclass.
            Set objectSet = (Set) storeByType.get(applObject.getValueObject().getClass());
            if (objectSet == null) {
                objectSet = new HashSet();
                storeByType.put(applObject.getValueObject().getClass(), objectSet);
            }
            
            objectSet.add(applObject);
            
        }

        return removedValue;

    }
    
    /**
     * get an object from the applcation object store.
     * performs a lookup on the internal store (impl of java.util.Map)
     * 
     * @param  objectId                       'abid' for the object to be returned
     * @return                                the object requested, or null if none is stored
     */
    public ApplicationObject get(String objectId) {

        // Returns null when no object is stored under this id.
        ApplicationObject returnValue;
        synchronized (this) {
            returnValue = (ApplicationObject) storeById.get(objectId);
        }
            
        return returnValue;
            
    }
    
    /**
     * get objects from the application object store.
     * this returns a copy of the stored Set.
     * 
     * @param  valueObjectClass
     * @return <code>Set</code> of any ApplicationObject matching the passed in Class
     */
    public Set get(Class valueObjectClass) {
        
        Set objectSet = null;
        
        synchronized (this) {
            objectSet = (Set) storeByType.get(valueObjectClass);  
            if (objectSet == null) {
                objectSet = new HashSet();
            }
        }
        
        // The caller gets a fresh set, so changes to it never reach the store. An unknown class
        // gives an empty set.
        return new HashSet(objectSet);
            
    }

    /**
     * remove an object from the applcation object store
     * @param  objectId    id of the object to be removed
     * @return             object being removed if the object exist, or null, if no object existing with the passed in id
     */
    public synchronized ApplicationObject remove(String objectId) {

        ApplicationObject returnValue = null;

        synchronized (this) {

            // A null id gives null rather than an exception.
            if (objectId == null) {
                return null;
            }

            returnValue = (ApplicationObject) this.storeById.remove(objectId);

            if (returnValue == null) {
                return returnValue;
            }

            Set applObjectSet = (Set) this.storeByType.get(returnValue.getValueObject().getClass());

            // If the type set is missing, the removed object is still returned.
            if (applObjectSet == null) {
                return returnValue;
            }

            // The type set is kept even when this leaves it empty.
            applObjectSet.remove(returnValue);

        }

        return returnValue;

    }
    
    /**
     * Maps the ABID string to its ApplicationObject.
     */
    private Map storeById = new HashMap();
    /**
     * Maps the value object's Class to a Set of ApplicationObjects.
     */
    private Map storeByType = new HashMap();
    
}
