package com.nortaro.sds.io;

import com.nortaro.sds.global.Detector;
import com.nortaro.sds.global.Marker;
import com.nortaro.sds.tools.BitStuff;
import com.nortaro.sds.tools.StringUtilities;
import com.nortaro.sds.tools.math.SVector;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The top-level component of an SDS file.
 *
 * This is the class that is instantiated when a file needs
 * to be opened or saved.  It is the main routing point for
 * all component behavior as well.
 *
 * It holds the version information of the file that was read
 * so that files of differing versions can be handled.
 */

public class SDS2MainComponent extends StorableComponent
{
	public final static String EXTENSION 					= ".sds";
	public final static int    SIGNATURE						= BitStuff.encodeIntValue("SDS2");
	public final static int    PREFERENCES_SIGNATURE		= BitStuff.encodeIntValue("Pref");
	public final static int    THERMOCYCLE_SIGNATURE		= BitStuff.encodeIntValue("TPro");
	public final static int    CALIBRATION_SIGNATURE		= BitStuff.encodeIntValue("CALI");
    public final static int    AssayTag_AbsoluteQuantification = BitStuff.encodeIntValue("AbsQ");
    public final static int    AssayTag_RelativeQuantification = BitStuff.encodeIntValue("RelQ");
	public final static int    AssayTag_RelativeQuantificationStudy = BitStuff.encodeIntValue("RQSt");
    public final static int    AssayTag_AllelicDiscrimination 	= BitStuff.encodeIntValue("AllD");
    public final static int    AssayTag_PlusMinus 				= BitStuff.encodeIntValue("+/- ");
    public final static int    AssayTag_Background 				= BitStuff.encodeIntValue("BGND");
    public final static int    AssayTag_PureDyes 				= BitStuff.encodeIntValue("PDye");
    
    public final static int    RunTag_RealTimeRun				= BitStuff.encodeIntValue("RtRn");
    public final static int    RunTag_PlateRead 				= BitStuff.encodeIntValue("Read");
    public final static int    RunTag_PrePostPlateRead			= BitStuff.encodeIntValue("Prpo");
    
    public final static int    PlateTag_Card96Wells             = BitStuff.encodeIntValue("c9C ");
    public final static int    PlateTag_Card384Wells            = BitStuff.encodeIntValue("c3C ");
    public final static int    PlateTag_Plate96WellsClear       = BitStuff.encodeIntValue("p9C ");
    public final static int    PlateTag_Plate384WellsClear      = BitStuff.encodeIntValue("p3C ");
    public final static int    PlateTag_Plate96WellsBlack       = BitStuff.encodeIntValue("p9b ");
    public final static int    PlateTag_Plate384WellsBlack      = BitStuff.encodeIntValue("p3b ");
    public final static int    PlateTag_Unknown                 = BitStuff.encodeIntValue("Unkn");

    public final static int    InstrumentTag_7700               = BitStuff.encodeIntValue("7700");
    public final static int    InstrumentTag_Raven              = BitStuff.encodeIntValue("Ravn");
    
    public final static int    AcquisitionTag_NoData			= BitStuff.encodeIntValue("ZERO");
    public final static int    AcquisitionTag_InProgress		= BitStuff.encodeIntValue("PROG");
    public final static int    AcquisitionTag_Complete			= BitStuff.encodeIntValue("DONE");
    public final static int    AcquisitionTag_DataSorted		= BitStuff.encodeIntValue("SORT");
    public final static int    AcquisitionTag_PreRealTimeDone	= BitStuff.encodeIntValue("PRDO");
    public final static int    AcquisitionTag_Queued			= BitStuff.encodeIntValue("QUED");

    public final static int    VERSION_MAJOR  = 2;
    public final static int    VERSION_MINOR  = 2;
    /**
     * 8 bytes of signature and version plus header offset 16 gives 24.
     */
    public final static long    ThermocycleComponentOffsetLocation = 24;     // Offset from start of file for the thermocycle component (we back-fill in the file)
    /**
     * Together with the 8-byte signature/version prefix, the first subcomponent starts at file
     * offset 1024.
     */
    public final static int    HEADER_SIZE = 1016;

    public final static int   OFFSET_INSTRUMENT_SN = 320;

   	/**
   	 * These are single-bit flags in mThermalCycleEditorFlags, stored as 4 bytes at header offset
   	 * 356.
   	 */
   	public final static int TCE_HAS_INFINITE_HOLD  	 = 0x01;
	public final static int TCE_HAS_9700_EMULATION 	 = 0x02;
	public final static int TCE_HAS_FAST_THERMAL_CYCLING  = 0x04;
	public final static int TCE_HAS_STANDARD_THERMAL_CYCLING = 0x08;

    /**
     * The field is 32 bytes: one length byte plus up to 31 characters. The serial number field
     * uses the same layout.
     */
    public final static int BARCODE_PSTRING_LENGTH = 31;
	/**
	 * The ABID field is 32 bytes with no length byte, padded with zero bytes.
	 */
	public final static int ABID_STRING_LENGTH = 32;
    public final static int SERIALNUM_PSTRING_LENGTH = 31;

    // Standard array of indexed colors.
        
    public final static Color cColorRed             = new Color(225,0,0);
    public final static Color cColorGreen           = new Color(0,100,0);           
    public final static Color cColorYellow          = new Color(255,113,0);
    public final static Color cColorCyanish         = new Color(0,170,170);
    public final static Color cColorMagenta         = new Color(255,0,150);

    public final static Color cColorLiteBlueish     = new Color(100,100,255);
    public final static Color cColorGreenish        = new Color(100,180,0);
    public final static Color cColorDarkBlueish     = new Color(0,40,80);
    
    private static final Detector[] sEmptyDetectorArray = new Detector[0];
    private static final Marker[] sEmptyMarkerArray = new Marker[0];

    private Date 		mLastModificationDate = null;

    // Header Members    
    private String      mBarcodeString = null;
    private String		mABIDString = null;
    private boolean		mIsABIDaware = false;
    private String      mInstrumentSerialString = null;
    private String      mName = "Untitled";
    private final int[] mSignaturesOfComponentsToLoad;
    /**
     * One int of column bits per row. 16 entries cover the 16 rows of a 384-well plate.
     */
    private int         mWellUsageArray[] = new int[16];
    private final boolean mLoadAcquisitionData;
    private final boolean mOnlyLoadSpecifiedComponents;

    private int         mAcquisitionInstrumentTag = 0;
    private int         mAcquisitionStatus        = AcquisitionTag_NoData;

    private int         mAssayTag      = -1;
    private int         mPlateTag      = -1;
    private int         mRunTag        = -1;
    
    private int         mVersionMajorRead = -1;
    private int         mVersionMinorRead = -1;
    private long		mInstrumentSerialNumber = 0;

	private long 	mThermalCycleEditorFlags = 0;
    
    private short       mColCount      = -1;
    private short		mRowCount      = -1;

    private long        fileBytesRead;

    /**
     * Constructor 1
     */
    public SDS2MainComponent()
    {
        super(SIGNATURE, null);
        
        setPreservingUnknownComponents(true);
        mOnlyLoadSpecifiedComponents = false;
        mSignaturesOfComponentsToLoad = null;

        mLoadAcquisitionData = true;
    }

    /**
     * Constructor 2. Load only specific component.
     */
    public SDS2MainComponent(int signatureOfOnlyComponentToLoad)
    {
        super(SIGNATURE, null);

        setPreservingUnknownComponents(true);
        mOnlyLoadSpecifiedComponents = true;
        mSignaturesOfComponentsToLoad = new int[1];
        mSignaturesOfComponentsToLoad[0] = signatureOfOnlyComponentToLoad;
        
        mLoadAcquisitionData = true;
    }

    /**
     * Constructor 3. Load specific components.
     */
    public SDS2MainComponent(int[] signaturesOfComponentsToLoad, boolean loadAcquisitionRawData)
    {
        super(SIGNATURE, null);

        setPreservingUnknownComponents(true);
        mOnlyLoadSpecifiedComponents = true;
        // The signatures are cloned so the caller's array can change without affecting which
        // components are loaded.
        mSignaturesOfComponentsToLoad = SVector.clone(signaturesOfComponentsToLoad);

        mLoadAcquisitionData = loadAcquisitionRawData;
    }

