package com.nortaro.core.security;

/**
 * EncryptionException is an unchecked exception
 * representing a failure to load the key or to encrypt or decrypt.
 */
public class EncryptionException extends SecurityRuntimeException
{
	public EncryptionException(String msg)
	{
		super(msg);
	}
	
	public EncryptionException(String msg, Throwable cause)
	{
		super(msg, cause);
	}
}
