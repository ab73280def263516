package com.nortaro.sds.tools.graphing;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

public class TextAlignment {
  // Text alignment constants for the hAlign and vAlign parameters of drawString.
  public static final byte TOP = -1;
  /**
   * Any value other than -1 or 1 falls to the default case and centers. LEFT equals TOP, and RIGHT
   * equals BOTTOM, so one byte serves either axis.
   */
  public static final byte CENTER = 0;
  public static final byte BOTTOM = 1;

  public static final byte LEFT = -1;
  public static final byte RIGHT = 1;

  public static void drawString( Graphics g,
                                 String theString, Rectangle bbox, byte hAlign,
                                 byte vAlign ) {
    int xLeft = 0,
            yPlace = 0;
    FontMetrics curMetrics = g.getFontMetrics();

    // Calculate the width of the string
    int strLength = curMetrics.stringWidth( theString );
    // Calculate the place to place the text
    //--Now for horizontal positioning
    switch ( hAlign ) {
      case LEFT:
        xLeft = bbox.x;
        break;
      case RIGHT:
        xLeft = bbox.x + bbox.width - strLength;
        break;
      default:
        //--otherwise go for center alignment (which is the default)
        xLeft = bbox.x + ( bbox.width - strLength ) / 2;
        break;
    }
    //--now for vertical positioning
    switch ( vAlign ) {
      case TOP:
        // drawString takes the baseline, so the descent is subtracted. The text then sits inside
        // the box rather than above it.
        yPlace = bbox.y + curMetrics.getHeight() -
                curMetrics.getDescent();
        break;
      case BOTTOM:
        yPlace = bbox.y + bbox.height - curMetrics.getDescent();
        break;
      default:
        //--otherwise, proceed on the assumption of center aligning.
        yPlace = bbox.y +
                ( bbox.height + curMetrics.getHeight() ) / 2 - curMetrics
                .getDescent();
        break;
    }
    g.drawString( theString, xLeft, yPlace );
  }
}