    /**
     * Constructor 4. Component with the given parent.
     */
    public SDS2MainComponent(StorableComponent parent)
    {
        // Unlike the other constructors, this one does not call setPreservingUnknownComponents, so
        // that setting stays as the base class sets it.
        super(SIGNATURE, parent);
        
        mOnlyLoadSpecifiedComponents = false;
        mSignaturesOfComponentsToLoad = null;
        mLoadAcquisitionData = true;
    }

    public static Color getIndexedColor(int index)
    {
        Color returnColor = Color.black;
        switch (index % 8)
        {
            case 0:   returnColor = cColorRed; break;
            case 1:   returnColor = cColorGreen; break;
            case 2:   returnColor = cColorYellow; break;
            case 3:   returnColor = cColorCyanish; break;
            case 4:   returnColor = cColorMagenta; break;
            case 5:   returnColor = cColorLiteBlueish; break;
            case 6:   returnColor = cColorGreenish; break;
            case 7:   returnColor = cColorDarkBlueish; break;
        }

        return returnColor;
    }

	/**
	 * Method setAcquisitionStatus
	 * @param val the value
	 */
    public void setAcquisitionStatus(int val)
    {
        mAcquisitionStatus = val;
    }

	/**
	 * Method getAcquisitionStatus
	 * @return int
	 */
    public int getAcquisitionStatus()
    {
        return mAcquisitionStatus;
    }

    /**
     * setAssayTag
     */
    public void setAssayTag(int tag)
    {
        mAssayTag = tag;
    }

    /**
     * getAssayTag
     */
    public int getAssayTag()
    {
        return mAssayTag;
    }

    /**
     * setBarcodeString
     */
    public void setBarcodeString(String barcode)
    {
        // barcode must not be null, because length() is called on it.
        if (barcode.length() > BARCODE_PSTRING_LENGTH)
        {
            throw new IllegalArgumentException("Barcode string too long (" + BARCODE_PSTRING_LENGTH + " characters max)");
        }
        mBarcodeString = barcode;
    }

    /**
     * getBarcodeString
     */
    public String getBarcodeString()
    {
        return mBarcodeString;
    }

	/**
	 * Method setABIDString
	 * @param abid string
	 */
	public void setABIDString(String abid)
	{
		if (abid != null && abid.length() > ABID_STRING_LENGTH)
		{
			throw new IllegalArgumentException("ABID string too long (" + ABID_STRING_LENGTH + " characters max)");
		}
		mABIDString = abid;
		// The ABID-aware flag is set even when abid is null.
		mIsABIDaware = true;
	}

	/**
	 * Method getABIDString
	 * @return abid String
	 */
	public String getABIDString()
	{
		return mABIDString;
	}

	/**
	 * Method isABIDAware
	 * @return indicates whether plate is ABID aware
	 */
	public boolean isABIDAware()
	{
		return mIsABIDaware;
	}

    /**
    * set Calibration record
    */
	public void setCalibrationByteArray(byte[] calcomp)
	{
		// With true, the calibration component is created if absent, so the set methods never need
		// an existing component.
		StorableComponent sc = getUniqueComponentBySignature(CALIBRATION_SIGNATURE, true);
		sc.setHeaderBytes(calcomp);
	}

    /**
    * get Calibration record
    */
	public byte[] getCalibrationByteArray()
	{
		byte[] calcomp = null;
		StorableComponent sc = getUniqueComponentBySignature(CALIBRATION_SIGNATURE, false);
		if (sc != null)
		{
			calcomp = sc.getHeaderBytes();
		}
		return calcomp;
	}

	/**
	 * Method getCellComponent
	 * Get the requested well's Cell Complex Component. Returns null if none exists.
	 */
	public StorableComponent getCellComponent(int r, int c)
	{
		SDS2CellComplexComponent cellComp = null;
		SDS2CellListComplexComponent cellListComp = (SDS2CellListComplexComponent) getUniqueComponentBySignature(SDS2CellListComplexComponent.SIGNATURE, false);
		if (cellListComp != null)
		{
			cellComp = cellListComp.getCellComplexComponent(r, c);
		}
		return cellComp;
	}

	/**
	 * Method getColCount
	 * Returns the number of columns. This is the number of the
	 * columns used in the plate.  This number is derived by the
	 * plate type (384-well or 96-well).
	 */
	public int getColCount()
	{
		int colCount = -1;
		// Only the three 384-well tags and the three 96-well tags give a count. PlateTag_Unknown
		// and unset tags give -1.
		if (PlateTag_Card384Wells == mPlateTag || PlateTag_Plate384WellsClear == mPlateTag || PlateTag_Plate384WellsBlack == mPlateTag)
		{
			colCount = 24;
		}
		else if (PlateTag_Card96Wells == mPlateTag || PlateTag_Plate96WellsClear == mPlateTag || PlateTag_Plate96WellsBlack == mPlateTag)
		{
			colCount = 12;
		}
		return colCount;
	}

    /**
     * getDBCheckoutDirtyWellArray
     * Returns an array of DBCheckout Components that are modified
     */
    public StorableComponent[] getDBCheckoutDirtyWellArray()
    {
        SDS2DBCheckoutComponent db = (SDS2DBCheckoutComponent)getUniqueComponentBySignature(SDS2DBCheckoutComponent.SIGNATURE, false);
        if (db == null)
        {
            return new StorableComponent[0];
        }
        
        return db.getComponentsBySignature(SDS2DBCheckoutComponent.SIGNATURE_MODIFIED_WELL);
    }

    /* getDBCheckoutPlateDirty
    * Note: If for some reason, we don't have a DBCheckout component, assume the data is dirty and return TRUE.
    */
    public boolean getDBCheckoutPlateDirty()
    {
        SDS2DBCheckoutComponent db = (SDS2DBCheckoutComponent)getUniqueComponentBySignature(SDS2DBCheckoutComponent.SIGNATURE, false);
        return (db == null) ? true : db.isPlateModifiedLocally();
    }

    /* getDBCheckoutTimeStamp
    * Returns the TimeStamp or 0.
    */
    public long getDBCheckoutTimeStamp()
    {
        SDS2DBCheckoutComponent db = (SDS2DBCheckoutComponent)getUniqueComponentBySignature(SDS2DBCheckoutComponent.SIGNATURE, false);
        return (db == null) ? 0 : db.getDBCheckoutTimeStamp();
    }

    /**
     * getRuntimeForDatabase
     * Returns the acquisition begin time. If the experiment has been
     * run both with PreReads and the real data, then it returns the later of
     * the two dates.  Otherwise, it returns the time the only experiment was run.
     * It returns null *only* if neither is present.  
     */
    public Date getRuntimeForDatabase()
    {
        StorableComponent               acqCmps = getUniqueComponentBySignature(SDS2AcquisitionComponent.SIGNATURE, false);
        StorableComponent               preCmps = getUniqueComponentBySignature(SDS2PreReadAcquisitionComponent.SIGNATURE, false);
        Date                            runtime = null;
        Date                            acqTime = null;
        Date                            preAcqTime = null;

        if (acqCmps != null)
        {
            acqTime = ((SDS2AcquisitionComponent) acqCmps).getAcquisitionBeginTime();
        }
        if (preCmps != null)
        {
            preAcqTime = ((SDS2PreReadAcquisitionComponent) preCmps).getAcquisitionBeginTime();
        }

        if (acqTime == null && preAcqTime == null)
        {
            runtime = null;
        }
        else if (acqTime == null && preAcqTime != null)
        {
            runtime = preAcqTime;
        }
        else if (acqTime != null && preAcqTime == null)
        {
            runtime = acqTime;
        }
        else
        {
            // When both times are equal, after() is false and the pre-read time is returned, which
            // is the same instant.
            runtime = (acqTime.after(preAcqTime)) ? acqTime : preAcqTime;
        }

        return runtime;
    }

