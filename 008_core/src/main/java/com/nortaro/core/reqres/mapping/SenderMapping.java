package com.nortaro.core.reqres.mapping;

import java.util.ArrayList;
import java.util.Collection;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class implements an entry in the request-response 
 * sender mapping XML document.
 * 
 */
public final class SenderMapping extends Mapping {
    
    /* This prototype mapping is used to obtain new instances of 
     * the SenderMapping class. */
    private static SenderMapping sPrototype = new SenderMapping();

    /* Create an instance of this class. */
    private SenderMapping() {
        // Used only for the prototype. Its top element and data are null, so it must never be
        // queried, only asked for new instances.
        super(null, null);
    }

    /**
     * Create an instance of a sender mapping with the top-level
     * XML element and the XML data associated with the mapping.
     * The XML data is returned to the user when a mapping is
     * queried.
     * 
     * @param topElement The top-level XML element for the mapping.
     * @param xmlData The full contents of the XML used to create
     *      the mapping instance.
     */
    public SenderMapping(Element topElement, byte[] xmlData) {
        super(topElement, xmlData);
    }

    /* Returns the prototype instance of the sender mapping. */
    protected static Mapping prototype() {
        return sPrototype;
    }

    /* Returns a new instance of this class. */
	Mapping newMappingInstance(Element topElement, byte[] xmlData) {
        return new SenderMapping(topElement, xmlData);
    }
    
    /* (non-Javadoc)
     * @see com.nortaro.core.reqres.mapping.Mapping#getKey()
     */
    public String getKey() throws MappingException {
    	// A sender mapping is keyed by the sn attribute of its top element.
    	return getSenderName();
    }
    
	/* Returns the name of the sender. */
	String getSenderName() throws MappingException {
		return getElementAttribute(getTopElement(), "sn");
	}
		
    /**
     * Is there a mapping for the given logical topic name?
     * 
     * @param ltn The logical topic name.
     * @return A boolean indicating whether a mapping for the logical
     *      topic name was found.
     */
    public boolean hasLogicalTopic(String ltn) {
        return hasChildElement(getTopElement(), "logical-topic",
                "ltn", ltn);
    }
    
    /**
     * Returns all logical topics associated with this mapping.
     * 
     * @return The logical topics as a Collection of Strings.
     * @throws MappingException An error occurred.
     */
    public Collection getAllLogicalTopics() throws MappingException {
        // getElementsByTagName finds logical-topic elements at any depth below the top element, in
        // document order, so nested ones count too. With none found the list is empty, not null.
        NodeList nodes = getTopElement().getElementsByTagName("logical-topic");
        int numTopics = nodes.getLength();
        
        ArrayList returned = new ArrayList(numTopics);
        for (int i = 0; i < numTopics; i++) {
            returned.add(getElementAttribute((Element)nodes.item(i), "ltn"));
        }
        
        return returned;
    }
}
