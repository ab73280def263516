/*
 * Writes each key and value straight into the Map passed as model.
 */
package com.nortaro.watt.ui.common;

import java.util.Map;

class MapPoker<T> implements ISetKeyValue<T>
{

    Map map;

    MapPoker(Object model)
    {
        this.map = (Map) model;
    }

    @Override
    public void setKeyValue(String key, T value)
    {
        map.put( key, value );
    }
}
