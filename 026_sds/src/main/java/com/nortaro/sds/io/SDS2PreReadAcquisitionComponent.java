/*
 * Reads and writes per-well acquisition samples along with optional begin and end timestamps. The
 * layout is a version word and a well-count word. For version 2 an offset word follows, then two
 * six-byte timestamps. Next comes one unsigned-short well number per well, then sample frames,
 * each frame holding one BYTES_PER_SAMPLE record per well in well-table order. loadHeader reads
 * all componentSize bytes into memory and splits them into SDS2WellAcquisitionData objects.
 * storeHeader writes the same layout back as version 2.
 */
package com.nortaro.sds.io;

import com.nortaro.sds.tools.BitStuff;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class SDS2PreReadAcquisitionComponent extends StorableComponent
{
	public static final int SIGNATURE = BitStuff.encodeIntValue("PRRW");
	/**
	 * storeHeader always writes this version. On read, any version above 1 is parsed with the
	 * offset word and timestamps, and version 1 or lower without them.
	 */
	public static final int cVersion = 2;
	public static final int cSignature = 0;
	
	private Date mAcquisitionBegin = null;
	private Date mAcquisitionEnd = null;
	private SDS2WellAcquisitionData[] mWellDataArray = null;
	/**
	 * The version word from the most recent loadHeader.
	 */
	private int mVersionRead = 0;
	
	public SDS2PreReadAcquisitionComponent(StorableComponent inParent, boolean loadSubComponents)
	{
		super(SIGNATURE, inParent, loadSubComponents);		
	}
	
	public SDS2PreReadAcquisitionComponent(StorableComponent inParent)
	{
		this(inParent, true);
	}
	
	public void setAcquisitionBeginTime(Date when) {
		mAcquisitionBegin = when;
	}
	
	public Date getAcquisitionBeginTime() {
		return mAcquisitionBegin;
	}
	
	public void setAcquisitionEndTime(Date when) {
		mAcquisitionEnd = when;
	}
	
	public Date getAcquisitionEndTime() {
		return mAcquisitionEnd;
	}
	
	public int getWellRecCount()
	{
		return (mWellDataArray == null)? 0 : mWellDataArray.length;
	}
	
	public void setWellRecs(SDS2WellAcquisitionData[] wellArray)
	{
		mWellDataArray = wellArray;
	}
	
	public SDS2WellAcquisitionData[] getWellRecs() {
		return mWellDataArray;
	}
	
	public void freeMem()
	{
		if (mWellDataArray != null)
		{
			for (int ii=0; ii<mWellDataArray.length; ii++)
			{
				SDS2WellAcquisitionData data = mWellDataArray[ii];
				data.freeMem();
				// Each entry is freed and then cleared so the array no longer references it.
				mWellDataArray[ii] = null;
			}
			mWellDataArray = null;
		}
		
		super.freeMem();
	}	
	
	protected int loadHeader(InputStream is, int componentSize) throws IOException {
		// Every version needs at least the version and well-count words.
		if (componentSize < 4) {
			throw new IOException("Invalid pre-read acquisition component size: " + componentSize);
		}
		byte [] data = new byte[componentSize];
		new DataInputStream(is).readFully(data);
		
		mVersionRead = BitStuff.decodeUnsignedShortValue(data, 0);
		int wellCount = BitStuff.decodeUnsignedShortValue(data, 2);
		// Version 2 needs 18 bytes: three words plus two six-byte timestamps.
		if (mVersionRead > 1 && componentSize < 18) {
			throw new IOException("Invalid pre-read acquisition component size: " + componentSize);
		}
		// For version 2 the well table starts at 4 + 2 + offset. storeHeader writes an offset of
		// 12, which gives byte 18, just past the timestamps. Older versions start the well table
		// at byte 4.
		int offsetToData = (mVersionRead > 1)? 2 + BitStuff.decodeUnsignedShortValue(data, 4) : 0;
		int startIndex = 4 + offsetToData;
		int frameSize = wellCount * SDS2WellAcquisitionData.BYTES_PER_SAMPLE;
		
		if (mVersionRead > 1) {
			// Each field is one signed byte. The year counts from 2000 and the month is stored
			// 1-based.
			int beginYear = data[6];
			int beginMonth = data[7];
			int beginDay = data[8];
			int beginHour = data[9];
			int beginMinute = data[10];
			int beginSecond = data[11];
			int endYear = data[12];
			int endMonth = data[13];
			int endDay = data[14];
			int endHour = data[15];
			int endMinute = data[16];
			int endSecond = data[17];
			
			Calendar cal = new GregorianCalendar();
			
			// Six zero bytes mean that no time was recorded; storeHeader writes this for a null
			// Date.
			if (beginYear == 0 && beginMonth == 0 && beginDay == 0
					&& beginHour == 0 && beginMinute == 0 && beginSecond == 0) {
				mAcquisitionBegin = null;
			} else if (beginMonth >= 1 && beginMonth <= 12
					&& beginDay >= 1 && beginDay <= 31
					&& beginHour <= 23
					&& beginMinute <= 59
					&& beginSecond <= 59) {
				// clear resets milliseconds and the other fields so equal bytes give an equal
				// Date. The fields are read in the default time zone, and the month is shifted to
				// Calendar's 0-based form.
				cal.clear();
				cal.set(2000+beginYear, beginMonth - 1, beginDay, beginHour, beginMinute, beginSecond);
				mAcquisitionBegin = cal.getTime();				
			} else {
				// Fields out of range give a null time instead of failing the load.
				mAcquisitionBegin = null;				
			}
			
			if (endYear == 0 && endMonth == 0 && endDay == 0
					&& endHour == 0 && endMinute == 0 && endSecond == 0) {
				mAcquisitionEnd = null;
			} else if (endMonth >= 1 && endMonth <= 12
					&& endDay >= 1 && endDay <= 31
					&& endHour <= 23
					&& endMinute <= 59
					&& endSecond <= 59) {
				cal.clear();
				cal.set(2000+endYear, endMonth - 1, endDay, endHour, endMinute, endSecond);
				mAcquisitionEnd = cal.getTime();				
			} else {
				mAcquisitionEnd = null;				
			}
		} else {
			mAcquisitionBegin = null;
			mAcquisitionEnd = null;
		}
		
		if (wellCount > 0) {
			// The well table must fit inside the component. The sum is computed as a long so a
			// large well count cannot wrap around.
			if ((long)startIndex + 2L * wellCount > componentSize) {
				throw new IOException("Invalid pre-read acquisition well table: " + wellCount + " wells at offset " + startIndex);
			}
			// 2 bytes per well number
			int acqArraySize = componentSize - startIndex - 2 * wellCount;
			
			int[] wellNumbers = new int[wellCount];
			
			for(int i=0;i<wellCount;i++)
			{	
				// Well numbers are 1-based in the stream.
				wellNumbers[i] = BitStuff.decodeUnsignedShortValue(data, startIndex + 2 * i);
			}
			
			long acqStartLoc = startIndex + 2 * wellCount;
			long acqDataSize = componentSize - acqStartLoc;
			// Integer division drops trailing partial records and frames. For example, 3 wells and
			// 7 whole records give 2 frames, and the seventh record is ignored.
			int acqRecordCount = (int)(acqDataSize / SDS2WellAcquisitionData.BYTES_PER_SAMPLE);
			// This had better reduce to an integer...
			int acqFrameCount = acqRecordCount / wellCount;
			
			mWellDataArray = new SDS2WellAcquisitionData[wellCount];
			
			for (int wellRecIdx = 0; wellRecIdx < wellCount; wellRecIdx++) {
				// Each record is built with a zero-based well number and room for every frame.
				mWellDataArray[wellRecIdx] = new SDS2WellAcquisitionData(wellNumbers[wellRecIdx] - 1, acqFrameCount); 
			}
			
			for (int acqFrameIdx = 0; acqFrameIdx < acqFrameCount; acqFrameIdx++) {
				for (int recIdx = 0; recIdx < wellCount; recIdx++) {
					// The record offset is acqStartLoc + (frame * wellCount + recIdx) *
					// BYTES_PER_SAMPLE. For example, frame 1, well index 2 of 3 wells is record 5.
					SDS2WellAcquisitionData wa = mWellDataArray[recIdx];
					// frame is layed out as record0 -> n wellRecords, record1 -> n wellRecords, ...
					wa.readSampleRecord(acqFrameIdx, data, (int)(acqStartLoc 
							+ acqFrameIdx * wellCount * SDS2WellAcquisitionData.BYTES_PER_SAMPLE
							+ recIdx * SDS2WellAcquisitionData.BYTES_PER_SAMPLE));
				}
			}
			
			// Every byte of the component is reported as consumed by the header.
			return componentSize;
		}
		
		return componentSize;
	}
	
	
	protected int storeHeader(OutputStream os) throws IOException 
	{
		// arg to os.write() takes 0-255, while a byte is -128-127
		GregorianCalendar cal = new GregorianCalendar();
		
		int writtenBytes = 0;
		int wellCount = this.getWellRecCount();
		
		// The offset word of 12 tells a reader that the well table begins right after the two
		// six-byte timestamps.
		IOStreamUtil.writeUnsignedShort(os, cVersion);
		writtenBytes += 2;
		IOStreamUtil.writeUnsignedShort(os, wellCount);
		writtenBytes += 2;
		IOStreamUtil.writeUnsignedShort(os, 12);
		writtenBytes += 2;
		
		boolean useBlank = true;
		if (mAcquisitionBegin != null) {
			cal.setTime(mAcquisitionBegin);
			int year = cal.get(Calendar.YEAR) - 2000;
			// The year must fit in a signed byte. write keeps the low 8 bits, and loadHeader reads
			// them back as a signed byte, so negative offsets survive the round trip. A real time
			// never looks blank, because its month and day are at least 1.
			if (-128 <= year && year <= 127) {
				useBlank = false;
				os.write(year);
				os.write(cal.get(Calendar.MONTH) + 1);
				os.write(cal.get(Calendar.DAY_OF_MONTH));
				os.write(cal.get(Calendar.HOUR_OF_DAY));		
				os.write(cal.get(Calendar.MINUTE));		
				os.write(cal.get(Calendar.SECOND));		
				writtenBytes += 6;
			}
		}
		if (useBlank)
		{
			os.write(0);
			os.write(0);
			os.write(0);
			os.write(0);		
			os.write(0);		
			os.write(0);		
			writtenBytes += 6;									
		}

		useBlank = true;
		if (mAcquisitionEnd != null) {
			cal.setTime(mAcquisitionEnd);
			int year = cal.get(Calendar.YEAR) - 2000;
			if (-128 <= year && year <= 127) {
				useBlank = false;
				os.write(year);
				os.write(cal.get(Calendar.MONTH) + 1);
				os.write(cal.get(Calendar.DAY_OF_MONTH));
				os.write(cal.get(Calendar.HOUR_OF_DAY));		
				os.write(cal.get(Calendar.MINUTE));		
				os.write(cal.get(Calendar.SECOND));		
				writtenBytes += 6;
			}
		}
		if (useBlank)
		{
			os.write(0);
			os.write(0);
			os.write(0);
			os.write(0);		
			os.write(0);		
			os.write(0);		
			writtenBytes += 6;									
		}
		
		for(int wellIdx = 0; wellIdx < wellCount; wellIdx++)
		{
			// The zero-based number is written back 1-based to match loadHeader.
			IOStreamUtil.writeUnsignedShort(os, mWellDataArray[wellIdx].getZeroBasedWellNumber() + 1);
			writtenBytes += 2;
		}
				
		// Write the actual sample data primary sorted by sample (frame) #, second sorted by well #
		byte [] frameBuffer = new byte[wellCount * SDS2WellAcquisitionData.BYTES_PER_SAMPLE];
		
		// Use the first well since they should all have the same number of samples
		int sampleCount = (wellCount > 0)? mWellDataArray[0].getSampleCount() : 0;
		// Frames are written sample by sample and, within each sample, well by well, the order
		// loadHeader expects.
		for (int sampleIdx = 0; sampleIdx < sampleCount; sampleIdx++) {
			for (int recIdx = 0; recIdx < wellCount; recIdx++) {
				
				// skip wells that have fewer samples than the first well
				if (sampleIdx < mWellDataArray[recIdx].getSampleCount()) {
					mWellDataArray[recIdx].writeSampleRecord(sampleIdx, frameBuffer, recIdx * SDS2WellAcquisitionData.BYTES_PER_SAMPLE);
				}
			}
			os.write(frameBuffer);
			writtenBytes+= frameBuffer.length;
		}
		
		// The total is 18 + 2 * wellCount + sampleCount * wellCount * BYTES_PER_SAMPLE.
		return writtenBytes;
	}	
}
