package com.nortaro.sds.platform.instrument.security;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Some constants and static methods that are needed by the instrument security paradigm
 *	in both the instrument proxy and instrument code itself
 */
public class InstrumentSecurity
{
	/** access macros */
	public static final String GUEST_ACCESS_LEVEL		= "GUEST";
	public static final String OBSERVER_ACCESS_LEVEL	= "OBSERVER";
	public static final String CONTROLLER_ACCESS_LEVEL	= "CONTROLLER";
	public static final String FULL_ACCESS_LEVEL		= "FULL";
	
	/** these are used as the secret shared key in the authentication response (not sent across the wire) */
	public static final String SHARED_SECRET_CONTROLLER = "CONTROLLER_SECRET_PLACEHOLDER"; // for full controllers
	public static final String SHARED_SECRET_FULL		= "FULL_SECRET_PLACEHOLDER"; // for special people with more than controller-only access
	
	private static SecretKeySpec mKeySpecController = new SecretKeySpec(SHARED_SECRET_CONTROLLER.getBytes(), "HmacMD5"); 
	private static SecretKeySpec mKeySpecFull = new SecretKeySpec(SHARED_SECRET_FULL.getBytes(), "HmacMD5"); 
	private static Mac mMacController = null;
	private static Mac mMacFull = null;
	
	static
	{
		try
		{
			mMacController = Mac.getInstance("HmacMD5");
			mMacFull = (Mac)mMacController.clone();
			mMacController.init(mKeySpecController);
			mMacFull.init(mKeySpecFull);
		}
		catch(Exception eee)
		{
		}
	}
	
	/** Converts each character to a single byte */
	private static byte[] toByteArray(String str)
	{
		int len = str.length();
		byte[] array = new byte[len];
		
		for (int iii=0; iii<len; ++iii)
		{
			array[iii] = (byte)str.charAt(iii);
		}
		
		return array;
	}
	
	/** Return the 'hex-character' equivalent of the nibble, which can be in the range 0x00 to 0x0F, and it will return
	 * 	the [0-9,a-f] equivalent of it
	 */
	private static char nibbleToHexChar(byte nibble)
	{
		if (nibble < 0x0A) return (char)('0' + nibble);
		
		return (char)('a' + (nibble - 0x0A));
	}

	/** Converts the bytes to a lowercase hex string, two characters per byte */
	private static String bytesToHexString(byte[] bytes)
	{
		int len = bytes.length;
		char[] chars = new char[2*len];
		
		byte b;
		byte nibble;
		
		for (int iii=0, ooo=0; iii<len; ++iii)
		{
			b = bytes[iii];

			// get high nibble
			nibble = (byte)((b >> 4) & 0x0F);
			chars[ooo] = nibbleToHexChar(nibble);
			++ooo;
			
			// get low nibble
			nibble = (byte)(b & 0x0F);
			chars[ooo] = nibbleToHexChar(nibble);
			++ooo;
		}
		
		return new String(chars);
	}
	
	/** If we have a full access level, we use one and CONTROLLER access levels use the other */
	public static String computeAuthenticationResponse(String challenge, String accessLevel)
	{
		Mac mac = null;
		
		if ( accessLevel.equalsIgnoreCase(FULL_ACCESS_LEVEL) ) mac = mMacFull;
		else mac = mMacController;
		
		byte[] challengeBytes = toByteArray(challenge);
		byte[] result;
		synchronized (mac)
		{
			result = mac.doFinal(challengeBytes);
		}
		
		return bytesToHexString(result);
	}
}
