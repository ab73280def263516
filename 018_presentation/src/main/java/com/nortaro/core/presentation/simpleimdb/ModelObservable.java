package com.nortaro.core.presentation.simpleimdb;

import java.util.Observable;

/**
 * The purpose of this class is to provide access to control
 * common fields provided by the java.util.Observable base class
 *
 * An example would be setChanged(), a method of the Observable base class, with protected access.
 * The ObservableController needs to call this method, however, access is constrained by protected access
 * This constraint is alleviated by providing ModelObservable which delegates this method
 */
public final class ModelObservable extends Observable {

    /**
     * set the changed flag for this instance of ModelObservable
     *
     * @see java.util.Observable#setChanged()
     */
    @Override
    protected void setChanged() {
        // Protected also grants package access, which lets ObservableController call it.
        // notifyObservers does nothing unless this flag is set.
        super.setChanged();
    }



    /**
     * The class is final, so only code in this package can create instances.
     */
    protected ModelObservable() {
    }



}
