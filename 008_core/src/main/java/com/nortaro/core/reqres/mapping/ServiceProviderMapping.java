package com.nortaro.core.reqres.mapping;

import com.nortaro.core.reqres.util.NameValuePairs;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class implements the XML service provider
 * mapping configuration.
 * 
 * Service provider mapping configurations are used to
 * configure the number and types of service providers
 * that should be used by a sender for requests and the
 * types of service calls that should use multiple 
 * service providers and responses. For each service
 * provider involved in a call a service call group is
 * defined which contains one or more service calls.
 * 
 */
public final class ServiceProviderMapping extends Mapping {	
    
    /* This prototype mapping is used to obtain new instances of 
     * the ServiceProviderMapping class. */
    private static ServiceProviderMapping sPrototype = new ServiceProviderMapping();

    /* Create an instance of this class. */
    private ServiceProviderMapping() {
        // Used only for the prototype. Its top element and data are null, so it must never be
        // queried.
        super(null, null);
    }

    /**
     * Create an instance of a service provider mapping with the
     * top-level XML element and the XML data associated with the mapping.
     * The XML data is returned to the user when a mapping is
     * queried.
     * 
     * @param topElement The top-level XML element for the mapping.
     * @param xmlData The full contents of the XML used to create
     *      the mapping instance.
     */
    public ServiceProviderMapping(Element topElement, byte[] xmlData) {
        super(topElement, xmlData);
    }

    /* Returns the prototype instance of the service provider mapping. */
    static Mapping prototype() {
        return sPrototype;
    }
    
    /* (non-Javadoc)
     * @see com.nortaro.core.reqres.mapping.Mapping#newMappingInstance(org.w3c.dom.Element, byte[])
     */
    Mapping newMappingInstance(Element topElement, byte[] xmlData) {
    	return new ServiceProviderMapping(topElement, xmlData);
    }

    /* (non-Javadoc)
     * @see com.nortaro.core.reqres.mapping.Mapping#getKey()
     */
    public String getKey() throws MappingException {
    	// A service provider mapping is keyed by the spn attribute of its top element.
    	return getServiceProviderName();
    }
    
    /* Get the name of the service provider. */
    String getServiceProviderName() throws MappingException {
    	return getElementAttribute(getTopElement(), "spn");
    }
    
	/** Returns true if a service provider mapping
	 * for the given name was obtained.
	 */
	boolean hasServiceProviderMapping(String mappingName) 
	throws MappingException {
		// Provider-level mappings live as elements under service-provider-elements. The name given
		// here is an element tag name, not an attribute value.
		Element mapElement = getChildElement(
                getTopElement(), "service-provider-elements");
		return hasChildElement(mapElement, mappingName);
	}
	
	/* Returns the service provider mapping
	 * for the given name. */
	private Element getServiceProviderMapping(
			String mappingName) throws MappingException {
		Element mapElement = getChildElement(
                getTopElement(), "service-provider-elements");
		return getChildElement(mapElement, mappingName);
	}
	
	/** Returns the contents of a service provider mapping
	 * as a String. */
	String getServiceProviderMappingString(
			String mappingName) throws MappingException {
		Element element = getServiceProviderMapping(mappingName);
		return getTextNode(element);
	}
	
	/** Returns the trimmed text of every service provider
	 * mapping element with the given name. */
	public String[] getServiceProviderMappingStrings(
        String mappingName) throws MappingException {
        Element mapElement = getChildElement(
            getTopElement(), "service-provider-elements");
        // getElementsByTagName also matches elements nested deeper than the direct children, in
        // document order. With no matches the array is empty.
        NodeList children = mapElement.getElementsByTagName(mappingName);
        String[] mappings = new String[children.getLength()];
        for (int i = 0; i < mappings.length; i++) {
            Element child = (Element)children.item(i);
            // Normalizing merges adjacent text nodes, so the first child carries the whole text.
            // An element whose first child is missing or is not text fails with
            // NullPointerException.
            child.normalize();
            mappings[i] = child.getFirstChild().getNodeValue().trim();
        }
        return mappings;
	}
	
	/** Returns a service provider mapping as a NameValuePairs
	 * object. */
	NameValuePairs getServiceProviderMappingNameValuePairs(
			String mappingName) throws MappingException {
		Element mapping = getServiceProviderMapping(mappingName);
		return convertToNameValuePairs(mapping);
	}
	
