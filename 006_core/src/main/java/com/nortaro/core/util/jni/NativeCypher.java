/*
 * Declares native encrypt and decrypt methods from the rtsNative library, loaded at class
 * initialization. Apart from length, each method takes the int handle that open returns.
 */
package com.nortaro.core.util.jni;

public class NativeCypher
{
	static {
		System.loadLibrary("rtsNative");
	}
	
	public native int open();
	public native void close(int handle);
	
	public native byte[] encrypt(int handle,String value);
	public native byte[] encryptPw(int handle,String password);
	public native byte[] encryptUnPw(int handle,String username,String password);
	public native String decrypt(int handle,byte[] value);
	public native String decryptPw(int handle,byte[] password);
	public native void decryptUnPw(int handle,byte[] value);
	
	public native String userName(int handle);
	public native String password(int handle);
	
	public native  int length(byte [] byteArray);
    public native String erasePw(int handle,String password);

}
