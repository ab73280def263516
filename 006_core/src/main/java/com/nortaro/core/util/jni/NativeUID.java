/*
 * Static native call into rtsNative that returns an identifier string.
 */
package com.nortaro.core.util.jni;

public class NativeUID
{
	static
	 {
	    System.loadLibrary("rtsNative");
	 }

	 public static native String getNativeUID();
}
