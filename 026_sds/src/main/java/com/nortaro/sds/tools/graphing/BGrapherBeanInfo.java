/*
 * Supplies JavaBeans icons for BGrapher: a 16x16 or 32x32 colour image loaded beside this class,
 * and null for any other icon kind.
 */
package com.nortaro.sds.tools.graphing;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class BGrapherBeanInfo extends SimpleBeanInfo {
    public Image getIcon(final int iconKind) {
		Image	icon	= null;

		switch ( iconKind ) {
			case BeanInfo.ICON_COLOR_16x16:
				icon = loadImage( "BGrapher.gif"  );
				break;

			case BeanInfo.ICON_COLOR_32x32:
				icon = loadImage( "BGrapherL.gif" );
				break;
		}

		return icon;
    }
}
