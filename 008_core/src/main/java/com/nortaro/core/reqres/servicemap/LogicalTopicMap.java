/*
 * Answers questions about logical topics, their message types and the declared types of their
 * properties, delegating each to a LogicalTopicMapper and rewrapping MappingException as
 * ConfigurationException with the topic and message type in the message. Property checks come in
 * two forms: with a message type they consult message-type properties, and without one they
 * consult properties of the topic itself. Value validation looks up the declared type name and
 * then tries to parse the value as that type.
 */
package com.nortaro.core.reqres.servicemap;

import com.nortaro.core.reqres.mapping.LogicalTopicMapper;
import com.nortaro.core.reqres.mapping.Mapper;
import com.nortaro.core.reqres.mapping.MappingException;

public final class LogicalTopicMap extends UpdatableMap
{
    protected LogicalTopicMapper mMapper;
    
    public LogicalTopicMap() throws ConfigurationException
    {
        super();
        
        try { mMapper = new LogicalTopicMapper(); }
        catch (MappingException exc)
        { throw new ConfigurationException("Unable to instantiate ServiceMap", exc); }
    }


    /**
     * Checks that a string value can be read as the named property type; type names are compared
     * case-sensitively against the lower-case words below.
     */
    private boolean isValidValue(String propClass, String value)
    {
        // Only TRUE or FALSE in any letter case are valid booleans, so "yes" or "1" is rejected.
        if (propClass.equals("boolean"))
            return (value.equalsIgnoreCase("TRUE") || value.equalsIgnoreCase("FALSE"));
            
        // Strings accept any value.
        if (propClass.equals("string"))
            return true;
        else try
        {
            // Each numeric type is checked by constructing its wrapper from the value and treating
            // NumberFormatException as invalid; for example "300" fails for byte, whose range ends
            // at 127, and "1.5" fails for int. A type name not listed here passes without a check.
            if (propClass.equals("byte"))
                new Byte(value);
            else if (propClass.equals("short"))
                new Short(value);
            else if (propClass.equals("int"))
                new Integer(value);
            else if (propClass.equals("long"))
                new Long(value);
            else if (propClass.equals("float"))
                new Float(value);
            else if (propClass.equals("double"))
                new Double(value);
        } catch (NumberFormatException nfe) { return false; }
        
        return true;
    }


    public boolean logicalTopicExists(String ltn)
    {
        return mMapper.hasLogicalTopicMapping(ltn);
    }
    
    public boolean isLoaded(String key)
    {
        // A key counts as loaded when the mapper has a logical topic mapping for it.
        return logicalTopicExists(key);
    }

    public Mapper getMapper()
    {
        return mMapper;
    }
    
    public boolean hasMessageType(String ltn, String messageType) throws ConfigurationException
    {
        try {
            return mMapper.hasMessageType(ltn, messageType);
        }
        catch (MappingException me)
        { throw new ConfigurationException("Could not map topic " + ltn, me); }
    }

    public boolean hasProperty(String ltn, String messageType, String property) throws ConfigurationException
    {
        try {
            return mMapper.hasMessageTypeProperty(ltn, messageType, property);
        }
        catch (MappingException me)
        { throw new ConfigurationException("Could not map logical topic / message type combination: " + ltn + " / " + messageType, me); }
    }

    public boolean isStringProperty(String ltn, String messageType, String property) throws ConfigurationException
    {
        try {
            // The property is checked first, so a property missing from the message type yields
            // false instead of reaching the type lookup.
            if (!hasProperty(ltn, messageType, property))
                return false;
            else
                return mMapper.getMessageTypePropertyType(ltn, messageType, property).equals("string");
        }
        catch (MappingException me)
        { throw new ConfigurationException("Could not map logical topic / message type combination: " + ltn + " / " + messageType, me); }
    }


    public boolean isBooleanProperty(String ltn, String messageType, String property) throws ConfigurationException
    {
        try {
            // Same guard as isStringProperty, matching the declared type name "boolean" instead.
            if (!hasProperty(ltn, messageType, property))
                return false;
            else
                return mMapper.getMessageTypePropertyType(ltn, messageType, property).equals("boolean");
        }
        catch (MappingException me)
        { throw new ConfigurationException("Could not map logical topic / message type combination: " + ltn + " / " + messageType, me); }
    }


    public String getMessageTypePropertyType(String ltn, String messageType, String property) throws ConfigurationException
    {
        try {
            return mMapper.getMessageTypePropertyType(ltn, messageType, property);
        }
        catch (MappingException me)
        { throw new ConfigurationException("Could not map property " + property + " for logical topic / message type combination: " + 
                                           ltn + " / " + messageType, me); }
    }


    public String getLogicalTopicPropertyType(String ltn, String property) throws ConfigurationException
    {
        try {
            return mMapper.getLogicalTopicPropertyType(ltn, property);
        }
        catch (MappingException me)
        { throw new ConfigurationException("Could not map property " + property + " for logical topic : " + 
                                           ltn, me); }
    }


    public boolean isValidValue(String ltn, String messageType, String property, String value) throws ConfigurationException
    {
        try {
            // Example: if the property is declared "long", value "42" is valid and "4.2" is not.
            String propClass = mMapper.getMessageTypePropertyType(ltn, messageType, property);
            return isValidValue(propClass, value);
        }
        catch (MappingException me)
        { throw new ConfigurationException("Could not map logical topic / message type combination: " + ltn + " / " + messageType, me); }
    }


    public boolean hasProperty(String ltn, String property) throws ConfigurationException
    {
        try { return mMapper.hasLogicalTopicProperty(ltn, property); }
        catch (MappingException me)
        { throw new ConfigurationException("Could not map logical topic: " + ltn, me); }
    }


    public boolean isStringProperty(String ltn, String property) throws ConfigurationException
    {
        // Unlike the three-argument form, no existence check precedes the type lookup, so the
        // result depends on what the mapper returns or throws for an unknown property.
        try { return mMapper.getLogicalTopicPropertyType(ltn, property).equals("string"); }
        catch (MappingException me)
        { throw new ConfigurationException("Could not map logical topic: " + ltn, me); }
    }


    public boolean isBooleanProperty(String ltn, String property) throws ConfigurationException
    {
        try { return mMapper.getLogicalTopicPropertyType(ltn, property).equals("boolean"); }
        catch (MappingException me)
        { throw new ConfigurationException("Could not map logical topic: " + ltn, me); }
    }


    public boolean isValidValue(String ltn, String property, String value) throws ConfigurationException
    {
        try {
            // Same validation as the message-type form, but the type comes from the topic's own
            // property declarations.
            String propClass = mMapper.getLogicalTopicPropertyType(ltn, property);
            return isValidValue(propClass, value);
        }
        catch (MappingException me)
        { throw new ConfigurationException("Could not map logical topic: " + ltn, me); }
    }
}
