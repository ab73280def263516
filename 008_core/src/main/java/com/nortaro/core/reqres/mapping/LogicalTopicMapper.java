/*
 * Front end to logical-topic mappings cached by ltn. Every query first rejects null arguments with
 * a MappingException and then delegates to the cached LogicalTopicMapping. The has methods return
 * false when the topic or message type is absent. The type getters instead throw, through
 * getMapping or getChildElement.
 */
package com.nortaro.core.reqres.mapping;

public final class LogicalTopicMapper extends Mapper
{
	public LogicalTopicMapper() throws MappingException
	{
		super(LogicalTopicMapping.prototype());
	}

	public LogicalTopicMapping getLogicalTopicMapping(String ltn)
																throws MappingException
	{
		return (LogicalTopicMapping)super.getMapping(ltn);
	}

	public boolean hasLogicalTopicMapping(String ltn)
	{
		 return super.hasMapping(ltn);
	}


	public boolean hasLogicalTopicProperty(String ltn, String property)
																			throws MappingException
	{
		if (ltn == null || property == null)
		{
			throw new MappingException("null logical topic or property " +
								"supplied");
		}

		// Checked first so that an unknown topic yields false rather than the exception getMapping
		// would throw.
		if (!hasLogicalTopicMapping(ltn))
		{
			return false;
		}

		return getLogicalTopicMapping(ltn).hasLogicalTopicProperty(property);
	}
	
	public String getLogicalTopicPropertyType(String ltn, String property)
																			throws MappingException
	{
		if (ltn == null || property == null)
		{
			throw new MappingException("null logical topic or property " +
								"supplied");
		}
		
		// There is no presence check, so an unknown topic throws "Unable to retrieve mapping" from
		// Mapper.getMapping.
		return getLogicalTopicMapping(ltn).getLogicalTopicPropertyType(property);
	}

	public boolean hasMessageType(String ltn, String messageType) 
																			throws MappingException
	{
		if (ltn == null || messageType == null)
		{
			throw new MappingException("null logical topic or message type " +
								"supplied");
		}

		if (!hasLogicalTopicMapping(ltn))
		{
			return false;
		}

		return getLogicalTopicMapping(ltn).hasMessageType(messageType);
	}

	public boolean hasMessageTypeProperty(
							String ltn, String messageType, String property)
																			throws MappingException
	{
		if (ltn == null || messageType == null || property == null)
		{
			throw new MappingException("null logical topic, message type, or property " +
								"supplied");
		}
		
		// This also covers an unknown topic, so the getLogicalTopicMapping call below cannot fail
		// for a missing topic.
		if (!hasMessageType(ltn, messageType))
		{
			return false;
		}
		
		return getLogicalTopicMapping(ltn).
							hasMessageTypeProperty(messageType, property);
	}
	
	public String getMessageTypePropertyType(
							String ltn, String messageType, String property) 
																			throws MappingException
	{
		if (ltn == null || messageType == null || property == null)
		{
			throw new MappingException("null logical topic, message type, or property " +
								"supplied");
		}
		// Throws if the topic, the message type or the property is absent.
		return getLogicalTopicMapping(ltn).
							getMessageTypePropertyType(messageType, property);
	}
}
