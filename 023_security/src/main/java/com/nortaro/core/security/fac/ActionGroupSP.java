package com.nortaro.core.security.fac;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.security.StaleDataException;

import java.util.ArrayList;
import java.util.Collection;

/**  Defines the service provider interface for action groups.
 */
public interface ActionGroupSP
{
	/** Name under which implementations of this service provider
	 *  interface (SPI) may become registered.
	 */
	public static final String NAME =  "ActionGroupSP";

	/**
	 *  Adds the specified action group to the repository.  Actions can be added to the action group
	 * through {@link ActionGroup#addAction(String)}.
	 */
	public ActionGroup insert( ActionGroup ag);

	/** Updates the specified action group in the repository.  Actions can be added to the action group
	 * through {@link ActionGroup#addAction(String)}.
	 */
	public ActionGroup update( ActionGroup ag)
		throws StaleDataException;


	/**  Returns the named action group from the repository.
	 */
	public ActionGroup query( String name);
	/**
	 * Looks the group up by its persistent ID instead of its name.
	 */
	public ActionGroup query( ABID id);

	/**  Returns the <tt>ActionGroup</tt> associated
	 *   with the supplied action.
	 */
	public ActionGroup queryByActionName( String action);

	/**
	 * Returns every action group in the repository as an untyped Collection.
	 */
	public Collection query();

	/**
	 * A group can be removed by object, by ID, or as a list of IDs.
	 */
	public void delete( ActionGroup ag);
	public void delete( ABID id);
	/**
	 * Bulk form of delete(ABID). As its name says, the list holds IDs.
	 */
	public void delete( ArrayList abidList);
}
