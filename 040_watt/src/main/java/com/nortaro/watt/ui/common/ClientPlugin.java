/*
 * Eclipse plugin holding one shared instance and a static Properties table, filled on first lookup
 * from key/value elements contributed to the dbSettings extension point. It also resolves the
 * bundle root to local file paths.
 */
package com.nortaro.watt.ui.common;

import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;

public class ClientPlugin extends Plugin {
	
	//The shared instance.
	private static ClientPlugin inst;
	protected static java.util.Properties settings;
	
	protected static final String SETTING_EXTENSION  = "com.nortaro.watt.core.dbSettings";

	/**
	 * The constructor.
	 */
	public ClientPlugin() {
		// Each construction replaces the shared instance, so getDefault returns the last plugin
		// object created.
		inst = this;
	}
	
	public static ClientPlugin getDefault() {
		if (null == inst) {
			inst = new ClientPlugin();
		}
		return inst;
	}
	
	
	/**
	 * While the registry or the extension point is missing, settings stays null, so every call
	 * retries the load and returns null.
	 */
	public static String getProperty(String key) {
		if (settings == null) {
			getPropertiesFromExtension();
		}
		return settings == null ? null : settings.getProperty(key);
	}
	
	public static void getPropertiesFromExtension() {
	    IExtensionRegistry registry = Platform.getExtensionRegistry();
	    if (registry == null) {
                System.err.println("Extension registry is not found. Eclipse Plugin runtime is not running.");
                return;
            }
        IExtensionPoint point =
            registry.getExtensionPoint(SETTING_EXTENSION);
        if (point == null) {
                System.err.println(SETTING_EXTENSION + " extension is not found.");
                return;
           }
        IExtension[] extensions = point.getExtensions();
        settings = new java.util.Properties();
        for (int i = 0; i < extensions.length; i++) {
            IConfigurationElement[] elements = extensions[i].getConfigurationElements();
	    for (int j = 0; j < elements.length; j++) {
	        IConfigurationElement element = elements[j];
		String actionNode = elements[j].getName();
		// The element name is checked only when assertions are enabled; otherwise the key and
		// value attributes of every element are read regardless.
		assert actionNode.compareTo("property") == 0;
		String key = elements[j].getAttribute("key");
		String value = elements[j].getAttribute("value");
		// A later extension with the same key overwrites an earlier one, and Properties rejects a
		// null key or value with NullPointerException.
		settings.put(key, value);
	    }
	}
	}
	
	public String getPluginDir() {
		URL url = getBundle().getEntry("/");
		try {
			url = Platform.resolve(url);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return url.getFile();
	}
	
	public String getDemoDataDir() {
		URL url = getBundle().getEntry("/");
		try {
			url = Platform.resolve(url);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return url.getFile().concat("demodata");
	}


}
