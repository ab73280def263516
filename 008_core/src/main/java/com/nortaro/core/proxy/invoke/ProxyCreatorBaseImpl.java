package com.nortaro.core.proxy.invoke;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.proxy.IProxySettings;
import com.nortaro.core.proxy.ProxyCreationException;
import com.nortaro.core.proxy.ProxyCreator;
import com.nortaro.core.proxy.ProxyHandlerSP;
import com.nortaro.core.proxy.ProxyPostInvoke;
import com.nortaro.core.proxy.ProxyPreInvoke;
import com.nortaro.core.reqres.result.IResultListener;
import com.nortaro.core.reqres.util.internal.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Base implementation for proxy creators. Contains XML document configuration settings and implements some creation mechanisms only.
 * <p>
 * Configuration fetching is implemented here. Child classes supply the creation strategy through <b>getCreateStrategy</b>, which creates synchronous and asynchronous proxies. Exceptions are thrown on failure (NOT
 * NULLS).
 */
public abstract class ProxyCreatorBaseImpl implements ProxyCreator {
	/**
	 * Package and Class name used to logging.
	 */
	protected static final String LOG_NAME = ProxyCreatorBaseImpl.class.getName();
	/**
	 * Service Provider tag
	 */
	public static final String XML_SERVICE_PROVIDER = "service-provider";
	/**
	 * Service Provider name attribute with Service Provider id.
	 */
	public static final String XML_SERVICE_PROVIDER_NAME = "name";
	/**
	 * Interface tag
	 */
	public static final String XML_INTERFACE = "interface";
	/**
	 * Default tag.
	 */
	public static final String XML_DEFAULT = "default";
	/**
	 * Implementation tag
	 */
	public static final String XML_IMPLEMENTATION = "implementation";
	/**
	 * Implementation type tag
	 */
	public static final String XML_TYPE = "type";
	/**
	 * Mode attribute
	 */
	public static final String XML_MODE = "mode";
	/**
	 * Default mode
	 */
	public static final String MODE_DEFAULT = "session";
	/**
	 * New instance mode is created every time client requests Service Provider instance.
	 */
	public static final String XML_MODE_NEW_INSTANCE = "new-instance";
	/**
	 * Singleton mode. Only single instance created.
	 */
	public static final String XML_MODE_SINGLETON = "singleton";
	/**
	 * Single instance per session.
	 */
	public static final String XML_MODE_SESSION = "session";
	/**
	 * Service parameter tag
	 */
	public static final String XML_SERVICE_PARAM = "service-param";
	/**
	 * Parameter name attribute
	 */
	public static final String XML_SERVICE_PARAM_NAME = "name";
	/**
	 * Parameter container.
	 */
	public static final String XML_CONTAINER = "container";
	/**
	 * Parameter container pre-invokers.
	 */
	public static final String XML_PREINVOKER = "pre-invoker";
	/**
	 * Parameter container post-invokers.
	 */
	public static final String XML_POSTINVOKER = "post-invoker";
	/**
	 * Parameter instance name.
	 */
	public static final String XML_INSTANCENAME = "instance-name";

	/**
	 * Service parameters metadata.
	 */
	protected static class ServiceParamMeta
	{
		/**
		 * Meta key.
		 */
		public String mKey;
		/**
		 * Meta xml name.
		 */
		public String mXmlName;
		/**
		 * Meta required.
		 */
		public boolean mIsRequired;
		/**
		 * Meta multiparam.
		 */
		public boolean mIsMultiParam;
		/**
		 * Meta display name.
		 */
		public String mDisplayName;

		/**
		 * Construct service param metadata by passed parameters.
		 * 
		 * @param key Meta key
		 * @param xmlName Meta xml name
		 * @param isRequired Meta required
		 * @param isMultiParam Meta multi param
		 * @param displayName Meta display name
		 */
		public ServiceParamMeta(String key, String xmlName, boolean isRequired, boolean isMultiParam,
				String displayName)
		{
			mKey = key;
			mXmlName = xmlName;
			mIsRequired = isRequired;
			mIsMultiParam = isMultiParam;
			mDisplayName = displayName;
		}

		/**
		 * Validate parameter by its value
		 * 
		 * @param paramValue parameter to be validated.
		 * @return original value of parameter
		 */
		public Object validate(String paramValue)
		{
			// The value is passed through unchanged, including null or empty.
			return paramValue;
		}
	}

	/**
	 * Non empty service parameter metadata. 
	 *
	 */
	protected static class ServiceParamMetaNonEmpty extends ServiceParamMeta
	{
		/**
		 * Create ServiceParamMetaNonEmpty with passed parameters.
		 * @param key Parameter key.
		 * @param xmlName Parameter xml name.
		 * @param isRequired True if parameter is mandatory.
		 * @param isMultiParam True if parameter may be specified several times.
		 * @param displayName Parameter display name.
		 */
		public ServiceParamMetaNonEmpty(String key, String xmlName, boolean isRequired,
				boolean isMultiParam, String displayName)
		{
			super(key, xmlName, isRequired, isMultiParam, displayName);
		}

		/**
		 * Checks given <tt>paramValue<b> for null or empty.
		 * @param paramValue value to be checked.
		 * @return <tt>true<b> if passed value is null or empty, <tt>false<b> if not.
		 */
		protected boolean isEmpty(String paramValue)
		{
			// Only null and length zero count as empty.
			if (paramValue == null || paramValue.length() == 0)
			{
				return true;
			}
			return false;
		}

