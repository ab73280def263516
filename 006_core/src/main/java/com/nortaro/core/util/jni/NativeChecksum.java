/*
 * Declares native checksum methods from the rtsNative library, which is loaded when the class
 * initializes. open returns an int handle that each other method takes, and values are fed in
 * through the overloaded update methods.
 */
package com.nortaro.core.util.jni;

public class NativeChecksum
{
	static {
		System.loadLibrary("rtsNative");
	}

    public native void initUpdate(int handle);
	public native void update(int handle, String value);
    public native void update(int handle, int value);
    public native void update(int handle, long value);
	public native void update(int handle, double value);
	public native void secureChecksum(int handle,boolean val);
	public native void secureChecksum(int handle, String key);
	public native boolean secureChecksum(int handle);
	public native void endUpdate(int handle);
	public native String checksum(int handle);
	public native String shortChecksum(int handle);
	public native String checksum(int handle, String key);
	public native String shortChecksum(int handle, String key);
	public native int open();
	public native void close(int handle);
}
