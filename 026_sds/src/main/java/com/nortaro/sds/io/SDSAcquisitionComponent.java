/*
 * Loads an acquisition component whose header carries the per-well sample data. It picks between
 * two layouts by asking the root SDSMainComponent whether the run is real-time. The plate-read
 * path fills 96 wells straight from the stream. The real-time path reads a 98-entry table of
 * sample counts and begin and end locations, reads the remaining bytes into one buffer, and copies
 * each well's samples out of it by location. loadHeader then checks the bytes used against the
 * component size and skips any remainder. Storing in this format is refused with an IOException.
 */
package com.nortaro.sds.io;

import com.nortaro.sds.tools.BitStuff;
import com.nortaro.sds.tools.graphing.TimePlotDataModel;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SDSAcquisitionComponent extends StorableComponent
{
	// -----------------------------------------------
	// Constants
	// -----------------------------------------------

	public static final int SIGNATURE              = BitStuff.encodeIntValue("ACQd");
	public static final int cVersion               = 1;
	public static final int cSignature    		   = 0;
	public static final int cDefaultWellRecCount   = 98;
	public static final int cPlateReadWellCount    = 96;

	// -----------------------------------------------
	// Variables
	// -----------------------------------------------

	private TimePlotDataModel mTimePlotDataModel = new TimePlotDataModel();
	private WellAcquisitionData[] mWellDataArray = null;
	private boolean mRealTime = true;
	private int mSignatureRead = 0;
	private int mVersionRead = 0;

	// -----------------------------------------------------
	// Methods: Constructor
	// -----------------------------------------------------

	public SDSAcquisitionComponent(StorableComponent inParent)
	{
		super(SIGNATURE, inParent);
		mDelayedLoad = true;
	}

	// -----------------------------------------------------
	// Methods
	// -----------------------------------------------------

	public boolean isRealTime()
	{
		return mRealTime;
	}
	public TimePlotDataModel getTimePlotDataModel()
	{
		return mTimePlotDataModel;
	}

	public int getWellRecCount()
	{
	    // Zero before a header is loaded; afterwards 96 or 98, depending on the layout.
	    return mWellDataArray == null ? 0 : mWellDataArray.length;
	}

	public WellAcquisitionData[] getWellRecs()
	{
		return mWellDataArray;
	}

	// -----------------------------------------------------
	// Methods: Loading
	// -----------------------------------------------------

	@Override protected int loadHeader(InputStream is, int componentSize) throws IOException
	{
		int bytesRead = 0;
		SDSMainComponent root = (SDSMainComponent) getRootComponent();
		if (root.isRealTime() )
		{
			bytesRead = loadRealTimeHeader(is, componentSize);
		}
		else
		{
			bytesRead = loadPlateReadHeader(is);
		}

		// Reading past the declared size means the header is inconsistent. A shorter read leaves
		// bytes that are skipped so the stream ends up at the end of the component.
		if (bytesRead>componentSize)
			throw new IOException("Acquisition Component header is damaged.");
		if (bytesRead<componentSize)
			StorableComponent.skip(is, componentSize-bytesRead);

		// Reports the full size as consumed, which matches the skip above.
		return componentSize;
	}

	protected int loadPlateReadHeader(InputStream is) throws IOException
	{
		mRealTime = false;
		int bytesRead = 0;
		SDSMainComponent root = (SDSMainComponent) getRootComponent();

		root.hasPreRead();
		root.hasPostRead();

		mWellDataArray = new WellAcquisitionData[cPlateReadWellCount];

		for (int i=0; i<cPlateReadWellCount; i++)
		{
			WellAcquisitionData wad = new WellAcquisitionData(2);
			mWellDataArray[i] = wad;
			byte[] wellStorageBytes = mWellDataArray[i].getStorageBytes();
			// readFully fills the whole storage array or throws EOFException if the stream ends
			// first.
			new DataInputStream(is).readFully(wellStorageBytes);
			bytesRead += wellStorageBytes.length;

			// Stamp the one-based well number into each sample record
			int sampleCount = wad.getSampleCount();
			for (int s=0; s<sampleCount; s++)
				BitStuff.unsignedShortBytes(i+1, wellStorageBytes, s * 80);
		}
		// The plate-read path leaves no time plot, so getTimePlotDataModel returns null after this
		// path.
		mTimePlotDataModel = null;

		return bytesRead;
	}

	protected int loadRealTimeHeader(InputStream is, int componentSize) throws IOException
	{
		mRealTime = true;
		int bytesRead = 0;
		// Three header ints that are not used
		IOStreamUtil.readInt(is);
		bytesRead += 4;
		IOStreamUtil.readInt(is);
		bytesRead += 4;
		IOStreamUtil.readInt(is);
		bytesRead += 4;

		// Each table entry is 10 bytes (2 + 4 + 4), so the three leading ints plus the 98 entries
		// take 12 + 980 = 992 bytes.
		int[] beginLocArray = new int[cDefaultWellRecCount];
		int[] endLocArray = new int[cDefaultWellRecCount];

		// One record per well: sample count (unsigned short), begin and end location (int each)
		mWellDataArray = new WellAcquisitionData[cDefaultWellRecCount];

		for (int i=0; i<cDefaultWellRecCount; i++)
		{
			int sampleCount = IOStreamUtil.readUnsignedShort(is);
			bytesRead += 2;

			beginLocArray[i] = IOStreamUtil.readInt(is);
			bytesRead += 4;

			endLocArray[i] = IOStreamUtil.readInt(is);
			bytesRead += 4;

			mWellDataArray[i] = new WellAcquisitionData(sampleCount);
		}

		// We know the number of bytes to follow
		int dataOrigin = beginLocArray[0];
		// Everything after the table is sample data; for example, a component size of 1152 leaves
		// 1152 - 992 = 160 bytes, which is two 80-byte records.
		int dataLen = componentSize - bytesRead;
		if (dataLen < 0)
			throw new IOException("Acquisition Component header is damaged.");
		byte[] dataBuf = new byte[ dataLen ];
		new DataInputStream(is).readFully( dataBuf );
		bytesRead += dataLen;

		for (int s=0; s<cDefaultWellRecCount; s++)
		{
			WellAcquisitionData wa = mWellDataArray[s];
			int sampleCount = wa.getSampleCount();

			if ( sampleCount>0 )
			{
				// Now read the associated samples (offset by dataOrigin)
				byte[] storageBytes = wa.getStorageBytes();
				// Computed as a long so that extreme locations cannot overflow before the range
				// check. For example, a begin location 80 past the base starts copying at
				// dataBuf[80].
				long start = (long) beginLocArray[s] - dataOrigin;
				if (start < 0 || start + storageBytes.length > dataBuf.length)
					throw new IOException("Acquisition Component header is damaged.");
				for (int i=0; i<storageBytes.length; i++)
					storageBytes[i] = dataBuf[(int) start + i];

				// Initialize timeplotdatamodel by the first non-empty acquisition data set
				if ( mTimePlotDataModel.getCurvePointCount(0) == 0 )
					for (int sampleIdx=0; sampleIdx<sampleCount; sampleIdx++)
						mTimePlotDataModel.addNewTimeRec(
								wa.getTimeStamp(sampleIdx),
								wa.getSampleTemperature(sampleIdx));
			}
		}

		return bytesRead;
	}


	// -----------------------------------------------------
	// Implementation: Loading
	// -----------------------------------------------------

	@Override protected int readComponentSize(InputStream is) throws IOException
	{
		// The stored int is reduced by 18 before it is kept and returned; for example, a stored
		// 1170 becomes 1152.
		mSize = IOStreamUtil.readInt(is) - 18;
		return mSize;
	}

	// -----------------------------------------------------
	// Implementation: Storing
	// -----------------------------------------------------

    @Override protected void store(OutputStream os) throws IOException
    {
    	// Both store and storeHeader throw, so this component can be loaded but not written.
    	throw new IOException("Writing to SDS1 format is not supported.");
    }

    @Override protected int storeHeader(OutputStream os) throws IOException
    {
    	throw new IOException("Output of SDS1 format is not supported.");
    }
}
