/*
 * Caches instance-map mappings keyed by service provider name and translates a logical instance
 * name into a physical one. When no map is cached for the provider, the logical name is returned
 * unchanged.
 */
package com.nortaro.core.reqres.mapping;

public final class InstanceMapMapper extends Mapper
{
	public InstanceMapMapper() throws MappingException
	{
		super(InstanceMapMapping.prototype());
	}

	public boolean hasInstanceMapMapping(String spn) throws MappingException
	{
		return super.hasMapping(spn);
	}
	
	/**
	 * Same check as hasInstanceMapMapping, but without the checked exception.
	 */
	public boolean isLoaded(String spn)
	{
		 return super.hasMapping(spn);
	}

	public InstanceMapMapping getInstanceMapMapping(String spn)
																				throws MappingException
	{
		 return (InstanceMapMapping)super.getMapping(spn);
	}

	public String getPhysicalInstanceFor(
							String spn,
							String logicalInstanceName
							) throws MappingException
	{
		if (spn == null || logicalInstanceName == null)
		{
			throw new MappingException("null service provider or logical " +
								"instance provided");
		}
	
		// For example, an spn with no cached map skips this branch and returns the logical name as
		// given.
		if (hasInstanceMapMapping(spn))
		{
			return getInstanceMapMapping(spn).getPhysicalInstanceFor(
								logicalInstanceName);
		}

		return logicalInstanceName;
	}
	
	/**
	 * Goes straight to the cache, but a null xml is still rejected by MapperCache.update.
	 */
	public void update(String key, byte[] xml) throws MappingException
	{
		getCache().update(key, xml);
	}
}
