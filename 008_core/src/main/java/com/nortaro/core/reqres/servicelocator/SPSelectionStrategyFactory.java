package com.nortaro.core.reqres.servicelocator;

import com.nortaro.core.reqres.mapping.ServiceProviderMapping;
import com.nortaro.core.reqres.servicemap.MapManager;
import com.nortaro.core.reqres.util.NameValuePairs;

public final class SPSelectionStrategyFactory
{
    static final String MAPPEDNAME = "mappedName";
    static final String LOCAL = "local";
    static final String BYNAME = "byName";
    
    private static SPSelectionStrategyFactory sInstance = new SPSelectionStrategyFactory();
    
    private SPSelectionStrategyFactory()
    {
    }
    
    public static SPSelectionStrategyFactory instance()
    {
        return sInstance;
    }
    
    /**
     *  Get the strategy having the given key name.
     *
     *  @param strategyName the name of the strategy, or null for a default, byName strategy
     *  @param config a strategy-specific config value; used by the mappedName strategy
     *
     */
    private SPSelectionStrategy getStrategyForKey(String strategyName, NameValuePairs config) throws ServiceLocatorException
    {
        if (strategyName == null || strategyName.equalsIgnoreCase(BYNAME))
        {
            return new NamePropertySPStrategy();
        }
        if (strategyName.equalsIgnoreCase(MAPPEDNAME))
        {
            return new MappedNameSPStrategy(config);
        }
        if (strategyName.equalsIgnoreCase(LOCAL))
        {
            return new LocalSPSelectionStrategy();
        }        
        throw new ServiceLocatorException("Invalid service provider selection strategy name: " + strategyName);
    }
    
    /**
     *  Get the configured strategy object for the given service provider name, using
     *  the best matching service-provider mapping. If a secondary strategy is
     *  configured, a compound strategy is returned.
     */
    public SPSelectionStrategy getSPSelectionStrategyFor(String spn) throws ServiceLocatorException
    {
        try
        {
            
            ServiceProviderMapping map = (ServiceProviderMapping)MapManager.instance().getBestMapping("service-provider",spn);
            String primaryName = map.getPrimarySPStrategyName();
            NameValuePairs primaryConfig = null;
            if (primaryName != null)
                primaryConfig = map.getPrimarySPStrategyConfig();                
            SPSelectionStrategy primary = getStrategyForKey(primaryName, primaryConfig);
            String secondaryName = map.getSecondarySPStrategyName();
            if (secondaryName == null)
                return primary;
            NameValuePairs secondaryConfig = map.getSecondarySPStrategyConfig();                
            SPSelectionStrategy secondary = getStrategyForKey(secondaryName, secondaryConfig);
            return new CompoundSPStrategy(primary,secondary);
        }
        catch (Throwable th)
        {
            throw new ServiceLocatorException("Could not find service map",th);
        }
    }
}
