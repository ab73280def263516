/*
 * Tree category node for users, built from the m_resUac string "Users" and the given users.
 */
package com.nortaro.core.security.apps.admin;

import com.nortaro.core.security.User;
import com.nortaro.core.security.common.NavigatorTreeNodeParent;

class NavigatorTreeNodeUser extends NavigatorTreeNodeParent
{
	NavigatorTreeNodeUser( User[] users )
	{
		super( AdminToolAcc.m_resUac.getString("Users"), users );
	}
}
