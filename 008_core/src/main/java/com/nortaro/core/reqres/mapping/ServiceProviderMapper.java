package com.nortaro.core.reqres.mapping;

import com.nortaro.core.reqres.util.NameValuePairs;

/**
 * This class defines the interface for querying service 
 * provider mapping configurations.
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
public class ServiceProviderMapper extends Mapper {
	
	/**
	 * Create a service provider mapper for the service 
	 * provider mapping XML configuration.
	 * 
	 * @throws MappingException An error occurred.
	 */
	public ServiceProviderMapper() throws MappingException {
		// The prototype supplies new ServiceProviderMapping instances, which the cast in
		// getServiceProviderMapping relies on.
		super(ServiceProviderMapping.prototype());
	}

	/**
	 * Get the service provider mapping for the given service
	 * provider name.
	 * 
	 * @param spn The service provider name.
	 * @return The service provider mapping.
	 * @throws MappingException An error occurred.
	 */
	public ServiceProviderMapping getServiceProviderMapping(String spn) 
	throws MappingException {
		return (ServiceProviderMapping)super.getMapping(spn);
	}
    
    /**
     * Find the service provider mapping for the given service
     * provider name.
     * 
     * @param spn The service provider name.
     * @return A boolean indicating whether a mapping for the 
     *      service provider name was found.
     */
    public boolean hasServiceProviderMapping(String spn) {
        return super.hasMapping(spn);
    }

	/**
	 * Is there a mapping for the given service provider name and mapping name?
	 * 
	 * @param spn The service provider name.
	 * @param mappingName The mapping name.
	 * @return A boolean indicating whether a mapping for the given name 
	 *      was found.
	 * @throws MappingException An error occurred.
	 */
	public boolean hasServiceProviderMapping(String spn, String mappingName) 
	throws MappingException {
        // The one-argument overload checks that the provider exists. This two-argument form looks
        // for an element named mappingName under service-provider-elements. An unknown provider
        // answers false rather than reaching getServiceProviderMapping.
        if (hasServiceProviderMapping(spn) == false) {
            return false;
        }

		return getServiceProviderMapping(spn)
				.hasServiceProviderMapping(mappingName);
	}
	
	/**
	 * Get the mapping string for the given service provider name and mapping name.
	 * 
	 * @param spn The service provider name.
	 * @param mappingName The mapping name.
	 * @throws MappingException An error occurred.
	 * @return The mapping string.
	 */
	public String getServiceProviderMappingString(
			String spn,
			String mappingName) throws MappingException {
		// No provider existence check in this and the other plain getters below. Call
		// hasServiceProviderMapping(spn) first when the provider may be unknown.
		return getServiceProviderMapping(spn)
				.getServiceProviderMappingString(mappingName);
	}
			
	/**
	 * Get the mapping strings for the given service provider name and mapping name.
	 * 
	 * @param spn The service provider name.
	 * @param mappingName The mapping name.
	 * @throws MappingException An error occurred.
	 * @return The mapping strings.
	 */
	public String[] getServiceProviderMappingStrings(
			String spn,
			String mappingName) throws MappingException {
		// Returns the trimmed text of every matching element, where the single-string form returns
		// only one.
		return getServiceProviderMapping(spn)
				.getServiceProviderMappingStrings(mappingName);
	}
	
	/**
	 * Get the service provider name value pairs for the given service provider name and mapping name.
	 * 
	 * @param spn The service provider name.
	 * @param mappingName The mapping name.
	 * @throws MappingException An error occurred.
	 * @return The mapping name value pairs.
	 */
	public NameValuePairs getServiceProviderMappingNameValuePairs(
			String spn,
			String mappingName) throws MappingException {
		return getServiceProviderMapping(spn)
				.getServiceProviderMappingNameValuePairs(mappingName);
	}
	
	/**
	 * Is there a service mapping with the given service provider
	 * name and service call name?
	 * 
	 * @param spn The service provider name.
	 * @param scn The service call name.
	 * @return A boolean indicating whether a mapping for the
	 *      given names was found.
	 * @throws MappingException An error occurred.
	 */
	public boolean hasServiceCall(String spn, String scn) 
	throws MappingException {
		// Only the provider is guarded here. An unknown service call name simply gives false.
		if (hasServiceProviderMapping(spn) == false) {
			return false;
		}
		
		return getServiceProviderMapping(spn)
								.hasServiceCall(scn);	
	}
	
	/**
	 * Is there a service call group with the given service provider
	 * name and service call group name?
	 * 
	 * @param spn The service provider name.
	 * @param scgn The service call group name.
	 * @return A boolean indicating whether a mapping for the
	 *      given names was found.
	 * @throws MappingException An error occurred.
	 */
	public boolean hasServiceCallGroup(String spn, String scgn) 
	throws MappingException {
		if (hasServiceProviderMapping(spn) == false) {
			return false;
		}
		
		return getServiceProviderMapping(spn)
								.hasServiceCallGroup(scgn);		
	}
	
	/**
	 * Get the name of the service call group with the given
	 * service call name.
	 * 
	 * @param spn The service provider name.
	 * @param scn The service call name.
	 * @return The service call group name.
	 * @throws MappingException An error occurred.
	 */
	public String getServiceCallGroupName(String spn, String scn) 
	throws MappingException {
		// Returns null, not an exception, when no group of the provider contains the service call.
		return getServiceProviderMapping(spn)
						.getServiceCallGroupName(scn);
	}
	
	/**
	 * Get all service call group names for the given service
	 * providers.
	 * 
	 * @param spn The service provider name.
	 * @return The service call group names.
	 * @throws MappingException An error occurred.
	 */
	public String[] getServiceCallGroupNames(String spn) 
	throws MappingException {
		// Gives the same result as getServiceCallGroups: the scgn attribute of every
		// service-call-group, in document order.
		return getServiceProviderMapping(spn)
							.getServiceCallGroupNames();
	}
	
	/**
	 * Get the service call groups for the given service
	 * provider name.
	 * 
	 * @param spn The service provider name.
	 * @return The service call group names.
	 * @throws MappingException An error occurred.
	 */
	public String[] getServiceCallGroups(String spn) 
	throws MappingException {
		return getServiceProviderMapping(spn)
							.getServiceCallGroups();
	}
	
	/**
	 * Check if there is a mapping for the given service provider
	 * name and mapping name within the service.
	 * 
	 * @param spn The service provider name.
	 * @param scn The service call name.
	 * @param mappingName The mapping name.
	 * @return A boolean indicating whether a mapping
	 *      for the name was found.
	 * @throws MappingException An error occurred.
	 */
	public boolean hasServiceMapping(
			String spn,
			String scn, 
			String mappingName) throws MappingException {	

        // Only an unknown provider gives false. An unknown service call raises MappingException
        // from the provider mapping instead.
        if (hasServiceProviderMapping(spn) == false) {
            return false;
        }

		return getServiceProviderMapping(spn)
                            .hasServiceMapping(scn, mappingName);
    }
	
	/**
	 * Get the service mapping string for the given names.
	 * 
	 * @param spn The service provider name.
	 * @param scn The service call name.
	 * @param mappingName The mapping name.
	 * @return The service mapping string.
	 * @throws MappingException An error occurred.
	 */
	public String getServiceMappingString(
            String spn,
			String scn, 
			String mappingName) throws MappingException {

		// Requires exactly one element named mappingName in the service call; zero or several
		// raise MappingException.
		return getServiceProviderMapping(spn)
                            .getServiceMappingString(scn, mappingName);
	}


	/**
	 * Get the name value pairs associated with the
	 * given service call name and mapping name.
	 * 
	 * @param spn The service provider name.
	 * @param scn The service call name.
	 * @param mappingName The mapping name.
	 * @return The service mapping name value pairs.
	 * @throws MappingException An error occurred.
	 */
	public NameValuePairs getServiceMappingNameValuePairs(
            String spn,
			String scn, 
			String mappingName) throws MappingException {

		return getServiceProviderMapping(spn)
                            .getServiceMappingNameValuePairs(scn, mappingName);
	}
	
	/**
	 * Checks whether there is either a service or service
	 * provider mapping for the given mapping name. If there 
	 * is a service mapping it is checked first.
	 * 
	 * @param spn The service provider name.
	 * @param scn The service call name.
	 * @param overrideMappingName An override service mapping name.
	 * @param mappingName A service provider mapping name.
	 * @return A boolean indicating whether a mapping
	 *      for either name was found.
	 * @throws MappingException An error occurred.
	 */
	public boolean hasOverrideServiceMapping(
            String spn,
			String scn, 
			String overrideMappingName,            
			String mappingName) throws MappingException {

        // An unknown service call is treated here as having no override, so the provider-level
        // mapping alone decides the answer.
        if (hasServiceProviderMapping(spn) == false) {
            return false;
        }

		return getServiceProviderMapping(spn)
								.hasOverrideServiceMapping(scn, 
											overrideMappingName, mappingName);
    }
	
	/**
	 * Get either a service mapping or service provider mapping for
	 * the given mapping name. The service mapping is checked first.
	 * 
	 * @param spn The service provider name.
	 * @param scn The service call name.
	 * @param overrideMappingName An override service mapping name.
	 * @param mappingName A service provider mapping name.
	 * @return The mapping string.
	 * @throws MappingException An error occurred.
	 */
	public String getOverrideServiceMappingString(
            String spn,
			String scn, 
			String overrideMappingName,
			String mappingName) throws MappingException {

		// Unlike hasOverrideServiceMapping, an unknown service call raises MappingException here
		// instead of falling back to the provider-level mapping. So a true answer from that check
		// does not guarantee this call succeeds.
		return getServiceProviderMapping(spn)
                        .getOverrideServiceMappingString(scn, 
							overrideMappingName, mappingName);
	}
	
	/**
	 * Get either a service mapping or service provider mapping for
	 * the given mapping name. The service mapping is checked first.
	 * 
	 * @param spn The service provider name.
	 * @param scn The service call name.
	 * @param overrideMappingName An override service mapping name.
	 * @param mappingName A service provider mapping name.
	 * @return The mapping name value pairs.
	 * @throws MappingException An error occurred.
	 */
	public NameValuePairs getOverrideServiceMappingNameValuePairs(
            String spn,
			String scn, 
			String overrideMappingName,
			String mappingName) throws MappingException {

		// Same precedence and failure cases as getOverrideServiceMappingString.
		return getServiceProviderMapping(spn)
							.getOverrideServiceMappingNameValuePairs(scn,
										overrideMappingName, mappingName);		
	}
	
	/**
	 * Get the primary service provider strategy name
	 * for the given service provider name.
	 * 
	 * @param spn The service provider name.
	 * @return The primary service provider strategy name.
	 * @throws MappingException An error occurred.
	 */
	public String getPrimarySPStrategyName(String spn) throws MappingException {
		// Returns null when the provider has no primary-sp-strategy element.
		return getServiceProviderMapping(spn)
				.getPrimarySPStrategyName();
	}
	
	/**
	 * Get the primary service provider strategy configuration
	 * for the given service provider name.
	 * 
	 * @param spn The service provider name.
	 * @return The primary service provider strategy configuration.
	 * @throws MappingException An error occurred.
	 */
	public NameValuePairs getPrimarySPStrategyConfig(String spn) throws MappingException {
		// Returns null when there is no primary strategy, or when it has no sp-strategy-config.
		return getServiceProviderMapping(spn)
				.getPrimarySPStrategyConfig();
	}
	
	/**
	 * Get the secondary service provider strategy name
	 * for the given service provider name.
	 * 
	 * @param spn The service provider name.
	 * @return The secondary service provider strategy name.
	 * @throws MappingException an error occurred.
	 */
	public String getSecondarySPStrategyName(String spn) throws MappingException {
		// Returns null when the provider has no secondary-sp-strategy element.
		return getServiceProviderMapping(spn)
					.getSecondarySPStrategyName();
	}
	
	/**
	 * Get the secondary service provider strategy configuration
	 * for the given service provider name.
	 * 
	 * @param spn The service provider name.
	 * @return The secondary service provider strategy configuration.
	 * @throws MappingException an error occurred.
	 */
	public NameValuePairs getSecondarySPStrategyConfig(String spn) throws MappingException {
		// Returns null when there is no secondary strategy, or when it has no sp-strategy-config.
		return getServiceProviderMapping(spn)
				.getSecondarySPStrategyConfig();
	}
}
