package com.nortaro.core.presentation.nav.framework.application;

/**
 * Reads and writes the framework's persisted settings.
 */
interface  FrameworkPersistenceManager {

    //<editor-fold defaultstate="collapsed" desc="public methods">

    /**
     * @param name The name of the property desired.
     * @return the value of the property as a String.
     */
    String  getValue( String name);

    /**
     * @param sProperty The property to set.
     * @return True if the operation succeeded.
     */
    boolean  setValue( String sProperty);

    /**
     * Saves a new entry.
     * @param property The new property to be stored.
     * @param value The value to associate with the property.
     * @return true if the property is saved.
     */
    boolean  createEntry(String property, String value);

    //</editor-fold>


}
