/*
 * Base for the typed mappers. Each holds one MapperCache built around a prototype Mapping, so
 * parsed XML becomes the right Mapping subclass. Lookups, single and bulk updates, and removals
 * are forwarded to that cache. A null lookup result becomes a MappingException.
 */
package com.nortaro.core.reqres.mapping;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Mapper
{
	/**
	 * Owned by this mapper and created in the constructor.
	 */
	protected MapperCache mCache;
	
	protected Mapper(
					Mapping prototype
					) throws MappingException
	{
		mCache = new MapperCache(prototype);
	}

	public Mapping getMapping(String key) throws MappingException
	{
		Mapping mapping = mCache.getMapping(key);
		// The cache returns null for an unknown key, which becomes an exception here.
		if (mapping == null)
		{
			throw new MappingException("Unable to retrieve mapping for " + key);
		}
		else
		{
			return mapping;
		}
	}

	public boolean hasMapping(String key)
	{
		return mCache.hasMapping(key);
	}
	
	public Mapping[] getAllMappings() throws MappingException
	{
		Mapping[] mappings = mCache.getAllMappings();
		if (mappings == null)
		{
			throw new MappingException("Unable to retrieve mappings");
		}
		else
		{
			return mappings;
		}
	}
	
	public void update(String key, byte[] xml) throws MappingException
	{
		if (xml == null)
		{
			throw new MappingException("null mapping for key " + key);
		}

		mCache.update(key, xml);
	}
	
	/**
	 * Entries are stored in iteration order. If one fails, the loop stops, and entries already
	 * stored stay in the cache.
	 */
	public void update(Map map) throws MappingException
	{
		Iterator it = map.entrySet().iterator();
		
		while (it.hasNext())
		{
			Map.Entry entry = (Map.Entry)it.next();
			// Values must be byte[] or String, and anything else fails the cast. Strings are
			// encoded with the encoding named in their XML declaration, or UTF-8 if none.
			byte[] mapping = (entry.getValue() instanceof byte[]) ?
					(byte[])entry.getValue() 
					:toXmlBytes((String)entry.getValue());
			// Keys must be Strings, or the cast throws ClassCastException.
			update((String)entry.getKey(), mapping);
		}
	}
	
	public void remove(String key)
	{
		mCache.remove(key);
	}

	protected MapperCache getCache()
	{
		return mCache;
	}

	/**
	 * The regex checks only the start of the text: an optional byte order mark, whitespace, then
	 * an XML declaration with an encoding attribute. For example, a declaration with
	 * encoding="ISO-8859-1" makes that the charset, so the bytes match what the parser will read.
	 * A charset name Java does not support throws MappingException.
	 */
	private static byte[] toXmlBytes(String xml) throws MappingException
	{
		String charset = "UTF-8";
		Matcher m = Pattern.compile("\\A\\uFEFF?\\s*<\\?xml[^>]*?\\sencoding\\s*=\\s*[\"']([A-Za-z][A-Za-z0-9._-]*)[\"']").matcher(xml);
		if (m.find())
		{
			charset = m.group(1);
		}
		try
		{
			return xml.getBytes(charset);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new MappingException("Unsupported encoding " + charset);
		}
	}
}
