package com.nortaro.core.coregui;

import com.nortaro.core.error.display.ErrorDialog;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.SwingUtilities;

public class CommonGuiUtils
  {
  /**
   * Simple delegate to open an ErrorDialog.
   * @param e exception
   */
  public static void displayException (Throwable e)
    {
    new ErrorDialog (e).show();
    }

  /**
   * Simple delegate to open an ErrorDialog.
   * @param parent component
   * @param e exception
   */
  public static void displayException (Component parent, Throwable e)
    {
    // The owner is the top-level window of parent. A root that is neither Frame nor Dialog, or a
    // null parent, gives an unowned dialog.
    parent = getParentContainer (parent);
    // With no message, the exception's toString becomes the text. Its recorded stack is kept as
    // thrown.
    if (e.getMessage() == null)
      {
      if (parent instanceof Frame)
        new ErrorDialog ((Frame)parent, e.toString(), e).show();
      else if (parent instanceof Dialog)
        new ErrorDialog ((Dialog)parent, e.toString(), e).show();
      else
        new ErrorDialog (e.toString(), e).show();
      }
    else
      {
      if (parent instanceof Frame)
        new ErrorDialog ((Frame)parent, e).show();
      else if (parent instanceof Dialog)
        new ErrorDialog ((Dialog)parent, e).show();
      else
        new ErrorDialog (e).show();
      }
    }

  /**
   * Simple delegate to open an ErrorDialog using the specified message.
   * @param message complete text to the user
   * @param e exception
   */
  public static void displayException (String message, Throwable e)
    {
    // A null parent gives an unowned error dialog.
    displayException (null, message, e);
    }

  /**
   * Simple delegate to open an ErrorDialog using the specified message.
   * @param parent component
   * @param message complete text to the user
   * @param e exception
   */
  public static void displayException (Component parent, String message, Throwable e)
    {
    parent = getParentContainer (parent);
    if (parent instanceof Frame)
      new ErrorDialog ((Frame)parent, message, e).show();
    else if (parent instanceof Dialog)
      new ErrorDialog ((Dialog)parent, message, e).show();
    else
      new ErrorDialog (message, e).show();
    }

  /**
   * Simple delegate to open an ErrorDialog using the specified message.
   * @param parent component
   * @param message complete text to the user
   */
  public static void displayException (Component parent, String message)
    {
    parent = getParentContainer (parent);
    // The message is wrapped in a new Exception so that ErrorDialog always has a throwable to
    // show.
    if (parent instanceof Frame)
      new ErrorDialog ((Frame)parent, message, new Exception (message)).show();
    else if (parent instanceof Dialog)
      new ErrorDialog ((Dialog)parent, message, new Exception (message)).show();
    else
      new ErrorDialog (message, new Exception (message)).show();
    }

  /**
   * Returns the root window of the component via SwingUtilities.getRoot(),
   * which yields the top component rather than climbing the parents manually.
   * @param comp component
   */
  public static Window getParentContainer (Component comp)
    {
    // SwingUtilities.getRoot returns the nearest Window ancestor, and null for a null component.
    return (Window)SwingUtilities.getRoot (comp);
    }
  }
