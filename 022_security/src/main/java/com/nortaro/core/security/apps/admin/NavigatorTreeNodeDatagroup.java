/*
 * Tree category node for data groups, built from the m_resAcc string "Security_Groups" and the
 * given groups.
 */
package com.nortaro.core.security.apps.admin;

import com.nortaro.core.security.DataGroup;
import com.nortaro.core.security.common.NavigatorTreeNodeParent;

class NavigatorTreeNodeDatagroup extends NavigatorTreeNodeParent
{
	NavigatorTreeNodeDatagroup( DataGroup[] securityGroups )
	{
		super( AdminToolAcc.m_resAcc.getString("Security_Groups"), securityGroups );
	}
}
