/*
 * Event that ExportController sends to its listeners, naming the operation and whether it
 * succeeded; the success flag is false until set.
 */
package com.nortaro.sds.platform.export.editor;

import java.util.EventObject;

public class ExportEvent extends EventObject
{
  private static final long serialVersionUID = 1276426212485736330L;
  private ExportEventType   mType;
  private boolean           mIsOperationSuccessful = false;

  public ExportEvent(Object source, ExportEventType type)
  {
    super(source);
    mType = type;
  }

  public ExportEventType getEventType()
  {
    return mType;
  }

  public boolean getOperationSuccess()
  {
    return mIsOperationSuccessful;
  }

  public void setOperationSuccess(boolean success)
  {
    mIsOperationSuccessful = success;
  }

  /**
   * Narrows the source to ExportController; an event built with any other source throws
   * ClassCastException here.
   */
  @Override
  public ExportController getSource()
  {
    return (ExportController) super.getSource();
  }
}
