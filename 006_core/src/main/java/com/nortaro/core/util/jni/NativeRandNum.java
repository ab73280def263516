/*
 * Native random-number bindings in rtsNative; open returns the int handle that every other method
 * here takes.
 */
package com.nortaro.core.util.jni;

public class NativeRandNum
{
	static {
		System.loadLibrary("rtsNative");
	}
	
    public native void limit(int handle,int lower, int gupper);
    public native void lower(int handle,int ol);
    public native void upper(int handle,int ou);
    public native int rVal(int handle);
    public native void seed(int handle,boolean op);
    public native int open();
    public native void close(int handle);
    
}
