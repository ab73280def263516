/*
 * Static helpers that read and write fixed-width big-endian numbers on any stream by wrapping it
 * in a new DataInputStream or DataOutputStream on each call. The unsigned readers widen the value
 * to the next larger type so that no sign bit is carried over. The unsigned writers check the
 * range first and then narrow the value to the signed writer of the same width.
 */
package com.nortaro.sds.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Big-endian reads and writes of the component file's numbers on plain streams, most significant
 * byte first as in ComponentFile. A read past the end of the stream throws EOFException.
 * The Data streams made here hold no buffer, so nothing is read or held back beyond the value.
 */
public class IOStreamUtil {

	public static int readInt(InputStream is) throws IOException {
		return new DataInputStream(is).readInt();
	}

	public static short readShort(InputStream is) throws IOException {
		return new DataInputStream(is).readShort();
	}

	/**
	 * The result is in 0..65535 because the two bytes are not sign-extended; for example, bytes FF
	 * FE give 65534 rather than -2.
	 */
	public static int readUnsignedShort(InputStream is) throws IOException {
		return new DataInputStream(is).readUnsignedShort();
	}

	/**
	 * The result is in 0..255, so a byte FF reads as 255.
	 */
	public static int readUnsignedByte(InputStream is) throws IOException {
		return new DataInputStream(is).readUnsignedByte();
	}

	/**
	 * The mask clears the sign extension from int to long. Bytes FF FF FF FF read as int -1, and
	 * -1 & 0xFFFFFFFFL gives 4294967295.
	 */
	public static long readUnsignedInt(InputStream is) throws IOException {
		return readInt(is) & 0xFFFFFFFFL;
	}

	public static long readLong(InputStream is) throws IOException {
		return new DataInputStream(is).readLong();
	}

	public static float readFloat(InputStream is) throws IOException {
		return new DataInputStream(is).readFloat();
	}

	public static double readDouble(InputStream is) throws IOException {
		return new DataInputStream(is).readDouble();
	}

	public static boolean readBoolean(InputStream is) throws IOException {
		return new DataInputStream(is).readBoolean();
	}

	public static void writeInt(OutputStream os, int i) throws IOException {
		new DataOutputStream(os).writeInt(i);
	}

	/**
	 * Only the low 16 bits of s are written, so a value outside that range wraps without any error
	 * here; writeUnsignedShort adds the check.
	 */
	public static void writeShort(OutputStream os, int s) throws IOException {
		new DataOutputStream(os).writeShort(s);
	}

	public static void writeUnsignedShort(OutputStream os, int us) throws IOException {
		// Every value that passes the check fits in the 16 bits writeShort keeps. For example,
		// 65535 is written as FF FF, which readShort would return as -1 and readUnsignedShort as
		// 65535.
		if (us<0 || us>0xFFFF)
			throw new IllegalArgumentException("Value out of unsigned short range");
		writeShort(os, us);
	}

	public static void writeUnsignedInt(OutputStream os, long ul) throws IOException {
		if (ul<0 || ul>0xFFFFFFFFL)
			throw new IllegalArgumentException("Value out of unsigned int range");
		// The cast keeps the low 32 bits. 4294967295 becomes int -1 and is written as FF FF FF FF,
		// which readUnsignedInt turns back into 4294967295.
		writeInt(os, (int) ul);
	}

	public static void writeLong(OutputStream os, long l) throws IOException {
		new DataOutputStream(os).writeLong(l);
	}

	public static void writeFloat(OutputStream os, float f) throws IOException {
		new DataOutputStream(os).writeFloat(f);
	}

	public static void writeDouble(OutputStream os, double d) throws IOException {
		new DataOutputStream(os).writeDouble(d);
	}

	public static void writeBoolean(OutputStream os, boolean b) throws IOException {
		new DataOutputStream(os).writeBoolean(b);
	}
}
