package com.nortaro.core.proxy.ejb;

import com.nortaro.core.proxy.ProxyCreationException;
import com.nortaro.core.proxy.invoke.CreateStrategy;
import com.nortaro.core.proxy.invoke.ProxyCreatorBaseImpl;
import com.nortaro.core.reqres.mapmanager.MapCacheManager;
import com.nortaro.core.reqres.mapping.EJBProviderMapping;
import com.nortaro.core.reqres.mapping.MappingException;
import com.nortaro.core.reqres.servicemap.ConfigurationException;
import com.nortaro.core.reqres.util.internal.Logger;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * This class provides proxy creation services for direct EJB proxies.
 * 
 */
public class EJBProxyCreator extends ProxyCreatorBaseImpl
{
	protected static final String LOG_NAME = EJBProxyCreator.class.getName();

	/** JNDI-NAME service provider configuration property name
	 *
	 */
	public static final String XML_JNDI_NAME = "jndi-name";

	/** JNDI-HOST service provider configuration property name
	 *
	 */
	public static final String XML_JNDI_HOST = "jndi-host";
	/** JNDI-PORT service provider configuration property name
	 *
	 */

	public static final String XML_JNDI_PORT = "jndi-port";
	/**
	 * These ab.proxy.sp.* keys are used in the proxy context map that EJBCreateStrategy reads. The
	 * XML_* names are the configuration names that the parameter metadata is registered under.
	 */
	public static final String JNDI_NAME = "ab.proxy.sp.jndi-name";
	public static final String JNDI_HOST = "ab.proxy.sp.jndi-host";
	public static final String JNDI_PORT = "ab.proxy.sp.jndi-port";

	/**
	 *  Params for an jndi service provider
	 */
	protected static final ServiceParamMeta[] EJB_SERVICE_PARAMS =
	{
		new ServiceParamMetaNonEmpty(JNDI_NAME, XML_JNDI_NAME, false, false, "JNDI name"),
		new ServiceParamMetaNonEmpty(JNDI_HOST, XML_JNDI_HOST, false, false, "JNDI host"),
		new ServiceParamMetaInt(JNDI_PORT, XML_JNDI_PORT, false, false, "JNDI port")
	};

	/**
	 * Implementation type key for creator factory
	 */

	public static final String IMPL_TYPE = "EJB";

	public EJBProxyCreator()
	{
		super();
		// Registered by XML name, so getMeta(XML_JNDI_NAME) and the related lookups in
		// getProxyAttributes find these entries.
		for (int ii = 0; ii < EJB_SERVICE_PARAMS.length; ii++)
			mRecServiceParams.put(EJB_SERVICE_PARAMS[ii].mXmlName, EJB_SERVICE_PARAMS[ii]);
	}

	public String getImplType()
	{
		return IMPL_TYPE;
	}

