/*
 * Builds an ordered path of attribute names, integer indexes and string keys that points to a
 * value inside an object. The constructors seed common path shapes, addAttribute appends further
 * steps, and the path can be read as dotted text, as its first name, or step by step through
 * getIterator.
 */
package com.nortaro.core.audit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/*
 * Class that takes in a variable number of names and digits in the order
 * that they appear in the objects.
 */
public class AttributePath implements Serializable
{
    /**
     * Holds String names, String keys and Integer indexes in path order; renderers call toString
     * on each step, so any element type prints.
     */
    private ArrayList m_attributeList = new ArrayList();

    public AttributePath()
    {

    }

    /**
     * Stores the given list itself, so this path and the caller share later changes; a null list
     * makes every later call fail with NullPointerException.
     */
    public AttributePath(ArrayList list)
    {
        m_attributeList = list;
    }

    public AttributePath(String attribute)
    {
        m_attributeList.add(attribute);
    }

    public AttributePath(String collectionAttr, int collectionAttrIndex)
    {
        (m_attributeList).add(collectionAttr);
        (m_attributeList).add(new Integer(collectionAttrIndex));
    }

    public AttributePath(String collectionAttr, int collectionAttrIndex, String attr)
    {
        m_attributeList.add(collectionAttr);
        m_attributeList.add(new Integer(collectionAttrIndex));
        m_attributeList.add(attr);
    }

    public AttributePath(String attr1, String attr2, String attr3)
    {
        m_attributeList.add(attr1);
        m_attributeList.add(attr2);
        m_attributeList.add(attr3);
    }

    public AttributePath(String collectionAttr, int collectionAttrIndex1, int collectionAttrIndex2)
    {
        (m_attributeList).add(collectionAttr);
        (m_attributeList).add(new Integer(collectionAttrIndex1));
        (m_attributeList).add(new Integer(collectionAttrIndex2));
    }

    /**
     * The key is stored as a String step, so it prints like a name rather than like an Integer
     * index.
     */
    public AttributePath(String collectionAttr, String key)
    {
        (m_attributeList).add(collectionAttr);
        (m_attributeList).add(key);
    }

    public AttributePath(String attr1, String collectionAttr, int collectionAttrIndex)
    {
        (m_attributeList).add(attr1);
        (m_attributeList).add(collectionAttr);
        (m_attributeList).add(new Integer(collectionAttrIndex));
    }

    public void addAttribute(String attr)
    {
        m_attributeList.add(attr);
    }

    public void addAttribute(int attr)
    {
        m_attributeList.add(new Integer(attr));
    }

    public String getAttributeDetails()
    {
        StringBuffer str = new StringBuffer();

        for (Iterator iter = m_attributeList.iterator(); iter.hasNext();)
        {
            // Each step gets a trailing dot, e.g. steps "items", 2, "price" build "items.2.price."
            // before the trim below removes the final dot.
            str.append(iter.next().toString() + ".");
        }

        String attrDetails = str.toString();
        int attrDetailsLength = attrDetails.length();

        // An empty path gives an empty string here, which is returned unchanged.
        if (attrDetailsLength > 0)
        {
            if (attrDetails.endsWith("."))
            {
                attrDetails = attrDetails.substring(0, attrDetailsLength - 1);
            }
        }

        return attrDetails;
    }

    public String getAttributeSummary()
    {
        String str = "";

        // Returns only the first step, cast to String; an empty path throws
        // IndexOutOfBoundsException, and a list-built path whose first element is not a String
        // throws ClassCastException.
        str = (String) m_attributeList.get(0);

        return str;
    }

    public Iterator getIterator()
    {
        return m_attributeList.iterator();
    }
}
