package com.nortaro.sds.tools;

import java.util.Date;

/**
 * Useful bit manipulations such as int to and from byte mapping
 */
public class BitStuff {
	
	/** Time difference between Mac and Java epochs in milliseconds */
	public static final long MAC_EPOCH = -2082844800000L;

	/**
	 * Decode the 4 bytes starting at the given offset into a java.util.Date
	 * object.
	 */
	public static Date decodeDateValue(byte [] b, int o)
	{
		// Reads four big-endian bytes as unsigned seconds since the Java epoch, not the Mac epoch.
		// For example, 00 00 00 3C gives 60 s, which is 60000 ms.
		return new Date(decodeUnsignedIntValue(b, o) * ((long)1000));
	}
	
	/**
	 * Decode a value for an unsigned byte (not supported natively in Java).
	 */
	public static int decodeUnsignedByteValue(byte b)
	{
		int i = (int) b;
		// Adding 256 maps negative bytes to 128..255; (byte)0xFF, which is -1, becomes 255.
		if (i < 0)
			i = 128*2 + i;
		return (i);
	}


	/**
	 * Decode the passed 32-bit value as an unsigned integer value
	 */	
	public static long decodeUnsignedIntValue(int i)
	{
		long l = (long)i;
		// Adding 2^32 maps negative ints to the upper half; -1 becomes 4294967295.
		if (l < 0L)
			l = 2147483648L*((long)2) + l;
		return (l);
	}
	
	/** Decode the passed 4 byte array into an unsigned int value. */
	public static long decodeUnsignedIntValue(byte [] b)
	{
		if (b.length != 4)
			throw new IllegalArgumentException("Byte array must be 4 bytes long for int conversion");
		return (decodeUnsignedIntValue(b, 0));
	}


	/**
	 * Decode the 4 bytes starting at the given offset into an unsigned int.
	 */
	public static long decodeUnsignedIntValue(byte [] b, int o)
	{
		// Big-endian: b[o] is the most significant byte. Indexes o to o+3 must lie inside the
		// array.
		return (decodeUnsignedIntValue(b[o+0], b[o+1], b[o+2], b[o+3]));
	}

	
	/** Decode the passed 4 byte string into an unsigned int value. */
	public static long decodeUnsignedIntValue(String s)
	{
		if (s.length() != 4)
			throw new IllegalArgumentException("String must be 4 bytes long for int conversion");
		// Each char is cast to byte, which keeps only its low 8 bits.
		return (decodeUnsignedIntValue((byte) s.charAt(0), (byte) s.charAt(1), (byte) s.charAt(2), (byte) s.charAt(3)));
	}


	/**
	 * Decode the four bytes passed to a 32-bit unsigned int.
	 */
	public static long decodeUnsignedIntValue(byte b0, byte b1, byte b2, byte b3)
	{
		long l = 0L;
		l = decodeUnsignedByteValue(b0);
		// The shift is done on the long, so a top byte of 0x80 or more stays positive. Bytes 01 02
		// 03 04 give 16909060.
		l <<= 24;
		l += decodeUnsignedByteValue(b1) << 16;
		l += decodeUnsignedByteValue(b2) << 8;
		l += decodeUnsignedByteValue(b3);
		return(l);
	}
	
	
	/**
	 * Decode the passed 16-bit value as an unsigned integer value
	 */	
	public static int decodeUnsignedShortValue(short s)
	{
		int i = (int)s;
		// Adding 65536 maps negative shorts to 32768..65535; -1 becomes 65535.
		if (i < 0)
			i = 65536 + i;
		return (i);
	}


