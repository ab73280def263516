package com.nortaro.core.reqres.servicelocator;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.channel.QueueRoutingIndicator;
import com.nortaro.core.reqres.channel.RoutingIndicator;
import com.nortaro.core.reqres.servicemap.ConfigurationException;
import com.nortaro.core.reqres.servicemap.ServiceMap;
import com.nortaro.core.reqres.util.internal.Logger;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Properties;

/** 
 * The InstanceTuple object is used to represent a service provider instance. It is a tuple of the
 * Service Provider Name (spn), the Service Consumer Group Name (scgn), and the JVMID of the 
 * process that registered this tuple: This combination uniquely identifies the instance
 * 
 */
public class InstanceTuple implements Serializable {
    
    /**
     * Logger source name shared by every log call in this class; LocalInstanceTuple also inherits
     * it.
     */
    protected static final String LOG_NAME = InstanceTuple.class.getName();

    private String mSPN;
    private String mSCGN;
    private ABID mJVMID;
    
    /**
     * Never null after construction or deserialization, because equals, hashCode and
     * getInstanceName read it without a null check.
     */
    private Properties mProps; // instance properties
    
    /**
     * Changing this value makes tuples serialized earlier unreadable.
     */
    private static final long serialVersionUID = 1481740079510817251L;
    
    /**
     * Logs any failure, then rethrows the original exception unchanged, so callers see the same
     * error they would without logging.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            out.defaultWriteObject();        
        } catch (IOException e) {
            Logger.severe(LOG_NAME, "writeObject", "Error serializing out InstanceTuple Object", e);
            throw e;
        } catch (Error e) {
            Logger.severe(LOG_NAME, "writeObject", "Error serializing out InstanceTuple Object", e);
            throw e;
        } catch (RuntimeException e) {
            Logger.severe(LOG_NAME, "writeObject", "Error serializing out InstanceTuple Object", e);
            throw e;
        }
    }
    
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            in.defaultReadObject();
	            // A stream whose mProps was null still produces a non-null property set.
	            if (mProps == null) mProps = new Properties();
        } catch (IOException e) {
            Logger.severe(LOG_NAME, "readObject", "Error serializing in InstanceTuple Object", e);
            throw e;
        } catch (ClassNotFoundException e) {
            Logger.severe(LOG_NAME, "readObject", "Error serializing in InstanceTuple Object", e);
            throw e;
        } catch (Error e) {
            Logger.severe(LOG_NAME, "readObject", "Error serializing in InstanceTuple Object", e);
            throw e;
        } catch (RuntimeException e) {
            Logger.severe(LOG_NAME, "readObject", "Error serializing in InstanceTuple Object", e);
            throw e;
        }
    }

    /**
     * Default ctor 
     * 
     * @param spn the Service Provider Name
     * @param scgn the Service Consumer Group Name
     * @param jvm the {@link com.nortaro.core.abid.ABID ABID} of the process that registered this tuple
     * @param props the <code>Properties</code> object containing information about this service
     * provider instance
     */   
    InstanceTuple(String spn, String scgn,  ABID jvm, Properties props) {
        mSPN = spn;
        mSCGN = scgn;
        mJVMID = jvm;
        // A null props becomes an empty set, so lookups and hashing never meet null.
        mProps = (props != null) ? props : new Properties();
    }

    /**
     * Ctor 
     * 
     * @param qri the <code>QueueRoutingIndicator</code>
     */   
    public InstanceTuple(QueueRoutingIndicator qri) {
        mSPN = qri.getSPN();
        mSCGN = qri.getSCGN();
        mJVMID = qri.getJVMID();
        mProps = new Properties();
    }

    /**
     * Accessor
     * 
     * @return spn
     */   
    String getSPN() {
        return mSPN;
    }
    
    /**
     * Accessor
     * 
     * @return scgn
     */   
    String getSCGN() {
        return mSCGN;
    }
    
    /**
     * Accessor
     * 
     * @return jvmid
     */   
    public ABID getJVMID() {
        return mJVMID;
    }
    