	/**
	 * Get the set of proxy interfaces supported for the specified service provider.
	 * This either comes from the client mapping or from the client config file.
	 *
	 */
	@Override
	protected Class[] getProxyInterfaces(Element spDom, String pSPName)
	{
		try
		{
			Logger.finer(LOG_NAME,
				"getProxyInterfaces",
				"Getting proxy interfaces for service provider " + pSPName + ", try to load the mapping");
			// Convert to EJBProviderMapping (in case it wasn't already converted)
			EJBProviderMapping mapping =
				(EJBProviderMapping)MapCacheManager.instance().getBestMapping("ejb-provider", pSPName);

			// A null mapping falls through to the client config file, the same as a
			// ConfigurationException.
			if (mapping != null)
			{
				try
				{
					Logger.finer(LOG_NAME,
						"getProxyInterfaces",
						"Mapping found for service provider " + pSPName + ", get interfaces from the mapping");
					Class[] mapInterfaces = mapping.getInterfaceClasses();
					Class[] baseInterfaces = getBaseProxyInterfaces();
					// Mapping interfaces come first, then the base ones. For example, 2 mapping
					// interfaces and 1 base interface give an array of 3 with the base one at
					// index 2.
					Class[] spInterfaces = new Class[mapInterfaces.length + baseInterfaces.length];
					System.arraycopy(mapInterfaces, 0, spInterfaces, 0, mapInterfaces.length);
					System.arraycopy(baseInterfaces, 0, spInterfaces, mapInterfaces.length, baseInterfaces.length);
					return spInterfaces;
				}
				catch (Throwable th)
				{
					Logger.severe(LOG_NAME,
						"getProxyInterfaces",
						"Error getting interfaces from mapping for service provider " + pSPName,
						th);
					throw ProxyCreationException.combine(
						"Error getting interfaces from mapping for service provider " + pSPName,
						th);
				}
			}
		}
		// A ConfigurationException just means there is no mapping for this sp, which is ok.
		catch (ConfigurationException ex)
		{}
		//If we got here, no EJBProviderMapping existed, so read the interfaces from the client config file
		Logger.finer(LOG_NAME,
			"getProxyInterfaces",
			"No mapping found for service provider " + pSPName + ", get interfaces from the client config file");
		return super.getProxyInterfaces(spDom, pSPName);
	}

	/**
	 * Fill the proxy context with creation only attributes for the specified service provider.
	 * Attributes are read from the client config file and then taken from the mapping, if one exists.
	 *
	 */
	@Override
	protected void getProxyAttributes(Map pMap, Element implDOM)
	{
		String spn = (String)pMap.get("ab.proxy.sp.name");
		Logger.finer(LOG_NAME,
			"getProxyAttributes",
			"Service provider " + spn + ", reading proxy attributes from the client config file");
		// Config file values are read first. Mapping values put below replace them for the same
		// keys.
		super.getProxyAttributes(pMap, implDOM);
		try
		{
			Logger.finer(LOG_NAME,
				"getProxyAttributes",
				"Getting proxy attributes for service provider " + spn + ", try to load the mapping");
			// Convert to EJBProviderMapping (in case it wasn't already converted)
			EJBProviderMapping mapping = null;
			try
			{
				mapping =
					(EJBProviderMapping)MapCacheManager.instance().getBestMapping("ejb-provider", spn);
				// With no mapping, the config file attributes stay as read.
				if (mapping == null) // should not be null here, but just to make sure.
					return;
				Logger.finer(LOG_NAME,
					"getProxyAttributes",
					"Mapping found for service provider " + spn + ", get attributes from the mapping");
				String mode;
				try
				{
					// A MappingException here leaves any mode from the config file in place.
					mode = mapping.getMode();
					ServiceParamMeta meta = getMeta("mode");
					mode = (String)meta.validate(mode);
					pMap.put("ab.proxy.sp.mode", mode);
				}
				catch (MappingException ex)
				{} // Mode is optional in the mapping so just leave it out.
				// Mapping values pass through the same metadata validation as config values. A
				// validation failure is wrapped as a ProxyCreationException by the outer catch.
				pMap.put(JNDI_NAME, getMeta(XML_JNDI_NAME).validate(mapping.getJNDIName()));
				pMap.put(JNDI_HOST, getMeta(XML_JNDI_HOST).validate(mapping.getJNDIHost()));
				pMap.put(JNDI_PORT, getMeta(XML_JNDI_PORT).validate(mapping.getJNDIPort()));
				return;
			}
			catch (ConfigurationException ex)
			{} // No mapping found, keep the attributes from the client config file.
		}
		catch (Throwable th)
		{ throw ProxyCreationException.combine("Error getting proxy creator context for service provider '" + spn + "'", th); }
	}

	/** Returns the CreateStrategy for EJB service providers.
	 */
	@Override
	protected CreateStrategy getCreateStrategy(Map pMap) throws ProxyCreationException
	{
		// Use a singleton instance.
		return EJBCreateStrategy.getEJBInstance();
	}
}
