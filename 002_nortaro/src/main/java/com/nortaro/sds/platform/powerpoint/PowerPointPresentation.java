/*
 * Wraps a saved presentation file, such as the temporary one from
 * PowerPointUtil.createPresentation, and opens it through the Windows command shell.
 */
package com.nortaro.sds.platform.powerpoint;

import com.nortaro.sds.platform.tools.OsProcess;

import java.io.File;

public class PowerPointPresentation
{
  private File file;

  PowerPointPresentation(File file)
  {
    this.file = file;
  }

  /**
   * Returns true once OsProcess.launch returns; any exception is printed and yields false.
   */
  public synchronized boolean open()
  {
    boolean success = false;
    try
    {
      String cmd = "cmd /c \"" + file.getAbsolutePath();
      OsProcess.launch(cmd);
      success = true;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return success;
  }

  public synchronized boolean saveAs(File file)
  {
    boolean success = false;

    return success;
  }

}
