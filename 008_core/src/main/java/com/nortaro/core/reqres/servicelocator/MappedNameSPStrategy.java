package com.nortaro.core.reqres.servicelocator;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.channel.RoutingIndicator;
import com.nortaro.core.reqres.mapping.InstanceMapMapping;
import com.nortaro.core.reqres.servicemap.ConfigurationException;
import com.nortaro.core.reqres.servicemap.MapManager;
import com.nortaro.core.reqres.util.NameValuePairs;

import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * A MappedNameSPStrategy uses the physical instance name mapped in the instance-map
 * to sort found SP instances. The key used is the instance name property, and the value is 
 * the <code>String</code> mapping to the physical instance.
 * 
 * First, local instances are used, then direct instances, then RR/1.0 remote, then RR/1.1. 
 * A random instance within a particular category is chosen first before trying the other categories.
 *
 */
public final class MappedNameSPStrategy implements SPSelectionStrategy {

    private Vector mSPInstances;
    private ABID mJVMID;
    private String mName;
    
    public MappedNameSPStrategy(NameValuePairs config) throws ServiceLocatorException
    {
        // Both the config and its instance name are required; the name stays fixed for the life of
        // the strategy.
        if (config == null)
            throw new ServiceLocatorException("No instance configuration found in mapping");
        mSPInstances = new Vector();
        mJVMID = InternalSPRegistry.instance().getJVMID();

        mName = (String)config.get("com.nortaro.core.reqres.InstanceName");
        
        if (mName == null)
            throw new ServiceLocatorException("No instance name found in mapping");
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
       
       // clear the old list
       mSPInstances.clear();
       String physicalName = null;
       try {
           // Any failure to load or apply the instance map falls back to matching the logical name
           // as given.
           InstanceMapMapping map = (InstanceMapMapping)MapManager.instance().getBestMapping("instance-map", spn);
           physicalName = map.getPhysicalInstanceFor(mName);
       } catch (Throwable t) {
           physicalName  = mName;
       }
       
       // create our four lists:
       Vector locals = new Vector();
       Vector directs = new Vector();
       Vector remotes = new Vector();
       Vector rr11s = new Vector();
       
   // go thru the array - we include all whose instance name match
       Iterator it = spInstances.iterator();
       while (it.hasNext()) {
           InstanceTuple tuple = (InstanceTuple) it.next();
           
           Properties instanceProps = tuple.getProperties();
            String instanceName = instanceProps.getProperty("com.nortaro.core.reqres.InstanceName");
            
            
            // Case-insensitive, and a tuple with no instance name never matches.
            if (physicalName.equalsIgnoreCase(instanceName)) {//if name equal.
                // Same-JVM tuples go first whatever their type; only tuples from other JVMs are
                // split into direct, RR/1.0 remote and RR/1.1.
                ABID instanceJVM = tuple.getJVMID();

                // separate it out according to where it is
                if (mJVMID.equals(instanceJVM)) {// if locals
                    locals.add(tuple);
                } else if (tuple instanceof RemoteInstanceTuple) {// if aint a local, sort to direct or remote.
                    if (((RemoteInstanceTuple) tuple).getServer().isRR11Server())
                        rr11s.add(tuple);
                    else
                        remotes.add(tuple);
    
                } else {
                    directs.add(tuple);
                }
            }
       }
       
       
       // choose instances at random within each category,
       // trying locals, then directs, then remotes, then rr11s
       
       int pos;
       
       while (locals.size() > 0) {
           // Math.random() is in [0,1), so pos is always a valid index; with 3 entries it lands on
           // 0, 1 or 2. Each pick is removed, so every match appears exactly once.
           pos = (int)(Math.random() * locals.size());
           mSPInstances.add(locals.remove(pos));
       }
       
       // Directs are queued only after all locals, so the tiers never interleave.
       while (directs.size() > 0) {
           pos = (int)(Math.random() * directs.size());
           mSPInstances.add(directs.remove(pos));
       }
       
       while (remotes.size() > 0) {
           pos = (int)(Math.random() * remotes.size());
           mSPInstances.add(remotes.remove(pos));
       }
       
       while (rr11s.size() > 0) {
           pos = (int)(Math.random() * rr11s.size());
           mSPInstances.add(rr11s.remove(pos));
       }
    }
    
    /**
     * Get the next routing indicator
     * 
     * @return the routing indicator, or null if the instance set is exhausted
     */
    public RoutingIndicator getRoutingIndicator() throws ServiceLocatorException {

        // Empty when nothing matched or when every candidate has been advanced past.
        if (mSPInstances.size() == 0)
            return null; 

        InstanceTuple tuple = (InstanceTuple)mSPInstances.get(0);
        
        try {
            return tuple.getRoutingIndicator();
        } catch (ConfigurationException ex) {
            throw new ServiceLocatorException("Error getting routing indicator", ex);
        }
    }
    
    /**
     * Move forward in the index 
     * 
     */
    public void advanceRoutingIndicator(){
        // The head of mSPInstances is the current instance; advancing drops it.
        if (mSPInstances.size() > 0)
            mSPInstances.remove(0);
    }
    
    /**
     * Get the instance we're currenty at
     * 
     * @return the InstanceTuple
     */
    public InstanceTuple getCurrentInstance() {
        if (mSPInstances.size() == 0)
            return null;

        return (InstanceTuple)mSPInstances.get(0);
    }
}
