package com.nortaro.core.print;

import java.text.NumberFormat;

/**
 * The size of the frame.  This is used in frame.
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
class TemplateSizePrt {
  /**
   * These values have no unit of their own; the owning page or frame writes them with its UNIT,
   * which is inches.
   */
  double  m_width  = 0.0;
  double  m_height = 0.0;

  /**
   * This default-locale formatter is shared by all sizes, with at most three fraction digits. For
   * example, 8.5 prints as "8.5" and in a US locale 1234.5 prints as "1,234.5".
   */
  static NumberFormat formatter = NumberFormat.getInstance();

  TemplateSizePrt(double width, double height) {
    m_width  = width;
    m_height = height;
  }

  /**
   * Get the width of the frame.
   * @return The width of the frame.
   */
  String getWidth(){ return formatter.format(m_width); }

  /**
   * Get the height of the frame.
   * @return The height of the frame.
   */
  String getHeight(){ return formatter.format(m_height); }
}
