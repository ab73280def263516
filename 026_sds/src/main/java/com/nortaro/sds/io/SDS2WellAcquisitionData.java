/*
 * Holds the raw acquisition samples of one well as a single byte array of fixed 80-byte records,
 * and reads fields out of a record by sample index and byte offset. Records come in whole through
 * readSampleRecord, which checks the well number in the first two bytes, or through
 * setStorageBytes. They go out through writeSampleRecord or getStorageBytes. The record getters go
 * through getShortAt or getIntAt, which bound the sample index by the array length and the offset
 * by the record size. freeMem drops the array, after which getSampleCount reports zero.
 */
package com.nortaro.sds.io;

import com.nortaro.sds.tools.BitStuff;
import com.nortaro.sds.tools.IFreeMem;

public class SDS2WellAcquisitionData implements IFreeMem
{
	//-----------------------------------------------------------------
	// Static Constants
	//-----------------------------------------------------------------

	public static int BYTES_PER_SAMPLE = 80;

	//-----------------------------------------------------------------
	// Instance Variables
	//-----------------------------------------------------------------

	private byte[] mDataArray = null;
	private int mZeroBasedWellNumber; // add 1 for the well number stored in sample records

	//-----------------------------------------------------------------
	// Methods: Constructor
	//-----------------------------------------------------------------

	public SDS2WellAcquisitionData(int zeroBasedWellNumber, int sampleCount)
	{
		mZeroBasedWellNumber = zeroBasedWellNumber;
		// Zero-filled storage for sampleCount records; for example, 3 samples take 240 bytes.
		mDataArray = new byte[sampleCount *  BYTES_PER_SAMPLE];
	}

	public SDS2WellAcquisitionData(int zeroBasedWellNumber, int sampleCount, byte[] data)
	{
		mZeroBasedWellNumber = zeroBasedWellNumber;
		mDataArray = data;
	}

	//-----------------------------------------------------------------
	// Methods
	//-----------------------------------------------------------------

	public int getBlockTemperature(int sampleIdx)
	{
		// Record layout read by the getters: bytes 0-1 well number, 2-5 time stamp, 6-7 block
		// temperature, 8-9 sample temperature, 10-11 repetition, 12-13 stage, 14-15 step, and from
		// byte 16 on two bytes per spectrum bin.
		return getShortAt(sampleIdx, 6);
	}

	public int getRepetition(int sampleIdx)
	{
		return getShortAt(sampleIdx, 10);
	}

	public int getSampleCount()
	{
		int count = 0;
		if (mDataArray != null)
			count = mDataArray.length / BYTES_PER_SAMPLE;
		return count;
	}

	public int getSampleTemperature(int sampleIdx)
	{
		return getShortAt(sampleIdx, 8);
	}

	public int getScale(int sampleIdx)
	{
		// The same scale is returned for every sample; the index is not used.
		return 1000;
	}

	public int getSpectrumValue(int sampleIdx, int bin)
	{
		if (bin < 0)
			return 0;
		// Bin n sits at byte 16 + 2n inside the record, so sample 2, bin 3 reads bytes 182-183
		// (2*80 + 16 + 6). Bins above 31 reach offset 80 or more, and getShortAt rejects them.
		return getShortAt(sampleIdx, 16 + bin * 2);
	}

	public int getStage(int sampleIdx)
	{
		return getShortAt(sampleIdx, 12);
	}

	public int getStep(int sampleIdx)
	{
		return getShortAt(sampleIdx, 14);
	}

	public void setStorageBytes( byte[] buffer )
	{
		mDataArray = buffer;
	}

	public byte[] getStorageBytes()
	{
		return mDataArray;
	}

	public int getTimeStamp(int sampleIdx)
	{
		return getIntAt(sampleIdx, 2);
	}

	public int getZeroBasedWellNumber()
	{
		return mZeroBasedWellNumber;
	}

	//-----------------------------------------------------------------
	// Methods: IFreeMem
	//-----------------------------------------------------------------

	public void freeMem()
	{
		mDataArray = null;
	}

	//-----------------------------------------------------------------
	// Methods: Sample Records
	//-----------------------------------------------------------------

	public void readSampleRecord(int sampleIndex, byte[] fromBuffer, int offset)
	{
		int wellNumberFromBuffer = BitStuff.decodeUnsignedShortValue(fromBuffer, offset);
		// Well number 0 in the record is accepted as unstamped. Any other value must equal this
		// well's one-based number, for example 5 for zero-based well 4.
		if ((wellNumberFromBuffer != mZeroBasedWellNumber+1) && (wellNumberFromBuffer != 0))
		{
			String errorMsg = "Attempt to store well #"+wellNumberFromBuffer+" into storage for well #"+(mZeroBasedWellNumber+1);
			System.err.println( errorMsg );
			throw new IllegalArgumentException( errorMsg );
		}
		int myIndex = sampleIndex  * BYTES_PER_SAMPLE;
		// Copies exactly one 80-byte record. Both the source range and the target slot must exist,
		// or an ArrayIndexOutOfBoundsException follows.
		for (int i=0; i<BYTES_PER_SAMPLE; i++)
		{
			mDataArray[myIndex] = fromBuffer[offset];
			myIndex++;
			offset++;
		}
	}

	public void writeSampleRecord(int sampleIndex, byte[] toBuffer, int offset)
	{
		// Mirrors readSampleRecord, but without any well-number check.
		int myIndex = sampleIndex * BYTES_PER_SAMPLE;
		for (int i=0; i<BYTES_PER_SAMPLE; i++)
		{
			toBuffer[offset] = mDataArray[myIndex];
			myIndex++;
			offset++;
		}
	}

	//-----------------------------------------------------------------
	// Methods: Data Access Methods
	//-----------------------------------------------------------------
	private int getIntAt(int sampleIdx, int offset)
	{
		// Rejects indexes outside 0 to getSampleCount()-1 and offsets at or past 80, then decodes
		// four bytes starting at sampleIdx*80 + offset.
		if (sampleIdx < 0)
			throw new IllegalArgumentException("Invalid sample ID: "+sampleIdx);
		if (sampleIdx >= getSampleCount())
			throw new IllegalArgumentException("Invalid sample ID: "+sampleIdx);
		if (offset >= BYTES_PER_SAMPLE)
			throw new IllegalArgumentException("Invalid offset: "+offset);
		return (int) BitStuff.decodeUnsignedIntValue(mDataArray, sampleIdx * BYTES_PER_SAMPLE + offset);
	}

	private int getShortAt(int sampleIdx, int offset)
	{
		// Same bounds as getIntAt, then decodes two bytes from sampleIdx*80 + offset; for example,
		// sample 1 at offset 6 reads bytes 86-87.
		if (sampleIdx < 0)
			throw new IllegalArgumentException("Invalid sample ID: "+sampleIdx);
		if (sampleIdx >= getSampleCount())
			throw new IllegalArgumentException("Invalid sample ID: "+sampleIdx);
		if (offset >= BYTES_PER_SAMPLE)
			throw new IllegalArgumentException("Invalid offset: "+offset);
		return BitStuff.decodeUnsignedShortValue(mDataArray, sampleIdx * BYTES_PER_SAMPLE + offset);
	}
}
