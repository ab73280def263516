/*
 * Stores a plate-type record as a fixed 20-byte header: plate type, instrument type, run, tray and
 * analysis types, and plate format. loadHeader and storeHeader handle the fields in the same
 * order: int, int, short, short, short, a reserved short and a final int. The constants are the
 * values these fields take. Most are four-character codes packed by BitStuff.encodeIntValue; run,
 * tray and analysis types are small numbers.
 */
package com.nortaro.sds.io;

import com.nortaro.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SDSPlateTypeComponent extends StorableComponent {

	public static final int SIGNATURE	= BitStuff.encodeIntValue("PLPT");	// plate type

	public static final int	PLATE_TYPE_SINGLE_PROBE_EXTERNAL_STND	= BitStuff.encodeIntValue("SPes");
	public static final int	PLATE_TYPE_MULTI_PROBE_EXTERNAL_STND	= BitStuff.encodeIntValue("MPes");
	public static final int	PLATE_TYPE_ALLELIC_DISCRIMINATION		= BitStuff.encodeIntValue("Alle");
	public static final int	PLATE_TYPE_BACKGROUND					= BitStuff.encodeIntValue("BGND");
	public static final int	PLATE_TYPE_PURE_SPECTRA					= BitStuff.encodeIntValue("PScm");

	public static final int INSTRUMENT_TYPE_UNKNOWN	= -0x1;
	public static final int	INSTRUMENT_TYPE_7700	= BitStuff.encodeIntValue("iATC");
	public static final int	INSTRUMENT_TYPE_LCATC	= BitStuff.encodeIntValue("lcTC");
	public static final int	INSTRUMENT_TYPE_LCPR	= BitStuff.encodeIntValue("lcPR");
	public static final int	INSTRUMENT_TYPE_LS50B	= BitStuff.encodeIntValue("LS50");
	public static final int	INSTRUMENT_TYPE_NETWORK_TC	= BitStuff.encodeIntValue("nTCs");
	public static final int INSTRUMENT_TYPE_RAVEN = BitStuff.encodeIntValue("Ravn");
	
	public static final int	RUN_TYPE_NONE		= 0x0;
	public static final int	RUN_TYPE_REAL_TIME	= 0x1;
	public static final int	RUN_TYPE_PLATE_READ	= 0x2;

	public static final int	TRAY_TYPE_NONE			= 0x0;
	public static final int	TRAY_TYPE_MICRO_PLATE	= 0x1;
	public static final int	TRAY_TYPE_MICRO_TUBE	= 0x2;

	public static final int	ANALYSIS_TYPE_NONE					= 0x0;
	public static final int	ANALYSIS_TYPE_SINGLE_PROBE			= 0x1;
	public static final int	ANALYSIS_TYPE_MULTI_PROBE			= 0x2;
	public static final int	ANALYSIS_TYPE_ALLELIC_DISC			= 0x3;
	public static final int	ANALYSIS_TYPE_BACKGROUND			= 0x5;
	public static final int	ANALYSIS_TYPE_PURE_SPECTRA			= 0x6;

	public static final int	PLATE_FORMAT_PLATE	= BitStuff.encodeIntValue("plat");
	public static final int	PLATE_FORMAT_CARD	= BitStuff.encodeIntValue("card");

	/**
	 * These defaults hold until loadHeader or a setter replaces them, so a new component stores a
	 * single-probe plate in the plate format with no run, tray or analysis type.
	 */
	private int		mInstrumentType		= INSTRUMENT_TYPE_7700;
	private int		mPlateFormat		= PLATE_FORMAT_PLATE;
	private int		mPlateType			= PLATE_TYPE_SINGLE_PROBE_EXTERNAL_STND;
	/**
	 * The short fields can be initialised from int constants because those constants are
	 * compile-time values that fit in a short. Passing one of them to setAnalysisType, setRunType
	 * or setTrayType still needs a (short) cast, because Java does not narrow constants in method
	 * arguments.
	 */
	private short	mAnalysisType		= ANALYSIS_TYPE_NONE;
	private short	mRunType			= RUN_TYPE_NONE;
	private short	mTrayType			= TRAY_TYPE_NONE;
	
	
	public SDSPlateTypeComponent(
		StorableComponent	inParent)
	{
		super(SIGNATURE, inParent);
	}


	public void setAnalysisType(
		short	at)
	{
		mAnalysisType	= at;
	}

	public short getAnalysisType()
	{
		return mAnalysisType;
	}
	
	public void setCard(
		boolean	isCard)
	{
		// Only these two formats can be set here. A format loaded from a stream may be any int,
		// and isCard then reports true only for the exact card code.
		mPlateFormat	= isCard ? PLATE_FORMAT_CARD : PLATE_FORMAT_PLATE;
	}

	public boolean isCard()
	{
		return mPlateFormat == PLATE_FORMAT_CARD;
	}
	
	public void setInstrumentType(
		int	it)
	{
		mInstrumentType = it;
	}

	public int getInstrumentType()
	{
		return mInstrumentType;
	}
	
	public void setPlateType(
		int	pt)
	{
		mPlateType	= pt;
	}

	public int getPlateType()
	{
		return mPlateType;
	}
	
	public void setRunType(
		short	rt)
	{
		mRunType	= rt;
	}

	public short getRunType()
	{
		return mRunType;
	}
	
	public void setTrayType(
		short	tt)
	{
		mTrayType	= tt;
	}

	public short getTrayType()
	{
		return mTrayType;
	}

	
	protected int	loadHeader(
		InputStream	is,
		int			componentSize)
		throws IOException
	{
		// 20 is the sum of the fields read below (4+4+2+2+2+2+4). Any other size throws an
		// unchecked exception before any byte is read.
		if (componentSize != 20)
		{
			throw new IllegalArgumentException("Invalid plate type component size");
		}
		
		int	readBytes	= 0;
		
		mPlateType			= IOStreamUtil.readInt(is);		readBytes += 4; 
		mInstrumentType		= IOStreamUtil.readInt(is);		readBytes += 4; 
		mRunType			= IOStreamUtil.readShort(is);	readBytes += 2; 
		mTrayType			= IOStreamUtil.readShort(is);	readBytes += 2; 
		mAnalysisType		= IOStreamUtil.readShort(is);	readBytes += 2; 
		// The reserved short is read and discarded so that the plate format int is read from the
		// same position where storeHeader writes it.
		IOStreamUtil.readShort(is);	readBytes += 2;	// reserved
		mPlateFormat		= IOStreamUtil.readInt(is);		readBytes += 4; 

		return readBytes;	
	}


	protected int	storeHeader(
		OutputStream os)
		throws IOException
	{
		int	writtenBytes	= 0;
		
		IOStreamUtil.writeInt(os, mPlateType);			writtenBytes += 4;
		IOStreamUtil.writeInt(os, mInstrumentType);		writtenBytes += 4;
		IOStreamUtil.writeShort(os, mRunType);			writtenBytes += 2;
		IOStreamUtil.writeShort(os, mTrayType);			writtenBytes += 2;
		IOStreamUtil.writeShort(os, mAnalysisType);		writtenBytes += 2;
		// The reserved slot is written as zero, which keeps the header at 20 bytes so loadHeader's
		// size check passes when it is read back.
		IOStreamUtil.writeShort(os, 0);					writtenBytes += 2;
		IOStreamUtil.writeInt(os, mPlateFormat);		writtenBytes += 4;

		return writtenBytes;	
	}
}

/* END OF FILE SDSPlateTypeComponent */
