/*
 * Holds one detector's real-time settings, split across two places. The manual flag, threshold,
 * multiplier and baseline start and stop live in fields that are written as a fixed 17-byte
 * header. The name, QV threshold and auto-baseline flag live in sub-components created on demand.
 * Setters for the header fields only change memory and reach the stream when storeHeader runs,
 * while setters for sub-component values create their child at once. On load, createComponentSelf
 * supplies the right child class for each sub-signature, and loadHeader reads the fields back in
 * the order storeHeader wrote them.
 */
package com.nortaro.sds.io;

import com.nortaro.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * RTDO - This component describes a single real time detector option - detector
 * name, manual/auto Threshold, QV threshold, auto baseline, multiplier, etc.
 *
 *
 */
public class SDS2RTDetOptionComplexComp extends StorableComponent
{
	// -------------------------------------------------------------
	// Constants
	// -------------------------------------------------------------

	public static int SIGNATURE = BitStuff.encodeIntValue("RTDO");

	public static int SIGNATURE_NAME = BitStuff.encodeIntValue("RTDN");
	public static int SIGNATURE_QVTHRESHOLD = BitStuff.encodeIntValue("RTQT");
	public static int SIGNATURE_AUTOBASELINE = BitStuff.encodeIntValue("RTAB");

	// -------------------------------------------------------------
	// Variables
	// -------------------------------------------------------------

	private String mDetName;
	private boolean mbUsingManual;
	private float mMultiplier;
	private float mThreshold;
	private int mBaselineStart;
	private int mBaselineStop;

	// -------------------------------------------------------------
	// Methods: Constructor
	// -------------------------------------------------------------

	public SDS2RTDetOptionComplexComp(StorableComponent inParent)
	{
		super(SIGNATURE, inParent);
	}

	// -------------------------------------------------------------
	// Methods: Complex Auto Baseline
	// -------------------------------------------------------------

	public void setAutoBaseline(boolean b)
	{
		// Passing true creates the child when it is absent. The cast relies on createComponentSelf
		// building a BooleanComponent for this signature.
		BooleanComponent bComp = (BooleanComponent) getUniqueComponentBySignature(SIGNATURE_AUTOBASELINE, true);
		bComp.mFlag = b;
	}

	public boolean isAutoBaseline(boolean defaultValueIfComponentIsMissing)
	{
		BooleanComponent bComp = (BooleanComponent) getUniqueComponentBySignature(SIGNATURE_AUTOBASELINE, false);
		// A file without the auto-baseline child yields the caller's chosen default instead of a
		// fixed false.
		return bComp == null ? defaultValueIfComponentIsMissing : bComp.mFlag;
	}

	// -------------------------------------------------------------
	// Methods: Manual Baseline
	// -------------------------------------------------------------

	public void setBaselineStart(int i)
	{
		mBaselineStart = i;
	}

	public int getBaselineStart()
	{
		return mBaselineStart;
	}

	public void setBaselineStop(int i)
	{
		mBaselineStop = i;
	}

	public int getBaselineStop()
	{
		return mBaselineStop;
	}

	// -------------------------------------------------------------
	// Methods: Multiplier
	// -------------------------------------------------------------

	public void setMultiplier(float f)
	{
		mMultiplier = f;
	}

	public float getMultiplier()
	{
		return mMultiplier;
	}

	// -------------------------------------------------------------
	// Methods: Name
	// -------------------------------------------------------------

	public void setName(String str)
	{
		mDetName = str;
		// Kept as a Name child so the value is stored with the component; a null name removes that
		// child through setProperty.
		setProperty(SIGNATURE_NAME, mDetName);
	}

	public String getName()
	{
		// Re-reads the child on every call so the field reflects what was loaded; a missing child
		// gives an empty string instead of null.
		mDetName = getProperty(SIGNATURE_NAME);
		return mDetName == null ? "" : mDetName;
	}

	// -------------------------------------------------------------
	// Methods: Properties
	// -------------------------------------------------------------

