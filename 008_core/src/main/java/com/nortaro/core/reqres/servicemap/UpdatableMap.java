/*
 * Gives a configuration map whose contents can be replaced or removed at runtime. Each operation
 * goes to the Mapper that the subclass supplies through getMapper, and any MappingException comes
 * back as a ConfigurationException.
 */
package com.nortaro.core.reqres.servicemap;

import com.nortaro.core.reqres.mapping.Mapper;
import com.nortaro.core.reqres.mapping.MappingException;

import java.util.Map;

public abstract class UpdatableMap
{
  protected UpdatableMap ()
  {
  }

  /**
   * Replaces the entry under one key with the mapping parsed from the given XML bytes.
   */
  public void update (String key, byte[] xml)
          throws ConfigurationException
  {
    try
    {
      getMapper().update(key, xml);
    }
    catch (MappingException me)
    {
      throw new ConfigurationException ("Could not update map", me);
    }
  }

  public void update (Map map)
          throws ConfigurationException
  {
    try
    {
      getMapper().update (map);
    }
    catch (MappingException me)
    {
      throw new ConfigurationException ("Could not update map", me);
    }
  }

  public void remove (String key)
  {
    getMapper().remove (key);
  }

  public abstract Mapper getMapper ();

  public abstract boolean isLoaded (String key);
}