		/**
		 * Validate parameter by its value
		 * 
		 * @param paramValue parameter to be validated. If  is null or empty <tt>ProxyCreationException<b> will be thrown.
		 * @return Validated value.
		 */
		@Override
		public Object validate(String paramValue)
		{
			if (isEmpty(paramValue))
			{
				throw new ProxyCreationException(mDisplayName + " parameter not specified");
			}
			return paramValue;
		}
	}

	/**
	 * Integer service parameter. 
	 *  Child class of <tt/>ServiceParamMeta/<b>.
	 */
	protected static class ServiceParamMetaInt extends ServiceParamMeta
	{
		/**
		 * Create  ServiceParamMetaInt instance . 
		 * 
		 * @param key Parameter key.
		 * @param xmlName Parameter xml name.
		 * @param isRequired True if parameter is mandatory.
		 * @param isMultiParam True if parameter may be specified several times.
		 * @param displayName Parameter display name.
		 */
		public ServiceParamMetaInt(String key, String xmlName, boolean isRequired,
				boolean isMultiParam, String displayName)
		{
			super(key, xmlName, isRequired, isMultiParam, displayName);
		}

		/**
		 * Validate integer value of parameter.
		 * If passed <tt/>paramValue<b> doesn't represent integer then <tt/>ProxyCreationException<b> will be thrown.
		 * @param paramValue value to be validated.
		 */
		@Override
		public Object validate(String paramValue)
		{
			try
			{
				// The parse checks only that the value is a valid int; the original String is
				// returned, not an Integer. Null fails, and so does a value beyond int range such
				// as "2147483648".
				Integer.valueOf(paramValue);
				return paramValue;
			}
			catch (Throwable th)
			{
				throw ProxyCreationException.combine(mDisplayName + " parameter '" + paramValue
						+ "' is not a valid integer", th);
			}
		}
	}

	/**
	 * List of allowed values for parameter.
	 * <tt/>ServiceParamMetaList/<b>
	 */
	protected static class ServiceParamMetaList extends ServiceParamMetaNonEmpty
	{
		/**
		 * true if can be null or empty
		 */
		protected boolean mCanBeNull;

		/**
		 * create  ServiceParamMetaList instance.
		 * @param key parameter key.
		 * @param xmlName Parameter xml name.
		 * @param isRequired <tt/>True<b> if parameter is mandatory.
		 * @param isMultiParam <tt/>True<b> if parameter may be specified several times.
		 * @param displayName Parameter display name.
		 * @param canBeNull <tt/>True<b> if can be null or empty.
		 */
		public ServiceParamMetaList(String key, String xmlName, boolean isRequired,
				boolean isMultiParam, String displayName, boolean canBeNull)
		{
			super(key, xmlName, isRequired, isMultiParam, displayName);
			mCanBeNull = canBeNull;
		}

		/**
		 * List of valid vulues.
		 */
		protected List mValidValues = new LinkedList();

		/**
		 * Get valid values list for parameter.
		 * @return List of valid values.
		 */
		public List getValidValues()
		{
			return mValidValues;
		}

		/**
		 * Validate  parameter with values. if passed <tt/>paramValue<b> is not in valid values <tt/>ProxyCreationException<b> is thrown.
		 * @param paramValue value to be checked whether it is in a valid range.
		 */
		@Override
		public Object validate(String paramValue)
		{
			// When mCanBeNull is false, an empty value is rejected by the non-empty check. When it
			// is true, null or "" is returned as is, without consulting the list.
			if (!mCanBeNull)
			{
				super.validate(paramValue);
			}
			else if (isEmpty(paramValue))
			{
				return paramValue;
			}
			// Matching uses List.contains, which relies on equals and is therefore case-sensitive,
			// so "Singleton" is rejected while "singleton" passes.
			if (mValidValues.contains(paramValue))
			{
				return paramValue;
			}
			throw new ProxyCreationException(mDisplayName + " parameter '" + paramValue
					+ "' is not a valid value");
		}
	}

	/**
	 * Service parameter class
	 */
	protected static class ServiceParamMetaClass extends ServiceParamMeta
	{
		/**
		 * Super class type.
		 */
		protected Class mSuperClass;

		/**
		 * Create <tt/>ServiceParamMetaClass<b> instance.
		 * @param key Parameter key.
		 * @param xmlName Parameter xml name.
		 * @param isRequired <tt/>True<b> if parameter is mandatory.
		 * @param isMultiParam <tt/>True<b> if parameter is mult parameter.
		 * @param displayName Parameter display name.
		 * @param superClass Super class type.
		 */
		public ServiceParamMetaClass(String key, String xmlName, boolean isRequired,
				boolean isMultiParam, String displayName, Class superClass)
		{
			super(key, xmlName, isRequired, isMultiParam, displayName);
			mSuperClass = superClass;
		}

		/**
		 * Validate passed  <tt/>paramValue<b> by checking super class type of this validator.
		 * if validation is failed <tt/>ProxyCreationException<b> is thrown.
		 * @param paramValue Parameter value.
		 * @return Validated parameter value.
		 */
		@Override
		public Object validate(String paramValue)
		{
			Class cls = null;
			try
			{
				// Null or an unknown class name is wrapped as a ProxyCreationException. On
				// success, the Class object is returned rather than the name.
				cls = Class.forName(paramValue);
			}
			catch (Throwable th)
			{
				throw ProxyCreationException.combine(mDisplayName + " parameter '" + paramValue
						+ "' is not a valid class", th);
			}
			// A null mSuperClass skips the type check, so any loadable class is accepted.
			if (mSuperClass != null && !mSuperClass.isAssignableFrom(cls))
			{
				throw new ProxyCreationException(paramValue + " does not extend or implement "
						+ mSuperClass.getName());
			}
			return cls;
		}
	}

