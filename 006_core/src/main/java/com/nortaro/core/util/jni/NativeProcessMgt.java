/*
 * Native bindings in rtsNative for configuring and running a process; open returns the int handle
 * every other method takes.
 */
package com.nortaro.core.util.jni;

public class NativeProcessMgt
{
	static {
		System.loadLibrary("rtsNative");
	}
	
    public native void setProcessName(int handle,String value);
    public native void setCommandLine(int handle,String value);
	public native void setConsoleMinimized(int handle,boolean val);
	public native void runWithWait(int handle,boolean val);
	public native int runProcess(int handle);
	public native int open();
	public native void close(int handle);
}
