/*
 * Builds a Module describing the running Java runtime: the vendor and specification version come
 * from system properties, parsed by OSGi Version, while name, description and ID are fixed.
 */
package com.nortaro.sds.platform.tools;

import com.nortaro.sds.platform.module.IModuleFactory;
import com.nortaro.sds.platform.module.Module;

import org.osgi.framework.Version;

public class JreModuleFactory implements IModuleFactory
{
	public Module createModule()
	{
		String version = System.getProperty("java.specification.version");
		String vendor = System.getProperty("java.vendor");
		
		Version v = new Version(version);
		
		Module mod = new Module();
		mod.setName("Java Runtime");
		mod.setDescription("Java Runtime Module");
		mod.setID("com.nortaro.sds.platform.jre");
		mod.setVendor(vendor);
		mod.setVersion(v);
		
		return mod;
	}
}
