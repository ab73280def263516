/*
 * Top-level tree node labelled Products, passing that label and the product array to
 * NavigatorTreeNodeParent.
 */
package com.nortaro.core.security.apps.prodmgr;

import com.nortaro.core.security.common.NavigatorTreeNodeParent;
import com.nortaro.core.security.fac.impl.AdministratableProductDef;

 class NavigatorTreeNodeProduct extends NavigatorTreeNodeParent
{ // NavigatorTreeNodeProduct

    NavigatorTreeNodeProduct( 
		AdministratableProductDef[] products    // in
	)
	{
	
		super( "Products", products );

	}
	
} // NavigatorTreeNodeProduct
