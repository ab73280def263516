package com.nortaro.core.reqres.channel;

import com.nortaro.core.reqres.filter.MessageProperties;

import java.util.Enumeration;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Message;

//
//  The basis of all message attr handling, allows us to create a set of message
//  properties and not worry about the mechanics of assigning them to different
//  message types.
//
abstract class ChannelMessageAttrs
{
    private MessageProperties mProperties;
    // the map of type names, keyed by the property name.
    private Map mTypeMap;

    /**
     * Both arguments are stored as given. typeMap must be non-null once any property is set.
     */
    protected ChannelMessageAttrs(MessageProperties properties, Map typeMap)
    {
        mProperties = properties;
        mTypeMap = typeMap;
    }

    private String getPropertyType(String name)
    {
        // Null for a property that has no type entry; that null is passed on to
        // MessagePropertyAdder.
        return (String)mTypeMap.get(name);
    }

    /**
     * Copies every property in mProperties onto the message, each with the type recorded under its
     * name.
     */
    public void setMessageProperties(Message message)
        throws JMSException
    {
        Enumeration propsEnum = mProperties.getPropertyNames();

        while (propsEnum.hasMoreElements())
        {
            String propName = (String)propsEnum.nextElement();
            MessagePropertyAdder.addProperty(message, propName, mProperties.getProperty(propName),
                                             getPropertyType(propName));
        }
    }
}
