package com.nortaro.core.coregui;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Properties that load from and store to one file, with helpers for saving and restoring a
 * component's bounds.
 */
public class AppProperties extends Properties
  {
  /**
   * Properties file management.
   * In the simplest usage:
   * <ol>
   * <li>The consumer creates the instance of this class.</li>
   * <li>Upon entry to save any properties, the consumer makes all necessary
   * setProperty() calls, and finally calls saveProperties() to finish.</li>
   * <li>After restoring properties and bounds information, the consumer
   * calls getProperty() as needed.  A value of null on returns means the
   * property has not been previously set.</li>
   * </ol>
   */

  protected File m_filePropertiesFileName;
  protected String m_strWriteComment;
  /**
   * Key names under which a component's bounds are stored.
   */
  protected String m_strXloc, m_strYloc, m_strWidth, m_strHeight;

  public AppProperties (String strPropertiesFileName, String strWriteComment)
    {
    this(strPropertiesFileName, strWriteComment, true);
    }

  public AppProperties (String strPropertiesFileName, String strWriteComment
                        , boolean useParentDir)
    {
    super();
    m_strXloc = "XLoc";
    m_strYloc = "YLoc";
    m_strWidth = "Width";
    m_strHeight = "Height";

    try
      {
      String configDir = System.getProperty("user.dir");
      // With useParentDir the file is placed under the working directory. Otherwise the name is
      // used as given, which File treats like a one-argument path.
      m_filePropertiesFileName = new File(useParentDir? configDir : null,
                      strPropertiesFileName);
      m_strWriteComment = strWriteComment;
      // Loading happens at construction. Read errors are swallowed, so the instance may start
      // empty.
      restoreProperties();
      }
    catch (IOException ex)
      {
      }
    }

  //
  // Save Properties
  //   Use saveProperties() as a final call after any/all setProperty() calls.
  //   Or, if only the window bounds need to be saved,
  //     the program only needs to call saveProperties(Component comp).

  public void saveProperties()throws FileNotFoundException, IOException
    {
    // Each save overwrites the whole file. The stream is closed even if store fails.
    FileOutputStream   out  = new FileOutputStream(m_filePropertiesFileName);
    try
      {
      store (out,m_strWriteComment);
      }
    finally
      {
      out.close();
      }
    }

  public boolean saveProperties(Component comp)throws FileNotFoundException, IOException
    {
    boolean bRet = true;

    // Values are stored as decimal strings, so x = 120 becomes "120".
    setProperty(m_strXloc, "" + comp.getX());
    setProperty(m_strYloc, "" + comp.getY());
    setProperty(m_strWidth, "" + comp.getWidth());
    setProperty(m_strHeight, "" + comp.getHeight());

    // Any other properties set by the caller are written in the same save.
    saveProperties();

    return(bRet);
    }

  //
  // Restore Properties
  //   Use restoreProperties() as an early call if any getProperty() calls need to be
  //     made get access to the information saved from a previous session.
  //   Or, if the only information attained from the saved properties file is the window size
  //     then the program only needs to call restoreProperties(Component comp).
  //

  public void restoreProperties()throws IOException
    {
    try
      {
      FileInputStream   in = new FileInputStream(m_filePropertiesFileName);

      try
        {
        // load keeps entries already in memory and replaces only the keys found in the file.
        load(in);
        }
      finally
        {
        in.close();
        }
      }
    catch (FileNotFoundException ex)
      {
      }
    }

  public boolean restoreProperties(Component comp)throws FileNotFoundException, IOException
    {
    boolean bRet = true;

    restoreProperties();

    try
      {
      // A missing key gives null, and new Integer(null) throws NumberFormatException. Then the
      // bounds are left unchanged and false is returned.
      Integer nXloc = new Integer(getProperty(m_strXloc));
      Integer nYloc = new Integer(getProperty(m_strYloc));
      Integer nWidth = new Integer(getProperty(m_strWidth));
      Integer nHeight = new Integer(getProperty(m_strHeight));

      comp.setBounds(nXloc.intValue(), nYloc.intValue(), nWidth.intValue(), nHeight.intValue());
      }
    catch (NumberFormatException e)
      {
      bRet = false;
      }
    return(bRet);
    }
  }
