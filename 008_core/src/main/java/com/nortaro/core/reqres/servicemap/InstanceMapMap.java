/*
 * Holds instance-map mappings and also remembers keys that were updated with no content, so those
 * keys still count as loaded. Lookups of a physical instance fall back to the logical name when
 * the mapper fails.
 */
package com.nortaro.core.reqres.servicemap;

import com.nortaro.core.reqres.mapping.InstanceMapMapper;
import com.nortaro.core.reqres.mapping.Mapper;
import com.nortaro.core.reqres.mapping.MappingException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public final class InstanceMapMap extends UpdatableMap
{
    protected InstanceMapMapper mMapper;
    protected HashSet mUnmapped;
    
    public InstanceMapMap() throws ConfigurationException
    {
        super();
        
        try {
            mMapper = new InstanceMapMapper();
            mUnmapped = new HashSet();
        }
        catch (MappingException exc)
        { throw new ConfigurationException("Unable to instantiate ServiceMap", exc); }
    }
    
    public boolean isLoaded(String key)
    {
        // A key last updated with null or empty XML sits in mUnmapped, so it reports as loaded
        // even though the mapper has nothing for it.
        return mMapper.isLoaded(key) || mUnmapped.contains(key);
    }

    public Mapper getMapper()
    {
        return mMapper;
    }
    
    public void update(String key, byte[] xml) throws ConfigurationException
    {
        if (xml != null && xml.length > 0)
        {
            try
            {
                getMapper().update(key, xml);
                // A successful mapper update clears any earlier empty-update marker for the key;
                // if the update throws, the marker stays.
                mUnmapped.remove(key);
            }
            catch (MappingException me)
            { throw new ConfigurationException("Could not update map", me); }
        }
        else
        {
            mUnmapped.add(key);
        }
    }
    
    public void update(Map map) throws ConfigurationException
    {
        Iterator it = map.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry entry = (Map.Entry)it.next();
            update((String)entry.getKey(), (byte[])entry.getValue());
        }
    }

    public String getPhysicalInstanceFor(String spn, String logicalInstanceName)
    {
        try {
            // Example: if the mapper throws for logical name "inst1", the call returns "inst1"
            // unchanged.
            return mMapper.getPhysicalInstanceFor(spn, logicalInstanceName);
        }
        catch (MappingException me)
        { return logicalInstanceName; }
    }
}
