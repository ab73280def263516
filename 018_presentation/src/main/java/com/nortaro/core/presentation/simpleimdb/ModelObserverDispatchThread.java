package com.nortaro.core.presentation.simpleimdb;

import com.nortaro.core.presentation.model.ApplicationModelChangeEvent;

import java.util.Observable;

/**
 * Runnable that notifies the controller and repaints the view
 */
public final class ModelObserverDispatchThread implements Runnable {

    //
    // ModelObserverDispatchThread.run
    //
    public void run() {

        //
        // Try/Catch Block Required Due To Race Conditions of Model Being Disposed
        //
        try {
            // Any NullPointerException here, including one raised inside doNotify, is dropped so
            // that the repaint below still runs.
            this.observer.getController().doNotify(this.event, this.observer.getModel());
        } catch (NullPointerException ex) {

        }
        // The view may have been collected after update() queued this work, in which case repaint
        // receives null.
        this.observer.getPaintStrategy().repaint(this.observer.getView());

    }

    protected ModelObserverDispatchThread(ModelObserver observer, Observable observable, Object eventObject) {
        this.observer = observer;
        // The event must be an ApplicationModelChangeEvent, which is what ObservableController
        // sends. Anything else throws ClassCastException in the notifying thread.
        this.event = (ApplicationModelChangeEvent) eventObject;
        this.observable = observable;
    }



    private Observable observable;
    private ApplicationModelChangeEvent event;
    private ModelObserver observer;
}