	/**
	 * Method getDetector.
	 * @param detectorName
	 * @return Detector returns null if a detector by that name isn't found.			 
	 */
    public Detector getDetector(String detectorName)
    {
		SDS2DetectorListComplexComponent detListComp = (SDS2DetectorListComplexComponent) getUniqueComponentBySignature(SDS2DetectorListComplexComponent.SIGNATURE, false);
		if (detListComp != null)
		{
			return detListComp.getDetector(detectorName);
		}
        return null;	
    }

    /**
     * getDetectorInstanceList
     * Only supported in SDS2 files.
     */
    public Enumeration getDetectorInstanceList()
	{
		Enumeration dets = null;
		SDS2DetectorListComplexComponent detListComp = (SDS2DetectorListComplexComponent) getUniqueComponentBySignature(SDS2DetectorListComplexComponent.SIGNATURE, false);
		if (detListComp != null)
		{
			dets = detListComp.getDetectorInstanceList();
		}
		return (dets == null) ? new Vector().elements() : dets;
	}

	/**
     * getDetectorList
     * Only supported in SDS2 files.
	 */
	public Enumeration getDetectorList()
	{
		Enumeration dets = null;
		SDS2DetectorListComplexComponent detListComp = (SDS2DetectorListComplexComponent) getUniqueComponentBySignature(SDS2DetectorListComplexComponent.SIGNATURE, false);
		if (detListComp != null)
		{
			dets = detListComp.getDetectorList();
		}
		return (dets == null) ? new Vector().elements() : dets;
	}
	
    /**
	 * getDetectorName
	 */
	public static String getDetectorName(StorableComponent sca)
	{
		return ((SDS2CellDetectorTask) sca).getName();
	}
	
    /**
	 * getDetectorQuantity
	 */
	public static float getDetectorQuantity(StorableComponent sca)
	{
		int retval = ((SDS2CellDetectorTask) sca).getQuantity();
		// The quantity is kept as raw float bits in an int. addWellDetector does the matching
		// floatToIntBits, so 1.0f is stored as 0x3F800000.
		return Float.intBitsToFloat(retval);
	}
	
    /**
     * Set Detector Standalone flag. 
     */
    public void setDetectorStandalone(String detectorName, boolean flag)
    {
        SDS2DetectorListComplexComponent detListComp = (SDS2DetectorListComplexComponent) getUniqueComponentBySignature(SDS2DetectorListComplexComponent.SIGNATURE, false);
        if (detListComp != null)
        {
            detListComp.setStandalone(detectorName, flag);
        }
    }

    /**
     * Is Detector Standalone flag set ? 
     */
    public boolean isDetectorStandalone(String detectorName)
    {
        // With no detector list, every detector name reports standalone.
        boolean isStandalone = true;
        SDS2DetectorListComplexComponent detListComp = (SDS2DetectorListComplexComponent) getUniqueComponentBySignature(SDS2DetectorListComplexComponent.SIGNATURE, false);
        if (detListComp != null)
        {
            return detListComp.isStandalone(detectorName);
        }
        return isStandalone;
    }

    /**
     * getDetectorTask
     */
    public static String getDetectorTask(StorableComponent sca )
    {
		return ((SDS2CellDetectorTask) sca).getTask();
	}
    
    /**
     * getDetectors
     * Returns all detectors catalogued for this plate. This array probably
     * *won't* match the dyes used by various wells.
     */
    public Detector[] getDetectors()
    {
	SDS2DetectorListComplexComponent detListComp = (SDS2DetectorListComplexComponent) getUniqueComponentBySignature(SDS2DetectorListComplexComponent.SIGNATURE, false);
	return (detListComp == null) ? sEmptyDetectorArray : detListComp.getDetectors();
    }

    /* setInstrumentSerialNumber
     * The incoming number is the Long representation of a UNSIGNED INT.
     */
    public void setInstrumentSerialNumber(long sn)
    {
        // The value must fit in an unsigned 32-bit range, because storeHeader writes only the low
        // 32 bits.
        mInstrumentSerialNumber = sn;
    }

    /* getInstrumentSerialNumber
     * <p>
     * The outgoing number is the Long representation of a UNSIGNED INT.
     */
    public long getInstrumentSerialNumber()
    {
        return mInstrumentSerialNumber;
    }

    /**
     *  setInstrumentSerialNumberString
     */
    public void setInstrumentSerialNumberString(String serialNum)
    {
        if (serialNum.length() > SERIALNUM_PSTRING_LENGTH)
        {
            throw new IllegalArgumentException("Serial Num string too long (" + 
                SERIALNUM_PSTRING_LENGTH + " characters max)");
        }
        mInstrumentSerialString = serialNum;
    }

    /**
     * getInstrumentSerialNumberString
     */
    public String getInstrumentSerialNumberString()
    {
        return mInstrumentSerialString;
    }

    /**
     * setInstrumentTag
     */
    public void setInstrumentTag(int tag)
    {
        mAcquisitionInstrumentTag = tag;
    }

    /**
     * getInstrumentTag
     */
    public int getInstrumentTag()
    {
        return mAcquisitionInstrumentTag;
    }

	/**
	 * Return the major version of the file that was read.  The version
	 * of the file may be different from the version expected by the current
	 * release of the library.
	 */
    public int getMajorVersion()
	{
    	return mVersionMajorRead;
	}
    
    /**
	 * getMarker.
	 * @param markerName
	 * @return Marker returns null if a marker by that name isn't found.			 
	 */
    public Marker getMarker(String markerName)
    {
		SDS2MarkerListComplexComponent markerListComp = (SDS2MarkerListComplexComponent) getUniqueComponentBySignature(SDS2MarkerListComplexComponent.SIGNATURE, false);
		if (markerListComp != null)
		{
			return markerListComp.getMarker(markerName);
		}
        return null;	
    }

    /**
     * getMarkerInstanceList
     * Only supported in SDS2 files.
     */
	public Enumeration getMarkerInstanceList()
	{
		Enumeration markers = null;
		SDS2MarkerListComplexComponent markerListComp = (SDS2MarkerListComplexComponent) getUniqueComponentBySignature(SDS2MarkerListComplexComponent.SIGNATURE, false);
		if (markerListComp != null)
		{
			markers = markerListComp.getMarkerInstanceList();
		}
		return (markers == null) ? new Vector().elements() : markers;
	}
	
	/**
	 * getMarkerList
     * Only supported in SDS2 files.
	 */
	public Enumeration getMarkerList()
	{
		Enumeration markers = null;
		SDS2MarkerListComplexComponent markerListComp = (SDS2MarkerListComplexComponent) getUniqueComponentBySignature(SDS2MarkerListComplexComponent.SIGNATURE, false);
		if (markerListComp != null)
		{
			markers = markerListComp.getMarkerList();
		}
		return (markers == null) ? new Vector().elements() : markers;
	}
	
	/**
	 * getMarkerName
	 */
	public static String getMarkerName(StorableComponent sca)
	{
		return ((SDS2CellMarkerTask) sca).getName();
	}
	
	/**
	 * getMarkerTask
	 */
	public static String getMarkerTask(StorableComponent sca)
	{
		return ((SDS2CellMarkerTask) sca).getTask();
	}
	
    /**
     * getMarkers. Returns all PlateMarkers catalogued for this plate. This array probably
     * *won't* match the markers used by various wells.
     */
    public Marker[] getMarkers()
    {
        SDS2MarkerListComplexComponent mrkListComp = (SDS2MarkerListComplexComponent) getUniqueComponentBySignature(SDS2MarkerListComplexComponent.SIGNATURE, false);
        return (mrkListComp == null) ? sEmptyMarkerArray : mrkListComp.getMarkers();
    }

	/**
	 * Return the minor version of the file that was read.  The version
	 * of the file may be different from the version expected by the current
	 * release of the library.
	 */
	public int getMinorVersion()
	{
		return mVersionMinorRead;
	}