	/**
	 * Service parameter instance .
	 */
	protected static class ServiceParamMetaInst extends ServiceParamMetaClass
	{
		/**
		 * Create <tt/>ServiceParamMetaInst<b> instance. 
		 * @param key Service param key.
		 * @param xmlName XML service param name.
		 * @param isRequired True if service param is mandatory.
		 * @param isMultiParam True if service param may be specified several times.
		 * @param displayName Service param display name.
		 * @param superClass Super class type.
		 */
		public ServiceParamMetaInst(String key, String xmlName, boolean isRequired,
				boolean isMultiParam, String displayName, Class superClass)
		{
			super(key, xmlName, isRequired, isMultiParam, displayName, superClass);
		}

		/**
		 * Validate service parameter value. If parameter cannot be instantiated then <tt/>ProxyCreationException<b> will be thrown.
		 * @param paramValue value to be validated. If null or empty <tt/>ProxyCreationException<b> will be thrown.
		 */
		@Override
		public Object validate(String paramValue)
		{
			//verify that it's an instance of the superclass if present
			Class cls = (Class) super.validate(paramValue);
			try
			{
				// The class needs an accessible no-argument constructor. Each call makes a new
				// instance, so every occurrence of the parameter gets its own object.
				return cls.newInstance();
			}
			catch (Throwable th)
			{
				throw ProxyCreationException.combine("Error instantiating the " + mDisplayName
						+ " parameter '" + paramValue + "'", th);
			}
		}
	}

	/**
	 * Base parameters array.
	 * <tt>ServiceParamMeta<b>
	 */
	protected static final ServiceParamMeta[] BASE_SERVICE_PARAMS = new ServiceParamMeta[] {
			new ServiceParamMetaNonEmpty("ab.proxy.container", XML_CONTAINER, false, true,
					"container"),
			new ServiceParamMetaInst("ab.proxy.pre-invoker", XML_PREINVOKER, false, true,
					"pre-invoker", ProxyPreInvoke.class),
			new ServiceParamMetaInst("ab.proxy.post-invoker", XML_POSTINVOKER, false, true,
					"post-invoker", ProxyPostInvoke.class),
			new ServiceParamMeta("com.nortaro.core.reqres.InstanceName", XML_INSTANCENAME, false, false,
					"instance name"),
			new ServiceParamMetaList("ab.proxy.sp.mode", XML_MODE, false, false, "mode", true) };

	/**
	 * Recognized parameters map, keyed by xml name. <tt/>Map<b>
	 */
	protected Map mRecServiceParams = new HashMap();
	/**
	 * Configuration document.
	 * Contains service provider xml configuration elements.
	 */
	protected Element mConfigDOM;

	/**
	 * Get service parameter meta by xml name.
	 * @param xmlName xml name of service param meta info
	 * @return service param matafing.
	 */
	protected ServiceParamMeta getMeta(String xmlName)
	{
		return (ServiceParamMeta) mRecServiceParams.get(xmlName);
	}

	/**
	 * Get valid values for a service parameter.
	 * @param xmlName name of service parameter.
	 * @return Valid values for service parameter. List type.
	 */
	protected List getValidValues(String xmlName)
	{
		return ((ServiceParamMetaList) getMeta(xmlName)).getValidValues();
	}

	/**
	 * Create <tt/>ProxyCreatorBaseImpl<b> instance.
	 */
	public ProxyCreatorBaseImpl()
	{
		for (int ii = 0; ii < BASE_SERVICE_PARAMS.length; ii++)
		{
			// Entries are keyed by XML name, so a later entry with the same XML name replaces an
			// earlier one.
			mRecServiceParams.put(BASE_SERVICE_PARAMS[ii].mXmlName, BASE_SERVICE_PARAMS[ii]);
		}
		// The cast in getValidValues requires the "mode" entry to be a ServiceParamMetaList. The
		// metadata objects are static and shared by every instance, so the three modes are added
		// to the shared list only once, by the first construction.
		List validModes = getValidValues(XML_MODE);
		synchronized (validModes)
		{
			if (!validModes.contains(XML_MODE_NEW_INSTANCE))
			{
				validModes.add(XML_MODE_NEW_INSTANCE);
				validModes.add(XML_MODE_SESSION);
				validModes.add(XML_MODE_SINGLETON);
			}
		}
	}

	/**
	 * Save configuration dom.
	 */
	public void configure(Element pConfigDOM)
	{
		mConfigDOM = pConfigDOM;
	}

	/**
	 * Get save configuration documnet.
	 * @return Configuration document.
	 */
	public Element getConfigDOM()
	{
		return mConfigDOM;
	}

	/**
	 * Get the best matched synchronous service provider proxy .
	 * @param pSPName service provide proxy.
	 * @return the best matched synchronous <tt/>ProxyHandlerSP<b>.
	 */
	public Object getSyncProxy(String pSPName)
	{
		// A null property map is passed through to the settings lookup.
		return getSyncProxy(pSPName, null);
	}

	/**
	 * Get the best matched  service provide proxy by service prodiver name and service provider id properties.
	 * @param pSPName the name of service provider.
	 * @param pSPProps service provider id porperties in <tt>Map<b> format.
	 * @return the best matched <tt/>ProxyHandlerSP<b>.
	 */
	public Object getSyncProxy(String pSPName, Map pSPProps)
	{
		Logger.finer(LOG_NAME, "getSyncProxy", "Getting synchronous proxy for service provider "
				+ pSPName);
		ProxySettingsDefault settings = getProxySettings(pSPName, pSPProps);
		return getSyncProxy(settings);
	}

