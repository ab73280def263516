/*
 * Builds a two-column details section for one work group: a header with its name, rows for
 * description and dates, and a row listing its data groups.
 */
package com.nortaro.core.security.apps.admin;

import com.nortaro.core.security.DataGroup;
import com.nortaro.core.security.WorkGroup;

import java.util.Collection;

class PrintSectionWorkgroup extends PrintSectionBase
{

	PrintSectionWorkgroup( String sectionName, WorkGroup wg )
	{
		super(sectionName);
		addColumn( new PrintColumn("Work Group Name: " + 
				wg.getName(), 250) );
		addColumn( new PrintColumn("", 250) );
	}

	
	void add( WorkGroup wg )
	{
		String[] row1 = { "Description: " + wg.getDescription(), 
				"Date Created: " + wg.getDateCreated() };
		String[] row2 = { "Last Modified: " + wg.getLastModified(), 
				"" };
		String[] row3 = { "Associated with the following Data Groups:", getDGs(wg) };
		add( row1 );
		add( row2 );
		add( row3 );
	}
	
	
	private String getDGs( WorkGroup wg )
	{
		Collection collDGs = wg.getDataGroups();
		DataGroup[] dgs = new DataGroup[wg.getDataGroups().size()];
		collDGs.toArray(dgs);
		return getDatagroupString( null, null, dgs );
	}
}
