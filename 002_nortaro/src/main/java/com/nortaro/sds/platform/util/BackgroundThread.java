/*
 * Runs process() on its own thread and passes the outcome to the Swing event thread, calling
 * success with the result or error with any Exception thrown. run is final, so subclasses cannot
 * change this hand-off.
 */
package com.nortaro.sds.platform.util;

import javax.swing.SwingUtilities;

public abstract class BackgroundThread extends Thread
{
  
  public abstract Object process();
  public abstract void   success(Object object);
  public abstract void   error(Exception e);
    
  public BackgroundThread()
  {
    // Priority 3 is below Thread.NORM_PRIORITY, which is 5.
    setPriority(3);
  }

  public final void run()
  {
    try
    {
      Thread.yield();
      final Object result = process();
        
      SwingUtilities.invokeLater(new Runnable()  
      { 
        public void run() { success(result); }
      });

    }
    catch(final Exception e)
    {
      SwingUtilities.invokeLater(new Runnable()  
      { 
        public void run() { error(e); }
      });
    }
  }
}