	/**
	 * Get synchronous proxy by context settings.
	 * @param pSettings proxy configuration settings.
	 * @return the best matched synchronous <tt/>ProxyHandlerSP<b>
	 */
	public Object getSyncProxy(Map pSettings)
	{
		Logger.finer(LOG_NAME, "getSyncProxy",
				"Getting synchronous proxy for service provider " + pSettings.get("ab.proxy.sp.name"));
		// The strategy is chosen from the settings themselves, and the same map is then handed to
		// it unchanged.
		return getCreateStrategy(pSettings).createSyncProxy(pSettings);
	}

	/**
	 * Release the synchronous service provider proxy.
	 * @param pSPName the unique service provider name.
	 */
	public void releaseSyncProxy(String pSPName)
	{
		//No implementation at this class.
	}

	/**
	 * Service provider synchronous session proxy is not supported.
	 * @param pSPName unique service provider name.
	 * @param pSessionID unique session id.
	 */
	public Object getSyncSessionProxy(String pSPName, ABID pSessionID)
	{
		throw new UnsupportedOperationException("Not supported");
	}

	/**
	 * Release the synchronous session proxy.
	 * @param pSPName Unique name of service provider.
	 * @param pSessionID Unique id of session.
	 */
	public void releaseSyncSessionProxy(String pSPName, ABID pSessionID)
	{
		throw new UnsupportedOperationException("Not supported");
	}

	/**
	 * Get asynchronous service provider proxy.
	 * @param pSPName service provider unique name.
	 * @return the best matched asynchronous <tt/>ProxyHandlerSP<b>.
	 */
	public Object getAsyncProxy(String pSPName, IResultListener pListener)
	{
		Logger.finer(LOG_NAME, "getAsyncProxy", "Getting asynchronous proxy for service provider "
				+ pSPName);
		// A null property map is passed through to the settings lookup.
		return getAsyncProxy(pSPName, null, pListener);
	}

	/**
	 * Get asynchronous proxy.
	 * @param pSPName service provide name.
	 * @param pSPProps service provider properties
	 * @param pListener result listener.
	 * @return <tt/>ProxyHandlerSP<b> the best matched asynchronous proxy by passed parameters.
	 */
	public Object getAsyncProxy(String pSPName, Map pSPProps, IResultListener pListener)
	{
		Logger.finer(LOG_NAME, "getAsyncProxy", "Getting asynchronous proxy for service provider "
				+ pSPName);
		ProxySettingsDefault settings = getProxySettings(pSPName, pSPProps);
		return getAsyncProxy(settings, pListener);
	}

	/**
	 * Get the match asynchronous proxy.
	 * @param pSettings service provier context settings.
	 * @return <tt/>ProxyHandlerSP<b> asynchronous proxy.
	 */
	public Object getAsyncProxy(Map pSettings, IResultListener pListener)
	{
		Logger.finer(LOG_NAME, "getAsyncProxy",
				"Getting asynchronous proxy for service provider " + pSettings.get("ab.proxy.sp.name"));
		return getCreateStrategy(pSettings).createAsyncProxy(pSettings, pListener);
	}

	/**
	 * Release asynchronous proxy. Currently there is no implementation of release proxy.
	 */
	public void releaseAsyncProxy(String pSPName, IResultListener pListener)
	{
		//No implementation at this class.
	}

	/**
	 * Service provider asynchronous session proxy is not supported.
	 * @param pSPName service rovider unique name.
	 * @param pSessionID unique session id.
	 * @return nothing.
	 */
	public Object getAsyncSessionProxy(String pSPName, ABID pSessionID, IResultListener pListener)
	{
		throw new UnsupportedOperationException("Not supported");
	}

	/**
	 * Service provider asynchronous session proxy is not supported.
	 * @param pSPName service rovider unique name.
	 * @param pSessionID unique session id.
	 */
	public void releaseAsyncSessionProxy(String pSPName, ABID pSessionID, IResultListener pListener)
	{
		throw new UnsupportedOperationException("Not supported");
	}

	/**
	 * Get proxy settings.
	 * <p>
	 * Fetchest most appropriate proxy settings supitable for requested service provider name. There can be many cases here so argument 'pSPProps' can give additional information to pick up most right proxy
	 * whenever certain application is used but another is about to be
	 * obtained.
	 * @param pSPName Service provider name.
	 * @param pSPProps Service provider properties.
	 * @return <tt/>ProxySettingsDefault<b> settings.
	 */
	protected synchronized ProxySettingsDefault getProxySettings(String pSPName,
			Map pSPProps)
	{
		ProxyCreatorContext settings = getProxyCreatorContext(pSPName, pSPProps);
		// A context returned by an overriding method is wrapped if it is not already a
		// ProxySettingsDefault, so callers always receive the concrete settings type. The other
		// getProxySettings and initProxySettings overloads follow the same rule.
		return settings instanceof ProxySettingsDefault ? (ProxySettingsDefault) settings
				: new ProxySettingsDefault(settings);
	}

	/**
	 * Get proxy creator context.
	 * <p>
	 * Fetchest most appropriate proxy config doms supitable for requested service provider name. There can be many cases here so argument 'pSPProps' can give additional information to pick up most right proxy
	 * whenever certain application is used but another is about to be
	 * obtained.
	 * 
	 * @param pSPName Service provider name.
	 * @param pSPProps Service provider properties.
	 * @return <tt/>ProxyCretorContext<b> context instance.
	 */
	protected synchronized ProxyCreatorContext getProxyCreatorContext(String pSPName,
			Map pSPProps)
	{
		try
		{
			Logger.finer(LOG_NAME, "getProxyCreatorContext",
					"Getting proxy settings for service provider " + pSPName);
			// configure must have been called first; the search runs over mConfigDOM.
			Element[] spDoms = getSPConfigs(pSPName);
			ProxySettingsDefault settings = getProxySettings(pSPName, spDoms, pSPProps);
			// Required-item validation runs only once the mode and attributes have been merged in.
			// Any Throwable raised while building the settings is logged and rethrown wrapped
			// through ProxyCreationException.combine.
			validateProxyCreatorContext(settings);
			return settings;
		}
		catch (Throwable th)
		{
			Logger.severe(LOG_NAME, "getProxyCreatorContext",
					"Error getting proxy settings for service provider '" + pSPName + "'", th);
			throw ProxyCreationException.combine("Error getting proxy settings for service provider '"
					+ pSPName + "'", th);
		}
	}