	public void setProperty(int signature, String theHeader)
	{
		// Null acts as a delete: every child with this signature is dropped, rather than one child
		// being kept with empty bytes.
		if (theHeader == null)
			removeAllSubComponentsForSignature(signature);
		else
		{
			// Looks up the single child or creates it. The text is encoded with the platform
			// default charset, the same one getProperty decodes with.
			StorableComponent theStorableComponent = getUniqueComponentBySignature(signature, true);
			if (theStorableComponent != null)
				theStorableComponent.setHeaderBytes(theHeader.getBytes().clone());
		}
	}

	public String getProperty(int signature)
	{
		// Null is returned when the child is missing, which lets callers such as getName choose
		// their own fallback.
		String theHeader = null;
		StorableComponent theStorableComponent = getUniqueComponentBySignature(signature, false);
		if (theStorableComponent != null)
			theHeader =  new String(theStorableComponent.getHeaderBytes());
		return theHeader;
	}

	// -------------------------------------------------------------
	// Methods: QV Threshold
	// -------------------------------------------------------------

	public void setQVThreshold(float t)
	{
		IntComponent qvComp = (IntComponent) getUniqueComponentBySignature(SIGNATURE_QVTHRESHOLD, true);
		// The float is kept bit for bit inside an int child; for example 1.0f becomes 0x3F800000.
		// getQVThreshold reverses this with Float.intBitsToFloat.
		qvComp.mIntValue = Float.floatToIntBits(t);
	}

	public float getQVThreshold()
	{
		IntComponent qvComp = (IntComponent) getUniqueComponentBySignature(SIGNATURE_QVTHRESHOLD, false);
		// A missing QV child reads as 0.
		return qvComp == null ? 0 : Float.intBitsToFloat(qvComp.mIntValue);
	}

	public  void setThreshold(float f)
	{
		mThreshold = f;
	}

	public float getThreshold()
	{
		return mThreshold;
	}

	public void setUsingManual(boolean b)
	{
		mbUsingManual = b;
	}

	public boolean getUsingManual()
	{
		return mbUsingManual;
	}

	// -------------------------------------------------------------
	// Implementations
	// -------------------------------------------------------------

	@Override protected boolean isUnique()
	{
		return false;
	}

	@Override protected StorableComponent createComponentSelf(int signature)
	{
		StorableComponent comp = null;

		// Each of the three sub-signatures gets the class its accessors cast to; a different class
		// here would make those casts fail after loading.
		if (signature == SIGNATURE_QVTHRESHOLD)
			comp = new IntComponent(signature, this);
		else if (signature == SIGNATURE_AUTOBASELINE)
			comp = new BooleanComponent(signature, this);
		else if (signature == SIGNATURE_NAME)
			comp = new StorableComponent(signature, this);
		else
			comp = super.createComponentSelf(signature);
		return comp;
	}

	@Override protected int loadHeader(InputStream is, int componentSize) throws IOException
	{
		int readBytes = 0;

		// Field order and sizes must mirror storeHeader exactly: one boolean byte, then four
		// 4-byte values.
		mbUsingManual = IOStreamUtil.readBoolean(is);
		readBytes++;

		mThreshold = IOStreamUtil.readFloat(is);
		readBytes += 4;

		mMultiplier = IOStreamUtil.readFloat(is);
		readBytes += 4;

		mBaselineStart = IOStreamUtil.readInt(is);
		readBytes += 4;

		mBaselineStop = IOStreamUtil.readInt(is);
		readBytes+= 4;

		// Bytes consumed: 1 + 4 + 4 + 4 + 4 = 17.
		return readBytes;

	}

	@Override protected int storeHeader(OutputStream os) throws IOException
	{
		int writtenBytes = 0;

		IOStreamUtil.writeBoolean(os, mbUsingManual);
		writtenBytes++;

		IOStreamUtil.writeFloat(os, mThreshold);
		writtenBytes += 4;

		IOStreamUtil.writeFloat(os, mMultiplier);
		writtenBytes += 4;

		IOStreamUtil.writeInt(os, mBaselineStart);
		writtenBytes += 4;

		IOStreamUtil.writeInt(os, mBaselineStop);
		writtenBytes += 4;

		// The same 17 bytes that loadHeader reads back.
		return writtenBytes;
	}
}
