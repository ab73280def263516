package com.nortaro.core.presentation.simpleimdb;

import com.nortaro.core.presentation.model.ApplicationController;
import com.nortaro.core.presentation.model.ApplicationModel;
import com.nortaro.core.presentation.model.PaintStrategy;

import java.awt.Component;
import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

import javax.swing.SwingUtilities;

/**
 * {@link Observer} extension provided to add accessor, mutator methods needed by controller casework to function in Observer.update() method
 *
 * This class wraps up the model, view, paint strategy and controller needed by update().
 */
public class ModelObserver implements Observer {

    //
    // ApplicationModel
    //

    /**
     * set the application model
     * @param  model {@link ApplicationModel}
     */
    protected void set(ApplicationModel model) {
        // Every setter rejects null, so an observer built by ObserverBuilder has all four parts.
        if (model == null) {
            throw new NullPointerException("Null model found as arg for ModelObserver.set(ApplicationModel model)");
        }
        this.model = model;
    }

    /**
     * Get the ApplicationModel associated with this controller
     *
     * @return ApplicationModel
     */
    protected ApplicationModel getModel() {
        return this.model;
    }
    private ApplicationModel model;


    //
    // View
    //

    /**
     * set the application view
     * @param view
     */
    protected void set(Component view) {
        if (view == null) {
            throw new NullPointerException("Null view found as arg for ModelObserver.set(Component view)");
        }
        // The view is held weakly so that registering an observer never keeps a discarded view
        // alive.
        this.view = new WeakReference(view);
    }

    /**
     * Get the ApplicationView
     * @return ApplicationView
     */
    protected Component getView() {
        // Returns null once the view has been collected. Called before set(Component), it throws
        // NullPointerException.
        return (Component) this.view.get();
    }
    private WeakReference view = null;

    //
    // Paint Strategy
    //

    /**
     * set the view's Repaint Stategy
     * @param paintStrategy  the PaintStrategy
     */
    protected void set(PaintStrategy paintStrategy) {
        if (paintStrategy == null) {
            throw new NullPointerException("Null paintStrategy found as arg for ModelObserver.set(PaintStrategy paintStrategy)");
        }
        this.paintStrategy = paintStrategy;
    }

    /**
     * Get the View's repaint strategy
     * @return PaintStrategy to be used for thsi view
     */
    protected PaintStrategy getPaintStrategy() {
        return this.paintStrategy;
    }
    private PaintStrategy paintStrategy;


    //
    // Application Controller
    //

    /**
     * set the notifiction controller
     * @param controller  the controller to ne notified
     */
    protected void set(ApplicationController controller) {
        if (controller == null) {
            throw new NullPointerException("Null controller found as arg for ModelObserver.set(ApplicationController controller)");
        }
        this.controller = controller;
    }

    /**
     * Get the controller to which events should be dispatched
     * @return Controller of this view
     */
    protected ApplicationController getController() {
        return this.controller;
    }
    private ApplicationController controller;



    //
    // Observer Interface
    //

    /**
     * dispatch notification to the AWT event dispatch thread
     */

    public void update(Observable observable, Object eventObject) {

        //
        // The view has been garbage collected,
        // dispatch to view is meaningless
        //
        if (this.getView() == null) {
            // A collected view means there is nothing to update, so nothing is queued. Otherwise
            // the work is posted to the AWT event dispatch thread, and this method returns before
            // it runs.
            return;
        }

        //
        // Run controller's update method and the repaint in the AWT event dispatch thread
        //
        SwingUtilities.invokeLater(new ModelObserverDispatchThread(this, observable, eventObject));

    }

    /**
     * Protected ctor forces use of the builder method to create a ModelObserver instance
     */
    protected ModelObserver() {

    }

}