	/**
	 * 
	 * Get proxy settings.
	 * @param pSPName Service provier name.
	 * @param pSPDoms Service provider configuration documents.
	 * @param pSPProps Service provide properties.
	 * @return <tt/>ProxySettings<b> instance. 
	 */
	protected synchronized ProxySettingsDefault getProxySettings(String pSPName,
			Element[] pSPDoms, Map pSPProps)
	{
		ProxyCreatorContext settings = getProxyCreatorContext(pSPName, pSPDoms, pSPProps);
		return settings instanceof ProxySettingsDefault ? (ProxySettingsDefault) settings
				: new ProxySettingsDefault(settings);
	}

	/**
	 * Get proxy creator context.
	 * <p>
	 * According to details of proxy creator context creates appropriate proxy supitable for requested service provider name. There can be many cases here so argument 'pSPProps' can give additional information to
	 * pick up most right proxy whenever certain application is used but
	 * another is about to be obtained.
	 * 
	 * @param pSPName Service provier name.
	 * @param pSPDoms Service provider configuration documents.
	 * @param pSPProps Service provide properties.
	 * @return ProxyCreatorContext context isntanpce/
	 */
	protected synchronized ProxyCreatorContext getProxyCreatorContext(String pSPName,
			Element[] pSPDoms, Map pSPProps)
	{
		Logger.finer(LOG_NAME, "getProxyCreatorContext",
				"Getting best proxy settings from DOM elements for service provider " + pSPName);
		// The array always has at least one slot, which getMatchingProxyCreatorContext needs
		// because it reads index 0 without a length check.
		ProxySettingsDefault[] settings = new ProxySettingsDefault[pSPDoms.length == 0 ? 1
				: pSPDoms.length];
		// No SP dom configurations: settings are built without a configuration element.
		if (pSPDoms.length == 0)
		{
			settings[0] = getProxySettings(pSPName, (Element) null);
		}
		else
		{
			for (int ii = 0; ii < pSPDoms.length; ii++)
			{
				settings[ii] = getProxySettings(pSPName, pSPDoms[ii]);
			}
		}
		ProxySettingsDefault match = getMatchingProxySettings(settings, pSPProps);
		// The caller's properties, which may be null, are recorded on the chosen settings after
		// matching, so every candidate is built without them.
		match.put("ab.proxy.sp.id-properties", pSPProps);
		return match;
	}

	/**
	 * Get most appropriate proxy settings from given array.<p>
	 * There can be many cases here so argument 'pSPProps' can give additional 
	 * information to pick up most right proxy whenever certain application is used but another is about 
	 * to be obtained.
	 * @param pSettings Service provider settings candidates.
	 * @param pSPProps Service provider properties.
	 * @return <tt/>ProxySettingsDefault<b> default settings.
	 */
	protected synchronized ProxySettingsDefault getMatchingProxySettings(
			ProxySettingsDefault[] pSettings, Map pSPProps)
	{
		ProxyCreatorContext settings = getMatchingProxyCreatorContext(pSettings, pSPProps);
		return settings instanceof ProxySettingsDefault ? (ProxySettingsDefault) settings
				: new ProxySettingsDefault(settings);
	}

	/**
	 * 
	 * Get most appropriate proxy creator context by supplied conteks.
	 * <p>
	 * THis implementation returns first proxy creator context.
	 * @param pContexts Proxy context creator parameter. MUST NOT BE NULL. 
	 * MUST CONTAIN AT LEAST ONE ELEMENT OR ArrayOutOfBound EXCEPTION WILL BE THROWN.
	 * @param pSPProps Service provider properties.
	 * @return <tt/>ProxyCreatorContext<b> context parameter.
	 */
	protected synchronized ProxyCreatorContext getMatchingProxyCreatorContext(
			ProxyCreatorContext[] pContexts, Map pSPProps)
	{
		Logger.finer(LOG_NAME, "getMatchingProxyCreatorContext",
				"Return first proxy context as matching context for service provider "
						+ pContexts[0].get("ab.proxy.sp.name")); 
		// Candidates arrive in the document order produced by getSPConfigs, so the first matching
		// service-provider element wins. pSPProps is not consulted here.
		return pContexts[0];
	}

	/**
	 * Get settings  by service provicer name and xml configuration.
	 * @param pSPName service provider name
	 * @param pSPDom xml configuratins
	 * @return <tt/>ProxySettingsDefault<b> configuration settings.
	 */
	protected synchronized ProxySettingsDefault getProxySettings(String pSPName,
			Element pSPDom)
	{
		ProxyCreatorContext settings = getProxyCreatorContext(pSPName, pSPDom);
		return settings instanceof ProxySettingsDefault ? (ProxySettingsDefault) settings
				: new ProxySettingsDefault(settings);
	}

