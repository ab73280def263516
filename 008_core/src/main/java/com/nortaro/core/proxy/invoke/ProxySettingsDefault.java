/*
 * Holds a proxy's settings as map entries, split into internal keys (those starting with a listed
 * prefix) and ordinary ones. The public put and remove methods reject internal keys with
 * IllegalArgumentException, while the methods named Internal and the inherited map methods skip
 * that check. clearProxySettings drops only ordinary entries, whereas clearInternalProxySettings
 * empties everything. Because it extends ProxyCreatorContext, its typed getters read these same
 * entries.
 */
package com.nortaro.core.proxy.invoke;

import com.nortaro.core.proxy.IProxySettings;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ProxySettingsDefault extends ProxyCreatorContext implements IProxySettings
{
  public ProxySettingsDefault()
  {
    super();
  }
  
  public ProxySettingsDefault(Map pProxySettings)
  {
    super(pProxySettings);
  }
  
  /**
   * Matching is by prefix, not equality: "ab.proxy.sp.mode" and "ab.proxy.sp.interfaces" both
   * count as internal, but "ab.proxy.timeout" does not.
   */
  static protected String[] INTERNAL_KEYS =
  {
    "ab.proxy.sp."
  };
  
  public boolean isInternalProxySetting(String pKey)
  {
    for (int i = 0; i < INTERNAL_KEYS.length; i ++)
    {
      if (pKey.startsWith(INTERNAL_KEYS[i]))
      {
        return true;
      }
    }
    return false;
  }
  
  public void setTimeoutForProxy(long seconds)
  {
    // A zero timeout stores null, so getTimeoutForProxy reads 0 back; the key itself stays in the
    // map, so containsProxySettingKey still returns true.
    put("ab.proxy.timeout", seconds != 0 ? new Long(seconds) : null);
  }
  
  public long getTimeoutForProxy()
  {
    Long timeout = (Long) get("ab.proxy.timeout");
    return timeout != null ? timeout.longValue() : 0;
  }
  
  public Object clone()
  {
    return new ProxySettingsDefault(this);
  }
  
  public Map getProxySettingsMap()
  {
    // Returns a shallow copy, so callers can add or remove entries without changing these
    // settings.
    return new HashMap(this);
  }
    
  public void clearProxySettings()
  {
    // Entries are removed through the iterator so the key set can shrink during the walk without a
    // ConcurrentModificationException.
    Iterator itr = keySet().iterator();
    while (itr.hasNext())
    {
      Object key = itr.next();
      if (!isInternalProxySetting(key.toString()))
      {
        itr.remove();
      }
    }
  }
  
  public boolean containsProxySettingKey(Object pKey)
  {
    return containsKey(pKey);
  }
  
  public boolean containsProxySettingValue(Object pValue)
  {
    return containsValue(pValue);
  }
  
  public Object getProxySetting(Object pKey)
  {
    return get(pKey);
  }
  
  public boolean isEmptyProxySettings()
  {
    return isEmpty();
  }
  
  public int numProxySettings()
  {
    return size();
  }
  
  public Set proxySettingEntrySet()
  {
    return entrySet();
  }
  
  public Set proxySettingKeySet()
  {
    return keySet();
  }
  
  public Collection proxySettingValues()
  {
    return values();
  }
  
  public void putAllProxySettings(Map t)
  {
    // Every key is checked before anything is stored, so a map holding even one internal key
    // leaves the settings unchanged.
    Iterator itr = t.keySet().iterator();
    while (itr.hasNext())
    {
      Object key = itr.next();
      if (isInternalProxySetting(key.toString()))
      {
        throw new IllegalArgumentException(
          key.toString() + " represents an internal RR entry and cannot be modified");
      }
    }
    putAll(t);
  }
  
  public Object putProxySetting(Object pKey, Object pValue)
  {
    if (isInternalProxySetting(pKey.toString()))
    {
      throw new IllegalArgumentException(
        pKey.toString() + " represents an internal RR entry and cannot be modified");
    }
    return put(pKey, pValue);
  }
  
  public Object removeProxySetting(Object pKey)
  {
    if (isInternalProxySetting(pKey.toString()))
    {
      throw new IllegalArgumentException(
        pKey.toString() + " represents an internal RR entry and cannot be modified");
    }
    return remove(pKey);
  }
  
  public void clearInternalProxySettings()
  {
    clear();
  }
  
  public void putAllInternalProxySettings(Map t)
  {
    Iterator itr = t.entrySet().iterator();
    while (itr.hasNext())
    {
      Map.Entry entry = (Map.Entry) itr.next();
      putInternalProxySetting(entry.getKey(), entry.getValue());
    }
  }
  
  /**
   * Unlike putProxySetting, there is no prefix check here, so this path can write internal keys.
   */
  public Object putInternalProxySetting(Object pKey, Object pValue)
  {
    return put(pKey, pValue);
  }
  
  public Object removeInternalProxySetting(Object pKey)
  {
    return remove(pKey);
  }
}