	/**
     * Returns all of the service call group names of
     * this service provider.
     * 
     * @return The names of all service call groups for the service provider.
	 * @throws MappingException
     */
	public String[] getServiceCallGroupNames() throws MappingException {
        // One entry per service-call-group at any depth, in document order. The result is an empty
        // array when there are none.
        NodeList nodes = getTopElement().getElementsByTagName("service-call-group");
        int numServiceCalls = nodes.getLength();
        
        String[] returned = new String[numServiceCalls];
        for (int i = 0; i < numServiceCalls; i++) {
            Element scGroup = (Element)nodes.item(i);
            returned[i] = getElementAttribute(scGroup, "scgn");
        }
        
        return returned;
	}
	
	/**
     * Get the service call group name associated with the given
     * service call name.
     * 
     * @param scn The service call name.
     * @return The name of the service call group that
     *      contains the service call. Returns null if not found.
	 * @throws MappingException
     */
	public String getServiceCallGroupName(String scn) throws MappingException {
        // Groups are searched in document order and the first group holding the call wins. A call
        // listed in two groups always reports the first.
        NodeList serviceCallGroups = getTopElement()
                .getElementsByTagName("service-call-group");
        int numGroups = serviceCallGroups.getLength();
        
        for (int i = 0; i < numGroups; i++) {
            Element scGroup = (Element)serviceCallGroups.item(i);
            NodeList serviceCalls = scGroup.getElementsByTagName(
                                                "service-call");
            int numCalls = serviceCalls.getLength();
            for (int j = 0; j < numCalls; j++) {
                Element serviceCall = (Element)serviceCalls.item(j);
                // DOM getAttribute returns an empty string for a missing attribute, so calls
                // without scn never match. A null scn matches nothing.
                if (serviceCall.getAttribute("scn").equals(scn)) {
                    return getElementAttribute(scGroup, "scgn");
                }
            }
        }
        
		return null;
	}
	
	/**
	 * Is there a service call group mapping for
     * the given service call group name?
     * 
     * @param scgn The service call group name.
     * @return A boolean indicating whether a mapping for the service call
     *      group was found.
	 * @throws MappingException
     */
	boolean hasServiceCallGroup(String scgn) throws MappingException {
        NodeList serviceCallGroups = getTopElement()
                .getElementsByTagName("service-call-group");
        int numGroups = serviceCallGroups.getLength();
        
        for (int i = 0; i < numGroups; i++) {
            Element group = (Element)serviceCallGroups.item(i);
            // Returns false for a null scgn because equals(null) is false.
            if (getElementAttribute(group, "scgn").equals(scgn)) {
                return true;
            }
        }
        
		return false;
	}
	
	/**
     * Get the service call group names of this
     * service provider.
     * 
     * @return The service call group names.
	 * @throws MappingException
     */
	String[] getServiceCallGroups() throws MappingException {
        NodeList serviceCallGroups = getTopElement()
                .getElementsByTagName("service-call-group");
        int numGroups = serviceCallGroups.getLength();
        
        String[] returned = new String[numGroups];
        for (int i = 0; i < numGroups; i++) {
            Element group = (Element)serviceCallGroups.item(i);
            returned[i] = getElementAttribute(group, "scgn");
        }
        
        return returned;
	}
    
    /* Get the service call XML element for the given service call name. */
    private Element getServiceCall(String scn) {
        // Returns the first service-call in document order whose scn matches, or null. Both
        // hasServiceCall and the service-mapping lookups depend on that null.
        NodeList serviceCallGroups = getTopElement()
                .getElementsByTagName("service-call-group");
        int numGroups = serviceCallGroups.getLength();
        
        for (int i = 0; i < numGroups; i++) {
            Element group = (Element)serviceCallGroups.item(i);
            NodeList serviceCalls = group.getElementsByTagName(
                                                "service-call");
            int numCalls = serviceCalls.getLength();
            for (int j = 0; j < numCalls; j++) {
                Element serviceCall = (Element)serviceCalls.item(j);
                if (serviceCall.getAttribute("scn").equals(scn)) {
                    return serviceCall;
                }
            }
        }
        
        return null;
    }

	
	/** Is there a service mapping with the given
	 * name?
	 * 
	 * @param name The name of the service mapping.
	 * @return A boolean indicating whether a mapping for the service
	 * call was found.
	 */
	boolean hasServiceCall(String name) {
        
        Element serviceCall = getServiceCall(name);
        if (serviceCall == null) {
            return false;
        }
        
        return true;
	}
	
