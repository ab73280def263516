/*
 * Stores parsed mappings in a HashMap under the caller's key, not under the mapping's own getKey
 * value. update parses the XML bytes with its own Parser and asks the prototype to build the
 * matching Mapping subclass.
 */
package com.nortaro.core.reqres.mapping;

import com.nortaro.core.reqres.util.internal.Parser;
import com.nortaro.core.reqres.util.internal.ParserException;

import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Element;

public class MapperCache
{
	private Parser mParser = new Parser();
	
	private HashMap mMappings = new HashMap();
	
	private Mapping mPrototype;
	
	public MapperCache(
					Mapping prototype
					)
	{
		mPrototype = prototype;
	}

	public Mapping getMapping(String key)
	{
		return (Mapping)mMappings.get(key);
	}

	public boolean hasMapping(String key)
	{
		return mMappings.get(key) != null;
	}
	
	public Mapping[] getAllMappings()
	{
		// The array follows HashMap iteration order, not insertion order, and is empty when
		// nothing is cached.
		Mapping[] returned = new Mapping[mMappings.size()];
		int i = 0;
		Iterator it = mMappings.values().iterator();
		while (it.hasNext())
		{
			returned[i++] = (Mapping)it.next();
		}
	
		return returned;
	}

	public void update(String key, byte[] xml) throws MappingException
	{
		if (xml == null)
		{
			throw new MappingException("null mapping for name " + key);
		}
	
		try
		{
			// A parse error is wrapped below, and the put is skipped, so any earlier mapping for
			// the key stays in place.
			Element dom = mParser.parse(xml);
			Mapping mapping = mPrototype.newMappingInstance(dom, xml);
			// Replaces any mapping already stored under this key.
			mMappings.put(key, mapping);
		}
		catch (ParserException pe)
		{
			throw new MappingException(
							"Could not update cache for key " + key, pe);
		}	
	}
	
	public void remove(String key)
	{
		mMappings.remove(key);
	}
}
