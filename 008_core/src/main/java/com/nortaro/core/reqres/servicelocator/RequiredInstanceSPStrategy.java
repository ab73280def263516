/*
 * Selection strategy pinned to one given instance tuple: the offered instance list is ignored, the
 * routing indicator comes from that tuple, and advancing drops it, so only one attempt is ever
 * made.
 */
package com.nortaro.core.reqres.servicelocator;

import com.nortaro.core.reqres.channel.RoutingIndicator;

import java.util.Collection;
import java.util.Properties;

public final class RequiredInstanceSPStrategy implements SPSelectionStrategy
{
    private InstanceTuple mSPInstance;
    
    public RequiredInstanceSPStrategy(InstanceTuple instance)
    {
        mSPInstance = instance;
    }

    public void setSPInstances(String spn, Collection spInstances, Properties locatorProperties)
    {
    }
    
    public RoutingIndicator getRoutingIndicator() throws ServiceLocatorException
    {
        try
        {
            if (mSPInstance == null)
            {
                // Null after advanceRoutingIndicator, or when built with null, means there is no
                // further instance to try.
                return null;
            }
            return mSPInstance.getRoutingIndicator();
        }
        catch (Throwable th)
        {
            throw new ServiceLocatorException("Error getting routing indicator", th);            
        }
    }
    
    public void advanceRoutingIndicator()
    {
        mSPInstance = null;
    }

    public InstanceTuple getCurrentInstance()
    {
        return mSPInstance;
    }
}
