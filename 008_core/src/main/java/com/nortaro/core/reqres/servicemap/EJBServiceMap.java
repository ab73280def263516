/*
 * Adapts an EJBProviderMapper to the UpdatableMap contract; isLoaded and ejbProviderExists both
 * answer from the mapper's EJB provider mappings.
 */
package com.nortaro.core.reqres.servicemap;

import com.nortaro.core.reqres.mapping.EJBProviderMapper;
import com.nortaro.core.reqres.mapping.Mapper;
import com.nortaro.core.reqres.mapping.MappingException;

public class EJBServiceMap extends UpdatableMap
{
    protected EJBProviderMapper mMapper;


    public EJBServiceMap() throws ConfigurationException
    {
        super();
        
        // A MappingException is rethrown as ConfigurationException, so a successfully constructed
        // instance holds a mapper.
        try { mMapper = new EJBProviderMapper(); }
        catch (MappingException exc)
        { throw new ConfigurationException("Unable to instantiate EJBProviderMap", exc); }
    }

    public boolean ejbProviderExists(String ejbProvider)
    {
        return mMapper.hasEJBProviderMapping(ejbProvider);
    }

    public boolean isLoaded(String key)
    {
        return ejbProviderExists(key);
    }

    public Mapper getMapper()
    {
        return mMapper;
    }
}
