package com.nortaro.core.print;

import java.awt.Color;

/**
 * A JClass template page class.  Frame names in the body category for this default form
 * are used for loading images to the report.  It is important to respect the frame names
 * from the default form so the populating of the report works correctly.
 */

class TemplatePrt extends TemplatePagePrt {

  /**
   * This name is used both for the body frame and for the page's flow frame, so flowing content is
   * placed in the body frame.
   */
  static final String BODYNAME = "body";

  /**
   * The constructor will create this default form with frames.
   * @param name The name of the report and the prefix of the frame name.
   * @param width The width of the report in inch.
   * @param height The height of the report in inch.
   * @param margin The margin of the report in inch.
   * @param headerFooterHeight The height of header of footer in inch.
   * @exception Exception The creation of TemplatePage failed or
   *                      the creation of any TemplateFrame failed.
   */
  TemplatePrt(String name, double width, double height, double margin, double headerFooterHeight) throws Exception{
    // The page itself sits at 0,0 with white color and is not marked first; the flow page and flow
    // section both take the report name.
    super(name, Color.white, new TemplateLocationPrt(0.0,0.0),
                 new TemplateSizePrt(width,height), false, BODYNAME, name, name
         );
    // Add header/footer and body frames to the report page.
    // Header left
    addFrame(new TemplateFramePrt(
      "leftHeader",
      new TemplateSizePrt(width-(margin*2), headerFooterHeight),
      new TemplateLocationPrt(margin,margin)
    ));
    // Header center
    addFrame(new TemplateFramePrt(
      "centerHeader",
      new TemplateSizePrt(width-(margin*2), headerFooterHeight),
      new TemplateLocationPrt(margin,margin)
    ));
    // Header right
    addFrame(new TemplateFramePrt(
      "rightHeader",
      new TemplateSizePrt(width-(margin*2), headerFooterHeight),
      new TemplateLocationPrt(margin,margin)
    ));

    // Document header below the three header frames
    addFrame(new TemplateFramePrt(
      "documentHeader",
      new TemplateSizePrt(width-(margin*2), headerFooterHeight),
      new TemplateLocationPrt(margin,margin+headerFooterHeight)
    ));

    // Body
    addFrame(new TemplateFramePrt(
      BODYNAME,
      new TemplateSizePrt(width-(margin*2), height-(headerFooterHeight*3+margin*2)),
      new TemplateLocationPrt(margin,margin+headerFooterHeight*2)
    ));

    // Footer right
    addFrame(new TemplateFramePrt(
      "rightFooter",
      new TemplateSizePrt(width-(margin*2), headerFooterHeight),
      new TemplateLocationPrt(margin,height-margin-headerFooterHeight)
    ));
    // Footer center
    addFrame(new TemplateFramePrt(
      "centerFooter",
      new TemplateSizePrt(width-(margin*2), headerFooterHeight),
      new TemplateLocationPrt(margin,height-margin-headerFooterHeight)
    ));
    // Footer left
    addFrame(new TemplateFramePrt(
      "leftFooter",
      new TemplateSizePrt(width-(margin*2), headerFooterHeight),
      new TemplateLocationPrt(margin,height-margin-headerFooterHeight)
    ));
  }
}
