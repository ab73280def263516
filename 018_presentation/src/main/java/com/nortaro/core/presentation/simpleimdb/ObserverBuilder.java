package com.nortaro.core.presentation.simpleimdb;

import com.nortaro.core.presentation.model.ApplicationController;
import com.nortaro.core.presentation.model.ApplicationModel;
import com.nortaro.core.presentation.model.PaintStrategy;
import com.nortaro.core.presentation.util.ConstructionException;

import java.awt.Component;

/**
 * builder of ModelObserver instances
 */
public final class ObserverBuilder {

    //
    // ModelObserverBuilder Methods
    //

    /**
     * get a properly constructed observer instance
     * @return  observer, a {@link ModelObserver} instance
     * @throws ConstructionException  if something was null
     */
    protected ModelObserver getInstance() throws ConstructionException {
        // Parts are checked in order: model, paint strategy, view, controller. The first null one
        // names the exception.
        ModelObserver observer = new ModelObserver();

        if (this.model == null) {
            throw new ConstructionException("Null model found when building ModelObserver");
        }
        observer.set(this.model);

        if (this.paintStrategy == null) {
            throw new ConstructionException("Null paintStrategy found when building ModelObserver");
        }
        observer.set(this.paintStrategy);

        if (this.view == null) {
            throw new ConstructionException("Null view found when building ModelObserver");
        }
        observer.set(this.view);

        if (this.controller == null) {
            throw new ConstructionException("Null controller found when building ModelObserver");
        }
        observer.set(this.controller);
        // Only a fully set observer is returned, so its getters never yield null right after
        // building.
        return observer;
    }

    //
    // ApplicationModel
    //

    /**
     * set a reference to the application model
     * @param model   the application model
     */
    protected void set(ApplicationModel model) {
        // Null is accepted here, and the check is deferred to getInstance.
        this.model = model;
    }

    //
    // View
    //

    /**
     * set a reference to the view
     * @param view   the view
     */
    protected void set(Component view) {
        // Held strongly only for the builder's short life. The observer itself keeps the view
        // weakly.
        this.view = view;
    }

    //
    // Paint Strategy
    //

    /**
     * set the view's Repaint Stategy
     * @param paintStrategy The PaintStrategy
     */
    protected void set(PaintStrategy paintStrategy) {
        this.paintStrategy = paintStrategy;
    }


    //
    // Application Controller
    //

    /**
     * set a reference to the controller to invoked if this observer is used
     * @param controller  the controller
     */
    protected void set(ApplicationController controller) {
        this.controller = controller;
    }

    //
    // Protected Ctor
    //
    protected ObserverBuilder() {

    }

    //
    // Private Data
    //
    private ApplicationModel model;
    /**
     * The setters accept null, and getInstance reports which part is missing.
     */
    private Component view;
    private PaintStrategy paintStrategy;
    private ApplicationController controller;
}
