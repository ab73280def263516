package com.nortaro.core.security.fac.impl;

import com.nortaro.core.util.HashCode;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**  This class is extended by other classes (such as <tt>ApplicationPriv</tt> and
 *   <tt>ModulePriv</tt> implementations) to enable 2-level composite-structured
 *   privilege management.  <tt>ApplicationPrivs</tt> contain multiple <tt>ModulePrivs</tt>
 * which contain multiple <tt>FunctionPrivs</tt>.
 */

abstract class CompositePrivilege extends FunctionalPrivilege implements Cloneable
{

	/**
	 * Keyed by privilege name, so there is at most one entry per name.
	 */
	protected HashMap mPrivs = new HashMap();


	protected CompositePrivilege()
	{
	}


	protected CompositePrivilege( String name, String desc)
	{
		super( name, desc);
	}


	/** Does this composite contain the named privilege?
	 */
	public boolean contains( String name)
	{
		return mPrivs.containsKey( name);
	}


	/**  Returns a copy of the <tt>Privilege</tt> HashMap used internally by this composite object.
	 */
	Map getPrivilegeMap()
	{
		// Shallow copy: the map is new, but the privilege objects are shared with this composite.
		return (Map)( mPrivs.clone());
	}


	/**  Returns an array containing the <tt>Privileges</tt> associated with this object.
	 */
	Object[] getPrivileges( Object[] arrayType)
	{
		// arrayType fixes the runtime type of the result, so new ModulePriv[0] yields a
		// ModulePriv[]. The order follows the HashMap and is unspecified.
		return mPrivs.values().toArray( arrayType);
	}


	/**  Returns an array containing the <tt>Privileges</tt> associated with this object.
	 */
	FunctionalPrivilege[] getPrivileges()
	{
		return (FunctionalPrivilege[])(getPrivileges( new FunctionalPrivilege[0]));
	}


	/**  Returns the named <tt>Privilege</tt> manged by this composite object.
	 *   If it's not found, <tt>null</tt> is returned.
	 */
	FunctionalPrivilege getPrivilege( String privName)
	{
		// Only this lookup trims the name. For "x " it finds the entry "x", but contains("x ") and
		// removePrivilege("x ") do not. A null name throws NullPointerException.
		return (FunctionalPrivilege)( mPrivs.get( privName.trim()));
	}


	/**  Adds a <tt>Privilege</tt> to the list of Privileges managed by this composite object.
	 */
	void addPrivilege( FunctionalPrivilege priv)
	{
		// The key is getName() untrimmed.
		mPrivs.put( priv.getName(), priv);	// replaces any privilege of the same name
		isModified = true;
	}


	/**  Removes the specified <tt>Privilege</tt> and returns it.  If
	 *   a privilege is not found that matches the specified name,
	 * then <tt>null</tt> is returned.
	 */
	FunctionalPrivilege removePrivilege( String privName)
	{
		FunctionalPrivilege fPriv = (FunctionalPrivilege)( mPrivs.remove( privName));
		// Marks this composite modified even when nothing was removed.
		isModified = true;
		return fPriv;
	}


	//////////////////////////////////////
	// EQUALS AND HASHCODE, CLONE STUFF //
	//////////////////////////////////////

	public Object clone()
	{
		CompositePrivilege copy = (CompositePrivilege)( super.clone());
		// Replaces the map the copy received from super.clone, so the copy and the original never
		// share one.
		copy.mPrivs = new HashMap();

		Collection c = mPrivs.values();
		Iterator iter = c.iterator();
		while( iter.hasNext())
		{
			FunctionalPrivilege priv = (FunctionalPrivilege)(iter.next());
			// Each child is cloned, which makes the copy deep. addPrivilege also sets the copy's
			// isModified to true.
			copy.addPrivilege( (FunctionalPrivilege)( priv.clone()));
		}

		return copy;
	}


	public boolean equals( Object obj)
	{
		if( shallowEquals( obj) == false)
			return false;

		// The cast cannot fail, because shallowEquals has already required a CompositePrivilege.
		CompositePrivilege priv = (CompositePrivilege)obj;
		if( mPrivs == null)
		{
			if( priv.mPrivs != null)
				return false;
		}
		else
		{
			// Map equality compares the children with their own equals, so the comparison reaches
			// all nested levels.
			return mPrivs.equals( priv.mPrivs);
		}

		return true;
	}


	public int hashCode()
	{
		return HashCode.calculate( shallowHash(), mPrivs);
	}

	public int shallowHash()
	{
		// Calls FunctionalPrivilege's hashCode and skips this class's override, so the children
		// are excluded.
		return super.hashCode();
	}

	public boolean shallowEquals( Object obj)
	{
		// Identity shortcut taken before the type check.
		if( this == obj)
			return true;
		if( !(obj instanceof CompositePrivilege))
			return false;

		// delegates to FunctionalPrivilege's equals
		return super.equals( obj);
	}
}
