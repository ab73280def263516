package com.nortaro.sds.io;

import com.nortaro.sds.tools.BitStuff;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ComponentFile extends RandomAccessFile {

	protected boolean	mWritingAllowed = false;

	/**
	 * Constructor
	 * @param inFile
	 * @param inMode
	 */
	public ComponentFile(File inFile, String inMode) throws IOException


	{
		super(inFile, inMode);

		// determined based on open mode
		mWritingAllowed = inMode.indexOf('w')>=0;
	}


	/**
	 * @return true if the file was opened in input/output mode
	 */
	public boolean isWritingAllowed()
	{
		return mWritingAllowed;
	}


	/**
	 * @return an unsigned integer read at the current file pointer.
	 */
	public long readUnsignedInt() throws IOException
	{
		// need a long to hold unsigned int
		long		l  = (long)readUnsignedByte() << 24;
				l += (long)readUnsignedByte() << 16;
				l += (long)readUnsignedByte() << 8;
				l += (long)readUnsignedByte();

		return l;
	}

	/**
	 * @param ub a byte value to be written at the current file pointer.
	 */
	public void writeUnsignedByte(int ub) throws IOException
	{
		writeByte(BitStuff.encodeUnsignedByteValue(ub));
	}

	/**
	 * @param ul an unsigned integer value to be written at the current file pointer.
	 */
	public void writeUnsignedInt(long ul) throws IOException
	{
		// Must fit four bytes, 0 to 4294967295, written most significant byte first.
		if (ul<0 || ul>0xFFFFFFFFL)
			throw new IllegalArgumentException("Value out of unsigned int range");

		writeUnsignedByte((int)((ul>>24)&0xFF));
		writeUnsignedByte((int)((ul>>16)&0xFF));
		writeUnsignedByte((int)((ul>>8)&0xFF));
		writeUnsignedByte((int)((ul)&0xFF));
	}

	/**
	 * @param ui an unsigned integer value to be written at the specified offset.
	 */
	public void writeUnsignedIntAt(long ui, long where) throws IOException
	{
		// The pointer is restored so sequential writing resumes where it was; if the write throws,
		// the pointer stays moved.
		long	marker = getFilePointer();

		seek(where);
		writeUnsignedInt(ui);
		seek(marker);
	}


	/**
	 * @param us an unsigned short value to be written at the current file pointer.
	 */
	public void writeUnsignedShort(int us) throws IOException
	{
		if (us<0 || us>0xFFFF)
			throw new IllegalArgumentException("Value out of unsigned short range");
			
		// Most significant byte first: 0x1234 writes 12, then 34.
		writeUnsignedByte((us>>8)&0xFF);
		writeUnsignedByte((us)&0xFF);
	}

	/**
	 * @param us an unsigned short value to be written at the specified offset.
	 */
	public void writeUnsignedShortAt(int us, long where) throws IOException
	{
		long	marker = getFilePointer();

		seek(where);
		writeUnsignedShort(us);
		seek(marker);
	}




}
