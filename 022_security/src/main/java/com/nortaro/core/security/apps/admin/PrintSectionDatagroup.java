/*
 * Builds a two-column details section for one data group: a header naming it, rows for
 * description, dates and type, and a row listing every cached work group that contains the group.
 * Create it with the constructor, then call add.
 */
package com.nortaro.core.security.apps.admin;

import com.nortaro.core.security.DataGroup;
import com.nortaro.core.security.WorkGroup;

import java.util.ArrayList;

class PrintSectionDatagroup extends PrintSectionBase
{

	PrintSectionDatagroup( String sectionName, DataGroup dg )
	{
		super(sectionName);
		addColumn( new PrintColumn("Details for Data Group: " + 
				dg.getName(), 250) );
		addColumn( new PrintColumn("", 250) );
	}

	
	void add( DataGroup dg )
	{
		String[] row1 = { "Description: " + dg.getDescription(), 
				"Date Created: " + dg.getDateCreated() };
		String[] row2 = { "Last Modified: " + dg.getLastModified(), 
				"Type: " + dg.getType() };
		String[] row3 = { "Associated Work Groups", getWorkgroups(dg) };
		add( row1 );
		add( row2 );
		add( row3 );
	}
	
	
	private String getWorkgroups( DataGroup dg )
	{
		AdminToolCacheAcc cache = AdminToolCacheAcc.getInstance();
		WorkGroup[] wgs = cache.getWorkGroups();
		
		ArrayList listOfWgsContainingThisDg = new ArrayList();
		for ( int ii = 0; ii < wgs.length; ii++ )
		{
			WorkGroup wg = wgs[ii];
			if ( wg.getDataGroups().contains(dg) )
				listOfWgsContainingThisDg.add(wg);
		}
		
		
		
		String strAssocWithWGs = "";
		for ( int ii = 0; ii < listOfWgsContainingThisDg.size(); ii++ )
		{
			if ( strAssocWithWGs.length() != 0 )
				strAssocWithWGs += ", ";
			WorkGroup wg = (WorkGroup) listOfWgsContainingThisDg.get(ii); 
			strAssocWithWGs += wg.getName();
		}
		
		if ( strAssocWithWGs.length() == 0 )
			strAssocWithWGs = "<none>";
		return strAssocWithWGs;
	}
}
