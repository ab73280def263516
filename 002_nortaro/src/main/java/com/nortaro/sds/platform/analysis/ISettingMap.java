/*
 * Describes a string-keyed store of setting values, tagged with an identifier and a Class type;
 * settingNameSet lists the keys.
 */
package com.nortaro.sds.platform.analysis;

import com.nortaro.core.abid.ABID;

import java.util.Set;

public interface ISettingMap {
    public ABID getId();

    public void setSettingValue(String key, Object value);

    public Object getSettingValue(String key);

    public void setType(Class cls);

    public Class getType();

    public Set settingNameSet();
}
