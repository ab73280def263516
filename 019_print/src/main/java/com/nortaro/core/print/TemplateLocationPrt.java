package com.nortaro.core.print;

import java.text.NumberFormat;

/**
 * The location of the frame.  This is used in frame.
 * <p>
 * JClass Page templates have tree structure:
 * <pre>
 *  &lt;header&gt;
 *  &lt;PAGE&gt;
 *    &lt;FRAME&gt;
 *      &lt;LOCATION&gt;
 *      &lt;SIZE&gt;
 *      &lt;BORDER&gt;
 *      &lt;COLUMN&gt;
 *    &lt;/FRAME&gt;
 *    &lt;FLOWFRAME&gt;
 *    &lt;FLOWPAGE&gt;
 *    &lt;FLOWSECTION&gt;
 * &lt;/TEMPLATE&gt;
 * </pre>
 */
class TemplateLocationPrt {
  private double m_xLocation = 0.0;
  private double m_yLocation = 0.0;
  /**
   * This default-locale formatter is shared by all locations, so the decimal and grouping
   * separators follow the locale, and it keeps at most three fraction digits, e.g. 1.23456 becomes
   * "1.235".
   */
  private static NumberFormat formatter = NumberFormat.getInstance();

  TemplateLocationPrt(double xLoc, double yLoc) {
    m_xLocation = xLoc;
    m_yLocation = yLoc;
  }

  /**
   * Get the X location of the frame.
   * @return The X location of the frame.
   */
  String getX(){ return formatter.format(m_xLocation); }

  /**
   * Get the Y location of the frame.
   * @return The Y location of the frame.
   */
  String getY(){ return formatter.format(m_yLocation); }
}
