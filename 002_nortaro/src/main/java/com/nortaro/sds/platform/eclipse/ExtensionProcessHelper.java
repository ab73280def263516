package com.nortaro.sds.platform.eclipse;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Walks the contributions to an extension point: every configuration element of every extension
 * is handed, in registry order, to an IProcessMember.
 */
public final class ExtensionProcessHelper
{
	/**
	 * Handles one configuration element of an extension.
	 */
	public static interface IProcessMember
	{
		public void process(IExtension extension, IConfigurationElement member);
	}

	private ExtensionProcessHelper()
	{
	}

	/**
	 * Does nothing when there is no extension registry (not running under Eclipse) or no such
	 * extension point.
	 */
	public static void process(String extensionPointId, IProcessMember member)
	{
		IExtensionRegistry reg = Platform.getExtensionRegistry();
		if (reg == null)
			return;
		IExtensionPoint extPoint = reg.getExtensionPoint(extensionPointId);
		if (extPoint == null)
			return;
		IExtension[] extensions = extPoint.getExtensions();
		for (int i = 0; i < extensions.length; i++)
		{
			IConfigurationElement[] elements = extensions[i].getConfigurationElements();
			for (int j = 0; j < elements.length; j++)
				member.process(extensions[i], elements[j]);
		}
	}
}
