/*
 * Holds a named action group as an ordered list of action strings, with a description, a deletion
 * flag and an ID that each new instance gets from ABID.getOneUniqueID unless setID replaces it.
 * Actions live in an ArrayList, so insertion order is kept and duplicates are allowed; getActions
 * copies them into a new String array.
 */
package com.nortaro.core.security.fac.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.security.fac.ActionGroup;

import java.util.ArrayList;

public class ActionGroupImpl  implements ActionGroup
{
	private boolean m_bMarkedForDeletion = false;

	ArrayList m_actions = new ArrayList();
	String m_name;
	boolean isModified = false;

	ABID m_ID = ABID.getOneUniqueID();
	String m_desc = null;

	public ActionGroupImpl() {}
	public ActionGroupImpl( String name, String desc)
	{
		this();
		setName(name);
		setDescription(desc);
	}

	/**
	 * Returns the live list, so edits made through it show in getActions and contains;
	 * setActionList installs the caller's list as it is.
	 */
	public ArrayList getActionList() { return m_actions; }
	public void setActionList( ArrayList list) { m_actions = list; }

	public void addAction( String name) { m_actions.add( name); }
	public String[] getActions()
	{
		String[] actions = new String[m_actions.size()];
		int size = m_actions.size();
		for( int i = 0; i < size; i++)
		{
			actions[i] = (String)( m_actions.get(i));
		}
		return actions;
	}
	/**
	 * Removes only the first equal entry, so an action added twice is still contained after one
	 * removal.
	 */
	public void removeAction( String name) { m_actions.remove(name); }
	public String getName() { return m_name; }
	public void setName( String name) { m_name = name; }
	public boolean isModified() { return isModified; }

	public ABID getID() { return m_ID; }
	public void setID( ABID prodID) { m_ID = prodID; }

	/* IDENTIFIED OBJECT methods */
	public String getDescription() { return m_desc; }
	public void setDescription( String desc) { m_desc = desc; }
	public int getMaxLength() { return 64; }
	public String getType() { return "AB.ActionGroup"; }

	public boolean contains( String name)
	{
		return m_actions.contains( name);
	}

	public boolean getMarkedForDeletionFlag() { return m_bMarkedForDeletion; }
	public void setMarkedForDeletionFlag( boolean markForDelete) { m_bMarkedForDeletion = markForDelete; }
	
	public String toString()
	{
		return getName();
	}
}
