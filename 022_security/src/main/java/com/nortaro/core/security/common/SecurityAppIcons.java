/*
 * Maps a security object to an IconsAPV icon key and returns that icon from the shared IconsAPV
 * instance.
 */
package com.nortaro.core.security.common;

import com.nortaro.core.apv.gui.icons.IconsAPV;
import com.nortaro.core.security.DataGroup;
import com.nortaro.core.security.JobType;
import com.nortaro.core.security.SecBaseObject;
import com.nortaro.core.security.User;
import com.nortaro.core.security.WorkGroup;
import com.nortaro.core.security.fac.ApplicationPriv;
import com.nortaro.core.security.fac.FunctionPriv;
import com.nortaro.core.security.fac.ModulePriv;
import com.nortaro.core.security.fac.ProductDef;

import javax.swing.ImageIcon;

/**
 * The icon the security GUIs show for each kind of security object.
 */
public class SecurityAppIcons
{
	public static ImageIcon getIcon(SecBaseObject sbo)
	{
		// BLANK is kept for null and for any type not listed. The checks run in order and the
		// first match wins, so an object of more than one listed type gets the earliest one's
		// icon, for example User before WorkGroup.
		String key = IconsAPV.BLANK;
		if (sbo instanceof User)
			key = IconsAPV.USER;
		else if (sbo instanceof DataGroup)
			key = IconsAPV.SECURITY_GROUP;
		else if (sbo instanceof JobType)
			key = IconsAPV.RIGHTS_PROFILE;
		else if (sbo instanceof WorkGroup)
			key = IconsAPV.USER_GROUP;
		else if (sbo instanceof ProductDef)
			key = IconsAPV.PRODUCT;
		else if (sbo instanceof ApplicationPriv)
			key = IconsAPV.APPLICATIONS;
		else if (sbo instanceof ModulePriv)
			key = IconsAPV.MODULE;
		else if (sbo instanceof FunctionPriv)
			key = IconsAPV.FUNCTION;
		return IconsAPV.getInstance().getIcon(key);
	}
}
