package com.nortaro.core.audit.apps.map.config.table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Hashtable that stores each value with a timestamp and evicts the least recently used entries
 * when full. get refreshes the timestamp and unwraps the value; other inherited read methods
 * return the wrappers.
 */
class HashTableExt extends Hashtable
{

  /**
   * Entry limit of 50. The no-arg constructor leaves the Hashtable's own initial capacity at its
   * default.
   */
  int m_capacity = 50;

  HashTableExt()
  {
    super();
    m_capacity = 50;
  }

  HashTableExt(int capacity)
  {
    super(capacity);
    m_capacity = capacity;
  }

  HashTableExt(int capacity, float loadFactor)
  {
    super(capacity, loadFactor);
    m_capacity = capacity;
  }

  @Override
  public synchronized Object put(Object key, Object value)
  {
    //---------------------------------------------------------------------
    /*--- Add a timestamp
    ----------------------------------------------------------------------*/
    ObjectWithTime objTime = new ObjectWithTime(value);

    //---------------------------------------------------------------------
    /*--- Trim if we are at capacity
    ----------------------------------------------------------------------*/
    if(size() == m_capacity)
    {
      removeOverFlowObjects(1);
    }
    return super.put(key, objTime);
  }

  @Override
  public synchronized void putAll(Map t)
  {
    //---------------------------------------------------------------------
    /*--- Grow the capacity if the incoming map is larger
    ----------------------------------------------------------------------*/
    if(t.size() > m_capacity)
    {
      m_capacity = t.size();
      System.out.println("HashTableExt extends capacity to "+m_capacity);
    }

    //---------------------------------------------------------------------
    /*--- Trim if we are at capacity
    ----------------------------------------------------------------------*/
    int sizeDiff = (t.size()+size())-m_capacity;
    if(sizeDiff>0)
      removeOverFlowObjects(sizeDiff);

    //---------------------------------------------------------------------
    /*--- Iterate its key and value; put wraps each value in an ObjectWithTime
    ----------------------------------------------------------------------*/
    Iterator i = t.entrySet().iterator();

    while (i.hasNext())
    {
      Map.Entry e = (Map.Entry) i.next();
      put(e.getKey(), e.getValue());
    }
  }

  /**
   * A hit counts as a use, which moves the entry away from eviction.
   */
  @Override
  public synchronized Object get(Object key)
  {
    //---------------------------------------------------------------------
    /*--- Unwrap the object from the timestamp wrapper
    ----------------------------------------------------------------------*/
    ObjectWithTime obj = (ObjectWithTime)super.get(key);

    //---------------------------------------------------------------------
    /*--- Return null if not found
    ----------------------------------------------------------------------*/
    if(obj == null) return null;

    //---------------------------------------------------------------------
    /*--- Update the time stamp to the now
    ----------------------------------------------------------------------*/
    obj.setTimeStampToCurrent();

    //---------------------------------------------------------------------
    /*--- Unwrap from ObjectWithTime
    ----------------------------------------------------------------------*/
    return obj.getObject();
  }

  int getCapacity()
  {
    return m_capacity;
  }

  void setCapacity(int capacity)
  {
    m_capacity = capacity;
  }

  //-------------------------------------------------------------------
  /*--- Removes the oldest entries; called from synchronized methods
  ----------------------------------------------------------------------*/
  private void removeOverFlowObjects(int numToRemove)
  {
    //---------------------------------------------------------------------
    /*--- Copy the ValuesWithTime to a list
    ----------------------------------------------------------------------*/
    Collection objCol = values();
    ArrayList objList = new ArrayList(objCol);

    //---------------------------------------------------------------------
    /*--- Sort in increasing time stamp
    ----------------------------------------------------------------------*/
    Collections.sort(objList, new ObjectWithTimeComparator (true));

    //---------------------------------------------------------------------
    /*--- Remove from front of list, from map values
    ----------------------------------------------------------------------*/
    for(int num=numToRemove; num>0; num--)
    {
        //---------------------------------------------------------------------
        /*--- Removing a value will remove its key automatically
        ----------------------------------------------------------------------*/
        objCol.remove(objList.remove(0));
    }
    System.out.println("current map size: "+size());
  }
}
