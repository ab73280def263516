/*
 * Base for one parsed mapping document. It keeps the top DOM element and the raw XML bytes it was
 * built from. It offers package helpers that read attributes, single text children, descendant
 * elements and typed name-value pair trees. Subclasses supply getKey and newMappingInstance, which
 * lets MapperCache build the right subclass from a prototype. Element lookups use
 * getElementsByTagName, so they match descendants at any depth, not only direct children.
 */
package com.nortaro.core.reqres.mapping;

import static com.nortaro.core.reqres.mapping.MappingConstants.skBoolean;
import static com.nortaro.core.reqres.mapping.MappingConstants.skByte;
import static com.nortaro.core.reqres.mapping.MappingConstants.skChar;
import static com.nortaro.core.reqres.mapping.MappingConstants.skDouble;
import static com.nortaro.core.reqres.mapping.MappingConstants.skFloat;
import static com.nortaro.core.reqres.mapping.MappingConstants.skInt;
import static com.nortaro.core.reqres.mapping.MappingConstants.skLong;
import static com.nortaro.core.reqres.mapping.MappingConstants.skNameValuePairs;
import static com.nortaro.core.reqres.mapping.MappingConstants.skShort;

import com.nortaro.core.reqres.util.NameValuePairs;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public abstract class Mapping
{
	private final Element mTopElement;
	private final byte[] mXMLData;

	Mapping (
					Element topElement,
					byte[] xmlData
					)
	{
		mTopElement = topElement;
		mXMLData = xmlData;
	}
	
	public byte[] getXMLData()
	{
		// Returns the stored array itself, so changes by the caller affect this mapping.
		return mXMLData;
	}

	public Element getTopElement()
	{
		return mTopElement;
	}
	
	public abstract String getKey() throws MappingException;

	String getElementAttribute(Element element, String attr) throws MappingException 
	{
		// DOM getAttribute returns an empty string for a missing attribute, so the blank test
		// below also covers absence. The value is trimmed, so " abc " gives "abc".
		String foundAttr = element.getAttribute(attr);
		if (foundAttr == null || foundAttr.trim().equals(""))
		{
			throw new MappingException(
							"Missing attribute: " + attr + " in " + element.getTagName());
		}
		else
		{
			return foundAttr.trim();
		}
	}
	
	boolean hasElementAttribute(Element element, String attr) 
	{
		String foundAttr = element.getAttribute(attr);
		if (foundAttr == null || foundAttr.trim().length() <=0)
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * Each subclass declares its own static prototype() that hides this one, so this body runs
	 * only when called through Mapping.
	 */
	static Mapping prototype()
	{
		throw new UnsupportedOperationException("Can't get " +
							"prototype from abstract Mapper class");
	}

	abstract Mapping newMappingInstance(Element topElement, byte[] xmlData);
	
	/**
	 * True only when there is exactly one child node and it is a Text node. CDATA counts, since
	 * CDATASection extends Text; an element holding text plus a comment returns false.
	 */
	static boolean isTextNode(Element node)
	{
		NodeList children = node.getChildNodes();
		int numChildren = children.getLength();
		if (numChildren != 1)
		{
			return false;
		}
		else
		{
			Node child = children.item(0);
			if (child instanceof Text)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}

	static String getTextNode(Element node) throws MappingException
	{
		NodeList children = node.getChildNodes();
		int numChildren = children.getLength();
		if (numChildren != 1)
		{
			throw new MappingException("Element " + node.getTagName() + 
							" is not a text node");
		}
		else
		{
			Node child = children.item(0);
			if (child instanceof Text)
			{
				// The text is returned trimmed.
				return ((Text)child).getData().trim();
			}
			else
			{
				throw new MappingException("Element " + node.getTagName() +
								" is not a text node");
			}
		}
	}

	NameValuePairs convertToNameValuePairs(Element nvElement)
																		throws MappingException
	{
		if (nvElement == null) {
			throw new MappingException("Attempt to get name-value pairs from null element");
		}
		// The first child must be the name-value-pairs element. Whitespace text before it makes
		// this cast throw ClassCastException.
		Element nvp = (Element)nvElement.getFirstChild();
		if (nvp == null || !nvp.getTagName().equals(skNameValuePairs))
		{
			throw new MappingException(nvElement.getTagName() + " does not contain" +
							" a " + skNameValuePairs + " tag");
		}

		return transformNameValuePairs(nvp);
	}

	/**
	 * Reads the children as a flat sequence. First comes a name element. Next comes either a value
	 * element followed by a type element, or a nested element that is read recursively. For
	 * example, a name "a", a value "5" and an int element give a=Integer 5. All children must be
	 * elements with no whitespace text between them, or the casts fail.
	 */
	public static NameValuePairs transformNameValuePairs(Element nvp)
																			throws MappingException
	{
		NodeList childElements = nvp.getChildNodes();
		int numElements = childElements.getLength();
		NameValuePairs returned = new NameValuePairs();
	
		// i advances inside the body, by two for a nested entry and by three for a typed value.
		for (int i = 0; i < numElements; )
		{
			String name = getTextNode((Element)childElements.item(i++));
			Element next = (Element)childElements.item(i++);
			// nvp's can be nested, or they can have simple values.
			if (isTextNode(next))
			{
				String value = getTextNode(next);
				Element typeNode = (Element)childElements.item(i++);
				// The type is taken from the element's tag name, and the element's content is
				// ignored.
				String valueType = typeNode.getTagName();
				try
				{
					if (valueType.equals(skBoolean))
					{
						// This never fails: any value other than "true" in any case becomes false.
						returned.put(name, Boolean.valueOf(value));
					}
					else if (valueType.equals(skChar))
					{
						// Only the first character is kept. An empty value throws
						// StringIndexOutOfBoundsException, which this catch does not handle.
						returned.put(name, new Character(value.charAt(0)));
					}
					else if (valueType.equals(skByte))
					{
						returned.put(name, new Byte(value));
					}
					else if (valueType.equals(skShort))
					{
						returned.put(name, new Short(value));
					}
					else if (valueType.equals(skInt))
					{
						returned.put(name, new Integer(value));
					}
					else if (valueType.equals(skLong))
					{
						returned.put(name, new Long(value));
					}
					else if (valueType.equals(skFloat))
					{
						returned.put(name, new Float(value));
					}
					else if (valueType.equals(skDouble))
					{
						returned.put(name, new Double(value));
					}
					else
					{
						// should be a string, but we will put it in as a string anyway
						returned.put(name, value);
					}
				}
				catch (NumberFormatException nfe)
				{
					// Covers numbers that do not parse or fall out of range, such as "300" for
					// byte.
					throw new MappingException("Invalid numeric value for item " + name,
									nfe);
				}
			}
			else
			{
				// Nesting depth is limited only by the recursion.
				returned.put(name, transformNameValuePairs(next));
			}
		}
	
		return returned;
	}

	boolean hasChildElement(Element parent, String childType)
	{
		NodeList mappings = parent.getElementsByTagName(childType);
			
		return (mappings == null || mappings.getLength() <=0) ? false : true;
	}

	boolean hasChildElement(
					Element parent,
					String childType,
					String childAttrName,
					String childAttrValue
					)
	{
		NodeList mappings = parent.getElementsByTagName(childType);
	
		if (mappings == null || mappings.getLength() == 0)
		{
			return false;
		}
	
		else
		{
			int numNodes = mappings.getLength();
			for (int i = 0; i < numNodes; i++)
			{
				Element testElement = (Element)mappings.item(i);
				try
				{
					// A candidate without the attribute throws inside getElementAttribute, is
					// skipped, and the search goes on.
					if (getElementAttribute(testElement, childAttrName).
									equals(childAttrValue))
					{
						return true;
					}
				}
				catch (MappingException me)
				{
					// ignore - not this element
				}
			}
			return false;
		}
	}

	Element getChildElement(Element parent, String childType) throws MappingException
	{
		NodeList mappings = parent.getElementsByTagName(childType);
		
		// Zero matches and two or more matches both throw.
		if (mappings == null || mappings.getLength() != 1)
		{
			throw new MappingException("Must be exactly one of " + childType + 
							" in " + parent.getTagName());
		}
	
		else
		{
			return (Element)mappings.item(0);
		}
	}
	
	Element getChildElement(
					Element parent,
					String childType,
					String childAttrName,
					String childAttrValue
					) throws MappingException
	{
		NodeList mappings = parent.getElementsByTagName(childType);
		
		if (mappings == null || mappings.getLength() == 0)
		{
			throw new MappingException("Must be at least one of " + childType + 
							" in " + parent.getTagName());
		}
		
		else
		{
			int numNodes = mappings.getLength();
			for (int i = 0; i < numNodes; i++)
			{
				Element testElement = (Element)mappings.item(i);
				// Unlike in hasChildElement, a candidate without the attribute throws here and
				// ends the search, even if a later element would match.
				if (getElementAttribute(testElement, childAttrName).
								equals(childAttrValue))
				{
					// Returns the first match in document order.
					return testElement;
				}
			}
			throw new MappingException("Attribute " + childAttrName + " with value " +
							childAttrValue + " not found in any " + childType +
							" in " + parent.getTagName());
		}
	}
}
