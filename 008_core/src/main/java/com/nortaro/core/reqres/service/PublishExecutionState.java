/*
 * Records the type of each message property that PublishService sets, for reading through
 * getPropertyTypes.
 */
package com.nortaro.core.reqres.service;

import java.util.HashMap;
import java.util.Map;

final class PublishExecutionState extends ExecutionStateImpl
{
  private HashMap                   mTypeMap;

  PublishExecutionState()
  {
    mTypeMap = new HashMap();
  }

  public Map getPropertyTypes()
  {
    return mTypeMap;
  }
  /**
   * A repeated name replaces its earlier type.
   */
  void setPropertyType(String name, String type)
  {
    mTypeMap.put(name, type);
  }
}
