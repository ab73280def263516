package com.nortaro.core.reqres.servicelocator;

import com.nortaro.core.reqres.channel.RoutingIndicator;

import java.util.Collection;
import java.util.Properties;

public interface SPSelectionStrategy
{
    /**
     *  Pass in the available instances.
     * 
     *  @param locatorProperties the properties from the SPLocator that these matches came from
     */
    public void setSPInstances(String spn, Collection spInstances, Properties locatorProperties);
    
    /**
     *  Get the current routing indicator
     */
    public RoutingIndicator getRoutingIndicator() throws ServiceLocatorException;
    
    /**
     *  Advance the routing indicator to the next one according to the strategy
     */
    public void advanceRoutingIndicator();

    /**
     *  Return the current InstanceTuple to be used; i.e. the current
     *  routing indicator.
     */
     public InstanceTuple getCurrentInstance();
}
