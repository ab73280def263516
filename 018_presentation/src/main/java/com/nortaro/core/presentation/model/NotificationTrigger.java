package com.nortaro.core.presentation.model;

import com.nortaro.core.presentation.simpleimdb.NullApplicationController;
import com.nortaro.core.presentation.simpleimdb.NullComponent;
import com.nortaro.core.presentation.util.HashCode;

import java.awt.Component;
import java.lang.ref.WeakReference;

/**
 * An instance of a client view that is associated with a specific
 * matching criteria and controller
 */
public final class NotificationTrigger
{
	/**
	 * Set the engine that is to be used to paint the view instance
	 *
	 * @param newStrategy   The strategy that is to be used
	 */
	public void setPaintStrategy(PaintStrategy newStrategy)
	{
		// Replaces the strategy copied in by the constructor. hashCode includes the strategy, so
		// set it before the trigger goes into a hashed collection.
		paintStrategy = newStrategy;
	}

	/**
	 * Get the controller
	 *
	 * @return the controller
	 */
	public ApplicationController getController()
	{
		return controller;
	}
	/**
	 * Get the view
	 *
	 * @return the view
	 */
	public Component getView()
	{
		// The view is held only weakly, so this returns null once the component has been garbage
		// collected.
		return (Component)view.get();
	}
	/**
	 * Get the criteria
	 *
	 * @return the criteria
	 */
	public Criteria getCriteria()
	{
		return criteria;
	}

	/**
	 * Get the paint strategy
	 *
    	 * @return paint strategy
	 */
	 public PaintStrategy getPaintStrategy() {
		 return paintStrategy; }

	/**
	 * Implementation of equality.
	 *
	 * @param object   The instance to compare with this one
	 * @return boolean   Iff both are equal.
	 */
	public boolean equals(Object object)
	{
		if(object == null)
			return false;

		if(!this.getClass().equals(object.getClass()))
			return false;

		if(object == this)
			return true;

		/*
		 * At this point, we know object is a NotificationTrigger instance
		 */
		NotificationTrigger trigger = (NotificationTrigger)object;

		if(!getController().equals(trigger.getController()))
			return false;

		Component myView = getView();
		if(myView == null || !myView.equals(trigger.getView()))
			return false;

		if(!getCriteria().equals(trigger.getCriteria()))
			return false;

		if(getPaintStrategy() == null ? trigger.getPaintStrategy() != null : !getPaintStrategy().equals(trigger.getPaintStrategy()))
			return false;

		return true;
	}

	/**
	 * Implementation of the hash code algorithm.
	 *
	 * @return int   Standard response.
	 */
	public int hashCode()
	{
		int result = 0;

		result = HashCode.calculate(result, getCriteria());
		result = HashCode.calculate(result, viewHash);
		result = HashCode.calculate(result, getController());
		result = HashCode.calculate(result, getPaintStrategy());

		return result;
	}

	/**
	 * Constructs a new trigger instance that uses all the default notification
	 * criteria specified by the constructor's arguments
	 *
   	 * @param aController The controller must not be null.
   	 * @param aView       The view must not be null.
   	 * @param aCriteria   The criteria must not be null.
	 */
	public NotificationTrigger(ApplicationController aController, Component aView, Criteria aCriteria)
	{
		// The non-short-circuit | evaluates all three null tests. Any single null argument rejects
		// the trigger.
		if(aController == null | aView == null | aCriteria == null)
			throw new NullPointerException("Null argument on NotificationTrigger ctor");

		controller = aController;
		// A weak reference means the trigger alone does not keep the component reachable. A
		// discarded view can be collected even while the model still holds the trigger.
		view = new WeakReference(aView); 
		viewHash = aView.hashCode();
		criteria = aCriteria;
		// The default is copied here, at construction. A later PaintStrategy.setDefault does not
		// change triggers that already exist.
		paintStrategy = PaintStrategy.getDefault();
	}

	/**
	 * Special implementation - special view.  This ctor is appropriate for niche
	 * views that are not a part of the presentation.  For example, a menu.
	 *
	 * @param aController The controller must not be null.
	 * @param aCriteria   The criteria must not be null.
	 */
	public NotificationTrigger(ApplicationController aController, Criteria aCriteria) {
		// NullComponent.getInstance() stands in for the view, so the null check in the main
		// constructor passes.
		this( aController, NullComponent.getInstance(), aCriteria );
	}

	/**
	 * Special implementation - special controller.  This ctor is appropriate
	 * for when the view does no controller requests, but only has to be notified
	 * that an event has occurred.
	 *
	 * @param aView       The view must not be null.
   	 * @param aCriteria     The criteria must not be null.
	 */
	public NotificationTrigger(Component aView, Criteria aCriteria) {
		// A new NullApplicationController is created for each trigger made this way.
		this( new NullApplicationController(), aView, aCriteria );
	}

	private ApplicationController controller;
	private WeakReference view;
	private int viewHash;
	private Criteria criteria;

	/**
	 * Determines how the component is to be painted.
	 */
	private PaintStrategy paintStrategy;
}
