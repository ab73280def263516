/*
 * Wraps a SenderMapper to answer which logical topics a sender publishes and which senders publish
 * a topic, rewrapping each MappingException as ConfigurationException with the sender or topic
 * named.
 */
package com.nortaro.core.reqres.servicemap;

import com.nortaro.core.reqres.mapping.Mapper;
import com.nortaro.core.reqres.mapping.MappingException;
import com.nortaro.core.reqres.mapping.SenderMapper;

import java.util.Collection;

public class SenderMap extends UpdatableMap
{
    protected SenderMapper mMapper;

    public SenderMap() throws ConfigurationException
    {
        super();
        
        try
        {
            mMapper = new SenderMapper();
        }
        catch (MappingException exc)
        {
            throw new ConfigurationException("Unable to instantiate ServiceMap", exc);
        }
    }

    public Collection getTopicsFor(String sender) 
        throws ConfigurationException 
    {
        try
        {
            return mMapper.getAllLogicalTopics(sender);
        }
        catch (MappingException exc)
        {
            throw new ConfigurationException("Unable to get logical topics for sender " + sender, exc);
        }
    }

    public boolean senderExists(String sender)
    {
        return mMapper.hasSenderMapping(sender);
    }
    
    public boolean isLoaded(String key)
    {
        // A key counts as loaded when the mapper has a sender mapping for it.
        return senderExists(key);
    }

    public Mapper getMapper()
    {
        return mMapper;
    }

    public boolean hasLogicalTopic(String sender, String ltn) throws ConfigurationException
    {
        try {
            return mMapper.hasLogicalTopic(sender, ltn);
        }
        catch (MappingException me)
        { throw new ConfigurationException("Could not map sender: " + sender, me); }
    }


    public Collection getSendersFor(String ltn) throws ConfigurationException
    {
        try {
            return mMapper.getAllSenders(ltn);
        }
        catch (MappingException exc)
        {
            throw new ConfigurationException("Unable to get senders for logical topic " + ltn, exc);
        }
    }


    public String getPhysicalTopicName(String ltn, String sender) throws ConfigurationException
    {
        // This method takes the topic first, while hasLogicalTopic takes the sender first, so the
        // arguments are swapped here.
        if (!hasLogicalTopic(sender, ltn))
            throw new ConfigurationException("Sender " + sender + " does not publish on topic " + ltn);
    
        // The physical topic name is the logical name itself; the sender check only decides
        // whether the call succeeds, so "orders" from a sender that publishes it returns "orders".
        return ltn;
    }
}
