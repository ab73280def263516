/*
 * Holds detector analysis options in a single SDS2RTDetOptionListComp child. Adding an option
 * fetches that child with create set to true and appends to it. Reading returns the child's
 * vector, or a new empty Vector when the child or its list is absent. The header is a 2-byte child
 * count.
 */
package com.nortaro.sds.io;

import com.nortaro.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class SDS2AQAnalysisOptionsComp extends StorableComponent
{

	public static final int SIGNATURE = BitStuff.encodeIntValue(
			"AQAO");

	public SDS2AQAnalysisOptionsComp(StorableComponent s2t)
	{
		super(SIGNATURE, s2t);
	}

	public Vector getAQDetAnalysisOptions()
	{
		Vector dets = null;
		SDS2RTDetOptionListComp detListComp = (SDS2RTDetOptionListComp )getUniqueComponentBySignature(SDS2RTDetOptionListComp.SIGNATURE, false );
		if(detListComp != null)
		{
			dets = detListComp.getDetectorOptionList();
		}
		return dets == null ? new Vector() : dets;
	}
	
	public void addAQDetAnalysisOptions(String name,
													boolean bUsingManual,
													float threshold,
													float multiplier,
													int baselineStart,
													int baselineStop,
													float qvThreshold,
													boolean autoBaseline)
	{ 		
		SDS2RTDetOptionListComp aqComp = (SDS2RTDetOptionListComp) getUniqueComponentBySignature(SDS2RTDetOptionListComp.SIGNATURE, true);
		aqComp.addDetectorOption(name,
										  bUsingManual,
										  threshold,
										  multiplier,
										  baselineStart,
										  baselineStop,
										  qvThreshold,
										  autoBaseline);
	}
	/**
	 * Builds the list component whatever signature is requested, so every child created here is a
	 * detector option list.
	 */
	protected StorableComponent createComponentSelf(int sig)
	{
		SDS2RTDetOptionListComp sub = null;
		sub = new SDS2RTDetOptionListComp( this);
		return( sub );
	}

	/**
	 * The stored child count is read and discarded; 2 is the header's byte length.
	 */
	protected int loadHeader(InputStream is, int componentSize)
			throws IOException
	{
		IOStreamUtil.readUnsignedShort(is);
		return 2;
	}

	protected int storeHeader(OutputStream os) throws IOException
	{
		IOStreamUtil.writeUnsignedShort(os, getComponentCount());
		return 2;

	}
}
