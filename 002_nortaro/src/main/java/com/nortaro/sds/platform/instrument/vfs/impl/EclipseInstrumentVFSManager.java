/*
 * Hands out one IInstrumentVFS per instrument type and host, built lazily from factories
 * contributed to an Eclipse extension point. The first getInstrumentVFS call runs initVFS, which
 * records each factory element under its instrument-type attribute. buildFactory then instantiates
 * that element's class once per type, and buildVFS asks the factory for a VFS and caches it under
 * the type/host key. getInstrumentVFS is synchronized, so the lazy setup and the cache updates run
 * one call at a time.
 */
package com.nortaro.sds.platform.instrument.vfs.impl;

import com.nortaro.sds.platform.eclipse.ExtensionProcessHelper;
import com.nortaro.sds.platform.instrument.vfs.IInstrumentVFS;
import com.nortaro.sds.platform.instrument.vfs.IInstrumentVFSFactory;
import com.nortaro.sds.platform.instrument.vfs.IInstrumentVFSManager;

import java.util.HashMap;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;

/**
 * Instrument VFS manager that builds VFS factories from the Eclipse extension registry
 */
public class EclipseInstrumentVFSManager implements IInstrumentVFSManager
{
	private static final Logger LOGGER = Logger.getLogger(EclipseInstrumentVFSManager.class);
	
	/** ID of the extension process */
	public static final String ID_EXTENSIONPOINT = 
		"com.nortaro.sds.platform.instrumentvfs";
	/** Element name */
	public static final String ELEMENT_NAME = "factory";
	/** Attribute name: name */
	public static final String ATTR_NAME = "name";
	/** Attribute name: class */
	public static final String ATTR_CLASS = "class";
	/** Attribute name: instrument type */
	public static final String ATTR_INSTRUMENT_TYPE = "instrument-type";
	
	private static final String KEY_SEPARATOR = "/";
	private static final int INIT_CAPACITY = 9;
	
	private HashMap<String, IConfigurationElement> mFactoryConfig = 
		new HashMap<String, IConfigurationElement>(INIT_CAPACITY);
	private HashMap<String, IInstrumentVFS> mVFSs = 
		new HashMap<String, IInstrumentVFS>(INIT_CAPACITY);
	private HashMap<String, IInstrumentVFSFactory> mFactorys = 
		new HashMap<String, IInstrumentVFSFactory>(INIT_CAPACITY);
	
	private boolean mInitialized = false;

	protected String getKey(String type, String host)
	{
		// Example: type "A" and host "h1" give the key "A/h1".
		return type+KEY_SEPARATOR+host;
	}
	
	@Override
	public synchronized IInstrumentVFS getInstrumentVFS(String instrumentType, String instrumentHost)
	{
		if ( !mInitialized ) initVFS();
		
		IInstrumentVFS vfs = mVFSs.get(getKey(instrumentType, instrumentHost));
		
		// A miss builds the VFS and caches it, while a failed build caches nothing and is retried
		// on the next call. Null is returned when no factory is contributed for the type, when its
		// class isn't an IInstrumentVFSFactory, or when creating it throws.
		if ( vfs == null )
		{
			try
			{
				vfs = buildVFS(instrumentType, instrumentHost);
			}
			catch (CoreException e)
			{
				e.printStackTrace();
			}
		}
		
		return vfs;
	}
	
	private void initVFS()
	{
		ExtensionProcessHelper.IProcessMember member = new ExtensionProcessHelper.IProcessMember()
		{
			@Override
			public void process(IExtension extension, IConfigurationElement member)
			{
				try
				{
					// Only elements named "factory", in any letter case, are recorded.
					if ( ELEMENT_NAME.equalsIgnoreCase(member.getName()) )
					{
						doBuildElement(member);
					}
				}
				catch ( CoreException ex )
				{
					LOGGER.error("error parsing the configuration", ex);
				}
			}
			private void doBuildElement(IConfigurationElement extensionConfig) throws CoreException
			{
				String type = extensionConfig.getAttribute(ATTR_INSTRUMENT_TYPE);
				
				// A later contribution with the same instrument type replaces the earlier one.
				mFactoryConfig.put(type, extensionConfig);
			}
		};
		ExtensionProcessHelper.process(ID_EXTENSIONPOINT, member);

		// Set even when nothing was contributed, so the registry is scanned only once per manager.
		mInitialized = true;
	}
	
	private IInstrumentVFS buildVFS(String instrumentType, String instrumentHost) 
	throws CoreException
	{
		IInstrumentVFS vfs = null;
		// get the factory if exists
		IInstrumentVFSFactory factory = mFactorys.get(instrumentType);
		if ( factory == null )
		{
			// build factory
			factory = buildFactory(instrumentType);
			// Nothing is cached on this path, so an unknown type is looked up again on every
			// request.
			if ( factory == null ) return null;
		}
		// use the factory to build the VFS
		vfs = factory.newInstance(instrumentType, instrumentHost);
		
		// save it
		mVFSs.put(getKey(instrumentType, instrumentHost), vfs);
		
		return vfs;
	}

	private IInstrumentVFSFactory buildFactory(String instrumentType) throws CoreException
	{
		IConfigurationElement config = mFactoryConfig.get(instrumentType);
		if ( config == null )
		{
			LOGGER.error("No factory contributed for instrument type "+instrumentType);
			return null;
		}
		
		// Instantiates the class named in the element's class attribute; a failure arrives as
		// CoreException and ends in the catch block of getInstrumentVFS.
		Object facObj = config.createExecutableExtension(ATTR_CLASS);
		if ( !(facObj instanceof IInstrumentVFSFactory) )
		{
			LOGGER.error("Contributions to factory extension-point must implement "
					+IInstrumentVFSFactory.class.getName()
					+" interface.");
			return null;
		}
		
		mFactorys.put(instrumentType, (IInstrumentVFSFactory)facObj);
		
		return (IInstrumentVFSFactory)facObj; 
	}
}
