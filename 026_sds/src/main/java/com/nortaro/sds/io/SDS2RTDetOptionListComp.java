/*
 * Groups detector option components under one list component. addDetectorOption creates a new
 * option child and fills it, getDetectorOptionList gathers the children back, and the 2-byte
 * header records how many children there are. On load the stored count is read but not used; the
 * children found in the stream are built by createComponentSelf.
 */
package com.nortaro.sds.io;

import com.nortaro.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * DEOL -A list of Real Time detector options. This is comprised of the
 * name, threshold, baseline start, baseline end and multiplier for each detector.
 *
 *
 */
public class SDS2RTDetOptionListComp extends StorableComponent
{
	// ---------------------------------------------------------
	// Constants
	// ---------------------------------------------------------
	public static final int SIGNATURE = BitStuff.encodeIntValue("DEOL");

	// ---------------------------------------------------------
	// Methods Constructor
	// ---------------------------------------------------------

	public SDS2RTDetOptionListComp(StorableComponent inParent)
	{
		super(SIGNATURE, inParent);
	}

	// ---------------------------------------------------------
	// Methods: Detector options
	// ---------------------------------------------------------

	public Vector getDetectorOptionList()
	{
		Vector v = new Vector();
		// A null lookup result is treated as no options, so both paths return a Vector, which is
		// empty in that case.
		StorableComponent[] compArray = getComponentsBySignature(SDS2RTDetOptionComplexComp.SIGNATURE);
		if (compArray != null)
		{
			for(int i=0; i<compArray.length; i++)
				v.addElement((SDS2RTDetOptionComplexComp) compArray[i]);
			return v;
		}
		return v;
	}

	public void addDetectorOption(String name, boolean manualCt, float threshold,
		float mult, int blStart, int blStop, float qvThreshold,
		boolean autoBaseline)
	{
		// The cast relies on createComponentSelf returning an SDS2RTDetOptionComplexComp for this
		// signature.
		SDS2RTDetOptionComplexComp sc = (SDS2RTDetOptionComplexComp) createComponent(SDS2RTDetOptionComplexComp.SIGNATURE);

		sc.setUsingManual(manualCt);
		sc.setAutoBaseline(autoBaseline);
		sc.setThreshold(threshold);
		sc.setMultiplier(mult);
		sc.setBaselineStart(blStart);
		sc.setBaselineStop(blStop);
		sc.setName(name);
		sc.setQVThreshold(qvThreshold);
	}

	// ---------------------------------------------------------
	// Implementation
	// ---------------------------------------------------------

	@Override protected StorableComponent createComponentSelf(int sig)
	{
		// Only detector option children are recognized; any other signature yields null instead of
		// falling back to the base class.
		StorableComponent sub = null;

		if (sig == SDS2RTDetOptionComplexComp.SIGNATURE)
			sub = new SDS2RTDetOptionComplexComp(this);

		return sub;
	}

	@Override protected int loadHeader(InputStream is, int componentSize) throws IOException
	{
		// The stored count is read only to advance the stream; the options come from the children
		// that follow.
		IOStreamUtil.readUnsignedShort(is); // detector count
		return 2;
	}

	@Override protected int storeHeader(OutputStream os) throws IOException
	{
		// An unsigned short holds counts from 0 to 65535.
		IOStreamUtil.writeUnsignedShort(os, getComponentCount());
		return 2;
	}
}
