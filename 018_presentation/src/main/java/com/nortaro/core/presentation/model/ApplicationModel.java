package com.nortaro.core.presentation.model;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.appobj.ApplicationObject;

import java.util.Set;

/**
 * The public interface to the application data model.  The purpose
 * of this interface is to to declare a uniform interface for all
 * the implementing classes.
 *
 * Generally speaking, the action of getting extra information from
 * the model is usually best handled by calling an implementing class's
 * Java Beans style accessors.
 */
public interface ApplicationModel {
    /**
     * Put the contents of the application object into the model
     *
     * @param  ao  The application object to be stored in the model.
     * @return ApplicationObject   When a modification, the old AO is
     *     returned.
     * @return null  if the model was not modified.
     */
    ApplicationObject put(ApplicationObject ao);
    /**
     * Shorthand method form for put, which handles an array.
     *
     * @param  applicationObjects  The array of objects to be deposited.
     */
    void put(ApplicationObject[] applicationObjects);

    /**
     * Remove the application object from the model
     *
     * @param  aboid  The ABOID whose object is to be deleted.
     * @return ApplicationObject
     *     Any error/not-found condition results in a return of null.
     */
    ApplicationObject remove(String aboid);
    /**
     * Remove the application object from the model
     *
     * @param  abid  The ABID whose object is to be deleted.
     * @return ApplicationObject
     *     Any error/not-found condition results in a return of null.
     */
    ApplicationObject remove(ABID abid);

	/**
	 * Get one application object by its ABOID
	 *
	 * @param  aboid   The particular application object of interest.
	 * @return ApplicationObject
	 *     is returned iff  aboid == application object's ABOID.
	 * @return null
	 *     if there is no matching application object, or some error occurred.
	 */
	public ApplicationObject getAO(String aboid);
	/**
	 * Get one application object by its ABID
	 *
	 * @param  abid   The particular application object of interest.
	 * @return ApplicationObject
	 *     is returned iff  abid == application object's ABID.
	 * @return null
	 *     if there is no matching application object, or some error occurred.
	 */
	public ApplicationObject getAO(ABID abid);
	/**
	 * Get all the application objects of a given type.
	 *
	 * @param  type  The database schema class of interest.
	 * @return Set
	 *     containing zero or more ApplicationObject instances.
	 */
	public Set getAO(Class type);

	/**
	 * Get one value object by its ABOID
	 *
	 * @param  aboid   The particular value object of interest.
	 * @return value object
	 *     iff it is of the proscribed class.
	 * @return null
	 *     if there is no matching value object, or there is some
	 *     error.
	 */
	public Object getVO(String aboid);
	/**
	 * Get one value object by its ABID
	 *
	 * @param  abid   The particular value object of interest.
	 * @return value object
	 *     iff it is of the proscribed class.
	 * @return null
	 *     if there is no matching value object, or there is some
	 *     error.
	 */
	public Object getVO(ABID abid);
	/**
	 * Get all the value objects of a given type
	 *
	 * @param  type  The database schema class of interest.
	 * @return Set
	 *     containing zero or more value objects.
	 */
	public Set getVO(Class type);

	/**
	 * Remove a trigger from the model
	 *
	 * @param aNotifyTrigger  The specified trigger is to be removed from the
	 *     model.
	 * @return a reference to the trigger (used for method call chaining).
	 */
	public NotificationTrigger remove(NotificationTrigger aNotifyTrigger);

	/**
	 * Append a trigger to the model
	 *
	 * @param aNotifyTrigger  The specified trigger is to be added to the
	 *     model.
	 * @return null  Any error that might prevent the addition of the
	 *     trigger results in a return of null.
	 * @return a reference to the trigger (used for method call chaining).
	 */
	public NotificationTrigger add(NotificationTrigger aNotifyTrigger);
}