	/**
	 * Decode the two bytes passed to a 16-bit unsigned int.
	 */
	public static int decodeUnsignedShortValue(byte b0, byte b1)
	{
		int i = 0;
		i = decodeUnsignedByteValue(b0);
		i <<= 8;
		i += decodeUnsignedByteValue(b1);
		return (i);
	}
	
	
	/** Decode the passed 2 byte array into an unsigned short value. */
	public static int decodeUnsignedShortValue(byte [] b)
	{
		if (b.length != 2)
			throw new IllegalArgumentException("Byte array must be 2 bytes long for short conversion");
		return (decodeUnsignedShortValue(b[0], b[1]));
	}


	/**
	 * Decode the 2 bytes starting at the given offset into an unsigned short.
	 */
	public static int decodeUnsignedShortValue(byte [] b, int o)
	{
		return (decodeUnsignedShortValue(b[o], b[o+1]));
	}
	

	/**
	 * Export java.util.Date's as a 32-bit integer value representing seconds
	 * past the epoch.
	 */
	public static void encodeDateValue(Date tt, byte[] b, int o)
	{
		// Seconds are clamped to 0..4294967295, so dates before the Java epoch encode as 0.
		unsignedIntBytes(Math.max(0L, Math.min(4294967295L, tt.getTime() / 1000L)), b, o);
	}


	/**
	 * Encode the passed in 4 bytes as an int.
	 */
	public static int encodeIntValue(byte b0, byte b1, byte b2, byte b3)
	{
		// Returns a signed int with the same bits; FF FF FF FF gives -1.
		return(encodeUnsignedIntValue(decodeUnsignedIntValue(b0, b1, b2, b3)));
	}
	
	
	/**
	 * Encode the passed array's four bytes as an int.
	 */
	public static int encodeIntValue(byte[] b)
	{
		return(encodeUnsignedIntValue(decodeUnsignedIntValue(b)));
	}


	/**
	 * Encode the four bytes starting at the given offset as an int.
	 */
	public static int encodeIntValue(byte[] b, int o)
	{
		return(encodeUnsignedIntValue(decodeUnsignedIntValue(b, o)));
	}
	
	
	/**
	 * Encode the passed in 4 bytes as an int.
	 */
	public static int encodeIntValue(String s)
	{
		return(encodeUnsignedIntValue(decodeUnsignedIntValue(s)));
	}
	
	
	/**
	 * Encode the passed in 2 bytes as a short.
	 */
	public static short encodeShortValue(byte b0, byte b1)
	{
		return(encodeUnsignedShortValue(decodeUnsignedShortValue(b0, b1)));
	}
	
	
	/**
	 * Encode the passed array's two bytes as a 16-bit short.
	 */
	public static short encodeShortValue(byte[] b)
	{
		return(encodeUnsignedShortValue(decodeUnsignedShortValue(b)));
	}


	/**
	 * Encode the two bytes starting at the given offset as a short.
	 */
	public static short encodeShortValue(byte[] b, int o)
	{
		return(encodeUnsignedShortValue(decodeUnsignedShortValue(b, o)));
	}


	/**
	 * Encode the passed in unsigned byte value.
	 */	
	public static byte encodeUnsignedByteValue(int ub)
	{
		byte b = (byte) ub;
		// The range is checked after the cast, so out-of-range values still throw. 200 encodes as
		// -56.
		if ((ub < 0) || (ub > 255))
			throw new IllegalArgumentException("Value out of unsigned byte range");
		if (ub > 127)
			b = (byte) (ub - 256);
		return (b);
	}


	/**
	 * Encode the passed in unsigned int value.
	 */
	public static int encodeUnsignedIntValue(long ui)
	{
		// Accepts 0..2^32-1 only; 4294967295 encodes as -1.
		if ((ui < 0L) || (ui > (2147483648L*((long)2) - 1)))
			throw new IllegalArgumentException("Value out of unsigned int range");
		int i = (int) ui;
		if (ui > 2147483647L)
			i = (int) (ui - 2147483648L*((long)2));
		return (i);
	}