    /**
     * Check if an SDSFile is compliant: it must start with the SDS2
     * signature followed by the supported major version.
     */
     public static boolean fileIsCompliant(File f) throws IOException
     {
		 ComponentFile cf = null;
		 try
		 {
			// Only the signature and major version are checked, so a file that passes can still be
			// rejected by load when its minor version is newer.
			cf = new ComponentFile(f, "r");
			if (cf.readInt() != SIGNATURE || cf.readUnsignedShort() != VERSION_MAJOR) 
			{
				return false;
			}
			return true;
		 }
		 finally 
		 {
			if (cf != null) 
			{
			   try 
			   {
				 cf.close();
			   } 
			   catch (IOException ioe) {
				 // ignore exception
			   }
			}
		 }
     }
   
    /**
    * getLastModificationDate
    */
    public Date getLastModificationDate()
    {
        return mLastModificationDate;
    }

    /**
     * setName
     */
    public void setName(String name)
    {
        mName = name;
    }

    /**
     * getName()
     */
    public String getName()
    {
        return mName;
    }
    /**
     * setPlateTag
     */
    public void setPlateTag(int tag)
    {
        mPlateTag = tag;
        
        // updating the plate tag affects the W.U.A., so reset it
        resetWellUsageArray();
    }

    /**
     * getPlateTag
     */
    public int getPlateTag()
    {
        return mPlateTag;
    }

    /**
    * setReferenceDye
    */
    public void setReferenceDye(String ref)
    { 
        SDS2GlobalComplexComponent gcc = (SDS2GlobalComplexComponent)getUniqueComponentBySignature(SDS2GlobalComplexComponent.SIGNATURE, true);
        // A null reference dye is stored as an empty string, while getReferenceDye returns null
        // only when the global component is missing.
        gcc.setReferenceDye(ref == null ? "" : ref);
    }
    
    /**
     * getReferenceDye
     */
    public String getReferenceDye()
    {
        SDS2GlobalComplexComponent gcc =  (SDS2GlobalComplexComponent)getUniqueComponentBySignature(SDS2GlobalComplexComponent.SIGNATURE, false);
        if (gcc == null)
        {
        	return null;
        }
        return gcc.getReferenceDye();
    }

	public int getRowCount()
	{
		int rowCount = -1;
		if (PlateTag_Card384Wells == mPlateTag || PlateTag_Plate384WellsClear == mPlateTag || PlateTag_Plate384WellsBlack == mPlateTag)
		{
			rowCount = 16;
		}
		else if (PlateTag_Card96Wells == mPlateTag || PlateTag_Plate96WellsClear == mPlateTag || PlateTag_Plate96WellsBlack == mPlateTag)
		{
			rowCount = 8;
		}
		return rowCount;
	}

    /**
     * setRunTag
     */
    public void setRunTag(int tag)
    {
        mRunTag = tag;
    }
    
    /**
     * getRunTag
     */
    public int getRunTag()
    {
        return mRunTag;
    }

	public void setThermalCycleEditorFlags(long val)
	{
		mThermalCycleEditorFlags = val;
	}

	public long getThermalCycleEditorFlags()
	{
		return mThermalCycleEditorFlags;
	}

    public void setThermocycleByteArray(byte[] tccomp)
    {
		StorableComponent sc = getUniqueComponentBySignature(THERMOCYCLE_SIGNATURE, true);
		sc.setHeaderBytes(tccomp);
    }

    public byte[] getThermocycleByteArray()
    {
		byte[] tccomp = null;
		StorableComponent sc = getUniqueComponentBySignature(THERMOCYCLE_SIGNATURE, false);
		if (sc != null)
		{
			tccomp = sc.getHeaderBytes();
		}
		return tccomp;
    }
    
	public void setWellDescription(StorableComponent sc, String s)
	{
		((SDS2CellComplexComponent) sc).setDescription(s); 
	}

	public void setWellDescription(int r, int c, String s)
	{
		setWellDescription(getCellComponent(r, c), s); 
	}

	public String getWellDescription(StorableComponent sc)
	{
		return ((SDS2CellComplexComponent) sc).getDescription();
	}

	public String getWellDescription(int r, int c)
	{
		return getWellDescription(getCellComponent(r, c)); 
	}

    /**
     * Returns the Cell's Detector array or an array of zero length.
     */
    public StorableComponent[] getWellDetectorArray(StorableComponent sc)
    {
		return (sc == null) ? new StorableComponent[0] : ((SDS2CellComplexComponent) sc).getDetectorArray();
    }

    /**
     * Returns the Cell's Detector array or an array of zero length.
     */
	public StorableComponent[] getWellDetectorArray(int r, int c)
	{
		return getWellDetectorArray(getCellComponent(r, c)); 
	}

    public void setWellInUse(StorableComponent sc, boolean flag)
    {
	    SDS2CellComplexComponent cellCC = ((SDS2CellComplexComponent) sc);
		cellCC.setInUse(flag);
    }

    public void setWellInUse(int r, int c, boolean flag)
    {
		setWellInUse(getCellComponent(r, c), flag); 
    }

    public boolean isWellInUse(StorableComponent sc)
    {
		return ((SDS2CellComplexComponent) sc).isInUse();
    }

    public boolean isWellInUse(int r, int c)
    {
		return isWellInUse(getCellComponent(r, c));
    }

    public void setWellInUseAcqFlag(int r, int c, boolean flag)
    {
    	// The row's 32 bits hold one bit per column, with column 0 at the most significant bit.
    	// For example, column 0 maps to 0x80000000 and column 11 to 0x00100000. r must be below
    	// 16, and c must be 0..31.
    	BigInteger bi = new BigInteger(BitStuff.intBytes(mWellUsageArray[r]));
    	if (flag)
    	{
    		bi = bi.setBit(31 - c);
    	}
    	else
    	{
    		bi = bi.clearBit(31 - c);
    	}
    	// intValue keeps the low 32 bits, so setting bit 31 gives back a negative int, as
    	// expected.
    	mWellUsageArray[r] = bi.intValue();
    }

	public boolean isWellInUseAcqFlagOn(int r, int c)
    {
		BigInteger bi = new BigInteger(BitStuff.intBytes(mWellUsageArray[r]));
		return bi.testBit(31 - c);
    }

	/**
	 * Returns the Cell's Marker array or an array of zero length.
	 */
	public StorableComponent[] getWellMarkerArray(StorableComponent sc)
	{
		return (sc == null) ? new StorableComponent[0] : ((SDS2CellComplexComponent) sc).getMarkerArray();
	}

	public StorableComponent[] getWellMarkerArray(int r, int c)
	{
        return getWellMarkerArray(getCellComponent(r, c));
	}
	
	public void setWellName(StorableComponent sc, String name)
	{
		((SDS2CellComplexComponent) sc).setName(name);
	}

	public void setWellName(int r, int c, String name)
	{
		setWellName(getCellComponent(r, c), name);
	}

	public String getWellName(StorableComponent sc)
	{
		return ((SDS2CellComplexComponent) sc).getName();
	}

	public String getWellName(int r, int c)
	{
		return getWellName(getCellComponent(r, c));
	}

    /* isWellNameDefault
    * Non-Destructive test to see if the well name is still the row, col made by
    * StringUtilities::getWellLocationName().
    */
    public boolean isWellNameDefault(StorableComponent sc)
    {
        String name = getWellName(sc);
        SDS2CellComplexComponent ccc = (SDS2CellComplexComponent)sc;            
        String defaultName = StringUtilities.getWellLocationName(ccc.getRow(), ccc.getCol());
        return defaultName.equals(name);
    }

    /* isWellNameDefault
    * Non-Destructive test to see if the well name is still the row, col made by
    * StringUtilities::getWellLocationName().
    */
    public boolean isWellNameDefault(int r, int c)
    {
        String name = getWellName(r, c);
        String defaultName = StringUtilities.getWellLocationName(r, c);
        return defaultName.equals(name);
    }
	
    /**
     * addDBCheckoutComp
     */
    public void addDBCheckoutComp(long timeStamp, boolean dirtyPlate)
    {
        // Add ourselves to the list if we don't exist.
        SDS2DBCheckoutComponent db = (SDS2DBCheckoutComponent)getUniqueComponentBySignature(SDS2DBCheckoutComponent.SIGNATURE, true);
        
        db.setDBCheckoutTimeStamp(timeStamp);
        db.setPlateModifiedLocally(dirtyPlate);
    }
    
