/*
 * Builds a two-column details section for one job type: a header naming it, rows for description
 * and dates, a heading row, then one row per unretired user who has the job type. Each such row
 * pairs the user's name with that user's data groups and access under the job type. Create it with
 * the constructor, then call add.
 */
package com.nortaro.core.security.apps.admin;

import com.nortaro.core.security.JobType;
import com.nortaro.core.security.User;

import java.util.ArrayList;
import java.util.Arrays;

class PrintSectionJobtype extends PrintSectionBase
{

	PrintSectionJobtype( String sectionName, JobType profile )
	{
		super(sectionName);
		addColumn( new PrintColumn("Details for Profile: " + 
				profile.getName(), 250) );
		addColumn( new PrintColumn("", 250) );
	}

	
	void add( JobType jt )
	{
		String[] row1 = { "Description: " + jt.getDescription(), 
				"Date Created: " + jt.getDateCreated() };
		String[] row2 = { "Last Modified: " + jt.getLastModified(), 
				"" };
		String[] row3 = { "Associated with the following Users:", "Associated with the following Data Groups:" };
		add( row1 );
		add( row2 );
		add( row3 );
		ArrayList rows = getUsersAndDatagroups( jt );
		for ( int ii = 0; ii < rows.size(); ii++ )
		{
			String[] row = (String[]) rows.get(ii);
			add( row );
		}
	}
	
	
	/**
	 * Retired users are left out because only getUnRetiredUsers is scanned; Arrays.asList contains
	 * matches by JobType equality, and cells are indented by five spaces under the headings.
	 */
	private ArrayList getUsersAndDatagroups( JobType jt )
	{
		ArrayList rows = new ArrayList();
		
		AdminToolCacheAcc cache = AdminToolCacheAcc.getInstance();
		User[] users = cache.getUnRetiredUsers();
		for ( int ii = 0; ii < users.length; ii++ )
		{
			User user = users[ii];
			JobType[] jts = user.getJobTypes();
			if ( Arrays.asList(jts).contains(jt) )
			{
				String[] row = new String[2];
				row[0] = "     " + user.getName();
				row[1] = "     " + getDataGroups( user, jt );
				rows.add( row );
			}
		}
		
		return rows;
	}
}
