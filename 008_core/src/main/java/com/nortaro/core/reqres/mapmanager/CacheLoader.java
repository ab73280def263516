/*
 * Contract for loading all mappings of a map type, refreshing them, and returning the updatable
 * map kept for that type.
 */
package com.nortaro.core.reqres.mapmanager;

import com.nortaro.core.reqres.servicemap.ConfigurationException;
import com.nortaro.core.reqres.servicemap.UpdatableMap;

import java.util.Map;

interface CacheLoader
{
    Map loadCache(String maptype) throws ConfigurationException;

    void updateCache(String maptype) throws ConfigurationException;

    UpdatableMap getMap(String maptype) throws ConfigurationException;
}
