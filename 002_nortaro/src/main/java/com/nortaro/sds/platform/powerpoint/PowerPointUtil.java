package com.nortaro.sds.platform.powerpoint;

import com.nortaro.sds.platform.experiment.swing.ImageUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import jp.ne.so_net.ga2.no_ji.jcom.IDispatch;
import jp.ne.so_net.ga2.no_ji.jcom.JComException;
import jp.ne.so_net.ga2.no_ji.jcom.ReleaseManager;

public final class PowerPointUtil
{
  private static final Integer MSO_HORIZONTAL = new Integer("1");
  private static final String METHOD_ADD_TEXTBOX = "AddTextbox";
  private static final String METHOD_ADD_PICTURE = "AddPicture";
  private static final String METHOD_ADD = "Add";
  private static final String METHOD_SAVEAS = "SaveAs";
  private static final String METHOD_CLOSE = "Close";
  private static final String METHOD_QUIT = "Quit";
  private static final String ATTR_VISIBLE = "Visible";
  private static final String OBJ_SLIDES = "Slides";
  private static final String OBJ_PRESENTATIONS = "Presentations";
  private static final String POWERPOINT_APPLICATION = "Powerpoint.Application";
  private static final String MSO_ALIGNMENT_LEFT = "1";
  private static final String MSO_ALIGNMENT_CENTER = "2";
  private static final String MSO_ALIGNMENT_RIGHT = "3";
  private static final Integer MSO_TRUE = new Integer(1);
  private static final Integer MSO_FALSE = new Integer(0);
  
  /**
   * Page width in points. The title spans it, and image and table positions are derived from it.
   */
  public static int PageWidth = 720;
  public static String TitleFontName = "Arial";
  public static int TitleFontSize = 28;
  public static Integer TitleFontBold = MSO_FALSE;
  public static String ContentsFontName = "Arial";
  public static int ContentsFontSize = 16;
  
  /**
   * Prevent instantiation of this class.
   */
  private PowerPointUtil()
  { }
  
  /**
   * @param slideContentList
   * @return The newly generated presentation file
   * @throws JComException
   * @throws IOException
   */
  public static final PowerPointPresentation createPresentation(List<SlideContent> slideContentList) throws JComException,
  IOException
  {
    // Exceptions from COM or file calls propagate. On normal completion the result is never null.
    PowerPointPresentation rtnPresentation = null;
    // Tracks every COM object created below; the finally block releases them even when a step
    // throws.
    ReleaseManager rm = new ReleaseManager();
    IDispatch powerPointApp = null;
    IDispatch presentation = null;
    try
    {
      
      powerPointApp = new IDispatch(rm, POWERPOINT_APPLICATION);
      IDispatch presentations = (IDispatch) powerPointApp.get(OBJ_PRESENTATIONS, null);
      presentation = (IDispatch) presentations.method(METHOD_ADD, null);
      IDispatch slides = (IDispatch) presentation.get(OBJ_SLIDES, null);
      int pageNumber = 1;
      // Tabular data wins when a slide has both a table and an image. Content with neither adds no
      // slide and does not advance pageNumber, so slide positions stay contiguous.
      for (SlideContent slideContent : slideContentList)
      {
        String title = slideContent.getTitle();
        String caption = slideContent.getCaption();
        if (slideContent.getTabularData() != null)
        {
          addTabularDataSlide(slides, pageNumber, title, caption, slideContent.getTabularData());
          pageNumber++;
        }
        else if (slideContent.getImage() != null)
        {
          // Each image goes through its own temporary bitmap file. The file is deleted right after
          // AddPicture returns or a step throws.
          File tempImgFile = File.createTempFile("_aztec", ".tmp");
          try
          {
            ImageUtil.exportToBMPImage(slideContent.getImage(), tempImgFile);
            addImageSlide(slides, pageNumber, slideContent.getTitle(), slideContent.getCaption(), tempImgFile.getAbsolutePath(),
                slideContent.getImage().getWidth(), slideContent.getImage().getHeight());
          }
          finally
          {
            tempImgFile.delete();
          }
          pageNumber++;
        }
      }
      
      // An empty list still produces a saved presentation with no slides.
      File tempPPTFile = File.createTempFile("presentation", ".ppt");
      presentation.method(METHOD_SAVEAS, new Object[]
          {
        tempPPTFile.getAbsolutePath()
          });
      
      // The saved file lives until the JVM exits, so the returned presentation can be opened until
      // then.
      tempPPTFile.deleteOnExit();
      rtnPresentation = new PowerPointPresentation(tempPPTFile);
      
      // PowerPoint is closed and quit in the finally block, also when an earlier step throws.
    }
    finally
    {
      try
      {
        if (presentation != null)
        {
          presentation.method(METHOD_CLOSE, null);
        }
      }
      finally
      {
        try
        {
          if (powerPointApp != null)
          {
            powerPointApp.method(METHOD_QUIT, null);
          }
        }
        finally
        {
          rm.release();
        }
      }
    }
    return rtnPresentation;
  }
  
