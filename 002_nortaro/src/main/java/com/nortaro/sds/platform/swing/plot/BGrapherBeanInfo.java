package com.nortaro.sds.platform.swing.plot;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo class for BGrapher bean class.
 *
 *
 */
public class BGrapherBeanInfo extends SimpleBeanInfo
{

  /**
   * Retrieves icons.
   *
   * @param iconKind  1 - 16x16 color, 2 - 32x32 color
   */
  public Image getIcon(int iconKind)
  {
    Image icon = null;

    // Any kind other than the two color sizes, the monochrome kinds included, returns null,
    // meaning no icon.
    switch (iconKind)
    {

      case BeanInfo.ICON_COLOR_16x16:
      {
        // loadImage resolves the name relative to this class, so the gif must sit in this package.
        icon = loadImage("BGrapher.gif");
        break;
      }

      case BeanInfo.ICON_COLOR_32x32:
      {
        icon = loadImage("BGrapherL.gif");
        break;
      }

      default:
        {}
    }

    return icon;
  }



}
