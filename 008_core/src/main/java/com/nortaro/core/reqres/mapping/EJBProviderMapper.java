/*
 * Caches EJB provider mappings by key and returns them typed as EJBProviderMapping, so callers
 * skip the cast; looking up an absent key throws MappingException.
 */
package com.nortaro.core.reqres.mapping;

public final class EJBProviderMapper extends Mapper
{
	public EJBProviderMapper() throws MappingException
	{
		super(EJBProviderMapping.prototype());	
	}

	public EJBProviderMapping getEJBProviderMapping(String ejbProvider) throws MappingException
	{
		return (EJBProviderMapping)super.getMapping(ejbProvider);
	}

	public boolean hasEJBProviderMapping(String ejbProvider)
	{
		return super.hasMapping(ejbProvider);
	}
}