	/** Is there a mapping for the given service
	 * mapping element name within the given
	 * service mapping?
	 * 
	 * @param name The name of the service mapping.
	 * @param mappingName The mapping element name.
	 * @return A boolean indicating whether a mapping for the given service
	 * call and name was found.
	 * @throws MappingException An error occurred.
	 */
	boolean hasServiceMapping(String name, String mappingName) 
    throws MappingException {
		// A missing service call is an error here, not a false answer. hasOverrideServiceMapping
		// relies on catching it.
		Element service = getServiceCall(name);
		if (service == null) {
			throw new MappingException("No service \""+
						name + "\" found");
		}
		NodeList mappings = service.getElementsByTagName(mappingName);		
		// True for one or more matching descendants. getServiceMapping accepts exactly one, so two
		// matches answer true here yet fail on retrieval.
		return !(mappings == null || mappings.getLength() <= 0);
	}
	
	/* Get the service call mapping for the given names. */
	private Element getServiceMapping(String name, String mappingName) 
    throws MappingException {

        Element service = getServiceCall(name);
        if (service == null) {
            throw new MappingException("No service \""+ name + "\" found");
        }
        
        NodeList mappings = service.getElementsByTagName(mappingName);
        
        // Exactly one element is required. For example, a service call with two mapping elements
        // of the same name is rejected rather than one being picked.
        if (mappings.getLength() != 1) {
            throw new MappingException("Zero or more than one "+
                        "mapping found for service "+ name);
        }

        return (Element)mappings.item(0);
	}
	
	/**
     * Get the contents of a service mapping element
     * as a String.
     * 
     * @param name The name of the service mapping.
     * @param mappingName The mapping element name.
     * @throws MappingException An error occurred.
	 * @return The mapping string.
	 */
	public String getServiceMappingString(String name, String mappingName) 
    throws MappingException {
		Element mapping = getServiceMapping(name, mappingName);
		return getTextNode(mapping);
	}
	
	/**
     * Get the contents of a service mapping element
     * as a NameValuePairs object.
     * 
     * @param name The name of the service mapping.
     * @param mappingName The mapping element name.
     * @throws MappingException An error occurred.
	 * @return The service mapping name value pairs.
	 */
	NameValuePairs getServiceMappingNameValuePairs(String name, String mappingName)
    throws MappingException {
        Element mapping = getServiceMapping(name, mappingName);
        return convertToNameValuePairs(mapping);
	}
	
	/**
	 * Checks whether either a override mapping or a service
	 * provider mapping exists for the given mapping name.
	 * The override mapping is checked first.
	 * 
	 * @param scn The service call name.
	 * @param overrideMappingName The name of the override mapping.
	 * @param mappingName The name of the service provider mapping.
     * 
	 * @return A boolean indicating whether either an override mapping
	 * or a service provider mapping was found.
	 */
	boolean hasOverrideServiceMapping(
			String scn,
			String overrideMappingName,
			String mappingName) throws MappingException {		
		
        // A missing service call raises MappingException in hasServiceMapping. Catching it makes
        // that case mean "no override" so the provider-level check still runs.
        boolean foundOverride = false;
        try {
            foundOverride = hasServiceMapping(scn, overrideMappingName);
        }
        catch (MappingException exc) {
            foundOverride = false;
        }
		
        if (foundOverride == false) {
            foundOverride = hasServiceProviderMapping(mappingName);
        }
        
        return foundOverride;
	}
	
	/**
	 * Get either the override mapping or the service provider
	 * mapping for the given mapping name. The override mapping
	 * is returned first.
	 * 
	 * @param scn The service call name.
	 * @param overrideMappingName The name of the override mapping.
	 * @param mappingName The name of the service provider mapping.
     * 
	 * @return The mapping string.
	 * @throws MappingException An error occurred.
	 */
	public String getOverrideServiceMappingString(String scn,
			String overrideMappingName,
			String mappingName) throws MappingException {

        // The override in the service call takes precedence, then the provider-level mapping. An
        // unknown scn throws from hasServiceMapping before any fallback.
        if (hasServiceMapping(scn, overrideMappingName)) {
            return getServiceMappingString(scn, overrideMappingName);
        }
        
        return getServiceProviderMappingString(mappingName);
	}
	
