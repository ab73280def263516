package com.nortaro.core.audit.impl;

/**
 * <P>  
 * Pairs an action group name with a record count.
 */
public class ActionObjectImpl implements ActionObject
{
	protected String m_actionGroupName = "";
	protected Integer m_recordCount = new Integer(0);
    
    /**
     * Both arguments are stored as given, replacing the empty-name and zero-count defaults, so
     * null arguments stay null.
     */
    public ActionObjectImpl(String actionGroupName, Integer recordCount)
    {
    	m_actionGroupName = actionGroupName;
        m_recordCount = recordCount;
    }
    
	public String getActionGroupName()
	{
		return m_actionGroupName;
	}

    public Integer getRecordCount()
    {
        return m_recordCount;
    }

    // the action group name is the display text
    @Override
    public String toString()
    {
    	return m_actionGroupName;
    }
}
