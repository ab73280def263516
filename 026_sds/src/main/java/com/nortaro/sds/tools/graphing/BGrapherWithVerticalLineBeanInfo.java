/*
 * Supplies a bean icon by kind: getIcon maps the 16x16 and 32x32 color kinds to named images and
 * returns null for any other kind, such as the monochrome ones.
 */
package com.nortaro.sds.tools.graphing;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

/**
 * BGrapherWithVerticalLineBeanInfo just implements getIcon() to display the vertical iconified graph.
 */
public class BGrapherWithVerticalLineBeanInfo extends SimpleBeanInfo {
    public Image getIcon(int iconKind) {
        Image icon = null;

        switch (iconKind) {
        case BeanInfo.ICON_COLOR_16x16:
            // SimpleBeanInfo.loadImage looks up the name as a resource next to this class and
            // yields null if it cannot be loaded.
            icon = loadImage("BGrapherWithLine.gif");
            break;
        case BeanInfo.ICON_COLOR_32x32:
            icon = loadImage("BGrapherWithLineL.gif");
            break;
        }
        return icon;
    }
}
