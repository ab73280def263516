/*
 * Holds one named, typed object's list of analysis settings and an ABID. The constructor draws a
 * fresh ABID from ABID.getOneUniqueID, and setABID can replace it. The list passed in is stored by
 * reference, so the caller and this object share it.
 */
package com.nortaro.sds.analysissettings;

import com.nortaro.core.abid.ABID;

import java.util.ArrayList;

public class ObjectAnalysisSettingImpl implements ObjectAnalysisSetting {
  private String mObjectName;
  private String mObjectType;
  private ArrayList mSettingsList;
  private ABID mABID;
  
  public ObjectAnalysisSettingImpl(String objectName, String objectType, ArrayList settings) {
    mObjectName = objectName;
    mObjectType = objectType;
    mSettingsList = settings;
    // Every new instance gets its own ABID even when name, type and settings match another
    // instance.
    mABID = ABID.getOneUniqueID();
  }
  
  public void setABID(ABID id)
  {
    mABID = id;
  }
  
  public ABID    getABID() { return mABID; }
  public String  getObjectType() { return mObjectType; }
  public String  getObjectName() { return mObjectName; }
  public void    setObjectName(String s) { mObjectName = s; }

  public ArrayList getSettingsList() {
    return mSettingsList;
  }

  //Returns true if added false if it already exists
  public boolean setAnalysisSetting(AnalysisSetting analysisSetting) {
    // contains uses each element's equals, so a setting equal to one already held is rejected and
    // the list is left unchanged.
    if (mSettingsList.contains(analysisSetting)) {
      return false;
    }
    mSettingsList.add(analysisSetting);
    return true;
  }

	public boolean equals(ObjectAnalysisSettingImpl o) {
		if (mObjectName.equals(o.getObjectName()) &&
			mObjectType.equals(o.getObjectType()) &&
			compareSettings(o.getSettingsList())) {
				return true;
		}
		return false;
	}

	/**
	 * Compares position by position, so [a, b] against [b, a] returns false at index 0.
	 */
	private boolean compareSettings(ArrayList list) {
		if (mSettingsList.size() != list.size()) {
			return false;
		}
		int cnt = mSettingsList.size();
		for (int i=0; i<cnt; i++) {
			if (!((AnalysisSetting)mSettingsList.get(i)).equals((AnalysisSetting)list.get(i))) {
				return false;
			}
		}
		return true;
	}

	public String toString() {
		return mObjectName;
	}

  
}