	/**
	 * Get either the override mapping or the service provider
	 * mapping for the given mapping name as a NameValuePairs
	 * object. The override mapping is returned first.
	 * 
	 * @param scn The service call name.
	 * @param overrideMappingName The name of the override mapping.
	 * @param mappingName The name of the service provider mapping.
     * 
	 * @return The service mapping name value pairs.
	 * @throws MappingException An error occurred.
	 */
	public NameValuePairs getOverrideServiceMappingNameValuePairs(String scn,
			String overrideMappingName,
			String mappingName) 
	throws MappingException {

        Element mapping = null;
        
        // Same precedence as getOverrideServiceMappingString. An unknown scn throws here rather
        // than falling back.
        if (hasServiceMapping(scn, overrideMappingName)) {
            mapping = getServiceMapping(scn, overrideMappingName);
        }
        else {
            mapping = getServiceProviderMapping(mappingName);
        }
        
		return convertToNameValuePairs(mapping);
	}
	
	/* Like getOverrideServiceMappingNameValuePairs, but returns null
	 * when neither mapping exists. */
	public NameValuePairs getOverrideServiceMappingNameValuePairsNoEx(String scn,
			String overrideMappingName,
			String mappingName) 
	throws MappingException {

        NameValuePairs nvPairs = null;
        
        // An unknown scn falls back to the provider-level mapping, just as the check above does.
        if (hasOverrideServiceMapping(scn, overrideMappingName, mappingName)) {
        	nvPairs = hasServiceCall(scn)
        			? getOverrideServiceMappingNameValuePairs(scn, overrideMappingName, mappingName)
        			: getServiceProviderMappingNameValuePairs(mappingName);
        }
        
		return nvPairs;
	}	
	
	/**
	 * Get the name of the primary service provider strategy.
	 * 
	 * @return The service provider strategy name.
	 * @throws MappingException An error occurred.
	 */
	public String getPrimarySPStrategyName() throws MappingException {
		// Checked first so a provider without this strategy yields null rather than failing in the
		// element lookup.
		if (!hasServiceProviderMapping("primary-sp-strategy")) {
			return null;
		}
		Element strategy = getServiceProviderMapping("primary-sp-strategy");
		Element nameElement = getChildElement(strategy, "sp-strategy-name");
		return getTextNode(nameElement);
	}
	
	/**
	 * Get the primary service provider strategy configuration.
	 * 
	 * @return The service provider strategy configuration.
	 * @throws MappingException An error occurred.
	 */
	public NameValuePairs getPrimarySPStrategyConfig() throws MappingException {
		if (!hasServiceProviderMapping("primary-sp-strategy")) {
			return null;
		}
		Element strategy = getServiceProviderMapping("primary-sp-strategy");
		Element configElement;
		// The config element is optional, while sp-strategy-name is read without a check.
		if (hasChildElement(strategy, "sp-strategy-config")) {
			configElement = getChildElement(strategy, "sp-strategy-config");
			return convertToNameValuePairs(configElement);
		}
		return null;
	}
	
	/**
	 * Get the name of the secondary service provider strategy.
	 * 
	 * @return The service provider strategy name.
	 * @throws MappingException An error occurred.
	 */
	public String getSecondarySPStrategyName() throws MappingException {
		if (!hasServiceProviderMapping("secondary-sp-strategy")) {
			return null;
		}
		Element strategy = getServiceProviderMapping("secondary-sp-strategy");
		Element nameElement = getChildElement(strategy, "sp-strategy-name");
		return getTextNode(nameElement);
	}
	
	/**
	 * Get the secondary service provider strategy configuration.
	 * 
	 * @return The service provider strategy configuration.
	 * @throws MappingException An error occurred.
	 */
	public NameValuePairs getSecondarySPStrategyConfig() throws MappingException {
		if (!hasServiceProviderMapping("secondary-sp-strategy")) {
			return null;
		}
		Element strategy = getServiceProviderMapping("secondary-sp-strategy");
		Element configElement;
		// The config element is optional, while sp-strategy-name is read without a check.
		if (hasChildElement(strategy, "sp-strategy-config")) {
			configElement = getChildElement(strategy, "sp-strategy-config");
			return convertToNameValuePairs(configElement);
		}
		return null;
	}
}
