/*
 * Tree category node for work groups, built from the fixed text "Work Groups" and the given
 * groups.
 */
package com.nortaro.core.security.apps.admin;

import com.nortaro.core.security.WorkGroup;
import com.nortaro.core.security.common.NavigatorTreeNodeParent;

class NavigatorTreeNodeWorkgroup extends NavigatorTreeNodeParent
{
	NavigatorTreeNodeWorkgroup( WorkGroup[] wgs )
	{
		super( "Work Groups", wgs );
	}
}
