/*
 * Reports whether the installation is an enterprise one by loading the native utility library and
 * reading one registry value; any value other than "true", ignoring case, counts as enterprise.
 */
package com.nortaro.sds.util;

import com.nortaro.sds.jni.NativeUtil;
import com.nortaro.sds.tools.PropertyLoader;

import java.io.File;

public class SystemUtil 
{
	public static boolean isEnterprise()
	{
		final String regSubKey = 
			"SOFTWARE\\Applied Biosystems\\SDS2\\7900HTS"; //$NON-NLS-1$
		final String valueName = 
			"NonEnterprise"; //$NON-NLS-1$
		String val = ""; //$NON-NLS-1$
		
		final String trueString = "true"; //$NON-NLS-1$
		
		final String nativeUtilDLLPath = 
			PropertyLoader.getAbsFilePath("sds.dll.dir") //$NON-NLS-1$
			+File.separator+"NativeUtil.dll"; //$NON-NLS-1$
		try
		{
			final NativeUtil myUtil = 
				new NativeUtil(nativeUtilDLLPath);
			
			val = myUtil.getRegistryKeyValue(regSubKey, valueName);
		}
		catch(UnsatisfiedLinkError e)
		{
			final String msg = 
				"Unable to find \"" //$NON-NLS-1$
				+nativeUtilDLLPath+".dll\" library."; //$NON-NLS-1$

			// A library that cannot be loaded becomes an unchecked exception, so callers get no
			// fallback answer.
			throw new RuntimeException(msg);
		}
			
		final boolean isEnterprise = !trueString.equalsIgnoreCase(val);

		return isEnterprise;
	}
}
