package com.nortaro.core.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Computes and compares MD5 checksums through one shared MessageDigest, created on first use.
 */
public class CheckSumUtil
{
	private static MessageDigest md;
	
	/**
	 * Algorithm name passed to MessageDigest.getInstance. It is read only when md is first
	 * created, so changing it later does not affect an existing digest.
	 */
	static String algo = "MD5";
	
	/**
	 * Signs the input string and outputs the result as
	 * a byte array.  The value returned can be
	 * verified whether or not it has been tampered with
	 * by calling <code>isValid()</code>
	 * with this return value and the input string
	 * as arguments.
	 * 
	 * This method uses the MD5 algorithm to determine
	 * the signature.
	 * @param msg
	 * @return byte[]
	 */
	public static byte[] calculateChecksum(String msg)
	{
		// String.getBytes() uses the platform default charset, so a checksum of non-ASCII text
		// matches only one computed under the same charset.
		byte[] bytes = msg.getBytes();
		
		return calculateChecksum(bytes);

	}
	/**
	 * Signs the input bytes and outputs the result as
	 * a byte array.  The value returned can be
	 * verified whether or not it has been tampered with
	 * by calling <code>isValid()</code>
	 * with this return value and the input bytes
	 * as arguments.
	 * 
	 * This method uses the MD5 algorithm to determine
	 * the signature.
	 * @param msg
	 * @return byte[]
	 */	
	public static synchronized byte[] calculateChecksum(byte[] msg)
	{
		if(md == null)
		{
			init();
		}
		md.update(msg);
		
		// digest() also resets md, so the next call starts from empty input instead of appending
		// to this message.
		return md.digest();
	}
	
	/**
	 * Compares a signature of the first argument to the
	 * second argument for equality
	 * @param msg
	 * @param digest
	 * @return boolean
	 */
	public static boolean isValid(String msg, byte[] digest)
	{
		byte[] orig = calculateChecksum(msg);
		return MessageDigest.isEqual(orig, digest);
	}
	
	/**
	 * Compares a signature of the first argument to the
	 * second argument for equality
	 * @param msg
	 * @param digest
	 * @return boolean
	 */
	public static boolean isValid(byte[] msg, byte[] digest)
	{
		byte[] orig = calculateChecksum(msg);
		return MessageDigest.isEqual(orig, digest);
	}
	/**
	 * Compares the bytes of the first argument to the
	 * second argument for equality
	 * @param digestA
	 * @param digestB
	 * @return boolean
	 */
	public static boolean isEqual(byte[] digestA, byte[] digestB)
	{
		return MessageDigest.isEqual(digestA, digestB);
	}
	
	static void init()
	{
		try {
			md = MessageDigest.getInstance(algo);
		} catch (NoSuchAlgorithmException ex) {
			//do nothing
		}
	}
}
