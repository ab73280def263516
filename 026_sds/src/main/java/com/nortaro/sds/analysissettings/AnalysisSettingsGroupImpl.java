package com.nortaro.sds.analysissettings;

import com.nortaro.core.abid.ABID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class AnalysisSettingsGroupImpl
  implements AnalysisSettingsGroup
{
  /**
   * Each new group gets a fresh unique ABID and an empty map; setABID can replace the ID later.
   */
  AnalysisSettingsGroupImpl(int assayType)
    {
    mAssayType = assayType;
    mABID = ABID.getOneUniqueID();
  }

  // Used to set and retrieve the unique ID of this entry
  public void setABID(ABID abid)
    {
    mABID = abid;
  }

  public ABID getABID()
    {
    return mABID;
  }


  // Provides a list, mapped to an object type
  public Collection listAnalysisSettings(String objectType) throws IllegalArgumentException
    {
    if (objectType == null)
      {
      throw new IllegalArgumentException("Object type is null");
    }

    // Returns the stored list itself, so caller changes show in the group; an unknown type gives
    // null.
    return (Collection)mAllSettings.get(objectType);
  }

  // Returns a list of the object types that are stored within the group
  public String[] listObjectTypes()
    {
    // Order follows HashMap key order, which is unspecified.
    String[] types = new String[mAllSettings.keySet().size()];
    return (String[])mAllSettings.keySet().toArray(types);
  }

  public int getAssayType()
    {
    return mAssayType;
  }

  void addAnalysisSettings(String objectType, ArrayList objectSettings)
    throws IllegalArgumentException
    {
    if (objectType == null || objectSettings == null)
      {
      throw new IllegalArgumentException("One or more arguments are null.");
    }

    // Replaces any list already held for this type rather than merging, and keeps the caller's
    // list by reference.
    mAllSettings.put(objectType, objectSettings);
  }

  // To be used to retrieve debug information
  public byte[] toBytes()
    {
    StringBuffer buffer = new StringBuffer();

    // Iterate over all settings and display into a text buffer
    String[] types = listObjectTypes();

    for (int i = 0; i < types.length; ++i)
      {
      buffer.append("Type: " + types[i] + "\n");

      // Every value must be an ArrayList of ObjectAnalysisSettingImpl holding AnalysisSettingImpl
      // entries, or these casts throw ClassCastException.
      ArrayList al = (ArrayList)mAllSettings.get(types[i]);
      Iterator it = al.iterator();
      ObjectAnalysisSettingImpl oasi;

      while (it.hasNext())
        {
        oasi = (ObjectAnalysisSettingImpl)it.next();
        buffer.append("OASI: " + oasi.toString() + "\n");

        ArrayList al2 = oasi.getSettingsList();
        Iterator it2 = al2.iterator();
        AnalysisSettingImpl asi;

        while (it2.hasNext())
          {
          asi = (AnalysisSettingImpl)it2.next();
          buffer.append("ASI: " + asi.toString() + "\n");
        }
      }
    }

    // Encodes with the platform default charset.
    return buffer.toString().getBytes();
  }

  /**
   * Retrieves all analysis settings for a given object type and object
   * name.
   *
   * @param objectType The type of object to retrieve.
   * @param objectName The name of the object to retrieve.
   * @return ArrayList containing the relevant analysis settings, or
   * null if no settings for the specified object exist.
   */
  public ArrayList getSettingsByObject(String objectType, String objectName)
    {
    ObjectAnalysisSettingImpl oas;
    // The type must already be present: an unknown type makes this null and the size call below
    // throws NullPointerException.
    ArrayList objectSettingList = (ArrayList)mAllSettings.get(objectType);

    for (int i = 0; i < objectSettingList.size(); ++i)
      {
      oas = (ObjectAnalysisSettingImpl)objectSettingList.get(i);

      // With duplicate names, the first match in list order wins; each object name must be
      // non-null.
      if (oas.getObjectName().equals(objectName))
        {
        return oas.getSettingsList();
      }
    }

    return null;
  }

  /**
   * Specifies the class to notify when data in the group is modified.
   */
  public void addChangeListener(DataChangeListener dcl)
    {
    // Only one listener is held; a second call replaces the first.
    mDcl = dcl;
  }

  /**
   * This must be called in order for the change listener to be notified
   */
  public void notifyDataChanged()
    {
    // Does nothing when no listener has been added.
    if (mDcl != null)
      {
      mDcl.dataChanged();
    }
  }

  void setMap(HashMap map)
    {
    // Uses the given map directly, so later additions also land in the caller's map.
    mAllSettings = map;
  }

  // Contains entries per object type with the object type being mapped
  // to a list of ObjectAnalysisSettings
  private HashMap mAllSettings = new HashMap();

  private int mAssayType;
  private ABID mABID;

  private DataChangeListener mDcl;
}