  /**
   * Generates a new content slide in PowerPoint as defined by the parameters
   * @param slides COM slides handler
   * @param pageNumber Page number or location in slides at which this slide will be placed
   * @param title  Slide title
   * @param caption Slide caption
   * @param tabularData text contained in table on slide
   * @throws JComException
   */
  private static void addTabularDataSlide(IDispatch slides, int pageNumber, String title, String caption, String[][] tabularData)
  throws JComException
  {
    IDispatch slide = (IDispatch) slides.method(METHOD_ADD,
        new Object[]
    {
            new Integer(pageNumber), new Integer("12")
    });
    
    IDispatch shapes = (IDispatch) slide.get("Shapes", null);
    
    // add title text
    int titleTop = 30;
    int titleLeft = 0;
    int titleWidth = PageWidth; // Total page width
    // The title box is as tall as the title font size: 28 by default.
    int titleHeight = TitleFontSize;
    addText(shapes, titleLeft, titleTop, titleWidth, titleHeight, title, TitleFontName, TitleFontSize, TitleFontBold, MSO_ALIGNMENT_CENTER);
    
    // add table
    int leftMargin = ContentsFontSize * 3;
    int rightMargin = ContentsFontSize * 3;
    int columnWidth = (PageWidth - leftMargin - rightMargin) / 2;
    int ySpacing = 6;
    // vertical distance between rows: spacing plus text box height
    int rowStep = ySpacing + 24;
    int tableTop = 120;
    int tableHeight = tabularData.length;
    for (int row = 0; row < tableHeight; row++)
    {
      // Position comes from the row index, so a skipped row still leaves a gap.
      int textBoxTop = tableTop + (row * rowStep);
      // Rows without exactly two cells are skipped; a null row throws NullPointerException.
      if (tabularData[row].length == 2)
      {
        // left column text
        String value = tabularData[row][0];
        int left = leftMargin;
        int width = 230;
        int height = 24;
        int fontSize = ContentsFontSize;
        addText(shapes, left, textBoxTop, width, height, value, ContentsFontName, fontSize, MSO_FALSE, MSO_ALIGNMENT_LEFT);
      
        // right column text
        value = tabularData[row][1];
        // The value column starts 230 points after the left margin, at 278 by default, and is 450
        // wide. The ": " prefix separates it from the label.
        left = leftMargin + 230;
        width = 450;
        addText(shapes, left, textBoxTop, width, height, ": " + value, ContentsFontName, fontSize, MSO_FALSE, MSO_ALIGNMENT_LEFT);
      }
    }
    
    // add header and footer, date, and page number
    addFooter(slide, caption);
  }
  
  /**
   * Generates a new Image slide in PowerPoint as defined by the parameters
   * @param slides COM slides handler
   * @param pageNumber Page number or location in slides at which this slide will be placed
   * @param title slide title
   * @param caption slide caption
   * @param imageFileName path of the image file to insert
   * @param width Width in pixels to display image
   * @param height Height in pixels to display image
   * @throws JComException
   */
  private static void addImageSlide(IDispatch slides, int pageNumber, String title, String caption, String imageFileName, int width,
      int height) throws JComException
  {
    IDispatch slide = (IDispatch) slides.method(METHOD_ADD,
        new Object[]
    {
            new Integer(pageNumber), new Integer("12")
    });
    
    IDispatch shapes = (IDispatch) slide.get("Shapes", null);
    
    // add title text
    int top = 30;
    int left = 0;
    int titleWidth = PageWidth;
    int titleHeight = TitleFontSize;
    addText(shapes, left, top, titleWidth, titleHeight, title, TitleFontName, TitleFontSize, TitleFontBold, MSO_ALIGNMENT_CENTER);
    
    // add image
    int imageLeft = 100;
    int imageTop = 100;
    // With the defaults, images are limited to 720 − 200 = 520 points wide and 380 high.
    int maxWidth = PageWidth - (2*imageLeft);
    int maxHeight = 380;
    // Each dimension is clamped on its own, so the width/height ratio changes when only one side
    // exceeds its limit.
    if (width > maxWidth)
    {
      width = maxWidth;
    }
    if (height > maxHeight)
    {
      height = maxHeight;
    }
    addImage(shapes, imageFileName, imageLeft, imageTop, width, height);
    
    // add header and footer, date, and page number
    addFooter(slide, caption);
  }
  
  private static void addImage(IDispatch shapes, String filepath, int left, int top, int width, int height) throws JComException
  {
    Object[] picParams = new Object[]
        {
        filepath, new Integer("0"), new Integer("-1"), new Float(left), new Float(top), new Float(width), new Float(height)
        };
    IDispatch shape = (IDispatch) shapes.method(METHOD_ADD_PICTURE, picParams);
  }
  
