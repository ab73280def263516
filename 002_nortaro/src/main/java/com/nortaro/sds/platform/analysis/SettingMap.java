/*
 * Holds named setting values for one object type in a HashMap, along with an id that has only a
 * private setter. Setting a name again replaces its value, null names and values are accepted, and
 * settingNameSet returns the map's live key set.
 */
package com.nortaro.sds.platform.analysis;

import com.nortaro.core.abid.ABID;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SettingMap implements ISettingMap, Serializable {
    private static final long serialVersionUID = 3256445819644227890L;

    private ABID mId;

    private Class mType;

    private Map  mSettings;

    public SettingMap() {
        mSettings = new HashMap();
    }

    public ABID getId() {
        return mId;
    }

    public void setSettingValue(String name, Object value) {
        mSettings.put(name, value);
    }

    public Object getSettingValue(String name) {
        return mSettings.get(name);
    }

    public void setType(Class objectType) {
        mType = objectType;
    }

    public Class getType() {
        return mType;
    }

    public Set settingNameSet() {
        return mSettings.keySet();
    }

    private void setId(ABID id) {
        mId = id;
    }

}
