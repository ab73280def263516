/*
 * Tree category node for job types, built from the m_resAcc string "Profiles" and the given job
 * types.
 */
package com.nortaro.core.security.apps.admin;

import com.nortaro.core.security.JobType;
import com.nortaro.core.security.common.NavigatorTreeNodeParent;

class NavigatorTreeNodeJobtype extends NavigatorTreeNodeParent
{
	NavigatorTreeNodeJobtype( JobType[] profiles )
	{
		super( AdminToolAcc.m_resAcc.getString("Profiles"), profiles );
	}
}