    /**
     * addDBCheckoutWellDirty
     */
    public void addDBCheckoutWellDirty(int row, int col)
    {
        SDS2DBCheckoutComponent db = (SDS2DBCheckoutComponent)getUniqueComponentBySignature(SDS2DBCheckoutComponent.SIGNATURE, false);
    
        if (db != null)
        {
            db.addWellModifiedLocally(row, col);
        }
    }

	/**
	 * addDetector
	 */
	public void addDetector(Detector det, boolean standalone)
	{
		SDS2DetectorListComplexComponent detListComp = (SDS2DetectorListComplexComponent) getUniqueComponentBySignature(SDS2DetectorListComplexComponent.SIGNATURE, true);
		if (detListComp != null)
		{
			detListComp.addDetector(det, standalone);
		}
	}

	/**
	 * addMarker
	 */
	public void addMarker(Marker marker)
	{
		SDS2MarkerListComplexComponent markerListComp = (SDS2MarkerListComplexComponent) getUniqueComponentBySignature(SDS2MarkerListComplexComponent.SIGNATURE, true);
		if (markerListComp != null)
		{
			markerListComp.addMarker(marker);
		}
	}
	
	public void addWellDetector(StorableComponent sc, String name, String task, float quantity )
	{
		// This must stay paired with the intBitsToFloat in getDetectorQuantity.
		int intqty = Float.floatToIntBits(quantity);
		((SDS2CellComplexComponent) sc).addDetector(name, task, intqty);
	}

	public void addWellDetector(int r, int c, String name, String task, float quantity)
	{
		StorableComponent cellComp = getCellComponent(r, c);
		if (cellComp != null)
		{
			// A missing cell is ignored here, while the StorableComponent overload requires an
			// existing cell.
			addWellDetector(cellComp, name, task, quantity);
		}
	}
	
	public void addWellMarker(StorableComponent sc, String name, String task)
	{
		((SDS2CellComplexComponent) sc).addMarker(name, task);
	}

	public void addWellMarker(int r, int c, String name, String task)
	{
		StorableComponent cellComp = getCellComponent(r, c);
		if (cellComp != null)
		{
			addWellMarker(cellComp, name, task);
		}
	}
	
    /**
     * createCellListComplex
     */
	public void createCellListComplex()
	{
		SDS2CellListComplexComponent clcc = (SDS2CellListComplexComponent) createComponent(SDS2CellListComplexComponent.SIGNATURE);
		// The cell list is sized from the current plate tag, so the plate tag must be set before
		// this call.
		clcc.resetCellComponents(getRowCount(), getColCount());
	}

    /**
     * createRequiredDyesComponent
     * Returns the required dyes component, creating it if it doesn't exist.
     */
	public SDS2RequiredDyesListComplexComponent createRequiredDyesComponent()
	{
        return (SDS2RequiredDyesListComplexComponent)getUniqueComponentBySignature(SDS2RequiredDyesListComplexComponent.SIGNATURE, true);
	}

    /**
     * extractCellMatrix
     */
    public CellMatrix extractCellMatrix()
    {
        return new CellMatrix();
    }
	
    /**
     * get9600EmulationMode
     */
	public boolean get9600EmulationMode()
	{
		// Despite the method name, this reads the TCE_HAS_9700_EMULATION bit, as does
		// set9600EmulationMode.
		return (mThermalCycleEditorFlags & TCE_HAS_9700_EMULATION)  > 0;
	}

    /**
     * get9700Infinite
     */
	public boolean get9700InfiniteHold()
	{
		return (mThermalCycleEditorFlags & TCE_HAS_INFINITE_HOLD)  > 0;
	}

	public boolean getFastThermalCyclingMode()
	{
		return (mThermalCycleEditorFlags & TCE_HAS_FAST_THERMAL_CYCLING) > 0;
	}

	public boolean getStandardThermalCyclingMode()
	{
		return (mThermalCycleEditorFlags & TCE_HAS_STANDARD_THERMAL_CYCLING) > 0;
	}

    /**
     * hasDBCheckoutComp
     */
	public boolean hasDBCheckoutComp()
	{
        SDS2DBCheckoutComponent db = (SDS2DBCheckoutComponent)getUniqueComponentBySignature(SDS2DBCheckoutComponent.SIGNATURE, false);
        return (db != null);
	}

	/**
	 * Method load.
	 * @param is input stream
	 * @throws IOException
	 */
	public void load(InputStream is, int byteCount, boolean loadHeaderOnly) throws IOException
	{
		StorableComponent parentComponent = getParentComponent();
		if (parentComponent == null)
		{
			// Only the root component reads the 8-byte signature/version prefix. byteCount is
			// reduced by those 8 bytes before the rest is handed to the base loader.
			int sig = IOStreamUtil.readInt(is);
			byteCount -= 4;
			if (sig != getSignature())
			{
				throw new IOException("This is not a valid SDS2 file (SDS2 signature not found).");
			}
			mVersionMajorRead = IOStreamUtil.readUnsignedShort(is);
			byteCount -= 2;
			// The major version must match exactly. Minor versions up to VERSION_MINOR are
			// accepted, and a newer minor version is rejected.
			if (mVersionMajorRead != VERSION_MAJOR)
			{
				throw new IOException("Unsupported version.");
			}
			mVersionMinorRead = IOStreamUtil.readUnsignedShort(is);
			byteCount -= 2;
			if (mVersionMinorRead > VERSION_MINOR)
			{
				throw new IOException("This file was created from a newer version of SDS and cannot be opened with this version.");
			}
		}
		super.load(is, byteCount, loadHeaderOnly);

		// This runs after super.load, because the conversion needs the detector, marker and cell
		// lists to be loaded. For an instance with a parent, the version fields stay -1, so this
		// branch is taken there too.
		if (mVersionMinorRead < 2)
		{
				updateMarkerInfo();
		}
	}

	/**
	 * Method loadFile - shortcut method which loads the whole file
	 * @param File f
	 * @throws IOException
	 */
    public void loadFile(File f) throws IOException
	{
		loadFile(f, false);
	}

	/**
	 * Method loadFile
	 * @param File f
	 * @throws IOException
	 */
	public void loadFile(File f, boolean loadHeaderOnly) throws IOException
	{
		// File.lastModified returns 0 for a missing file, which gives the epoch date.
		mLastModificationDate = new Date(f.lastModified());
	
		// We can parse out the name from the file too - just takeoff the extension  
		String fileName = f.getName();
		String lowercaseFilename = fileName.toLowerCase();
		String lcEXT = EXTENSION.toLowerCase();
		if (lowercaseFilename.endsWith(lcEXT))
		{
			// The extension match ignores case, so "Plate.SDS" becomes "Plate". The length is
			// taken from EXTENSION because the lowercase form has the same length.
			mName = fileName.substring(0, fileName.length() - EXTENSION.length());
		}
		else
		{
			mName = fileName;
		}
		// Finally, load the file.
		FileInputStream fis = new FileInputStream(f);
		BufferedInputStream bFis;
		if (loadHeaderOnly)
		{
			bFis = new BufferedInputStream(fis); // no need to allocate larger buffer for header only
		}
		else
		{
			bFis = new BufferedInputStream(fis, 1000000); // set to 1M because of large amount of amp data we have to read
		}
		try
		{
			// Sizes above Integer.MAX_VALUE do not fit this int cast.
			load(bFis, (int) f.length(), loadHeaderOnly);
		}
		// Some Exceptions can cause more than IOExceptions, so catch
		// them all and change them to IOExceptions!
		catch (Exception exp)
		{
			// Every failure, including the version IOExceptions from load, is rethrown as a new
			// IOException with this prefix, and only the message is kept.
			throw new IOException("Invalid file format: " + exp.getMessage());
		}
		finally
		{
			bFis.close();
			fis.close();
		}
	}