	/**
	 * Get proxy creator context by service provider name and matched config dom.
	 * @param spName Service provider name.
	 * @param matchedDom Matched xml configuratins. 
	 * @return Creator context instance.
	 */
	protected synchronized ProxyCreatorContext getProxyCreatorContext(String spName,
			Element matchedDom)
	{
		Logger.finer(LOG_NAME, "getProxyCreatorContext",
				"Getting proxy settings from DOM element for service provider "
						+ spName);
		ProxySettingsDefault settings = initProxySettings(spName, matchedDom);
		Element implDom = null;
		if (matchedDom != null)
		{
			implDom = getProxyImpl(matchedDom);
			if (implDom == null)
			{
				Logger.severe(LOG_NAME, "getProxyCreatorContext",
						"Could not find '" + getImplType()
								+ "' implementation for service provider " + spName);
				throw new ProxyCreationException("Could not find '" + getImplType()
						+ "' implementation for service provider " + spName);
			}
		}

		//get any attributes from the config
		getProxyAttributes(settings, implDom);

		//get the mode (new-instance, singleton, or session)
		if (implDom != null)
		{
			// An explicit mode service-param takes precedence over the implementation's mode
			// attribute. The attribute is consulted only when that key is absent.
			if (!settings.containsKey("ab.proxy.sp.mode"))
			{
				Logger.finer(LOG_NAME, "getProxyCreatorContext", "No mode service-param for "
						+ "service provider " + spName
						+ ", adding mode from attribute");
				String mode = getMode(implDom);
				if (mode != null)
				{
					settings.putInternalProxySetting("ab.proxy.sp.mode", mode);
				}
			}
			Logger.finer(LOG_NAME, "getProxyCreatorContext", "Mode for service provider "
					+ spName + " = " + settings.get("ab.proxy.sp.mode"));
		}

		return settings;
	}

	/**
	 * Initialize proxy's main settings as <tt/>ProxySettingsDefault<b>.
	 * @param pSPName Service provider name.
	 * @param pSPDom Service provider configuration.
	 * @return Initialized settings.
	 */
	protected synchronized ProxySettingsDefault initProxySettings(String pSPName,
			Element pSPDom)
	{
		ProxyCreatorContext settings = initProxyCreatorContext(pSPName, pSPDom);
		return settings instanceof ProxySettingsDefault ? (ProxySettingsDefault) settings
				: new ProxySettingsDefault(settings);
	}

	/**
	 * Initialize proxy's main settings. 
	 * @param spName Service provider name.
	 * @param matchedDom Service provider configuration.
	 * @return <tt/>ProxySettingsDefault<b> default settings.
	 */
	protected synchronized ProxyCreatorContext initProxyCreatorContext(String spName,
			Element matchedDom)
	{
		 
		Logger.finer(LOG_NAME, "initProxyCreatorContext",
				"Initializing proxy settings for service provider " + spName);
		
		// init settings
		ProxySettingsDefault settings = new ProxySettingsDefault();
		//service provider name. Most significant parameter.
		settings.put("ab.proxy.sp.name", spName);
		//service provide supported interfaces by proxy.
		Class[] proxyInterfaces = getProxyInterfaces(matchedDom, spName);
		settings.put("ab.proxy.sp.interfaces", proxyInterfaces);
		//service provider implementation type.
		settings.put("ab.proxy.sp.impl-type", getImplType());
		//reuturn initialized settings.
		return settings;
	}

	/**
	 * Validate proxy settings. If settings are not valid a <b>ProxyCreationException<b> will be thrown.
	 * @param settings Proxy settings.
	 * @exception ProxyCreationException
	 */
	protected void validateProxySettings(ProxySettingsDefault settings)
			throws ProxyCreationException
	{
		validateProxyCreatorContext(settings);
	}

	
	/**
	 * Validate proxy creator context.
	 * <p>
	 * Validates necessary creation cntext parameters. Checks for presence mandatory data. If data is missing <tt/>ProxyCreationException<b> will be thrown.Assumed that all data in provided contes is syntaxically correct.<p>
	 */
	protected void validateProxyCreatorContext(ProxyCreatorContext settings)
			throws ProxyCreationException
	{
		Logger.finer(LOG_NAME, "validateProxyCreatorContext",
				"Validating proxy settings for service provider "
						+ settings.get("ab.proxy.sp.name"));
		// check for mandatory settings presence. 
		Map reqItems = getRequiredContextItems(settings);
		Iterator itr = reqItems.entrySet().iterator();
		while (itr.hasNext())
		{
			Map.Entry entry = (Map.Entry) itr.next();
			// A key that is present but mapped to null counts as missing.
			if (settings.get(entry.getKey()) == null)
			{
				Logger.severe(LOG_NAME, "validateProxyCreatorContext", entry.getValue()
						.toString()
						+ " not specified in service provider configuration");
				throw new ProxyCreationException(entry.getValue().toString()
						+ " not specified in service provider configuration");
			}
		}
	}

	 
	/**
	 * Lists required settings and it's respective descriptions. 
	 * @param settings Settings parameter to be cheked for mandatory information.
	 * @return Map of datas with its respecteive descriptions.
	 */
	protected Map getRequiredProxySettings(ProxySettingsDefault settings)
	{
		return getRequiredContextItems(settings);
	}

	/**
	 * Lists required  settings and it's respective descriptions. 
	 * @param settings Settings parameter to be cheked for mandatory information.
	 * @return Map of datas with its respecteive descriptions.
	 */
	protected Map getRequiredContextItems(ProxyCreatorContext settings)
	{
		Map reqItems = new HashMap(40);
		reqItems.put("ab.proxy.sp.name", "service provider name");
		reqItems.put("ab.proxy.sp.interfaces", "interfaces");
		reqItems.put("ab.proxy.sp.impl-type", "implementation type");
		// Metadata-required parameters are enforced only when no container is given. The base
		// parameters are all optional, so this adds only entries registered in mRecServiceParams
		// with mIsRequired set.
		if (!settings.containsKey("ab.proxy.container"))
		{
			//no container specified
			Iterator itr = mRecServiceParams.values().iterator();
			while (itr.hasNext())
			{
				ServiceParamMeta meta = (ServiceParamMeta) itr.next();
				if (meta.mIsRequired)
				{
					reqItems.put(meta.mKey, meta.mDisplayName);
				}
			}
		}
		return reqItems;
	}

