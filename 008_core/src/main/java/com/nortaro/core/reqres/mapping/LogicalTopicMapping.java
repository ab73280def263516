/*
 * Wraps one logical-topic XML element keyed by its ltn attribute and answers questions about the
 * properties it declares. Topic-wide properties sit under a logical-topic-properties element.
 * Per-message properties sit under message-type elements named by mtn. Each property is a property
 * element named by pn, and its type is the tag name of its first child. isValidValue checks that a
 * string parses as that type.
 */
package com.nortaro.core.reqres.mapping;

import static com.nortaro.core.reqres.mapping.MappingConstants.skBoolean;
import static com.nortaro.core.reqres.mapping.MappingConstants.skByte;
import static com.nortaro.core.reqres.mapping.MappingConstants.skDouble;
import static com.nortaro.core.reqres.mapping.MappingConstants.skFloat;
import static com.nortaro.core.reqres.mapping.MappingConstants.skInt;
import static com.nortaro.core.reqres.mapping.MappingConstants.skLogicalTopicName;
import static com.nortaro.core.reqres.mapping.MappingConstants.skLogicalTopicProperties;
import static com.nortaro.core.reqres.mapping.MappingConstants.skLong;
import static com.nortaro.core.reqres.mapping.MappingConstants.skMessageType;
import static com.nortaro.core.reqres.mapping.MappingConstants.skMessageTypeName;
import static com.nortaro.core.reqres.mapping.MappingConstants.skProperty;
import static com.nortaro.core.reqres.mapping.MappingConstants.skPropertyName;
import static com.nortaro.core.reqres.mapping.MappingConstants.skShort;
import static com.nortaro.core.reqres.mapping.MappingConstants.skString;

import org.w3c.dom.Element;

public final class LogicalTopicMapping extends Mapping
{
	/**
	 * The prototype has no XML and serves only as the factory for newMappingInstance.
	 */
	private static LogicalTopicMapping sPrototype = new LogicalTopicMapping();
	
	private LogicalTopicMapping()
	{
		super(null, null);
	}
	
	public LogicalTopicMapping(Element topElement, byte[] xmlData)
	{
		super(topElement, xmlData);
	}
	
	static Mapping prototype()
	{
		return sPrototype;
	}

	Mapping newMappingInstance(Element topElement, byte[] xmlData)
	{
		return new LogicalTopicMapping(topElement, xmlData);
	}

	public String getKey() throws MappingException
	{
		 return getLogicalTopicName();
	}
	
	String getLogicalTopicName() throws MappingException
	{
		return getElementAttribute(getTopElement(), skLogicalTopicName);
	}
	
	public boolean hasLogicalTopicProperty(String propertyName)
																		throws MappingException
	{
		// Matches at any depth. If two logical-topic-properties blocks exist, this test passes but
		// getChildElement below throws, because it requires exactly one.
		if (hasChildElement(getTopElement(), skLogicalTopicProperties))
		{
			Element properties = getChildElement(getTopElement(),
																				skLogicalTopicProperties);
			return hasChildElement(
								properties, skProperty, skPropertyName, propertyName);
		}
		else
		{
			return false;
		}
	}

	public String getLogicalTopicPropertyType(String propertyName)
																		throws MappingException
	{
		// Requires exactly one logical-topic-properties block, and a property with this pn inside
		// it; either lack throws MappingException.
		Element properties = getChildElement(
  				getTopElement(), skLogicalTopicProperties);
  		Element property = getChildElement(
					properties, skProperty, skPropertyName, propertyName);

		// For example, a property with pn="count" and an int child gives "int". The first child
		// must be an element with no whitespace text before it, or the cast throws
		// ClassCastException.
		String propType = ((Element)property.getFirstChild()).getTagName();
		
		return propType;
	}

	public boolean isValidLogicalValue(String property, String value)
																		throws MappingException
	{
		// Looks up the topic-wide property, not a message-type property, and throws if that
		// property is absent.
		String propClass = getLogicalTopicPropertyType(property);

		return isValidValue(propClass, value);
	}

	public boolean hasMessageType(String messageTypeName)
	{
		return hasChildElement(
							getTopElement(), skMessageType, skMessageTypeName, messageTypeName);
	}

	public boolean hasMessageTypeProperty(
						String messageTypeName, String propertyName)
																		throws MappingException
	{
		// The message-type check comes first, so a missing message type returns false instead of
		// throwing from getChildElement.
		if (hasChildElement(getTopElement(), skMessageType, 
							skMessageTypeName, messageTypeName))
		{
			Element messageType = getChildElement(
									getTopElement(), skMessageType, skMessageTypeName, 
									messageTypeName);

			// Only property elements inside this message type are searched.
			return hasChildElement(messageType, skProperty, skPropertyName, 
									propertyName);
		}
		else
		{
			return false;
		}
	}

	public String getMessageTypePropertyType(
						String messageTypeName, String propertyName)
																		throws MappingException
	{
		Element messageType = getChildElement(
								getTopElement(), skMessageType, skMessageTypeName, 
								messageTypeName);

		Element property = getChildElement(
								messageType, skProperty, skPropertyName, 
								propertyName);
		
		// Follows the same first-child rule as the topic-wide lookup, with the same
		// ClassCastException when whitespace precedes the type element.
		return ((Element)property.getFirstChild()).getTagName();
	}

	public boolean isValidValue(
						String messageType, String property, String value)
																		throws MappingException
	{
		String propClass = getMessageTypePropertyType(messageType, property);

		return isValidValue(propClass, value);
	}
	
	/**
	 * For boolean, only TRUE or FALSE in any case passes, so "yes" fails. For string, any value
	 * passes. Numeric types must parse within range: "300" fails for byte, whose range is -128 to
	 * 127, but passes for short.
	 */
	protected static boolean isValidValue(String propClass, String value)
	{
		if (propClass.equals(skBoolean))
		{
			return (value.equalsIgnoreCase("TRUE") || value.equalsIgnoreCase("FALSE"));
		}
		
		else if (propClass.equals(skString))
		{
			return true;
		}
		
		try
		{
			if (propClass.equals(skByte))
			{
				// The parsed result is discarded; the call runs only to test parsing.
				Byte.valueOf(value);
			}
	
			else if (propClass.equals(skShort))
			{   
				Short.valueOf(value);
			}
	
			else if (propClass.equals(skInt))
			{
				Integer.valueOf(value);
			}
	
			else if (propClass.equals(skLong))
			{
				Long.valueOf(value);
			}
	
			else if (propClass.equals(skFloat))
			{
				// Float.valueOf also accepts forms such as "1e3" and "NaN", so these pass.
				Float.valueOf(value);
			}
	
			else if (propClass.equals(skDouble))
			{
				Double.valueOf(value);
			}

			// Type names not listed above, such as char, also reach this line and count as valid.
			return true;
		}
		catch (NumberFormatException nfe)
		{
			return false;
		}
	}
}
