/*
 * Stores one printable report section as a grid: a name, an ordered list of PrintColumn headers
 * and widths, and rows of cell strings. Subclasses add their columns in the constructor, then rows
 * through add; readers ask for counts, headers, widths and cells by index. The static helpers turn
 * a user's data groups for a job type into one display string.
 */
package com.nortaro.core.security.apps.admin;

import com.nortaro.core.security.DataGroupAccess;
import com.nortaro.core.security.DataGroup;
import com.nortaro.core.security.JobType;
import com.nortaro.core.security.User;

import java.util.Vector;

class PrintSectionBase
{

	private String m_strSectionName;
	/**
	 * Each element is a String[] with one cell per column; its length is not checked against the
	 * column count.
	 */
	private Vector m_rows = new Vector();
	private Vector m_cols = new  Vector();
	
	
	protected PrintSectionBase(String strSectionName)
	{
		m_strSectionName = strSectionName;
	}

	
	public String getSectionName()
	{
		return m_strSectionName;
	}

	protected void add( String[] data )
	{
		m_rows.addElement( data );
	}
	
	
	protected void addColumn( PrintColumn col )
	{
		m_cols.addElement( col );
	}
	
	
	public int getColumnCount()
	{
		return m_cols.size();
	}
	
	
	public int getRowCount()
	{
		return m_rows.size();
	}
	
	
	public String getColumnHeader( int nColIndex )
	{
		PrintColumn col = (PrintColumn) m_cols.elementAt(nColIndex);
		return col.getColHdr();
	}


	public int getColumnWidth( int nColIndex )
	{
		PrintColumn col = (PrintColumn) m_cols.elementAt(nColIndex);
		return col.getColWidth();
	}
	
	
	public String getData( int nRowIndex, int nColIndex )
	{
		String[] row = (String[]) m_rows.elementAt(nRowIndex);
		return row[nColIndex];
	}
	
	
	static String getDatagroupString( User user, JobType jobtype, DataGroup[] dgs )
	{
		String strAssocWithDGs = "";
		for ( int ii = 0; ii < dgs.length; ii++ )
		{
			if ( strAssocWithDGs.length() != 0 )
				strAssocWithDGs += ", ";
			strAssocWithDGs += dgs[ii].getName();

			if ( user != null && jobtype != null )
			{
				int access = user.getAccess(jobtype, dgs[ii]);
				strAssocWithDGs += " (access = ";
				// bit 1 marks write access
				if ( (access & DataGroupAccess.WRITE) != 0 )
					strAssocWithDGs += "WRITE";
				else
					strAssocWithDGs += "READ-ONLY";
				strAssocWithDGs += ")";
			}
		}
		if ( strAssocWithDGs.length() == 0 )
			strAssocWithDGs = "<none>";
		return strAssocWithDGs;
	}
	
	
	static String getDataGroups( User user, JobType jobtype )
	{
		DataGroup[] dgs = AdminToolCacheAcc.getDataGroups( user, jobtype );
		return getDatagroupString( user, jobtype, dgs );
	}
}