	/**
	 * Store proxy attributes from SP configuration element to proxy settings.
	 * 'settings' must be non-null; a null 'implDOM' adds nothing. 
	 * @param implDOM Configuration document.
	 * @param settings Proxy settings instance where parameters will be stored.
	 */
	protected void getProxyAttributes(ProxySettingsDefault settings, Element implDOM)
	{
		// Work on a copy so that a validation failure part-way through leaves the settings
		// untouched; the values reach the settings only after every service-param has passed. The
		// copy also holds the keys already present in the settings, so those count as earlier
		// occurrences below.
		HashMap map = new HashMap(settings);
		getProxyAttributes(map, implDOM);
		settings.putAllInternalProxySettings(map);
	}

	/**
	 * Store proxy attributes from SP configuration element to proxy settings. 
	 * 'pMap' must be non-null; a null 'implDOM' adds nothing. 
	 * 'pMap' is a working set i.e. it needs only proxy attributes to be 
	 * filled with and no more. 
	 * @param pMap Map to be filled with proxy attributes.
	 * @param implDOM Configuration document.
	 */
	protected void getProxyAttributes(Map pMap, Element implDOM)
	{
		if (implDOM == null)
		{
			//impl DOM is null when there is no service provider configuration.
			return;
		}
		Logger.finer(LOG_NAME, "getProxyAttributes",
				"Getting proxy attributes for service provider "
						+ pMap.get("ab.proxy.sp.name"));
		// getElementsByTagName searches all descendants in document order, not only direct
		// children of the implementation element.
		NodeList nodeList = implDOM.getElementsByTagName(XML_SERVICE_PARAM);
		for (int i = 0; i < nodeList.getLength(); i++)
		{
			Element current = (Element) nodeList.item(i);
			String paramName = current.getAttribute(XML_SERVICE_PARAM_NAME);
			// Each service-param element must have a text node as its first child; the cast and
			// getData assume this. Trimming means a whitespace-only value reaches validate as an
			// empty string.
			String paramText = ((Text) current.getFirstChild()).getData().trim();
			Object paramValue = paramText;
			//validate the XML parameter
			ServiceParamMeta meta = getMeta(paramName);
			if (meta != null)
			{
				// A recognized parameter is stored under its metadata key with its validated
				// value, which may be a String, a Class or a new instance. For example, a
				// service-param named "mode" is stored as "ab.proxy.sp.mode". An unrecognized
				// parameter keeps its XML name and its trimmed text.
				paramValue = meta.validate(paramText);
				paramName = meta.mKey;
			}
			Logger.finest(LOG_NAME, "getProxyAttributes", "Adding proxy attribute "
					+ paramName + " = " + paramValue);
			//save the parameter correctly based on its metadata
			Object value = pMap.get(paramName);
			if (value == null)
			{
				//if it ends up being a multi param then convert to a list, otherwise retain the single value
				if (meta != null && meta.mIsMultiParam)
				{
					//if multiple parameters but nothing saved yet then it's first one so no list yet :)
					List list = new LinkedList();
					list.add(paramValue);
					pMap.put(paramName, list);
				}
				else
				{
					pMap.put(paramName, paramValue);
				}
			}
			else
			{
				// A recognized single-valued parameter seen a second time, or already present in
				// the copied settings, is rejected. Parameters with no metadata may repeat.
				if (meta != null && !meta.mIsMultiParam)
				{
					Logger.severe(LOG_NAME, "getProxyAttributes", "Service param '" + paramName
							+ "' should only be specified once");
					throw new ProxyCreationException("Service param '" + paramName
							+ "' should only be specified once");
				}
				//multiple parameters saved so have a list of them to gather
				if (value instanceof List)
				{
					((List) value).add(paramValue);
				}
				else
				{
					List list = new LinkedList();
					list.add(value);
					list.add(paramValue);
					pMap.put(paramName, list);
				}
			}
		}

		//convert multiparameter lists to arrays
		List list = (List) pMap.get("ab.proxy.container");
		if (list != null)
		{
			pMap.put("ab.proxy.container", list.toArray(new String[0]));
		}
		list = (List) pMap.get("ab.proxy.pre-invoker");
		if (list != null)
		{
			pMap.put("ab.proxy.pre-invoker", list.toArray(new ProxyPreInvoke[0]));
		}
		list = (List) pMap.get("ab.proxy.post-invoker");
		if (list != null)
		{
			pMap.put("ab.proxy.post-invoker", list.toArray(new ProxyPostInvoke[0]));
		}
	}

	/**
	 * Acts as criteria picker for service provider configurations.
	 * @param spDom Service provider dom. 
	 * @return Either implementation element depending or null if not found.
	 */
	protected Element getProxyImpl(Element spDom)
	{
		//go get all the implementations in this SP
		NodeList list = spDom.getElementsByTagName(XML_IMPLEMENTATION);
		int len = list.getLength();
		for (int i = 0; i < len; i++)
		{
			Element current = (Element) list.item(i);
			//get the the proxy-type and if it matches what we're after return the element
			String attr = current.getAttribute(XML_TYPE);
			// The type match ignores case, and the first matching implementation in document order
			// is used.
			if (attr.equalsIgnoreCase(getImplType()))
			{
				return current;
			}
		}
		return null;
	}