  /**
   * Turns on the footer with the caption, the slide number and the date on this slide.
   */
  private static void addFooter(IDispatch slide, String caption) throws JComException
  {
    IDispatch headerFooter = (IDispatch) slide.get("HeadersFooters", null);
    IDispatch footer = (IDispatch) headerFooter.get("Footer", null);
    footer.put(ATTR_VISIBLE, new Integer("-1"));
    footer.put("Text", caption);
    IDispatch slideNumber = (IDispatch) headerFooter.get("SlideNumber", null);
    slideNumber.put(ATTR_VISIBLE, new Integer("-1"));
    IDispatch dateAndTimeObj = (IDispatch) headerFooter.get("DateAndTime", null);
    dateAndTimeObj.put(ATTR_VISIBLE, new Integer("-1"));
    dateAndTimeObj.put("UseFormat", new Integer("-1"));
  }
  
  /**
   * Adds text box to slide
   * @param shapes  Powerpoint Shapes object
   * @param left Left x offset of text box on slide
   * @param top  Top y offset of text box on slide
   * @param width Width of text box
   * @param height Height of text box
   * @param text Text to add to textbox
   * @param fontName Name of the font
   * @param fontSize Size of the font
   * @param fontBold Bold or not
   * @param alignment Left, center, right
   * @throws JComException
   */
  private static void addText(IDispatch shapes, int left, int top, int width, int height, String text, String fontName,
  int fontSize, Integer fontBold, String alignment) throws JComException
  {
    // add text box
    IDispatch textBox = (IDispatch) shapes.method(METHOD_ADD_TEXTBOX, new Object[]
        { MSO_HORIZONTAL, new Float(left), new Float(top), new Float(width), new Float(height) });
    IDispatch textFrame = (IDispatch) textBox.get("TextFrame", null);
    IDispatch textRange = (IDispatch) textFrame.get("TextRange", null);
    // put text
    textRange.put("Text", text);
    // align text
    IDispatch paragraphFormat = (IDispatch) textRange.get("ParagraphFormat", null);
    paragraphFormat.put("Alignment", alignment);
    // set font
    IDispatch font = (IDispatch) textRange.get("Font", null);
    font.put("Name", fontName);
    font.put("Size", new Integer(fontSize));
    font.put("Bold", fontBold);
  }
  
  /**
   * @return true if the registry query for PowerPoint produced output
   */
  public static boolean isPowerPointInstalled()
  {
    boolean isPowerPointInstalled = false;
    try
    {
      // check to see if powerpoint is installed on Windows OS
      String[] cmd = new String[]
          { "cmd.exe", "/C", "reg query HKLM\\SOFTWARE\\Microsoft\\Office\\PowerPoint" };
      
      Runtime rt = Runtime.getRuntime();
      Process proc = rt.exec(cmd);
      // Both streams are drained on their own threads so the child process cannot stall on a full
      // pipe.
      StreamGobbler errorGobbler = new StreamGobbler(proc.getErrorStream(), "ERROR");
      StreamGobbler outputGobbler = new StreamGobbler(proc.getInputStream(), "OUTPUT");
      errorGobbler.start();
      outputGobbler.start();
      proc.waitFor();
      outputGobbler.join();
      errorGobbler.hasOutput();
      boolean outputGobblerHasOuput = outputGobbler.hasOutput();
      proc.destroy();
      // Installed means the registry query printed at least one line to standard output. Error
      // output does not count.
      if (outputGobblerHasOuput)
      {
        isPowerPointInstalled = true;
      }
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
    
    return isPowerPointInstalled;
  }
  
  /**
   * Reads at most one line from the stream to record whether any output arrived, then closes the
   * reader.
   */
  private static class StreamGobbler extends Thread
  {
    InputStream is;
    String type;
    private boolean hasOutput = false;
    
    public static final String OUTPUT = "OUTPUT";
    public static final String ERROR = "ERROR";
    
    StreamGobbler(InputStream is, String type)
    {
      this.is = is;
      this.type = type;
    }
    
    @Override
    public void run()
    {
      BufferedReader br = null;
      try
      {
        br = new BufferedReader(new InputStreamReader(is));
        String line = null;
        if ((line = br.readLine()) != null)
        {
          hasOutput = true;
        }
      }
      catch (IOException ioe)
      {
        ioe.printStackTrace();
      }
      finally
      {
        if (br != null)
        {
          try
          {
            br.close();
          }
          catch (Exception e)
          {
            //ignore
          }
        }
      }
    }
    
    public boolean hasOutput()
    {
      return hasOutput;
    }
  }
  
  /**
   * Prints the result of the installation check.
   */
  public static void main(String[] args)
  {
    System.out.println("PowerPoint installed: " + isPowerPointInstalled());
  }
  
}