    /**
     * This marks every well of the plate as in use and discards earlier per-well bits.
     * updateWellUsageArray rebuilds them from the cells.
     */
    public void resetWellUsageArray()
    {
    	int rowCount = getRowCount();
    	int colCount = getColCount();
	
		for (int i = 0; i < mWellUsageArray.length; i++)
		{
			if (i < rowCount)
			{
				// one bit per column, starting at the most significant bit
				mWellUsageArray[i] = (colCount == 12) ? 0xFFF00000 : 0xFFFFFF00;
			}
			else
			{
				mWellUsageArray[i] = 0;
			}
		}
    }
    
    /**
    * Method saveFile
    * @param f file handle.
    */
    public void saveFile(File f) throws IOException
    {
        FileOutputStream fos = new FileOutputStream(f);
        BufferedOutputStream bFos = new BufferedOutputStream(fos, 10000);
        try
        {
            store(bFos);
        }
        finally
        {
            bFos.close();
            fos.close();
        }
    }

	public void set9600EmulationMode(boolean val)
	{
		mThermalCycleEditorFlags = (val) ? mThermalCycleEditorFlags |  TCE_HAS_9700_EMULATION : mThermalCycleEditorFlags & ~TCE_HAS_9700_EMULATION ;
	}

	public void set9700InfinteHold(boolean val)
	{
		mThermalCycleEditorFlags = (val) ? mThermalCycleEditorFlags |  TCE_HAS_INFINITE_HOLD : mThermalCycleEditorFlags & ~TCE_HAS_INFINITE_HOLD;
	}

	public void setFastThermalCyclingMode(boolean val)
	{
		mThermalCycleEditorFlags = (val) ? mThermalCycleEditorFlags | TCE_HAS_FAST_THERMAL_CYCLING : mThermalCycleEditorFlags & ~TCE_HAS_FAST_THERMAL_CYCLING;
	}

	public void setStandardThermalCyclingMode(boolean val)
	{
		mThermalCycleEditorFlags = (val) ? mThermalCycleEditorFlags | TCE_HAS_STANDARD_THERMAL_CYCLING : mThermalCycleEditorFlags & ~TCE_HAS_STANDARD_THERMAL_CYCLING;
	}

	/**
	 * Method store
	 */
	public void store(OutputStream os) throws IOException
	{
		// Only the root component writes the file signature and version. A nested instance stores
		// like any other component.
		if (getParentComponent() == null)
		{
			// This must run before the export, because the header bytes (including the well usage
			// rows) are produced during the export. Calling it later would save in-use bits that
			// are out of date.
			updateWellUsageArray();
			// Serialize everything that follows the file signature and version
			SDSByteArrayOutputStream sdsOs = exportToSDSByteArrayOutputStream();
			
			// Locate the thermocycle component & fix byte array
			int index = HEADER_SIZE;
            // Components start right after the HEADER_SIZE header bytes in the exported stream.
            // The header can only be patched here because the whole stream is held in memory
            // before anything reaches os.
            byte[] tmpByteArray = new byte[4];
			try
			{
				// The loop ends either at the first thermocycle tag or when reading past the end
				// of the buffered stream raises IOException. If there is no thermocycle component,
				// bytes 16..19 of the header keep what storeHeader wrote there (zero).
				for (;;)
				{
					// get comp info
                    tmpByteArray[0] = sdsOs.getByteAt(index);
                    tmpByteArray[1] = sdsOs.getByteAt(index + 1);
                    tmpByteArray[2] = sdsOs.getByteAt(index + 2);
                    tmpByteArray[3] = sdsOs.getByteAt(index + 3);
                    int tag = BitStuff.encodeIntValue(tmpByteArray);
                    tmpByteArray[0] = sdsOs.getByteAt(index + 4);
                    tmpByteArray[1] = sdsOs.getByteAt(index + 5);
                    tmpByteArray[2] = sdsOs.getByteAt(index + 6);
                    tmpByteArray[3] = sdsOs.getByteAt(index + 7);
                    // Each subcomponent after the header is laid out as a 4-byte tag, a 4-byte
                    // size and then size bytes of payload, so the next tag is at index + 8 + size.
                    int size = BitStuff.encodeIntValue(tmpByteArray);
					// check signature
					if (tag == THERMOCYCLE_SIGNATURE)
					{
						// save offset
					    BitStuff.intBytes(index + 8, tmpByteArray, 0);
						// offset within the exported stream, which lacks the 8 leading signature/version bytes
						int TCOffset = 16;
						// The value written here is index + 8, the position of the thermocycle
						// payload within the exported stream. The 8 leading signature/version
						// bytes are not counted. Written at stream offset 16, it lands at file
						// offset 8 + 16 = 24, which is ThermocycleComponentOffsetLocation.
						sdsOs.setByteAt(TCOffset, tmpByteArray[0]);
						sdsOs.setByteAt(TCOffset + 1, tmpByteArray[1]);
						sdsOs.setByteAt(TCOffset + 2, tmpByteArray[2]);
						sdsOs.setByteAt(TCOffset + 3, tmpByteArray[3]);
						break;
					}
					// goto next component
					index += 8 + size;
				}
			}
			catch (IOException ioe)
			{
				// file is over - give up
			}
			
			// 4-byte signature + 2-byte major + 2-byte minor = 8 bytes. This is why every offset
			// inside sdsOs is 8 less than the file offset.
			IOStreamUtil.writeInt(os, getSignature());
			IOStreamUtil.writeUnsignedShort(os, VERSION_MAJOR);
			IOStreamUtil.writeUnsignedShort(os, VERSION_MINOR);
			sdsOs.writeTo(os);
		}
		else
		{
			super.store(os);
		}
	}

    /**
     * updateWellUsageArray
     */
    public void updateWellUsageArray()
    {
        SDS2CellListComplexComponent cellListComp = (SDS2CellListComplexComponent) getUniqueComponentBySignature(SDS2CellListComplexComponent.SIGNATURE, false);
        if (cellListComp != null)
        {
            // copy data to wellinuse table
            StorableComponent[] compArray = cellListComp.getComponentsBySignature(SDS2CellComplexComponent.SIGNATURE);
            for (int i = 0; i < compArray.length; i++)
            {
                SDS2CellComplexComponent wellComp = (SDS2CellComplexComponent) compArray[i];
                setWellInUseAcqFlag(wellComp.getRow(), wellComp.getCol(), wellComp.isInUse());
            }
        }
    }

	/**
	 * Method createComponentSelf
	 * Create this nodes's direct subcomponent.
	 * @param sig
	 */
	protected StorableComponent createComponentSelf(int sig)
	{
		// The filter is checked before the signature switch, so it applies to unrecognised
		// signatures too. Signatures not in the list return null.
		if (mOnlyLoadSpecifiedComponents)
		{
            // check if they want to load this one or not !
            boolean doLoad = false;
            for (int i = 0; i < mSignaturesOfComponentsToLoad.length; i++)
            {
                if (mSignaturesOfComponentsToLoad[i] == sig)
                {
                    doLoad = true;
                    break;
                }
            }
            if (!doLoad)
            {
                return null;
            }
		}
		StorableComponent newComp = null;

		if (sig == SDS2AcquisitionComponent.SIGNATURE)
		{
			// The acquisition components take the raw-data flag from constructor 3. The other
			// constructors always pass true.
			newComp = new SDS2AcquisitionComponent(this, mLoadAcquisitionData);
		}
		else if (sig == SDS2PreReadAcquisitionComponent.SIGNATURE)
		{
			newComp = new SDS2PreReadAcquisitionComponent(this, mLoadAcquisitionData);
		}
		else if (sig == SDS2MultiPlateListComponent.SIGNATURE)
		{
			newComp = new SDS2MultiPlateListComponent(this);
		}
		else if (sig == SDS2GlobalComplexComponent.SIGNATURE)
		{
			newComp = new SDS2GlobalComplexComponent(this);
		}
		else if (sig == SDS2CellListComplexComponent.SIGNATURE)
		{
			newComp = new SDS2CellListComplexComponent(this);
		}
		else if (sig == SDS2DetectorListComplexComponent.SIGNATURE)
		{
			newComp = new SDS2DetectorListComplexComponent(this);
		}
		else if (sig == SDS2MarkerListComplexComponent.SIGNATURE)
		{
			newComp = new SDS2MarkerListComplexComponent(this);
		}
		else if (sig == SDSCycleListComplexComponent.SIGNATURE)
		{
			newComp = new SDSCycleListComplexComponent(this);
		}
		else if (sig == SDSSampleControlListComplexComponent.SIGNATURE)
		{
			newComp = new SDSSampleControlListComplexComponent(this);
		}
		else if (sig == SDSPureDyeListComplexComponent.SIGNATURE)
		{
			newComp = new SDSPureDyeListComplexComponent(this);
		}
		else if (sig == SDSBackgroundListComplexComponent.SIGNATURE)
		{
			newComp = new SDSBackgroundListComplexComponent(this);
		}
		else if (sig == THERMOCYCLE_SIGNATURE)
		{
			newComp = new StorableComponent(sig, this);
		}
		else if (sig == CALIBRATION_SIGNATURE)
		{
			newComp = new StorableComponent(sig, this);
		}
		else if (sig == SDS2PreferencesComponent.SIGNATURE)
		{
			newComp = new SDS2PreferencesComponent(this);
		}
        else if (sig == SDS2RequiredDyesListComplexComponent.SIGNATURE)
		{
			newComp = new SDS2RequiredDyesListComplexComponent(this);
		}
        else if (sig == SDS2DBCheckoutComponent.SIGNATURE)
		{
			newComp = new SDS2DBCheckoutComponent(this);
		}
		else
		{
			newComp = super.createComponentSelf(sig);
		}
		return newComp;
	}

