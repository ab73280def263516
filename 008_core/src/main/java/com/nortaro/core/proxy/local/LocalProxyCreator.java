/*
 * Registers the "Local" proxy type. It declares the context keys and XML names for the provider
 * class, the instance method and the serialize flag, and adds their metadata to the inherited
 * recognized-parameter map when constructed. It chooses proxy settings by instance name and
 * returns the shared LocalCreateStrategy singleton as its creation strategy for every request.
 */
package com.nortaro.core.proxy.local;

import com.nortaro.core.proxy.ProxyCreationException;
import com.nortaro.core.proxy.invoke.CreateStrategy;
import com.nortaro.core.proxy.invoke.ProxyCreatorBaseImpl;
import com.nortaro.core.proxy.invoke.ProxySettingsDefault;
import com.nortaro.core.reqres.util.internal.Logger;

import java.util.Map;

public class LocalProxyCreator extends ProxyCreatorBaseImpl {
	
	protected static final String LOG_NAME = LocalProxyCreator.class.getName();
	
    public static final String XML_CLASS = "class";
    public static final String XML_INSTANCE_METHOD = "instance-method";
    public static final String XML_SERIALIZE_DATA = "serialize-data";

    public static final String SP_CLASS = "ab.proxy.sp.class";
	public static final String SP_INSTANCE_METHOD = "ab.proxy.sp.instance-method";
    public static final String SP_SERIALIZE_DATA = "ab.proxy.sp.serialize-data";
	
	protected static final ServiceParamMeta[] LOCAL_SERVICE_PARAMS = { 
			new ServiceParamMetaClass(SP_CLASS, XML_CLASS, true, false, "service provider class", null),
    		new ServiceParamMeta(SP_INSTANCE_METHOD, XML_INSTANCE_METHOD, false, false, "instance method name"),
    		new ServiceParamMeta(SP_SERIALIZE_DATA, XML_SERIALIZE_DATA, false, false, "serialize data flag")
    };
    
    public LocalProxyCreator() {
    	super();
    	// Entries are keyed by their XML name, such as "instance-method", not by their
    	// "ab.proxy.sp." context key.
    	for (int ii = 0; ii < LOCAL_SERVICE_PARAMS.length; ii++) {
    		mRecServiceParams.put(LOCAL_SERVICE_PARAMS[ii].mXmlName, LOCAL_SERVICE_PARAMS[ii]);
    	}
    }
    
	/**
	 * This literal is the type ServiceContainerSPBase.getProxy asks the factory for, and the
	 * handler compares it with the impl-type ignoring case.
	 */
	public static final String IMPL_TYPE = "Local";
	public String getImplType() { return IMPL_TYPE; }

	/**
	 * Get the proxy creation setting that matches the instance name if specified - the
	 * match should be on unique instance name or both null
	 * @param pSettings - the settings available
	 * @param pSPProps - the service provider properties specified - can be null
	 * @return The proxy settings that match
	 */
	@Override
	protected synchronized ProxySettingsDefault getMatchingProxySettings(ProxySettingsDefault[] pSettings, Map pSPProps) {
		// A null property map is treated the same as a request with no instance name.
		String instanceName = (pSPProps == null ? null : (String)pSPProps.get("com.nortaro.core.reqres.InstanceName"));
		// pSettings[0] is read before the loop, so the array must hold at least one entry.
		Logger.finer(LOG_NAME, "getMatchingProxySettings", "Getting matching proxy settings for service provider " + pSettings[0].get("ab.proxy.sp.name") + ", instance = " + instanceName);
		for (int ii = 0; ii < pSettings.length; ii++) {
			String xmlName = (String)pSettings[ii].get("com.nortaro.core.reqres.InstanceName");
			// Example: with settings named [null, "A"], a request for "A" returns the second, no
			// name returns the first, and "B" falls through and throws.
			if ((instanceName == null) && (xmlName == null)) {
				return pSettings[ii];
			} else if ((instanceName != null) && (xmlName != null) && (xmlName.equals(instanceName))) {
				Logger.finer(LOG_NAME, "getMatchingProxySettings", "Found a matching proxy settings");
				return pSettings[ii];
			}
		}
		
		// With no name requested and no unnamed setting present, the first setting is used
		// regardless of its name.
		if (instanceName == null) {
			Logger.finer(LOG_NAME, "getMatchingProxySettings", "No matching proxy settings found, but no instance name is specified, so return any proxy settings");
			return pSettings[0];
		} else {
			Logger.severe(LOG_NAME, "getMatchingProxySettings", "No client configuration was found for the instance name: " + instanceName); 
			throw new ProxyCreationException("No client configuration was found for the instance name: " + instanceName);
		}
	}
	
	@Override
	protected CreateStrategy getCreateStrategy(Map pMap) throws ProxyCreationException {
		return LocalCreateStrategy.getLocalInstance();
	}
	
}
