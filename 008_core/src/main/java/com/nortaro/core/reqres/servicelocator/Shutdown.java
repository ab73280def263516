package com.nortaro.core.reqres.servicelocator;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.channel.CommunicationException;
import com.nortaro.core.reqres.channel.DedicatedQueueChannel;

import java.io.Serializable;

/**
 *  Runnable that can be run asynchronously to request removal of all info
 *  for a JVM from the external locators
 */
class Shutdown implements Runnable
{
    /** The ABID of the JVM */
    private ABID mJVMID;
    /** The queue channel used by the SPLocator */
    private DedicatedQueueChannel mChannel;
    /** Construct for a given ABID */
    Shutdown(ABID jvmid, DedicatedQueueChannel channel)
    {
        mJVMID = jvmid;
        mChannel = channel;
    }
    
    /** Sends a remove-JVM request for this JVM; communication errors are ignored
     */
    public void run()
    {
        try
        {
            mChannel.send((Serializable)mJVMID, ServiceLocatorConstants.sRemoveJVMAttrs);
        }
        catch (CommunicationException ce)
        {
        }
    }
}
