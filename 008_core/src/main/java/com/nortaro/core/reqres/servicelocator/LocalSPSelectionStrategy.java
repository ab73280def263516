package com.nortaro.core.reqres.servicelocator;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.channel.RoutingIndicator;

import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

/**
 * 
 * A simple local-only strategy for selecting SP instances.
 * 
 */
public final class LocalSPSelectionStrategy implements SPSelectionStrategy {

    private InstanceTuple mSPInstance;
    private ABID mJVMID;
    
    public LocalSPSelectionStrategy() throws ServiceLocatorException
    {
        // Fixed at construction; only tuples from this JVM can ever be chosen.
        mJVMID = InternalSPRegistry.instance().getJVMID();
    }

    /**
     * Set the strategy's SP instances and properties.
     * 
     * @param spn
     *            the service provider name for the instances
     * @param spInstances
     *            Collection of InstanceTuple obects
     * @param locatorProperties
     *            properties to match instance names
     */
    public void setSPInstances(String spn, Collection spInstances, Properties locatorProperties) {
       
       // Reset first, so when nothing matches the strategy yields null.
       mSPInstance = null;
       
        // pick the first instance registered in this jvm
       Iterator it = spInstances.iterator();
       while (it.hasNext()) {
           InstanceTuple tuple = (InstanceTuple) it.next();
           // Takes the first match in collection order; spn and locatorProperties are not used.
           if (mJVMID.equals(tuple.getJVMID())) {
               mSPInstance = tuple;
               break;
           }
       }
    }
    
    /**
     * Get the next routing indicator
     * 
     * @return the routing indicator, or null if the instance set is exhausted
     */
    public RoutingIndicator getRoutingIndicator() throws ServiceLocatorException {
        try {
            return (mSPInstance == null) ? null :  mSPInstance.getRoutingIndicator();
        } catch (Throwable t) {
            // Any Throwable, runtime errors included, surfaces as ServiceLocatorException.
            throw new ServiceLocatorException("Error getting routing indicator", t);
        }
    }
    
    /**
     * Move forward in the index 
     * 
     */
    public void advanceRoutingIndicator(){
        // There is only one candidate, so a single advance exhausts the strategy.
        mSPInstance = null;
    }
    
    /**
     * Get the instance we're currenty at
     * 
     * @return the InstanceTuple
     */
    public InstanceTuple getCurrentInstance() {
        return mSPInstance;
    }
}
