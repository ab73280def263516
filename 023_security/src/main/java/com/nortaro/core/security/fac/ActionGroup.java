package com.nortaro.core.security.fac;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.security.SecIdentifiedObject;

/**
 *	Represents a group of actions that may be performed by one or more users.
 * Actions are stored as a list of Strings representing the entities or "things"
 * that can be acted upon (functions, processes or tasks).
 */
public interface ActionGroup extends SecIdentifiedObject
{
	/**
	 * Adds one action name to this group. Use contains(String) to test whether a name is already
	 * present.
	 */
	public void addAction( String action);
	public void removeAction( String action);
	public String[] getActions();

	/**
	 *  Returns true if this action group contains the specified action.
	 */
	public boolean contains( String action);

	/**
	 * Assigns the persistent ID under which this group is stored and looked up.
	 */
	public void setID( ABID abid);

	/**  Flag marking this action group as deleted.
	 */
	public boolean getMarkedForDeletionFlag();
	public void setMarkedForDeletionFlag( boolean markForDelete);
}
