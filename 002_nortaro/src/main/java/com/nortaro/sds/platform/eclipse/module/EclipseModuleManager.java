/*
 * Builds the module registry from the modules extension point the first time getRegisteredModules
 * is called. A callback handed to ExtensionProcessHelper turns each "module" element into a Module
 * built from its attributes, and each "factory" element into a Module produced by a contributed
 * IModuleFactory. Both kinds land in one map keyed by module ID, and the map's values become the
 * array returned to callers. getModule reads that map directly, so getRegisteredModules must have
 * run first, because the map is null until then.
 */
package com.nortaro.sds.platform.eclipse.module;

import com.nortaro.sds.platform.eclipse.ExtensionProcessHelper;
import com.nortaro.sds.platform.module.IModuleFactory;
import com.nortaro.sds.platform.module.IModuleManager;
import com.nortaro.sds.platform.module.Module;

import java.util.HashMap;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.osgi.framework.Version;

public class EclipseModuleManager implements IModuleManager 
{
	private static final Logger LOGGER = Logger.getLogger(EclipseModuleManager.class);

	public static final String DEFAULT_VERSION_STRING = "0.0.0";

	public static final String ID_EXTENSIONPOINT = "com.nortaro.sds.platform.modules";
	
	public static final String ELEMENT_NAME_MODULE 	= "module";
	public static final String ELEMENT_NAME_FACTORY = "factory";
	public static final String ELEMENT_NAME_PROPERTY = "property";

	public static final String ATTR_CLASS ="class";
	public static final String ATTR_NAME ="name";
	public static final String ATTR_ID ="id";
	public static final String ATTR_DESC ="desc";
	public static final String ATTR_VERSION = "version";
	public static final String ATTR_VENDOR ="vendor";
	
	/**
	 * Set only after buildModules returns, so a build that throws leaves it false and the next
	 * call rebuilds from scratch.
	 */
	private boolean mIsInited = false;
	
	private HashMap<String, Module> mID2Version;
	
	private Module[] mModules;
	
	public EclipseModuleManager() 
	{
		super();
	}
 
	/**
	 * Gets the registered modules, building them from the extension point on first use.
	 * @return The modules that have been registered.
	 * @see com.nortaro.sds.platform.module.IModuleManager#getRegisteredModules()
	 */
	public Module[] 
	getRegisteredModules()
	{
		if (!mIsInited)
		{
			buildModules();
			mIsInited = true;
		}
		return mModules;
	}

	@Override
	public Module getModule(String moduleID) {
		return mID2Version.get(moduleID);
	}

	private void buildModules()
	{
		// the map that the process member fills with the modules, keyed by module ID
		mID2Version = new HashMap<String, Module>();
		
		ExtensionProcessHelper.IProcessMember member = buildModuleProcessMember();
		//Process the extension with the member
	    ExtensionProcessHelper.process(ID_EXTENSIONPOINT, member);
	    
	    // The array is a snapshot of the map's values in HashMap order, which is unspecified. When
	    // two contributions share an ID, the one processed later has replaced the earlier one, so
	    // only it appears.
	    mModules = mID2Version.values().toArray(new Module[0]);
	}


	private ExtensionProcessHelper.IProcessMember buildModuleProcessMember()
	{
		ExtensionProcessHelper.IProcessMember member = new ExtensionProcessHelper.IProcessMember() {
			public void process(IExtension extension, IConfigurationElement member) {
				try {
					// The two names are checked independently and case-insensitively. An element
					// with any other name, such as "property", is ignored.
					if (ELEMENT_NAME_MODULE.equalsIgnoreCase(member.getName())) {
						regModule(member);

					}
					if (ELEMENT_NAME_FACTORY.equalsIgnoreCase(member.getName())) {
						createModule(member);
					}
				} catch (CoreException ex) {
					// Only CoreException is caught here. The IllegalArgumentException thrown for a
					// blank ID, or by an unparsable version, is not caught and leaves process.
					LOGGER.error("error parsing the configuration", ex);
				}
			}

			private void regModule(IConfigurationElement extensionConfig)
					throws CoreException {
				Module mod = new Module();

				String name = extensionConfig.getAttribute(ATTR_NAME);
				String id = extensionConfig.getAttribute(ATTR_ID);
				// A null, empty or whitespace-only ID such as "  " rejects the element before
				// anything is put into the map.
				if (id == null || "".equals(id.trim())) {
					throw new IllegalArgumentException(
							"ID for a module cannot be null.");
				}
				String desc = extensionConfig.getAttribute(ATTR_DESC);

				String version = extensionConfig.getAttribute(ATTR_VERSION);
				// A missing or blank version falls back to 0.0.0. new Version then parses the OSGi
				// major.minor.micro.qualifier form, so for example "1.2" becomes 1.2.0.
				if (version == null || "".equals(version.trim())) {
					version = DEFAULT_VERSION_STRING;
				}
				String vendor = extensionConfig.getAttribute(ATTR_VENDOR);

				mod.setName(name);
				mod.setID(id);
				mod.setDescription(desc);
				mod.setVersion(new Version(version));
				mod.setVendor(vendor);

				mID2Version.put(id, mod);

			}

			// creates the module through the contributed factory and registers it
			private void createModule(IConfigurationElement member)
					throws CoreException {
				Object factoryObj = 
					member.createExecutableExtension(ATTR_CLASS);
				// A class that does not implement IModuleFactory is logged and skipped, without
				// stopping the other contributions.
				if (!(factoryObj instanceof IModuleFactory))
				{
					LOGGER.error("Contributions to extension-point <" + ID_EXTENSIONPOINT +
							">, element <" +ELEMENT_NAME_FACTORY+
							"> must implement " 
							+ IModuleFactory.class.getName() +" interface.");
					return;
				}
				IModuleFactory factory = (IModuleFactory) factoryObj;
				Module mod = factory.createModule();
				
				// The module is keyed by the ID its factory set. A factory module can therefore
				// replace an attribute-declared module with the same ID, or the reverse, depending
				// on processing order.
				mID2Version.put(mod.getID(), mod);
			}
		};
		return member;
	}

}
