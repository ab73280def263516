/*
 * Wraps one instance-map XML element keyed by its spn attribute. Logical names resolve through
 * logical-instance descendants, matched on their lin attribute, to the text of their
 * physical-instance child.
 */
package com.nortaro.core.reqres.mapping;

import static com.nortaro.core.reqres.mapping.MappingConstants.skLogicalInstance;
import static com.nortaro.core.reqres.mapping.MappingConstants.skLogicalInstanceName;
import static com.nortaro.core.reqres.mapping.MappingConstants.skPhysicalInstance;
import static com.nortaro.core.reqres.mapping.MappingConstants.skServiceProviderName;

import org.w3c.dom.Element;

public final class InstanceMapMapping extends Mapping
{
	/**
	 * The prototype has no XML and is used only by MapperCache to create instances.
	 */
	private static InstanceMapMapping sPrototype = new InstanceMapMapping();

	private InstanceMapMapping()
	{
		super(null, null);
	}
	
	public InstanceMapMapping(Element topElement, byte[] xmlData)
	{
		super(topElement, xmlData);
	}
	
	static Mapping prototype()
	{
		return sPrototype;
	}
	
	Mapping newMappingInstance(Element topElement, byte[] xmlData)
	{
		return new InstanceMapMapping(topElement, xmlData);
	}
	
	public String getKey() throws MappingException
	{
		return getServiceProviderName();
	}

	String getServiceProviderName() throws MappingException
	{
		return getElementAttribute(getTopElement(), skServiceProviderName);
	}
	
	public String getPhysicalInstanceFor(String logicalInstanceName)
																throws MappingException
	{
		// Return the logical name as a default.
		if (!hasChildElement(getTopElement(), skLogicalInstance,
							skLogicalInstanceName, logicalInstanceName))
		{
			return logicalInstanceName;
		}
		
		// Repeats the search that hasChildElement already passed. If several elements share the
		// same lin, the first in document order wins.
		Element logicalInstance = getChildElement(getTopElement(),
							skLogicalInstance, skLogicalInstanceName,
							logicalInstanceName);
		// Exactly one physical-instance must appear among the logical-instance element's
		// descendants, or this throws.
		Element physicalInstance = getChildElement(logicalInstance,
							skPhysicalInstance);

		// The text is trimmed.
		return getTextNode(physicalInstance);
	}
}
