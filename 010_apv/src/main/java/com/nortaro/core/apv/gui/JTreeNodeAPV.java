/*
 * Tree node that keeps a display name and an ABID identifier beside the user object given to
 * DefaultMutableTreeNode, which alone still drives toString.
 */
package com.nortaro.core.apv.gui;

import com.nortaro.core.abid.ABID;

import javax.swing.tree.DefaultMutableTreeNode;

public class JTreeNodeAPV extends DefaultMutableTreeNode
{
	public JTreeNodeAPV(String name, ABID uniqueID, Object userData) 
	{
		super(userData);
		setName(name);
		setUniqueID(uniqueID);
	}
	
	public ABID getUniqueID() {
		return m_uniqueID;
	}

	public void setUniqueID(ABID guid) {
		m_uniqueID = guid;
	}
	public String getName()
	{
		return m_name;
		
	}

	public void setName(String name)
	{
		m_name = name;
		
	}
		
	private ABID m_uniqueID;
	private String  m_name;
			
}
