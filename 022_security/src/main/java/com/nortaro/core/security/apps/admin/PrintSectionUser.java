/*
 * Builds a two-column details section for one user: a header with the login name, four rows of
 * account details, a heading row, then one row per job type the user holds. Each such row pairs
 * the job type's name with the user's data groups and their access under it. The constructor sets
 * the columns; add fills the rows.
 */
package com.nortaro.core.security.apps.admin;

import com.nortaro.core.security.JobType;
import com.nortaro.core.security.User;

import java.util.ArrayList;

class PrintSectionUser extends PrintSectionBase
{

	PrintSectionUser( String sectionName, User user )
	{
		super(sectionName);
		addColumn( new PrintColumn("Details for User: " + 
				user.getLoginName(), 250) );
		addColumn( new PrintColumn("", 250) );
	}

	
	void add( User user )
	{
		String[] row1 = { "Login name: " + user.getLoginName(), 
				"Full name: " + user.getFullName() };
		String[] row2 = { "Description: " + user.getDescription(), 
				"Account state: " + User.ACCOUNT_STATE_STRINGS[user.getAccountState()] };
		String[] row3 = { "Creation Date: " + user.getAccountCreationDate(), 
				"" };
		String[] row4 = { "Last pswd change date: " + user.getLastPasswordChangeDate(), 
				"Last modified date: " + user.getLastModifiedDate() };
		String[] row5 = { "Associated with the following Job Types:", "Associated with the following Data Groups:" };
		add( row1 );
		add( row2 );
		add( row3 );
		add( row4 );
		add( row5 );
		ArrayList rows = getJobtypesAndDatagroups( user );
		for ( int ii = 0; ii < rows.size(); ii++ )
		{
			String[] row = (String[]) rows.get(ii);
			add( row );
		}
	}
	
	
	/**
	 * Rows follow the order of getJobTypes; both user and job type are passed, so every data group
	 * entry carries an access suffix.
	 */
	private ArrayList getJobtypesAndDatagroups( User user )
	{
		ArrayList rows = new ArrayList();
		
		String strAssocWithJobtypes = "";
		JobType[] jts = user.getJobTypes();
		for ( int ii = 0; ii < jts.length; ii++ )
		{
			if ( strAssocWithJobtypes.length() != 0 )
				strAssocWithJobtypes += ", ";
			String[] row = new String[2];
			row[0] = "     " + jts[ii].getName();
			row[1] = "     " + getDataGroups( user, jts[ii] );
			rows.add( row );
		}
		
		return rows;
	}
}
