/*
 * Supplies JavaBeans icons for BGrapherWithHorizontalLine using the BGrapherWithLine image files:
 * 16x16 or 32x32 colour, loaded beside this class, and null for any other kind.
 */
package com.nortaro.sds.tools.graphing;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class BGrapherWithHorizontalLineBeanInfo extends SimpleBeanInfo {
    public Image getIcon(int iconKind) {
		Image	icon	= null;

		switch ( iconKind ) {
			case BeanInfo.ICON_COLOR_16x16:
				icon = loadImage( "BGrapherWithLine.gif"  );
				break;
					
			case BeanInfo.ICON_COLOR_32x32:
				icon = loadImage( "BGrapherWithLineL.gif" );
				break;
		}

		return icon;
    }
}