	/**
	 * load the file header
	 */
	protected int loadHeader(InputStream is, int componentSize) throws IOException
	{
		int readBytes = 0;
		if (componentSize < HEADER_SIZE)
		{
			// loadHeader reads a fixed layout of exactly HEADER_SIZE bytes, so a shorter component
			// cannot hold a header.
			throw new IOException("Unexpected end of file - file shorter than standard header length");
		}

		// read header from stream
		mAssayTag = IOStreamUtil.readInt(is);
		readBytes += 4;
		mRunTag = IOStreamUtil.readInt(is);
		readBytes += 4;
		mPlateTag = IOStreamUtil.readInt(is);
		readBytes += 4;
		
		int rowCount = (int) IOStreamUtil.readShort(is); 
		readBytes += 2;
		int colCount = (int) IOStreamUtil.readShort(is); 
		readBytes += 2;
		
		// verify them
		if (rowCount != getRowCount())
		{
			// The plate tag read just above decides the expected counts: 16x24 for 384-well tags,
			// 8x12 for 96-well tags. For any other tag both sides must be -1.
			throw new IOException("Row count and plate format tag are incompatible.");
		}
		if (colCount != getColCount())
		{
			throw new IOException("Column count and plate format tag are incompatible.");
		}
		
		// Header offset 16 holds the thermocycle offset that store back-fills. Its value is not
		// needed on load, but it still counts toward readBytes.
		IOStreamUtil.readInt(is); 
		readBytes += 4;

		byte[] barcodeByteArray = new byte[32];
		new DataInputStream(is).readFully(barcodeByteArray);
		readBytes += barcodeByteArray.length;
		// The barcode is a length-prefixed string in a 32-byte field. The length byte is signed,
		// so values of 128..255 become negative and are clamped to 0, and anything above 31 is
		// clamped to 31. The bytes are decoded with the platform default charset.
		int barcodeLen = Math.min(BARCODE_PSTRING_LENGTH, Math.max(0, (int)barcodeByteArray[0]));
		mBarcodeString = new String(barcodeByteArray, 1, barcodeLen);
		
		mAcquisitionInstrumentTag = IOStreamUtil.readInt(is); 
		readBytes += 4;
		
		if (mAcquisitionInstrumentTag != 0)
		{
			if (!(mAcquisitionInstrumentTag == InstrumentTag_Raven || 
				  mAcquisitionInstrumentTag == InstrumentTag_7700) ) 
			{
				throw new IOException("This file was acquired on an unsupported instrument");
			}
		}

		mAcquisitionStatus = IOStreamUtil.readInt(is); 
		// After this read readBytes is 60. The well usage rows that storeHeader writes from
		// offset 64 are read next, and the rest up to offset 320 is skipped.
		readBytes += 4;

		StorableComponent.skip(is, 64 - readBytes);
		readBytes = 64;
		for (int r = 0; r < mWellUsageArray.length; r++)
		{
			if (r < getRowCount())
			{
				mWellUsageArray[r] = IOStreamUtil.readInt(is);
				readBytes += 4;
			}
			else
			{
				mWellUsageArray[r] = 0;
			}
		}
		
        // skip reserved area - keep as spares 
		StorableComponent.skip(is, OFFSET_INSTRUMENT_SN - readBytes);
		readBytes = OFFSET_INSTRUMENT_SN;
		
		mInstrumentSerialNumber = IOStreamUtil.readUnsignedInt(is);	//	Instrument Serial #
		readBytes += 4;
		
		byte[] serialByteArray = new byte[32];
		new DataInputStream(is).readFully(serialByteArray);
		readBytes += serialByteArray.length;
		int serialLen = Math.min(SERIALNUM_PSTRING_LENGTH, Math.max(0, (int)serialByteArray[0]));
		// Same 1 + 31 byte length-prefixed layout as the barcode, at offsets 324..355.
		mInstrumentSerialString = new String(serialByteArray, 1, serialLen);

		mThermalCycleEditorFlags = IOStreamUtil.readUnsignedInt(is); 	//	Thermal Cycle Editor Flags
		readBytes += 4;

		byte[] ABIDStringByteArray = new byte[ABID_STRING_LENGTH];
		new DataInputStream(is).readFully(ABIDStringByteArray);
		readBytes += ABIDStringByteArray.length;
		int abidLen = 0;
		while (abidLen < ABID_STRING_LENGTH && ABIDStringByteArray[abidLen] != 0)
		{
			abidLen++;
		}
		// The ABID field has no length byte. It runs up to the first zero byte or all 32 bytes,
		// and a leading zero byte is read as null.
		mABIDString = (ABIDStringByteArray[0] == 0) ? null : new String(ABIDStringByteArray, 0, abidLen);
		// Only the lowest bit of the byte at offset 392 counts. At this point readBytes reaches
		// 393, so the final skip below is 1016 - 393 = 623 bytes.
		mIsABIDaware = 1 == (is.read() & 0x01);
		readBytes += 1;

		StorableComponent.skip(is, HEADER_SIZE - readBytes);
		readBytes = HEADER_SIZE;
		
		return readBytes;
	}

    /**
     * storeHeader
     */
    protected int storeHeader(OutputStream os) throws IOException
    {
        // Create buffer
        byte[] theHeader = new byte[HEADER_SIZE];
        
        BitStuff.intBytes(mAssayTag, theHeader, 0);
        BitStuff.intBytes(mRunTag, theHeader, 4);
        BitStuff.intBytes(mPlateTag, theHeader, 8);
        
        // The counts are derived from the plate tag, not stored separately, so an unrecognised tag
        // writes -1 for both.
        BitStuff.shortBytes((short)getRowCount(), theHeader, 12);
        BitStuff.shortBytes((short)getColCount(), theHeader, 14);

        int strlen = 0;
        if (mBarcodeString != null)
        {
            strlen = mBarcodeString.length();
        }
        // A pascal-style field: one length byte at offset 20, then 31 characters at 21..51.
        // setBarcodeString keeps the length at 31 or less.
        theHeader[20] = (byte)strlen;
        for (int i = 0; i < BARCODE_PSTRING_LENGTH; i++)
        {
            // Casting a char to byte keeps only its low 8 bits.
            theHeader[21 + i] = (byte)((mBarcodeString == null || (i >= strlen))  ? '\0' : mBarcodeString.charAt(i));
        }

        BitStuff.intBytes(mAcquisitionInstrumentTag, theHeader, 52);

        BitStuff.intBytes(mAcquisitionStatus, theHeader, 56);
        
        // One int per plate row, starting at offset 64. 16 rows end at offset 128.
        for (int r = 0; r < getRowCount(); r++)
        {
            BitStuff.intBytes(mWellUsageArray[r], theHeader, 64 + (r*4));
        }
        
        // The cast keeps the low 32 bits, and loadHeader reads them back with readUnsignedInt, so
        // values 0..4294967295 round-trip.
        BitStuff.intBytes((int)mInstrumentSerialNumber, theHeader, OFFSET_INSTRUMENT_SN); // 320

        strlen = 0;
        if (mInstrumentSerialString != null)
        {
            strlen = mInstrumentSerialString.length();
        }
        theHeader[324] = (byte)strlen;
        for (int i = 0; i < SERIALNUM_PSTRING_LENGTH; i++)
        {
            theHeader[325 + i] = (byte)((mInstrumentSerialString == null || (i >= strlen))  ? '\0' : mInstrumentSerialString.charAt(i));
        }

        BitStuff.intBytes((int)mThermalCycleEditorFlags, theHeader, 356); // 4 bytes of flags

		// A null ABID leaves offsets 360..391 zero, and loadHeader reads that back as null.
		if (mABIDString != null)
		{
			strlen = mABIDString.length();
			for (int i = 0; i < ABID_STRING_LENGTH; i++)
			{
				theHeader[360 + i] = (byte)((i >= strlen) ? '\0' : mABIDString.charAt(i));
			}
		}
		// The ABID-aware flag byte sits at offset 392, right after the 32-byte ABID field.
		theHeader[360 + ABID_STRING_LENGTH] = isABIDAware() ? (byte)1 : (byte)0;

        os.write(theHeader);
        
        return theHeader.length;
    }

