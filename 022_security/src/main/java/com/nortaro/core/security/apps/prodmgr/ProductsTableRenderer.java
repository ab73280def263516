package com.nortaro.core.security.apps.prodmgr;

import com.nortaro.core.apv.gui.icons.IconsAPV;
import com.nortaro.core.security.common.IdentifierListRenderer;

/**
 * Shows the product names with the product icon.
 */
class ProductsTableRenderer extends IdentifierListRenderer
{
	ProductsTableRenderer()
	{
		super(IconsAPV.getInstance().getIcon(IconsAPV.PRODUCT));
	}
}
