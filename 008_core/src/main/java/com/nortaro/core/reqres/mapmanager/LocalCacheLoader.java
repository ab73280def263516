/*
 * Cache loader for the two-tier setup that fetches nothing remotely: loading returns a new empty
 * map, updating does nothing, and getMap only looks the type up in the map of maps given to the
 * constructor.
 */
package com.nortaro.core.reqres.mapmanager;

import com.nortaro.core.reqres.servicemap.ConfigurationException;
import com.nortaro.core.reqres.servicemap.UpdatableMap;

import java.util.HashMap;
import java.util.Map;

class LocalCacheLoader implements CacheLoader
{
    protected static final String LOG_NAME = LocalCacheLoader.class.getName();

    protected Map mMapOfMaps;

    public LocalCacheLoader(Map mapOfMaps)
    {
        mMapOfMaps = mapOfMaps;
    }

    public Map loadCache(String maptype) throws ConfigurationException
    {
        return new HashMap();
    }

    public void updateCache(String maptype) throws ConfigurationException
    {
    }

    public UpdatableMap getMap(String maptype) throws ConfigurationException
    {
        return (UpdatableMap) mMapOfMaps.get(maptype);
    }
}