	private void updateMarkerInfo()
	{
		// The detector-to-marker conversion applies only to allelic discrimination plates.
		if (getAssayTag() != AssayTag_AllelicDiscrimination) 
		{
			return;
		}

		// First create markers from existing detectors 
		// We're going to store the detectors in a hash table to accumulate the information
		// until we can turn them into Marker components.  The Hashtable indexed by locus name
		// will hold a Vector with the associated Alleles.

		Hashtable markerHash = new Hashtable();
		
		// Every detector is first marked standalone. Detectors that share a non-empty locus name
		// are then grouped under that locus, in instance-list order.
		Enumeration dets = getDetectorInstanceList();
		while (dets.hasMoreElements()) 
		{
			// Get Detector from List
			SDS2DetectorComplexComponent aDet = (SDS2DetectorComplexComponent) dets.nextElement();
			// Make sure this has standalone flag set
			aDet.setStandalone(true);
			// See if the detector has a locus name - it's the key
			String marker = aDet.getLocus();
			if ((marker != null) && (!marker.equals(""))) 
			{
				// Found a name
				// Create a vector to stick into our hash tab
				Vector v;
				if ((v = (Vector) markerHash.get(marker)) == null) 
				{
					// Need to create the Vector
					v = new Vector();
					// Enter this into the table
					markerHash.put(marker, v);
				}
				// Enter this detector into the vector
				v.addElement(aDet.getName());
			}
		}

		// Now we have all the data nessary to create Markers we'll create new ones for each marker in the hash 
		Enumeration markers = markerHash.keys();
		// This is used to select indexed colors
		int colorIndex = 0;
		// Hashtable key order is unspecified, so which marker gets which indexed colour is not
		// tied to file order.
		while (markers.hasMoreElements()) 
		{
			// Get Marker from our hash
			String aMarker = (String) markers.nextElement();
			// Cast to vector
			Vector itsDetectors = (Vector) markerHash.get(aMarker);
			// Check to see if this marker has at least two alleles
			if (itsDetectors.size() >= 2) 
			{
				// Only loci with at least two detectors become markers. The first two are used as
				// alleles X and Y, and any further detectors for that locus are left as they are.
				Marker theNewMarker = new Marker(aMarker);
				// Now set the two alleles
				theNewMarker.setAlleleX((String) itsDetectors.elementAt(0));
				theNewMarker.setAlleleY((String) itsDetectors.elementAt(1));
				// Color it using an indexed color
				theNewMarker.setColor(getIndexedColor(colorIndex++));
				// Add it to the Marker List
				addMarker(theNewMarker);
			}
		}

		// Now for each marker, check all wells in which it appears, removing its allelleic detectors and adding marker task 
		Enumeration markers1 = getMarkerInstanceList();
		while (markers1.hasMoreElements()) 
		{
			// Get a suite and pull out the alleles
			SDS2MarkerComplexComponent markComp = (SDS2MarkerComplexComponent) markers1.nextElement();
			String alleleX = markComp.getAlleleX();
			String alleleY = markComp.getAlleleY();
			String markerName = markComp.getName();

			// mixed is set if a well holds only one of the two allele detectors
			boolean mixed = false;
			
			// Check each well & cast
			SDS2CellListComplexComponent cellListComp = (SDS2CellListComplexComponent) getUniqueComponentBySignature(SDS2CellListComplexComponent.SIGNATURE, false);
			if (cellListComp != null) 
			{
				// A well holding both alleles has both detectors replaced by one marker task,
				// which takes the task of the X detector. A well holding only one allele is
				// counted as mixed and keeps its detector.
				StorableComponent[] compArray = cellListComp.getComponentsBySignature(SDS2CellComplexComponent.SIGNATURE);
				for (int i = 0; i < compArray.length; i++)
				{
					SDS2CellComplexComponent wellComp = (SDS2CellComplexComponent) compArray[i];

					// Now get the detector array for the well
					StorableComponent[] detectorCompArray = wellComp.getDetectorArray();
					
					// Check the well's detectors for an allele match
					StorableComponent xComp = null;
					StorableComponent yComp = null;
					for (int c = 0; c < detectorCompArray.length; c++)
					{
						StorableComponent detComp = detectorCompArray[c];
						String detName = getDetectorName(detComp);
						if (detName.equals(alleleX))
						{                           
							xComp = detComp;
						}
						else if (detName.equals(alleleY)) 
						{
							yComp = detComp;
						}
						// Compare the WELL detectors to the allele
						if (xComp != null && yComp != null)
						{
							break;
						}
					}
					// Wells holding neither allele are left untouched.
					if (xComp != null || yComp != null)
					{
						if (xComp == null || yComp == null)
						{
							// Set the Mixed Flag
							mixed = true;
						}
						else
						{
							// Get the Task
							String task = ((SDS2CellDetectorTask) xComp).getTask();
							// Remove the detectors
							wellComp.removeSubComponent(xComp);
							wellComp.removeSubComponent(yComp);
								
							// Add the markers
							wellComp.addMarker(markerName, task);
						}
					}
				}
			}
			// If any well was mixed, both allele detectors stay standalone, because they were all
			// set standalone above.
			if (!mixed) 
			{
				// we don't have mixed, so the alleles are no longer standalone detectors
				setDetectorStandalone(alleleX, false);
				setDetectorStandalone(alleleY, false);
			}
		}
	}

    /**
     * CellMatrix
     */
    public class CellMatrix
    {
        /**
         * This field is sized when the matrix is built, from the plate tag at that moment. An
         * unrecognised tag gives -1 sizes, and the allocation then throws
         * NegativeArraySizeException.
         */
        private final SDS2CellComplexComponent[][] mCellArray = new SDS2CellComplexComponent[getRowCount()][getColCount()];
            
        private CellMatrix()
        {
            SDS2CellListComplexComponent cellListComp = (SDS2CellListComplexComponent) getUniqueComponentBySignature(SDS2CellListComplexComponent.SIGNATURE, false);
            if (cellListComp != null)
            {
                StorableComponent[] compArray = cellListComp.getComponentsBySignature(SDS2CellComplexComponent.SIGNATURE);
                for (int i = 0; i < compArray.length; i++)
                {
                    SDS2CellComplexComponent    comp = (SDS2CellComplexComponent) compArray[i];
                    // Each cell's row and column must fall within the plate dimensions.
                    mCellArray[comp.getRow()][comp.getCol()] = comp;
                }
            }
        }
        
        public StorableComponent getCellComponent(int r, int c)
        {
            return mCellArray[r][c];
        }
    }

    /**
     * Reloads this component from the given file.
     */
    public void refreshData(File sdsFile) throws Exception
    {
	    loadFile(sdsFile);
    }
}
