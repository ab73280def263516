package com.nortaro.sds.platform.swing.plot;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo class for BGrapherWithVerticalLine bean class
 */

public class BGrapherWithVerticalLineBeanInfo extends SimpleBeanInfo
{

  /**
   * Retrieves icons.
   *
   * @param iconKind  1 - 16x16 color, 2 - 32x32 color
   */
  public Image getIcon(int iconKind)
  {
    Image icon = null;

    // Shares the BGrapherWithLine icons with the horizontal variant; other kinds return null.
    switch (iconKind)
    {

      case BeanInfo.ICON_COLOR_16x16:
      {
        // Resolved relative to this class, so the gif must be in this package.
        icon = loadImage("BGrapherWithLine.gif");
        break;
      }

      case BeanInfo.ICON_COLOR_32x32:
      {
        icon = loadImage("BGrapherWithLineL.gif");
        break;
      }

      default:
        {}
    }

    return icon;
  }

}