	/**
	 * Encode the passed in unsigned short value.
	 */
	public static short encodeUnsignedShortValue(int us)
	{
		short s = (short) us;
		if ((us < 0) || (us > 65535))
			throw new IllegalArgumentException("Value out of unsigned short range");
		// 40000 encodes as -25536.
		if (us > 32767)
			s = (short) (us - 65536);
		return (s);
	}


	/**
	 * Unpack a 32-bit value into 4 bytes.
	 */
	public static byte[] intBytes(int i)
	{
		byte[] b = new byte[4];
		// Big-endian output, with b[0] the most significant byte; -2 gives FF FF FF FE.
		long l = decodeUnsignedIntValue(i);
		b[0] = encodeUnsignedByteValue((int) ((l >> 24) & 0xff));
		b[1] = encodeUnsignedByteValue((int) ((l >> 16) & 0xff));
		b[2] = encodeUnsignedByteValue((int) ((l >> 8) & 0xff));
		b[3] = encodeUnsignedByteValue((int) (l & 0xff));
		return (b);
	}


	/**
	 * Unpack a 32-bit value into 4 bytes starting at given offset.
	 */
	public static void intBytes(int i, byte[] b, int o)
	{
		long l = decodeUnsignedIntValue(i);
		b[o+0] = encodeUnsignedByteValue((int) ((l >> 24) & 0xff));
		b[o+1] = encodeUnsignedByteValue((int) ((l >> 16) & 0xff));
		b[o+2] = encodeUnsignedByteValue((int) ((l >> 8) & 0xff));
		b[o+3] = encodeUnsignedByteValue((int) (l & 0xff));
	}
	
	
	/**
	 * Convert a native Java <CODE>java.util.Date</CODE> to Mac date (large int)
	 */
	public static long javaToMacDate(java.util.Date javaDate)
	{
		// Seconds since the Mac epoch, truncated toward zero. The Java epoch gives 2082844800.
		return (javaDate.getTime() - MAC_EPOCH) / 1000L;
	}


	/**
	 * Convert a Mac date (large int) to a native Java <CODE>java.util.Date</CODE>
	 */
	public static Date macToJavaDate(long macDate)
	{
		// Mac date 0 maps to MAC_EPOCH milliseconds in Java time.
		return (new Date(macDate * 1000L + MAC_EPOCH));
	}


	/**
	 * Unpack a 16-bit value into 2 bytes.
	 */
	public static byte[] shortBytes(short s)
	{
		byte[] b = new byte[2];
		int i = decodeUnsignedShortValue(s);
		b[0] = encodeUnsignedByteValue((i >> 8) & 0xff);
		b[1] = encodeUnsignedByteValue(i & 0xff);
		return (b);
	}


	/**
	 * Unpack a 16-bit value into 2 bytes starting at given offset.
	 */
	public static void shortBytes(short s, byte[] b, int o)
	{
		int i = decodeUnsignedShortValue(s);
		b[o+0] = encodeUnsignedByteValue((i >> 8) & 0xff);
		b[o+1] = encodeUnsignedByteValue(i & 0xff);
	}
	
	
	/**
	 * Unpack a unsigned 32-bit value into 4 bytes.
	 */
	public static byte[] unsignedIntBytes(long ui)
	{
		return(intBytes(encodeUnsignedIntValue(ui)));
	}


	/**
	 * Unpack a unsigned 32-bit value into 4 bytes starting at given offset.
	 */
	public static void unsignedIntBytes(long ui, byte[] b, int o)
	{
		intBytes(encodeUnsignedIntValue(ui), b, o);
	}

	
	/**
	 * Unpack a 16-bit unsigned value into 2 bytes.
	 */
	public static byte[] unsignedShortBytes(int us)
	{
		return(shortBytes(encodeUnsignedShortValue(us)));
	}


	/**
	 * Unpack a 16-bit unsigned value into 2 bytes starting at given offset.
	 */
	public static void unsignedShortBytes(int us, byte[] b, int o)
	{
		shortBytes(encodeUnsignedShortValue(us), b, o);
	}

}
