package com.nortaro.sds.spring;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeMap;

import org.apache.commons.lang.time.StopWatch;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * This factory is used to construct ConfigurableApplicationContexts for the plugins. It builds
 * contexts in combination with an extension point where contributions are associated with spring configuration
 * definitions associated with each plugin.
 * 
 */
public class SDSApplicationContextFactory 
{
	/** The extension point id for defining spring contexts */
	public final static String EXTENSION_POINT = "com.nortaro.sds.spring.configurations";
	
	/** The element name required by the extension point definition.
	 * Each element should include a "file" attribute indicating the name of the
	 * spring configuration file relative to the package.
	 */
	public final static String ELEMENT_NAME = "context";
	
	/** The attribute name contained by the extension, used to identify a spring configuration file */
	public final static String ATTR_FILE = "file";
	
	/** The attribute name contained by the extension, used to sequence a spring configuration file */
	public final static String ATTR_SEQ_NO = "seqno";
	
	/** The default sequence number used to order context definitions */
	public final static int DEFAULT_SEQ_NO = 99999;
	
	/** The core context instance created for the application */
	private static ConfigurableApplicationContext context;
	/** The config files used for the context */
	private static String[] configFiles = new String[0];
	/** Sequence values used to order the files used in the application context */
	private static TreeMap seqnos;
	
	/**
	 * The fully qualified class name of the context created in standalone mode.
	 */
	private static String CONTEXT_IMPL = "com.nortaro.sds.spring.SDSConfigurableApplicationContext";
	
	/**
	 * The bundles representing all plug-ins.
	 */
	private static Bundle[] bundles = new Bundle[0];
	
	/**
	 * A customized class loader for Spring. Maintains a list of bundles to allow it
	 * to load classes and resources of all installed plug-ins.
	 */
	static class SDSSpringClassLoader extends ClassLoader
	{
		/// The bundles representing the installed plug-ins
		private Bundle[] bundles;
		/**
		 * Construct a ClassLoader that uses a parent loader with an array of available bundles
		 * @param parent The parent class loader
		 * @param bundles The array of plug-in bundles
		 */
		public SDSSpringClassLoader(ClassLoader parent, Bundle[] bundles)
		{
			super(parent);
			this.bundles = bundles;
		}
		
		/**
		 * Locate and load the class. The parent is tried first, then the bundles
		 * are searched serially.
		 * @param className The name of the class to find
		 * @return the class, or null if it was not found
		 */
		public Class loadClass(String className)
		{
			Class clazz = null;
			// first look in parent
			try
			{
				// The parent goes first, so a class visible to the factory's own loader takes
				// precedence over any bundle's copy.
				clazz = getParent().loadClass(className);
			}
			catch (ClassNotFoundException e)
			{
				// ignore
				clazz = null;
			}
			// look in the bundles
			if (clazz == null)
			{
				for (int i=0, n=bundles.length; i<n; i++)
				{
					if (bundles[i] == null)
						continue;
					try
					{
						// The first bundle in array order that can load the class wins.
						clazz = bundles[i].loadClass(className);
						break; // found it
					}
					catch (ClassNotFoundException e)
					{
						// not here, move on
					}
				}
			}
			
			return clazz;
		}
		
		/**
		 * Get a resource from the first bundle that has it, falling back to the parent loader.
		 * @param name the resource name
		 * @return the resource URL, or null if it was not found
		 */
		public URL getResource(String name)
		{
			URL rtn = null;
			// Resources search the bundles first and the parent last, the reverse of loadClass.
			for (int i=0, n=bundles.length; i<n; i++)
			{
				Bundle bundle = bundles[i];
				if (bundle == null)
					continue;
				rtn = bundle.getResource(name);
				if (rtn != null)
					break;
			}
			// fall back to the parent loader
			if (rtn == null)
				rtn = getParent().getResource(name);
			return rtn;
		}
	}
	
	/** Prevent the constructor being used to create objects */
	private SDSApplicationContextFactory()
	{
		
	}
	
	/**
	 * Build a spring application context using all the config files that have been registered
	 * by any plug-in bundles that contribute to EXTENSION_POINT.
	 * @return the newly created context
	 */
	public synchronized static ConfigurableApplicationContext buildContext()
	{
		// built lazily, only once
		if (context == null)
			doBuildContext();
		
		// Because the method is synchronized, concurrent first calls build only once. If the build
		// leaves context null, the next call tries again.
		return context;
	}
	
	/**
	 * Build the context, either from the extension registry or in standalone mode.
	 */
	private static void doBuildContext()
	{
		// Measure this operation
		StopWatch stopWatch = new StopWatch();
		stopWatch.start();
		
		// Are we running in standalone mode?
		if (Platform.getExtensionRegistry() != null)
		{
			// This must run before createContext, because it fills seqnos and bundles, which
			// createContext reads.
			buildConfiguration(); // based on registry of new extension point
			// Now actually create spring contexts from the config files
			createContext();
		}
		else // standalone mode
		{
			createStandaloneContext();
		}
		
		stopWatch.stop();
		System.out.println("Amount of time to buildcontext: "+stopWatch.toString());
		
	}

