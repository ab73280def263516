/*
 * Wraps one parsed EJB provider XML element and reads its settings on demand. The spn attribute is
 * the cache key. Every interface-class element is loaded as a Class. The mode, jndi-host,
 * jndi-port and jndi-name elements are each returned as trimmed text. Each getter walks the DOM
 * again on every call and keeps no results. The static prototype instance carries no XML and
 * exists so that MapperCache can create real instances through newMappingInstance.
 */
package com.nortaro.core.reqres.mapping;

import static com.nortaro.core.reqres.mapping.MappingConstants.skEJBProviderName;
import static com.nortaro.core.reqres.mapping.MappingConstants.skEjbInterface;
import static com.nortaro.core.reqres.mapping.MappingConstants.skEjbJndiHost;
import static com.nortaro.core.reqres.mapping.MappingConstants.skEjbJndiName;
import static com.nortaro.core.reqres.mapping.MappingConstants.skEjbJndiPort;
import static com.nortaro.core.reqres.mapping.MappingConstants.skEjbMode;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class EJBProviderMapping extends Mapping
{
	/**
	 * Built with a null element and null data, so it serves only as a factory; its getters must
	 * not be called.
	 */
	protected static EJBProviderMapping sPrototype = new EJBProviderMapping();

	protected EJBProviderMapping()
	{
		super(null, null);
	}

	public EJBProviderMapping(Element topElement, byte[] xmlData)
	{
		super(topElement, xmlData);
	}

	protected static Mapping prototype()
	{
		return sPrototype;
	}

	Mapping newMappingInstance(Element topElement, byte[] xmlData)
	{
		return new EJBProviderMapping(topElement, xmlData);
	}

	public String getKey() throws MappingException
	{
		return getEJBProviderName();
	}

	String getEJBProviderName() throws MappingException
	{
		return getElementAttribute(getTopElement(), skEJBProviderName);
	}

	public Class[] getInterfaceClasses() throws MappingException
	{
		try
		{
		
			// getElementsByTagName matches descendants at any depth, in document order, so the
			// array order follows the XML.
			NodeList children = getTopElement().
							getElementsByTagName(skEjbInterface);
							
			Class[] interfaces = new Class[children.getLength()];
			
			for (int ii = 0; ii < children.getLength(); ii++)
			{
				Element child = (Element)children.item(ii);
				// Merging adjacent text nodes lets the first child hold the whole class name; an
				// element with no text child gives a null first child, and that failure is wrapped
				// below.
				child.normalize();
				String name = child.getFirstChild().getNodeValue().trim();
				// Class.forName loads and initialises the named class; a name that cannot be found
				// is wrapped below as a MappingException.
				interfaces[ii] = Class.forName(name);
				if (!interfaces[ii].isInterface())
				{
					throw new MappingException("Class " + interfaces[ii]
								+ " found in EJB mapping is not an interface");
				}
			}
			
			return interfaces;
			
		}
		catch (MappingException ex)
		{
			// Rethrown as is, so that the not-an-interface message is not wrapped again by the
			// Throwable handler below.
			throw ex;
		}
		catch (Throwable th)
		{
			// Covers missing classes, empty elements and bad casts, keeping the original as the
			// cause.
			throw new MappingException("Error reading interfaces from EJB mapping",
							th);
		}
	}
	
	public String getMode() throws MappingException
	{
		// getChildElement requires exactly one mode element among all descendants, and getTextNode
		// requires it to have a single text child; otherwise both throw.
		Element jndiElement = getChildElement(getTopElement(), skEjbMode);
		return getTextNode(jndiElement);
	}
	
	public String getJNDIHost() throws MappingException
	{
		Element jndiElement = getChildElement(getTopElement(), skEjbJndiHost);
		return getTextNode(jndiElement);
	}
	
	public String getJNDIPort() throws MappingException
	{
		// The port is returned as trimmed text and is never parsed as a number here.
		Element jndiElement = getChildElement(getTopElement(), skEjbJndiPort);
		return getTextNode(jndiElement);
	}

	public String getJNDIName() throws MappingException
	{
		Element jndiElement = getChildElement(getTopElement(), skEjbJndiName);
		return getTextNode(jndiElement);
	}
}
