/*
 * Static native lookup of an OS environment value by name, from rtsNative.
 */
package com.nortaro.core.util.jni;

public class NativeOSEnv
{
	static
	 {
	    System.loadLibrary("rtsNative");
	 }

	 public static native String getNativeOSEnv(String name);
}