	/**
	 * Create a normal Spring context from the config files listed in spring.properties.
	 * The context class is instantiated via reflection.
	 */
	private static void createStandaloneContext()
	{
		try
		{
			Class clazz = Class.forName(CONTEXT_IMPL);
			Constructor ct = clazz.getConstructor(new Class[]{ String[].class });
			// The String[] is wrapped in an Object[] so it is passed as the single constructor
			// argument rather than as the argument list.
			context = (ConfigurableApplicationContext)ct.newInstance(new Object[]{readConfigFiles()});
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Read the property file spring.properties to get the list of files
	 * @return the config file names
	 */
	private static String[] readConfigFiles()
	{
		// read in the file
		InputStream in = ClassLoader.getSystemResourceAsStream("spring.properties");
		Properties props = new Properties();
		try
		{
			props.load(in);
			String xmls = props.getProperty("beans.xml");
			// For example, "a.xml;b.xml" gives two names. Entries are not trimmed, and trailing
			// empty entries are dropped.
			return xmls.split(";");
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
					// ignore
				}
			}
		}
	}
	
	/**
	 * Make note of all the places we have plugin files and put them in a map
	 * so we instantiate them in the right order.
	 */
	private static void buildConfiguration()
	{
		// lookup the extension
		IExtensionRegistry registry = Platform.getExtensionRegistry(); 
		// This is null when no plug-in declares the point. In that case the earlier configFiles,
		// bundles and seqnos are left as they were.
		IExtensionPoint extensionPoint = registry.getExtensionPoint(EXTENSION_POINT);

		// There is no extension point
		if (extensionPoint == null)
			return;
		
		IConfigurationElement[] elements = extensionPoint.getConfigurationElements();
		
		// Get all the available context information. Make a table of
		// all the bundles associate with the file.
		configFiles = new String[elements.length];
		// configFiles and bundles are parallel to elements by index j.
		bundles = new Bundle[elements.length];
		
		// Reset the sequence
		seqnos = new TreeMap();
		
		// Build a correspondence between the bundle and the config file
		for (int j=0; j<elements.length; j++)
		{
			IConfigurationElement element = elements[j];
			if (!ELEMENT_NAME.equalsIgnoreCase(element.getName()))
			{
				// Elements with any other name leave null at index j in configFiles and bundles.
				continue;
			}
			configFiles[j] = element.getAttribute(ATTR_FILE);
			String seqno = element.getAttribute(ATTR_SEQ_NO);
			// Build pairings so that we can order these later
			seqnos.put(buildKey(seqno, configFiles[j]), configFiles[j]);
			// This is the contributing plug-in's bundle, which lets the class loader reach its
			// classes and resources.
			bundles[j] = Platform.getBundle( element.getContributor().getName());
		}
	}
	
	/**
	 * Build a key that has seqno followed by file name
	 * @param seqno the sequence number, or null for the default
	 * @param configFile the config file name
	 * @return the ordering key
	 */
	private static Object buildKey(String seqno, String configFile)
	{
		// Keys compare as strings, not numbers. For example, "10-a.xml" sorts before "9-b.xml",
		// and a missing seqno gives "99999-a.xml".
		return seqno == null ? DEFAULT_SEQ_NO+"-"+configFile
				: seqno+"-"+configFile;
	}
	
	/**
	 * Create the context from the element list.
	 */
	private static void createContext()
	{
		// An array class's loader is its element type's loader, so this is the loader that defined
		// Bundle.
		ClassLoader parent = bundles.getClass().getClassLoader();
		// The hook to the plug in manager
		SDSSpringClassLoader loader = new SDSSpringClassLoader(parent, bundles);
		
		// This is set before loading ContextBuilder so code that uses the thread's context loader
		// can see every bundle. It stays set afterwards.
		Thread.currentThread().setContextClassLoader(loader);
		Class contextBuilderClass = loader.loadClass("com.nortaro.sds.spring.ContextBuilder");
		try 
		{
			ContextBuilder builder = (ContextBuilder)contextBuilderClass.newInstance();
			builder.setConfigFiles(buildConfigFiles());
			// If instantiation fails, the exception is only printed and context stays null.
			context = builder.buildContext(loader);
		} 
		catch (InstantiationException e) 
		{
			e.printStackTrace();
		} 
		catch (IllegalAccessException e) 
		{
			e.printStackTrace();
		}
	}
	
	private static String[] buildConfigFiles()
	{
		String[] rtn = new String[0];
		// A zero-length array makes toArray allocate one of the right size. Values come out in
		// ascending key order.
		rtn = (String[])seqnos.values().toArray(rtn);
		return rtn;
	}
	
	/**
	 * Take all values out of seqnos and build this into a list
	 * @return the config files in sequence order
	 */
	private static String[] buildConfigFiles1()
	{
		String[] rtn = new String[seqnos.size()];
		Collection values = seqnos.values();
		int i = 0;
		for (Iterator it = values.iterator(); it.hasNext(); )
		{
			rtn[i++] = (String)it.next();
		}
		return rtn;
	}
}
