/*
 * Reads and writes per-well sample records together with the begin and end times of the
 * acquisition. loadHeader parses a version, a well count, an optional date section and 1-based
 * well numbers, then reads frames that each hold one fixed-size record per well. From these it
 * builds SDS2WellAcquisitionData objects and feeds every record's timestamp and temperature into
 * the TimePlotDataModel. storeHeader writes the same layout at version 2 from the current well
 * array. freeMem drops the well data and the plot model, after which getTimePlotDataModel returns
 * null.
 */
package com.nortaro.sds.io;

import com.nortaro.sds.tools.BitStuff;
import com.nortaro.sds.tools.graphing.TimePlotDataModel;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class SDS2AcquisitionComponent extends StorableComponent
{
	public static final int SIGNATURE = BitStuff.encodeIntValue("RAWa");
	public static final int cVersion = 2;
	public static final int cSignature = 0;

	// members
	private Date mAcquisitionBegin = null;
	private Date mAcquisitionEnd = null;
	private TimePlotDataModel mTimePlotDataModel = new TimePlotDataModel();
	private SDS2WellAcquisitionData[] mWellDataArray = null;
	private int mVersionRead = 0;

	public SDS2AcquisitionComponent(StorableComponent s2t, boolean loadSubComponents)
	{
		super(SIGNATURE, s2t, loadSubComponents);
	}
	public SDS2AcquisitionComponent(StorableComponent s2t)
	{
		this(s2t,true);
	}

	public void setAcquisitionBeginTime(Date when)
	{
		mAcquisitionBegin = when;
	}
	public Date getAcquisitionBeginTime()
	{
		return mAcquisitionBegin;
	}

	public void setAcquisitionEndTime(Date when)
	{
		mAcquisitionEnd = when;
	}
	public Date getAcquisitionEndTime()
	{
		return mAcquisitionEnd;
	}

	public TimePlotDataModel getTimePlotDataModel()
	{
		return mTimePlotDataModel;
	}

	public int getWellRecCount()
	{
		return mWellDataArray == null ? 0 : mWellDataArray.length;
	}

	public void setWellRecs(SDS2WellAcquisitionData[] wellArray)
	{
		mWellDataArray = wellArray;
	}
	public SDS2WellAcquisitionData[] getWellRecs()
	{
		return mWellDataArray;
	}

	public void freeMem()
	{
		if ( mWellDataArray != null )
		{
			for (int ii = 0, n = mWellDataArray.length; ii < n; ii++)
			{
                SDS2WellAcquisitionData data = mWellDataArray[ii];
                data.freeMem();
                mWellDataArray[ii] = null;
            }
            mWellDataArray = null;
        }
		mTimePlotDataModel = null;
		super.freeMem();
	}

	protected int loadHeader(InputStream is, int componentSize) throws IOException
	{
		int readBytes = 0;
		int offsetToData = 0;

		// Components at version 1 or below carry no date section, so their begin and end times
		// load as null.
		mVersionRead = IOStreamUtil.readUnsignedShort(is);
		readBytes += 2;

		int wellCount = IOStreamUtil.readUnsignedShort(is);
		readBytes += 2;

		// A frame holds one BYTES_PER_SAMPLE record per well, in well-array order.
		int frameSize = wellCount * SDS2WellAcquisitionData.BYTES_PER_SAMPLE;

		if (mVersionRead > 1)
		{
			offsetToData = IOStreamUtil.readUnsignedShort(is);
			readBytes += 2;

			int beginSectionPos = readBytes;
			// The year byte is read as signed, giving -128 to 127 years around 2000, which matches
			// the range check in storeHeader; the other five date bytes are unsigned.
			int beginYear = (byte) is.read();
			readBytes ++;
			int beginMonth = IOStreamUtil.readUnsignedByte(is);
			readBytes ++;
			int beginDay = IOStreamUtil.readUnsignedByte(is);
			readBytes ++;
			int beginHour = IOStreamUtil.readUnsignedByte(is);
			readBytes ++;
			int beginMinute = IOStreamUtil.readUnsignedByte(is);
			readBytes ++;
			int beginSecond = IOStreamUtil.readUnsignedByte(is);
			readBytes ++;


			int endYear = (byte) is.read();
			readBytes ++;
			int endMonth = IOStreamUtil.readUnsignedByte(is);
			readBytes ++;
			int endDay = IOStreamUtil.readUnsignedByte(is);
			readBytes ++;
			int endHour = IOStreamUtil.readUnsignedByte(is);
			readBytes ++;
			int endMinute = IOStreamUtil.readUnsignedByte(is);
			readBytes ++;
			int endSecond = IOStreamUtil.readUnsignedByte(is);
			readBytes ++;

			Calendar cal = new GregorianCalendar();

			// storeHeader writes a missing or unstorable date as six zeros, so all zeros maps back
			// to null; fields outside calendar ranges also give null instead of an exception.
			if(beginYear == 0 && beginMonth == 0 && beginDay == 0 && beginHour == 0 && beginMinute == 0 && beginSecond == 0)
			{
				mAcquisitionBegin = null;
			}
			else if(beginMonth < 1 || beginMonth > 12 || beginDay < 1 || beginDay > 31 || beginHour > 23 || beginMinute > 59 || beginSecond > 59)
			{
				mAcquisitionBegin = null;
			}
			else
			{
				cal.clear();
				// Calendar months are zero-based, so a stored month of 3 becomes 2; clear() stops
				// the current time's milliseconds from carrying into the date.
				cal.set(beginYear + 2000, beginMonth - 1, beginDay, beginHour, beginMinute, beginSecond);
				mAcquisitionBegin = cal.getTime();
			}


			if(endYear == 0 && endMonth == 0 && endDay == 0 && endHour == 0 && endMinute == 0 && endSecond == 0)
			{
				mAcquisitionEnd = null;
			}
			else if(endMonth < 1 || endMonth > 12 || endDay < 1 || endDay > 31 || endHour > 23 || endMinute > 59 || endSecond > 59)
			{
				mAcquisitionEnd = null;
			}
			else
			{
				cal.clear();
				cal.set(endYear + 2000, endMonth - 1, endDay, endHour, endMinute, endSecond);
				mAcquisitionEnd = cal.getTime();
			}

			// be sure to skip remaining part of data section, if any.
			offsetToData -= (readBytes - beginSectionPos);
		}
		else
		{
			mAcquisitionBegin = null;
			mAcquisitionEnd = null;
		}

		// offsetToData is the declared length of the date section; after the 12 bytes already read
		// are subtracted, any rest is skipped, so an offset of 12 skips nothing and 16 skips 4
		// bytes; for older versions it stays 0.
		if (offsetToData > 0)
		{
			skip(is, offsetToData);
			readBytes += offsetToData;
		}

		// next read the well numbers
		if (wellCount > 0)
		{
			// read acquisition wells
			int acqArraySize = Math.max(0, componentSize - readBytes - 2 * wellCount);
			// The sample area is what remains after the bytes read so far and the 2-byte well
			// numbers; version 2 with a 12-byte section has read 18 bytes, so 4 wells leave
			// componentSize minus 26, floored at 0.
			int[] wellNumbers = new int[wellCount];
			for (int i = 0; i < wellCount; i++)
			{
				wellNumbers[i] = IOStreamUtil.readUnsignedShort(is);
				readBytes += 2;
			}

			// estimate acquisition array size
			int acqRecordCount = acqArraySize / SDS2WellAcquisitionData.BYTES_PER_SAMPLE;
			// Only whole frames are read; bytes that do not fill a frame are left for the final
			// skip.
			int acqFrameCount = acqRecordCount / wellCount;

			mWellDataArray = new SDS2WellAcquisitionData[wellCount];
			for (int wellRecIdx = 0; wellRecIdx < wellCount; wellRecIdx++)
			{
				// Well numbers are stored 1-based and held zero-based in memory; storeHeader adds
				// the 1 back.
				mWellDataArray[wellRecIdx] = new SDS2WellAcquisitionData(wellNumbers[wellRecIdx] - 1, acqFrameCount);
			}

			// read frames
			byte frameBuffer[] = new byte[frameSize];
			for (int acqFrameIdx = 0; acqFrameIdx < acqFrameCount; acqFrameIdx++)
			{
				// readFully fills the whole frame or throws EOFException, so a short stream fails
				// instead of reusing bytes from the previous frame.
				new DataInputStream(is).readFully(frameBuffer);
				readBytes += frameSize;

				for (int recIdx = 0; recIdx < wellCount; recIdx++)
				{
					SDS2WellAcquisitionData wa = mWellDataArray[recIdx];
					wa.readSampleRecord(acqFrameIdx, frameBuffer, recIdx * SDS2WellAcquisitionData.BYTES_PER_SAMPLE);
				}

				// add time-based temp records
				for (int recIdx = wellCount - 1; recIdx >= 0; recIdx--)
				{
					SDS2WellAcquisitionData wa = mWellDataArray[recIdx];
					mTimePlotDataModel.addNewTimeRec(wa.getTimeStamp(acqFrameIdx), wa.getSampleTemperature(acqFrameIdx));
				}
			}
		}
		else
		{
			mWellDataArray = new SDS2WellAcquisitionData[0];
		}

		// Skipping the remainder leaves the stream at the end of this component and makes the
		// returned count equal componentSize.
		if (readBytes < componentSize)
		{
			skip(is, componentSize - readBytes);
			readBytes = componentSize;
		}

		return readBytes;
	}

	protected int storeHeader(OutputStream os) throws IOException
	{
		GregorianCalendar cal = new GregorianCalendar();

		int writtenBytes = 0;

		// record count
		int wellCount = getWellRecCount();

		//Version number
		IOStreamUtil.writeUnsignedShort(os, SDS2AcquisitionComponent.cVersion);
		// The written version is always cVersion, so a saved component is read back with its date
		// section.
		writtenBytes += 2;


		//Well Count
		IOStreamUtil.writeUnsignedShort(os, wellCount);
		writtenBytes += 2;

		// the size of the metadata region
		IOStreamUtil.writeUnsignedShort(os, 12);
		// Declares 12 bytes, two 6-byte dates, exactly what follows, so loadHeader skips nothing
		// extra.
		writtenBytes += 2;

		// metadata region
		// begin date
		boolean useBlank = true;
		if (mAcquisitionBegin != null)
		{
			cal.setTime(mAcquisitionBegin);
			int year = cal.get(Calendar.YEAR) - 2000;
			// The year is stored relative to 2000 in one byte that loadHeader reads as signed;
			// 2023 becomes 23, while 2200 gives 200, does not fit, and is written as zeros so it
			// reloads as null.
			if (year < -128 || 127 < year) {
			// year does not fit the one-byte field; written as blank
			}
			else {
				useBlank = false;
				// OutputStream.write keeps the low 8 bits, so a year of -5 is read back as -5 by
				// the signed read.
				os.write(year);
				os.write(cal.get(Calendar.MONTH) + 1);
				os.write(cal.get(Calendar.DAY_OF_MONTH));
				os.write(cal.get(Calendar.HOUR_OF_DAY));
				os.write(cal.get(Calendar.MINUTE));
				os.write(cal.get(Calendar.SECOND));
				writtenBytes += 6;
			}
		}
		if (useBlank) {
			// no data available/recordable, fill it in with zeros.
			os.write(0);
			os.write(0);
			os.write(0);
			os.write(0);
			os.write(0);
			os.write(0);
			writtenBytes += 6;
		}

		// end date
		useBlank = true;
		if (mAcquisitionEnd != null)
		{
			cal.setTime(mAcquisitionEnd);
			int year = cal.get(Calendar.YEAR) - 2000;
			if (year < -128 || 127 < year)
			{
			// year does not fit the one-byte field; written as blank
			}
			else
			{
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
		if (useBlank) {
			// no data available/recordable, fill it in with zeros.
			os.write(0);
			os.write(0);
			os.write(0);
			os.write(0);
			os.write(0);
			os.write(0);
			writtenBytes += 6;
		}

		for (int wellIdx = 0; wellIdx < wellCount; wellIdx++)
		{
			IOStreamUtil.writeUnsignedShort(os, mWellDataArray[wellIdx].getZeroBasedWellNumber() + 1);
			writtenBytes += 2;
		}

		// The frame count comes from the first well; a well with fewer samples keeps its slot in
		// the freshly zeroed buffer as zeros, and samples past the first well's count are not
		// written.
		int sampleCount = wellCount > 0 ? mWellDataArray[0].getSampleCount() : 0;
		for (int sampleIdx = 0; sampleIdx < sampleCount; sampleIdx++)
		{
			byte[] frameBuffer = new byte[wellCount * SDS2WellAcquisitionData.BYTES_PER_SAMPLE];
			for (int recIdx = 0; recIdx < wellCount; recIdx++)
			{
				if (sampleIdx < mWellDataArray[recIdx].getSampleCount())
				{
					mWellDataArray[recIdx].writeSampleRecord(sampleIdx, frameBuffer, recIdx * SDS2WellAcquisitionData.BYTES_PER_SAMPLE);
				}
			}
			os.write(frameBuffer);
			writtenBytes += frameBuffer.length;
		}

		return writtenBytes;
	}
}
