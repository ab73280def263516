/*
 * Holds one saved query: an application name, a query name and a key-value table, plus user data
 * that the manager uses for execution results. The public no-argument constructor and
 * getter/setter pairs let XMLEncoder and XMLDecoder save and restore it.
 */
package com.nortaro.core.coregui.QueryManager;

import java.io.Serializable;
import java.util.Hashtable;

public class QueryObject	implements		Serializable, Cloneable
{
	private String			m_appName;							
	private String			m_queryName;						
	private Hashtable		m_hashtable;						

	private	Object			m_userdata;

	public QueryObject()
	{
	}

	public QueryObject(
		String			appName,
		String			queryname,
		Hashtable		pairs
	)
	{
		m_appName     = appName;
		m_queryName = queryname;
		m_hashtable   = pairs;
	}

	// accessors used by XMLEncoder
	public void			setAppName(String appName) { m_appName = appName; }
	public String		getAppName()				{ return m_appName; }
	public void			setQueryName(String queryName) { m_queryName = queryName; }
	public String		getQueryName()				{ return m_queryName; }

	public void			setKeyValuePairs	(Hashtable ht){ m_hashtable = ht; }
	public Hashtable	getKeyValuePairs			(	){ return m_hashtable; }

	public	Object		getUserData()				{	return m_userdata;	}
	public	void		setUserData(Object userdata){	m_userdata = userdata; }

	/**
	 * The tree's row text and its name matching both come from this.
	 */
	public	String toString() { return m_queryName; }

	public Object clone() throws CloneNotSupportedException
	{
		// Builds a fresh instance rather than calling super.clone, so user data starts out null.
		// The Hashtable copy is shallow: keys and values are shared with the original.
		QueryObject qo = new QueryObject();
		qo.setAppName(getAppName());
		qo.setQueryName("Clone of " + getQueryName());
		qo.setKeyValuePairs(getKeyValuePairs() == null ? null : (Hashtable) getKeyValuePairs().clone());
		return qo;
	}
}
