package com.nortaro.core.presentation.model;

/**
 * The public interface to all controller objects.  The purpose
 * of this interface is to to declare a uniform interface for all
 * the implementing classes.
 */
public interface ApplicationController {
    /**
     * Notify the controller that something has happened within the model
     * that one of its linked views might want to know about.
     *
     * @param  event  Details of whatever happened.
     * @param  model  The model that changed.
     */
    void doNotify(ApplicationModelChangeEvent event, ApplicationModel model);
}
