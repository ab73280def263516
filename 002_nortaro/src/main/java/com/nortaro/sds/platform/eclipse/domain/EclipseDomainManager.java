/*
 * Discovers domain factories and toolsets contributed to one extension point and loads them into
 * the inherited maps keyed by DomainType. buildExtensions runs two passes over the same extension
 * point under the object lock. The first pass fills the factory map and derives the array of known
 * domain types from its keys. The second pass fills the toolset map, and only then is the
 * inherited hasInited flag set. Each pass gives ExtensionProcessHelper an anonymous member that
 * picks out its own element name and instantiates that element's class attribute.
 */
package com.nortaro.sds.platform.eclipse.domain;

import com.nortaro.sds.platform.domain.DefaultDomainManager;
import com.nortaro.sds.platform.domain.DomainType;
import com.nortaro.sds.platform.domain.IDomainFactory;
import com.nortaro.sds.platform.domain.IDomainManager;
import com.nortaro.sds.platform.domain.IDomainToolset;
import com.nortaro.sds.platform.eclipse.ExtensionProcessHelper;

import java.util.HashMap;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;

public class EclipseDomainManager extends DefaultDomainManager implements IDomainManager {
	private static final Logger LOGGER = Logger.getLogger(EclipseDomainManager.class);

	public static final String ID_EXTENSIONPOINT = "com.nortaro.sds.platform.domains";
	
	public static final String ELEMENT_NAME_FACTORY = "factory";
	public static final String ELEMENT_NAME_TOOLSET = "toolset";
	public static final String ELEMENT_NAME_PROPERTY = "property";
	
	public static final String ATTR_NAME = "name";
	public static final String ATTR_CLASS = "class";
	public static final String ATTR_TYPE = "type";
	public static final String ATTR_ID = "id";
	public static final String ATTR_VALUE = "value";
	

	private static final int INIT_SIZE = 9;

	@Override
	protected synchronized void buildExtensions() {
		buildFactories();
		buildToolsets();
		// Set only after both passes return, so an unchecked exception escaping either pass leaves
		// the flag unchanged.
		hasInited = true;
	}

	private void buildFactories() {
		// A fresh map is created on every build, so a rebuild drops earlier registrations instead
		// of merging with them.
		mDomainFactoryMap = new HashMap<DomainType, IDomainFactory>(INIT_SIZE); 
		ExtensionProcessHelper.IProcessMember member = buildFactoryProcessMember();
		ExtensionProcessHelper.process(ID_EXTENSIONPOINT, member);
		// The domain types are exactly the keys that received a factory, so a type with only a
		// toolset is not listed; the array follows HashMap order, not contribution order.
		mDomainTypes = mDomainFactoryMap.keySet().toArray(new DomainType[0]); 
	}

	private ExtensionProcessHelper.IProcessMember buildFactoryProcessMember() {
		ExtensionProcessHelper.IProcessMember member  = new ExtensionProcessHelper.IProcessMember() {

			@Override
			public void process(IExtension extension, IConfigurationElement member) {
				try {
					// Element names are matched ignoring case; toolset and other elements are
					// passed over in this pass.
					if (ELEMENT_NAME_FACTORY.equalsIgnoreCase(member.getName())) {
						regFactory(member);
					}
				} catch (CoreException ex) {
					// The CoreException is logged and not rethrown, so only this element goes
					// unregistered.
					LOGGER.error("error parsing the configuration", ex);
				}
			}
			private void regFactory(IConfigurationElement extensionConfig) throws CoreException {
				Object factoryObj = extensionConfig.createExecutableExtension(ATTR_CLASS);
				
				if (! (factoryObj instanceof IDomainFactory)) {
					LOGGER.error("Contributions to extension-point <" +ID_EXTENSIONPOINT + ">, " +
							"element <" +ELEMENT_NAME_FACTORY + "> must implement " +
							IDomainFactory.class.getName() +  " interface.");
					return;
				}
				
				IDomainFactory factory = (IDomainFactory) factoryObj;
				// Keyed by the type the factory itself reports; a second factory for the same type
				// replaces the first.
				mDomainFactoryMap.put(factory.getDomainType(), factory);
			}
			
		}; 
		
		return member;
	}
	
	private void buildToolsets() {
		mDomainToolsetMap = new HashMap<DomainType, IDomainToolset>(INIT_SIZE); 
		ExtensionProcessHelper.IProcessMember member = buildToolsetProcessMember();
		ExtensionProcessHelper.process(ID_EXTENSIONPOINT, member);
	}

	private ExtensionProcessHelper.IProcessMember buildToolsetProcessMember() {
		ExtensionProcessHelper.IProcessMember member  = new ExtensionProcessHelper.IProcessMember() {
			@Override
			public void process(IExtension extension, IConfigurationElement member) {
				try {
					if (ELEMENT_NAME_TOOLSET.equalsIgnoreCase(member.getName())) {
						regToolset(member);
					}
				} catch (CoreException ex) {
					LOGGER.error("error parsing the configuration", ex);
				}
			}
			private void regToolset(IConfigurationElement extensionConfig) throws CoreException {
				Object factoryObj = extensionConfig.createExecutableExtension(ATTR_CLASS);
				
				if (! (factoryObj instanceof IDomainToolset)) {
					LOGGER.error("Contributions to extension-point <" +ID_EXTENSIONPOINT + ">, " +
							"element <" +ELEMENT_NAME_TOOLSET + "> must implement " +
							IDomainToolset.class.getName() +  " interface.");
					return;
				}
				
				IDomainToolset toolset = (IDomainToolset) factoryObj;
				// The same rule applies as for factories: the last toolset seen for a domain type
				// wins.
				mDomainToolsetMap.put(toolset.getDomainType(), toolset);
			}
		}; 
		
		return member;
	}
	

}
