/*
 * Implements an application privilege as a composite of module privileges keyed by name, plus an
 * ID held in two forms, the ABID and its string, which setID and setABID both update together.
 * Adding or removing a module also sets or clears its back-link to this application. The data
 * group is fixed to the security group. Hash and shallow equality extend the inherited ones with
 * the ID.
 */
package com.nortaro.core.security.fac.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.abid.ABIDFormatException;
import com.nortaro.core.security.DataGroup;
import com.nortaro.core.security.SecurityRuntimeException;
import com.nortaro.core.security.fac.ApplicationPriv;
import com.nortaro.core.security.fac.ModulePriv;
import com.nortaro.core.util.HashCode;

import java.util.Collection;
import java.util.Iterator;

public class AppPrivImpl extends CompositePrivilege implements ApplicationPriv, AdministratableAppPriv
{

	private ABID mID;
	private String mStringABID;
	private boolean mChallenge;
	private boolean m_bMarkedForDeletion = false;
	
	
	/**
	 * Leaves both ID forms null, so setID or setABID must be called before getID or getABID return
	 * a value.
	 */
	public AppPrivImpl() 
	{
		super();
		mID = null;
	}
	
	
	public AppPrivImpl( String name, String desc)
	{
		super( name, desc);
		mID = ABID.getOneUniqueID();  // a new application always gets a new ID.
		mStringABID = mID.toString();
	}
	
	public ModulePriv[] getModulePrivs()
	{
		return (ModulePriv[])(super.getPrivileges( new ModulePriv[0]));
	}
	
	public ModulePriv getModulePriv( String moduleName)
	{
		return (ModulePriv)(super.getPrivilege( moduleName));
	}
	
	public void addModulePriv( ModulePriv modulePriv)
	{
		// The cast requires each ModulePriv passed in to also be a FunctionalPrivilege; a module
		// with the same name replaces the stored one.
		super.addPrivilege( (FunctionalPrivilege)modulePriv);
		modulePriv.setParentApplication( this);
	}
	
	public void removeModulePriv( String moduleName)
	{
		// detach the removed module from this application.
		ModulePriv mod = (ModulePriv)(super.removePrivilege( moduleName));
		if( mod != null)
			mod.setParentApplication( null);
	}
	
	
	
	/* SecIdentifiedObject methods */
	public String getType() { return "AB.Application"; }
	public ABID getID() { return mID; }
	
	public boolean getChallengeFlag()
	{
		return mChallenge;
	}
	
	public void setChallengeFlag( boolean b)
	{
		mChallenge = b;
		isModified = true;
	}
	
	/**
	 * Also updates the string form, so getABID matches the new ID.
	 */
	public void setID( ABID id)
	{
		mID = id;
		mStringABID = ( id == null) ? null : id.toString();
	}
	
	public void setIsModified( boolean modified)
	{
		isModified = modified;
	}


	public DataGroup getDataGroup()
	{
		return DataGroup.SECURITY_DG;
	}
	
	public void setDataGroup( DataGroup dg)
	{
		throw new SecurityRuntimeException( "Data group for security-related data may not be changed");
	}

	public Object clone()
	{
		// super.clone gives the copy its own cloned modules; this loop sets each one's parent to
		// the copy, so going up from a copied module reaches the copied application.
		AppPrivImpl copy = (AppPrivImpl)(super.clone());
		Collection c = copy.mPrivs.values();
		Iterator iter = c.iterator();
		
		while( iter.hasNext())
		{
			ModulePrivImpl modulePriv = (ModulePrivImpl)(iter.next());
			modulePriv.mApp = copy;
		}
		
		return copy;		
	}


	public int hashCode()
	{
		return HashCode.calculate( super.hashCode(), mID);
	}
	

	public int shallowHash()
	{
		return HashCode.calculate( super.shallowHash(), mID);
	}
	
	/**
	 * Requires an AppPrivImpl, then the inherited shallow check, then equal IDs; two objects whose
	 * IDs are both null pass on the inherited check alone.
	 */
	public boolean shallowEquals( Object obj)
	{
		if( !( obj instanceof AppPrivImpl))
			return false;
		if( super.shallowEquals( obj) == false)
			return false;
		
		AppPrivImpl priv = (AppPrivImpl)obj;
		if( mID == null)
		{
			if( priv.mID != null)
				return false;
		}
		else
		{
			boolean b = mID.equals( priv.mID);
			return b;
		}
		
		return true;
	}

	/**  
	 *  Sets the ID from its string form.
	 */
	public void setABID( String abid)
	{
		// The string is stored before parsing, so when ABID.create throws, getABID returns the new
		// string while getID keeps the previous ID.
		mStringABID = abid;	
		try
		{
			mID = ABID.create( abid);
		}
		catch( ABIDFormatException e)
		{
			throw new SecurityRuntimeException( "Failed to set ID", e);
		}
	}
	
	/**  
	 *  Returns the ID in string form.
	 */
	public String getABID()
	{
		return mStringABID;
	}
	
	/**
	 *  sets this app to be deleted.
	 */
	public boolean getMarkedForDeletionFlag() { return m_bMarkedForDeletion; }
	public void setMarkedForDeletionFlag( boolean markForDelete) { m_bMarkedForDeletion = markForDelete; }
	
	
	public String toString()
	{
		return getName();
	}
	
}
