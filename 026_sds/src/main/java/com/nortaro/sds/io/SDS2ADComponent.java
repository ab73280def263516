/*
 * Keeps one set of threshold settings: four double thresholds travel in the component's own fixed
 * 32-byte header, while the confidence value, the maximum NTC count, two flags and the name live
 * in sub-components keyed by four-character signatures. Setters ask getUniqueComponentBySignature
 * for their sub-component with the create flag true and write into it. Getters pass false and fall
 * back to a default when nothing is stored. createComponentSelf picks the sub-component type by
 * signature, and that type must agree with the casts in the accessors.
 */
package com.nortaro.sds.io;

import com.nortaro.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SDS2ADComponent extends StorableComponent
{
	/**
	 * The first signature identifies this component and the others key its sub-components, so
	 * changing any of them changes what is written and which loaded sub-components are matched.
	 */
	public static int SIGNATURE = BitStuff.encodeIntValue("ADth");
	public static int SIGNATURE_NAME = BitStuff.encodeIntValue("ADNM"); 
	public static int SIGNATURE_CONFIDENCE = BitStuff.encodeIntValue("CONF");
	public static int SIGNATURE_MAX_NTC = BitStuff.encodeIntValue("MNTC");
	public static int SIGNATURE_ADEnabled = BitStuff.encodeIntValue("ADEB");
	public static int SIGNATURE_TWOCLUSTERCALLEnabled = BitStuff.encodeIntValue("ADTE");
	
	// members
	private String                  mLocusName = "";
	/**
	 * These four values are not sub-components; only storeHeader and loadHeader serialize them, in
	 * the order NTC X, NTC Y, dye 1, dye 2.
	 */
	private double					mHomoDye1Threshold = 0.0;
	private double					mHomoDye2Threshold = 0.0;
	private double					mNTCXThreshold = 0.0;
	private double					mNTCYThreshold = 0.0;
	
	public SDS2ADComponent(StorableComponent s2t) 
	{
		super(SIGNATURE, s2t);
	}

	public void setConfidenceValue(double cv)
	{
		DoubleComponent dc = (DoubleComponent)getUniqueComponentBySignature(SIGNATURE_CONFIDENCE, true);
		dc.mDoubleValue = cv;
	}
	/**
	 * Returns 0 when no confidence sub-component exists; hasConfidenceValue tells a stored 0 from
	 * an absent one.
	 */
	public double getConfidenceValue()
	{
		DoubleComponent dc = (DoubleComponent)getUniqueComponentBySignature(SIGNATURE_CONFIDENCE, false);
		return (dc == null) ? 0 : dc.mDoubleValue;
	}

	public void setDye1Threshold(double th)
	{
		mHomoDye1Threshold = th;
	}
	public double getDye1Threshold()
	{
		return mHomoDye1Threshold;
	}
	
	public void setDye2Threshold(double th)
	{
		mHomoDye2Threshold = th;
	}
	public double getDye2Threshold()
	{
		return mHomoDye2Threshold;
	}
	
	public void setEnabledState(boolean en)
	{
		BooleanComponent bc = (BooleanComponent)getUniqueComponentBySignature(SIGNATURE_ADEnabled, true);
		bc.mFlag = en;
	}
	
	/**
	 * An absent flag reads as true, so nothing stored counts as enabled; hasEnabledState tells the
	 * two cases apart.
	 */
	public boolean getEnabledState()
	{
		BooleanComponent bc = (BooleanComponent)getUniqueComponentBySignature(SIGNATURE_ADEnabled, false);
		if ( bc == null ) System.out.println("bc is null!");
		return (bc == null) ? true : bc.mFlag;
	}

	public void setMaxNTCAllowed(int mntc)
	{
		IntComponent ic = (IntComponent)getUniqueComponentBySignature(SIGNATURE_MAX_NTC, true);
		ic.mIntValue = mntc;
	}
	public int getMaxNTCAllowed()
	{
		IntComponent ic = (IntComponent)getUniqueComponentBySignature(SIGNATURE_MAX_NTC, false);
		return (ic == null) ? 0 : ic.mIntValue;
	}

	public void setNTCXThreshold(double th)
	{
		mNTCXThreshold = th;
	}
	public double getNTCXThreshold()
	{
		return mNTCXThreshold;
	}

	public void setNTCYThreshold(double th)
	{
		mNTCYThreshold = th;
	}
	public double getNTCYThreshold()
	{
		return mNTCYThreshold;
	}
	
	/**
	 * The name is kept as the header bytes of a plain sub-component under SIGNATURE_NAME; a null
	 * name removes that sub-component through setProperty.
	 */
	public void setName(String name)
	{
		mLocusName = name;
		setProperty(SIGNATURE_NAME, mLocusName);
	}

	/**
	 * Refreshes the field from the sub-component, so this returns null rather than the initial
	 * empty string when no name is stored.
	 */
	public String getName()
	{
		mLocusName  = getProperty(SIGNATURE_NAME);
		return mLocusName;
	}
	
	/**
	 * Stores text as header bytes in the platform default charset; a null string removes every
	 * sub-component with that signature instead.
	 */
	public void setProperty(int signature, String theHeader)
	{
		if (theHeader == null)
			removeAllSubComponentsForSignature(signature);
		else {
			StorableComponent theStorableComponent = getUniqueComponentBySignature(signature, true);
			if (theStorableComponent != null)
				theStorableComponent.setHeaderBytes(theHeader.getBytes().clone());
		}
	}

	/**
	 * Decodes with the platform default charset, so text round-trips with setProperty only under
	 * the same charset; returns null when the sub-component is absent.
	 */
	public String getProperty(int signature)
	{
		String theHeader = null;
		StorableComponent theStorableComponent = getUniqueComponentBySignature(signature, false);
		if (theStorableComponent != null)
			theHeader = new String(theStorableComponent.getHeaderBytes());
		return	theHeader;
	}
	
	public void setTwoClusterCallEnabled(boolean en)
	{
		BooleanComponent bc = (BooleanComponent)getUniqueComponentBySignature(SIGNATURE_TWOCLUSTERCALLEnabled, true);
		bc.mFlag = en;
	}
	
	public boolean isTwoClusterCallEnabled()
	{
		BooleanComponent bc = (BooleanComponent)getUniqueComponentBySignature(SIGNATURE_TWOCLUSTERCALLEnabled, false);
		if ( bc == null ) System.out.println("bc is null!");
		return (bc == null) ? true : bc.mFlag;
	}

	public boolean hasConfidenceValue()
	{
		return ( null != getUniqueComponentBySignature(SIGNATURE_CONFIDENCE, false) );
	}
	public boolean hasEnabledState()
	{
		return ( null != getUniqueComponentBySignature(SIGNATURE_ADEnabled, false) );
	}
	public boolean hasMaxNTCAllowed()
	{
		return ( null != getUniqueComponentBySignature(SIGNATURE_MAX_NTC, false) );
	}
	public boolean hasTwoCluserCallEnabledState()
	{
		return ( null != getUniqueComponentBySignature(SIGNATURE_TWOCLUSTERCALLEnabled, false) );
	}
	
	protected boolean isUnique()
	{
		return false;
	}
	
	/**
	 * DoubleComponent for confidence, IntComponent for the NTC limit, BooleanComponent for both
	 * flags, and a plain StorableComponent for anything else, including the name; a different type
	 * here would make the accessor casts throw ClassCastException.
	 */
	protected StorableComponent createComponentSelf(int signature)
	{
		StorableComponent theSub = null;
		if (signature == SIGNATURE_CONFIDENCE) 
		{
			theSub = new DoubleComponent(signature, this);
		} 
		else if (signature == SIGNATURE_MAX_NTC) 
		{
			theSub = new IntComponent(signature, this);
		}
		else if (signature == SIGNATURE_ADEnabled) 
		{
			theSub = new BooleanComponent(signature, this);
		}
		else if (signature == SIGNATURE_TWOCLUSTERCALLEnabled) 
		{
			theSub = new BooleanComponent(signature, this);
		}
		else 
		{
			theSub = new StorableComponent(signature, this);
		}
		return theSub;
}
		
	/**
	 * Reads exactly 32 bytes, four 8-byte doubles in the order storeHeader writes them, and
	 * returns 32 whatever componentSize is.
	 */
	protected int loadHeader(InputStream is, int componentSize) throws IOException
	{
		int readBytes = 0;
		
		mNTCXThreshold = IOStreamUtil.readDouble(is);
		readBytes += 8;
		
		mNTCYThreshold = IOStreamUtil.readDouble(is);
		readBytes += 8;
		
		mHomoDye1Threshold = IOStreamUtil.readDouble(is);
		readBytes += 8;
		
		mHomoDye2Threshold = IOStreamUtil.readDouble(is);
		readBytes += 8;
		
		return readBytes;
	}

	/**
	 * Reordering these writes without changing loadHeader would swap the threshold values on
	 * reload.
	 */
	protected int storeHeader(OutputStream os) throws IOException
	{
		int writtenBytes = 0;
		
		IOStreamUtil.writeDouble(os, mNTCXThreshold);
		writtenBytes += 8;
		
		IOStreamUtil.writeDouble(os, mNTCYThreshold);
		writtenBytes += 8;
		
		IOStreamUtil.writeDouble(os, mHomoDye1Threshold);
		writtenBytes += 8;
		
		IOStreamUtil.writeDouble(os, mHomoDye2Threshold);
		writtenBytes += 8;
		
		return writtenBytes;
	}
}
