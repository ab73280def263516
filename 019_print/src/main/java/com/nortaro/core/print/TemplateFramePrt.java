package com.nortaro.core.print;

import com.klg.jclass.page.JCUnit;
import com.klg.jclass.util.swing.JCSwingTypeConverter;

import java.awt.Color;

/**
 * The frame for pages.  JClass Page will not function properly if the frame
 * element is not used.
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
class TemplateFramePrt {
  /**
   * Frame name.
   */
  String m_name = null;

  /**
   * Unit for size and location.
   */
  JCUnit m_unit = JCUnit.INCHES;

  /**
   * Color.
   */
  Color m_color = Color.white;

  /**
   * Location of the frame.
   */
  TemplateLocationPrt m_location = new TemplateLocationPrt(0.0,0.0);

  /**
   * Size of the frame.
   */
  TemplateSizePrt m_size = new TemplateSizePrt(0.0,0.0);

  /**
   * Border of the frame.
   */
  TemplateBorderPrt m_border = new TemplateBorderPrt();

  /**
   * Columns in the frame.
   */
  TemplateColumnPrt m_column = new TemplateColumnPrt();

  /**
   * Only name, size and location are replaced here; the frame keeps the default white color, the
   * default border and the default column.
   */
  TemplateFramePrt(String name, TemplateSizePrt size, TemplateLocationPrt location){
    m_name = name;
    m_size = size;
    m_location = location;
  }

  /**
   * The border is not a parameter, so it stays the default TemplateBorderPrt unless setBorder is
   * called later.
   */
  TemplateFramePrt(String name, TemplateSizePrt size, TemplateLocationPrt location, Color color, TemplateColumnPrt column){
    m_name    = name;
    m_color   = color;
    m_location  = location;
    m_size    = size;
    m_column  = column;
  }

  void setName(String name){
    m_name = name;
  }

  void setColor(Color color){
    m_color = color;
  }

  void setLocation(TemplateLocationPrt location){
    m_location = location;
  }

  void setSize(TemplateSizePrt size){
    m_size = size;
  }

  void setBorder(TemplateBorderPrt border){
    m_border = border;
  }

  void setColumn(TemplateColumnPrt column){
    m_column = column;
  }

  /**
   * Get the print frame name.
   * @return The print frame name.
   * @exception Exception The name is not set.
   */
  String getName() throws Exception{
    // Only the name is checked for null; because getFramesStr calls this for every frame, one
    // unnamed frame aborts the whole template string.
    if(m_name==null) throw new Exception("Print Frame name is not set.");
    return m_name;
  }

  /**
   * No setter changes the unit, so every frame is written with UNIT taken from JCUnit.INCHES.
   */
  String getUnit(){ return m_unit.toString(); }

  String getColor(){
    return JCSwingTypeConverter.fromColor(m_color);
  }

  TemplateLocationPrt getLocation(){ return m_location; }

  TemplateSizePrt getSize(){ return m_size; }

  TemplateBorderPrt getBorder(){ return m_border; }

  TemplateColumnPrt getColumn(){ return m_column; }
}
