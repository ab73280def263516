package com.nortaro.core.reqres.servicelocator;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.channel.RoutingIndicator;
import com.nortaro.core.reqres.federate.FederatedServer;
import com.nortaro.core.reqres.mapping.InstanceMapMapping;
import com.nortaro.core.reqres.servicemap.ConfigurationException;
import com.nortaro.core.reqres.servicemap.MapManager;

import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * A NamePropertySPStrategy uses the instance name property to sort found SP instances. If 
 * an instance name is found, that is used, and there are no fallbacks. If no instance name is passed, 
 * instances without a name are preferred, falling back to any instance.
 * 
 * First, local instances are used, then direct instances, then RR/1.0 remote, then RR/1.1. 
 * A random instance within a particular category is chosen first before trying the other categories.
 *
 */
public final class NamePropertySPStrategy implements SPSelectionStrategy {

    private Vector mSPInstances;
    private ABID mJVMID;
    
    public NamePropertySPStrategy() throws ServiceLocatorException
    {
        mSPInstances = new Vector();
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
       
       String nameToMatch = null;
       FederatedServer serverToMatch = null;
       
       if (locatorProperties != null) {
            // Properties.get is used, so default properties are not consulted, and the name must
            // be a String and the server a FederatedServer object.
            String logicalName = (String)locatorProperties.get("com.nortaro.core.reqres.InstanceName");
            serverToMatch = (FederatedServer)locatorProperties.get("com.nortaro.core.reqres.Server");
            if (logicalName != null) {
                try {
                    // switch to physical name
                    InstanceMapMapping map = (InstanceMapMapping)MapManager.instance().getBestMapping("instance-map", spn);
                    
                    // A missing or failing instance map falls back to the logical name.
                    nameToMatch     = map.getPhysicalInstanceFor(logicalName);
                    
                } catch (Throwable t) {
                    nameToMatch  = logicalName;
                }
           }
       }
       
       // clear the old list
       mSPInstances.clear();
       
       // create our four lists:
       Vector locals = new Vector();
       Vector directs = new Vector();
       Vector remotes = new Vector();
       Vector rr11s = new Vector();
       
        // fallback lists for instances that carry a name:
        Vector nLocals = new Vector();
        // Named tuples go here only when no name was requested.
        Vector nDirects = new Vector();
        Vector nRemotes = new Vector();
        Vector nRR11s = new Vector();
       
       // go thru the array - we include all whose instance name match
       Iterator it = spInstances.iterator();
       while (it.hasNext()) {
           InstanceTuple tuple = (InstanceTuple) it.next();

           // match the server if necessary
           if (serverToMatch != null) {
               // Non-remote tuples count as FederatedServer.LOCAL_SERVER, so a filter for a remote
               // server drops them.
               FederatedServer server = ((tuple instanceof RemoteInstanceTuple) ? 
                                ((RemoteInstanceTuple) tuple).getServer() : FederatedServer.LOCAL_SERVER);
               
               if (!serverToMatch.equals(server))
                   continue;
           }
                   
            
            // check the logical names
            Properties instanceProps = tuple.getProperties();
            String instanceName = instanceProps.getProperty("com.nortaro.core.reqres.InstanceName");
            ABID instanceJVM = tuple.getJVMID();
            
            // With a requested name, only case-insensitive matches are kept, and nothing is held
            // back as a fallback.
            if (nameToMatch != null) {
                // if the name doesn't match, we don't want to use this instance
                if (nameToMatch.equalsIgnoreCase(instanceName)) {
                    // separate it out according to where it is
                    if (mJVMID.equals(instanceJVM)) {
                        locals.add(tuple);
                    } else if (tuple instanceof RemoteInstanceTuple) {
                        if (((RemoteInstanceTuple) tuple).getServer().isRR11Server())
                            rr11s.add(tuple);
                        else
                            remotes.add(tuple);
                    } else {
                        directs.add(tuple);
                    }
                }
            } else if (instanceName == null) {
                // if there is also no name, then we are a lucky winner
                if (mJVMID.equals(instanceJVM)) {
                    // With no name requested, unnamed tuples fill the primary lists.
                    locals.add(tuple);
                } else  if (tuple instanceof RemoteInstanceTuple) {
                    if (((RemoteInstanceTuple) tuple).getServer().isRR11Server())
                        rr11s.add(tuple);
                    else
                        remotes.add(tuple);

                } else {
                    directs.add(tuple);
                }
            } else {
                // separate them out according to where it is
                if (mJVMID.equals(instanceJVM)) {
                    // Named tuples with no name requested; used only if no unnamed tuple passed
                    // the filters.
                    nLocals.add(tuple);
                } else  if (tuple instanceof RemoteInstanceTuple) {
                    if (((RemoteInstanceTuple) tuple).getServer().isRR11Server())
                        nRR11s.add(tuple);
                    else
                        nRemotes.add(tuple);
                } else {
                    nDirects.add(tuple);
                }
                
            }
       }
       
       
       
       // test to see if we had to fall back to just a random instance
        if (nameToMatch == null
            && locals.size() == 0 && directs.size() == 0 && rr11s.size() == 0 && remotes.size() == 0)
        {
            // Fallback applies only when no name was requested and no unnamed tuple qualified; a
            // requested name that matches nothing leaves the list empty.
            locals = nLocals;
            directs = nDirects;
            remotes = nRemotes;
            rr11s = nRR11s;
        }
       
       
       
       int pos;
       
       // choose instances at random within each category,
       // trying locals, then directs, then remotes, then rr11s
       
       
       
       while (locals.size() > 0) {
           // Random pick from the remaining entries; removing it ensures each tuple appears once
           // and tiers stay in order.
           pos = (int)(Math.random() * locals.size());
           mSPInstances.add(locals.remove(pos));
       }
       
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

        // Returns null when nothing qualified or all candidates have been advanced past.
        if (mSPInstances.size() == 0)
            return null; 

        InstanceTuple tuple = (InstanceTuple)mSPInstances.get(0);
        
        try {
            // Only ConfigurationException is wrapped; other exceptions propagate unchanged.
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
        // Dropping the head makes the next call return the following candidate in tier order.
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