    /**
     * Accessor
     * 
     * @return properties
     */   
    public Properties getProperties() {
        return mProps;
    }
    
    /**
     * Get the instance name
     * 
     * @return instance name
     */
    public String getInstanceName() {
        return getInstanceName(getProperties());
    }

    
    /**
     * The fully qualified key wins; the short key instanceName is read only when the first is
     * absent. Returns null when neither is set, and pProps must not be null.
     */
    public static String getInstanceName(Properties pProps) {
        String name = pProps.getProperty("com.nortaro.core.reqres.InstanceName");

        // check alternate name: instanceName
        if (name == null) {
            name = pProps.getProperty("instanceName");
        }
        
        return name;
    }
    
    /**
     * Create and return a 
     * <code>com.nortaro.core.reqres.channel.QueueRoutingIndicator</code> for this instance
     * tuple.
     * 
     * @return the final queue for this instance
     */
    public RoutingIndicator getRoutingIndicator() throws ConfigurationException  {

        String queueFromServerName = ServiceMap.getQueueFromServerNameByGroup(mSPN, mSCGN);
        String queueToServerName = ServiceMap.getQueueToServerNameByGroup(mSPN, mSCGN);
        
        // Passes the to-server queue before the from-server queue; getServerRoutingIndicator uses
        // the same two queues in the opposite positions.
        return new QueueRoutingIndicator(mSPN, mSCGN, queueToServerName, queueFromServerName, mJVMID);
    }


    /**
     * Create a final queue routing indicator which is used to communicate with the
     * server that knows about this instance.
     * 
     * @return the routing indicator
     */
    public QueueRoutingIndicator getServerRoutingIndicator() throws ConfigurationException {

        String queueFromServerName = ServiceMap.getQueueFromServerNameByGroup(mSPN, mSCGN);
        String queueToServerName = ServiceMap.getQueueToServerNameByGroup(mSPN, mSCGN);

        // Same names as getRoutingIndicator, but swapped, giving the server-facing direction.
        return new QueueRoutingIndicator(mSPN, mSCGN, queueFromServerName, queueToServerName, mJVMID);
    }


    /**
     * Two instances are equal if they have equal data
     * 
     * @param pOther another object
     * @return true if this object is equal to the other object
     */                          
    public boolean equals(Object pOther) {
        // Exact class match, so a plain InstanceTuple never equals a LocalInstanceTuple holding
        // the same data, and equals stays symmetric across the subclass.
        if (pOther == null || !pOther.getClass().equals(getClass()))
            return false;
        return dataEquals((InstanceTuple)pOther);
    }

    protected boolean dataEquals(InstanceTuple pOther) {
       // The JVMID and properties may each be null on both sides and still compare equal.
       if (mJVMID == null ^ pOther.mJVMID == null)
            return false;
       
       if (mJVMID != null && !mJVMID.equals(pOther.mJVMID))
            return false;
       
        if (mProps == null ^ pOther.mProps == null)
            return false;
       
        if (mProps != null && !mProps.equals(pOther.mProps))
            return false;

        // spn and scgn are compared without null checks, so this tuple must hold both.
        return mSPN.equals(pOther.mSPN) && mSCGN.equals(pOther.mSCGN);
    }
    
    public int hashCode() {
        // Combines the same four fields that equals compares, so equal tuples hash alike; every
        // field must be non-null here.
        int result = 17;
        result = 37 * result + mSPN.hashCode();
        result = 37 * result + mSCGN.hashCode();
        result = 37 * result + mJVMID.hashCode();
        result = 37 * result + mProps.hashCode();
        return result;
    }
    
    /**
     * Present information about the tuple in String format
     *
     * @return String representation of the object
     */
    public String toString() {
        String instanceName = getInstanceName();
        // Format is spn:scgn:jvmid, with :name appended only when an instance name is set.
        return mSPN + ':' + mSCGN + ':' + mJVMID + (instanceName != null ? ":" + instanceName : ""); 
    }
}