	/**
	 * Locates all 'service-provider' elements in the passed in DOM which contain
	 *  an the name parameter that equals the passed in name.  (case insensitive). 
	 *  If no matches, then an empty array is returned.
	 * @param pSPName service provider name to be matched.
	 * @return The array of matched service providers.
	 */
	protected Element[] getSPConfigs(String pSPName)
	{
		//go through all SP elements and return all that match the name
		NodeList list = mConfigDOM.getElementsByTagName(XML_SERVICE_PROVIDER);
		int len = list.getLength();
		LinkedList spElems = new LinkedList();
		for (int i = 0; i < len; i++)
		{
			Element current = (Element) list.item(i);
			String attr = current.getAttribute(XML_SERVICE_PROVIDER_NAME);
			// A null name matches nothing and gives an empty array. Matching ignores case, and
			// every matching element is returned, not just the first.
			if (attr.equalsIgnoreCase(pSPName))
			{
				spElems.add(current);
			}
		}
		return (Element[]) spElems.toArray(new Element[0]);
	}

	/**
	 * Get base proxy interfaces .
	 * @return Array of supported interfaces.
	 */
	protected Class[] getBaseProxyInterfaces()
	{
		return new Class[] { IProxySettings.class, ProxyHandlerSP.class };
	}

	/**
	 * Get proxy interfaces from passed parameters. 
	 * @param spDom service provider dom.
	 * @param pSPName service provider name 
	 * @return <tt/>Class[]<b> interafaces array.
	 */
	protected Class[] getProxyInterfaces(Element spDom, String pSPName)
	{
		//each service provider must implement at least one and up to many interfaces.
		Logger.finer(LOG_NAME, "getProxyInterfaces",
				"Getting proxy interfaces for service provider " + pSPName);
		// Per DOM, a missing attribute comes back as an empty string, which is why the checks
		// below test length. The interface element search covers all descendants of the
		// service-provider element.
		String spInterfaceName = spDom.getAttribute(XML_INTERFACE);
		NodeList interfaceElems = spDom.getElementsByTagName(XML_INTERFACE);
		int nElems = interfaceElems.getLength();
		//if have attr and elements report error
		if (spInterfaceName.length() > 0 && nElems > 0)
		{
			Logger.severe(LOG_NAME, "getProxyInterfaces", "Service provider " + pSPName + ": "
					+ XML_INTERFACE + " attribute cannot be used if " + XML_INTERFACE
					+ " element is used.");
			throw new IllegalArgumentException("Service provider " + pSPName + ": "
					+ XML_INTERFACE + " attribute cannot be used if " + XML_INTERFACE
					+ " element is used.");
		}
		//If no attr or elems then there is no interface and that's invalid
		if (spInterfaceName.length() == 0 && nElems == 0)
		{
			Logger.severe(LOG_NAME, "getProxyInterfaces", "Service provider " + pSPName
					+ ": " + "must specify at least one interface");
			throw new IllegalArgumentException("Service provider " + pSPName + ": "
					+ "must specify at least one interface");
		}
		try
		{
			Class[] baseInterfaces = getBaseProxyInterfaces();
			if (spInterfaceName.length() > 0)
			{
				//if there was an attribute then add base interfaces
				Class[] spInterfaces = new Class[baseInterfaces.length + 1];
				spInterfaces[0] = Class.forName(spInterfaceName);
				System.arraycopy(baseInterfaces, 0, spInterfaces, 1, baseInterfaces.length);
				return spInterfaces;
			}
			// The element form yields nElems + 2 entries. For example, two interface elements give
			// 4 entries, with the base interfaces at indexes 2 and 3.
			Class[] spInterfaces = new Class[nElems + baseInterfaces.length];
			//load all the interfaces to implement
			for (int ii = 0; ii < nElems; ii++)
			{
				Element elem = (Element) interfaceElems.item(ii);
				// normalize merges adjacent text nodes so the first child holds the whole class
				// name before it is trimmed.
				elem.normalize();
				spInterfaceName = ((Text) elem.getFirstChild()).getData().trim();
				spInterfaces[ii] = Class.forName(spInterfaceName);
			}
			//add the base interfaces to this final array of interfaces
			System.arraycopy(baseInterfaces, 0, spInterfaces, nElems, baseInterfaces.length);
			return spInterfaces;
		}
		catch (Throwable th)
		{
			Logger.severe(LOG_NAME, "getProxyInterfaces", "Service provider " + pSPName
					+ " interface attribute (\"" + spInterfaceName
					+ "\") is missing or doesn't name an interface", th);
			throw ProxyCreationException.combine("Service provider " + pSPName
					+ " interface attribute (\"" + spInterfaceName
					+ "\") is missing or doesn't name an interface", th);
		}
	}

	/**
	 * Get service provider mode.
	 * @param implDOM Service provider configuration document.
	 * @return Service provider mode as <tt/>String<b>.
	 */
	protected String getMode(Element implDOM)
	{
		String mode = implDOM.getAttribute(XML_MODE);
		if (mode == null || mode.length() == 0)
		{
			// A mode attribute that is absent or empty falls back to "session". The result is
			// still validated against the list of allowed modes.
			mode = MODE_DEFAULT;
		}
		ServiceParamMeta meta = getMeta(XML_MODE);
		return (String) meta.validate(mode);
	}

	/**
	 * Abstract method. Get the create strategy. 
	 * Cresae strategy may defer appropriate proxy depending on the given settings.
	 * @param pSettings settings to be inspected and matched proper create strategy.
	 * @return <tt/>CreateStrategy<b> creation strategy.
	 */
	protected abstract CreateStrategy getCreateStrategy(Map pSettings)
			throws ProxyCreationException;
}
