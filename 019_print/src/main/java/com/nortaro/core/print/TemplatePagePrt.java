package com.nortaro.core.print;

import com.klg.jclass.page.JCUnit;
import com.klg.jclass.util.swing.JCSwingTypeConverter;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * The page class.  A page must have at least one frame.
 * JClass Page will not function properly if the frame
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
class TemplatePagePrt {
  /**
   * Page name.
   */
  String m_name = null;

  /**
   * The unit used in size and location.
   */
  JCUnit m_unit = JCUnit.INCHES;

  /**
   * The color of the page.
   */
  Color m_color = Color.white;

  /**
   * The location of the page.
   */
  TemplateLocationPrt m_location = new TemplateLocationPrt(0.0,0.0);

  /**
   * The size of the page.
   */
  TemplateSizePrt m_size =  new TemplateSizePrt(8.5,11.0);

  /**
   * This page will always be first.
   */
  boolean m_first = false;

  /**
   * Frames on the page.
   */
  List m_frames = new ArrayList();

  /**
   * These names are concatenated verbatim into the FLOWFRAME, FLOWPAGE and FLOWSECTION elements,
   * so a null value is written as the text "null".
   */
  String m_flowFrame   = null;
  String m_flowPage    = null;
  String m_flowSection = null;

  /**
   * Construct a page which is a PrintObject in the report.
   * A page must have at least one frame.
   * @param name The name of the page.
   * @param color The color of the page.
   * @param location The location of the page.
   * @param size The size of the page.
   * @param first This page will always be first.
   */
  TemplatePagePrt( String name, Color color,
                   TemplateLocationPrt location, TemplateSizePrt size, boolean first,
                   String flowFrame, String flowPage, String flowSection
                   ) throws Exception{
    // The frame list starts empty; frames are added afterwards with addFrame, and the class
    // comment requires at least one.
    m_name      = name;
    m_color     = color;
    m_location  = location;
    m_size      = size;
    m_first     = first;
    m_flowFrame   = flowFrame;
    m_flowPage    = flowPage;
    m_flowSection = flowSection;
  }

  String getName() throws Exception{
    // getTemplateString calls this twice, for TITLE and for the PAGE NAME, so a null name stops
    // the template before any output is returned.
    if(m_name==null) throw new Exception("Page name is not set.");
    return m_name;
  }

  String getUnit(){ return m_unit.toString(); }

  TemplateSizePrt getSize(){ return m_size; }

  TemplateLocationPrt getLocation(){ return m_location; }

  String getColor(){
    return JCSwingTypeConverter.fromColor(m_color);

  }

  String getFlowFrame(){ return m_flowFrame; }
  String getFlowPage(){ return m_flowPage; }
  String getFlowSection(){ return m_flowSection; }

  /**
   * The result goes into the FIRST attribute as the literal text "true" or "false".
   */
  String getFirst(){
    String flag = new String("false");
    if(m_first) flag = "true";
    return flag;
  }

  /**
   * Frames are written in the order they are added.
   */
  void addFrame(TemplateFramePrt frame){ m_frames.add(frame); }

  /**
   * This builds one FRAME element per frame. An empty list yields an empty string, and a frame
   * without a name throws out of the loop.
   */
  String getFramesStr() throws Exception{
    String frames = new String();
    String newFrame = null;

    TemplateFramePrt f = null;

    // Go through all frames and get the frame
    for(int i=0; i<this.m_frames.size(); i++){
        f = (TemplateFramePrt)m_frames.get(i);
        // Numbers come from the shared default-locale formatters, so a value such as 7.5 appears
        // as "7.5".
        newFrame = "  <FRAME NAME=\"" + f.getName() + "\"  UNIT=\""+ f.getUnit() + "\">\n" +
                   "  <LOCATION X=\"" + f.getLocation().getX() + "\" Y=\"" + f.getLocation().getY() + "\"/>\n" +
                   "  <SIZE WIDTH=\"" + f.getSize().getWidth() + "\" HEIGHT=\"" + f.getSize().getHeight() + "\"/>\n" +
                   "  <BORDER TYPE=\"" + f.getBorder().getType() + "\"" + " THICKNESS=\"" + f.getBorder().getThickness() + "\"" + " COLOR=\"" + f.getBorder().getColor() + "\"/>\n" +
                   "  <COLUMN COUNT=\"" + f.getColumn().getCount() + "\"" + "     SPACING=\"" + f.getColumn().getSpacing() + "\"/>\n" +
                   "  </FRAME>\n";
        frames = frames + newFrame;
    }
    return frames;

  }

 /**
  * The JClass Page template in a String.
  * @return The JClass Page template.
  * @exception Exception The name of the page or of a frame is not set.
  */
  String getTemplateString() throws Exception{
    String buffer = null;

    // The elements follow the tree in the class comment: PAGE with LOCATION and SIZE, then the
    // frames, then the three flow elements.
    buffer =
       "<?xml version=\"1.0\"?><!DOCTYPE JCPAGETEMPLATE SYSTEM \"JCPageTemplate.dtd\">\n" +
       "<JCPAGETEMPLATE TITLE=\""+ getName() +"\">\n" +
       "    <PAGE NAME=\""+ getName() +"\" UNIT=\""+ getUnit() + "\" COLOR=\""+ getColor() + "\" FIRST=\"" + getFirst() + "\">\n" +
       "        <LOCATION X=\"" + getLocation().getX() + "\" Y=\"" + getLocation().getY() + "\"/>\n" +
       "        <SIZE WIDTH=\"" + getSize().getWidth() + "\"  HEIGHT=\"" + getSize().getHeight() + "\"/>\n" +
           getFramesStr() + "        <FLOWFRAME NAME=\"" + getFlowFrame() + "\"/>\n" +
       "        <FLOWPAGE NAME=\"" + getFlowPage() + "\"/>\n" +
       "        <FLOWSECTION NAME=\"" + getFlowSection() + "\"/>\n" +
       "    </PAGE>\n" +
       "</JCPAGETEMPLATE>\n";

    return buffer;
  }
}
