/*
 * Groups view settings as SDS2ViewsComponent children, one per signature; getViewComponent fetches
 * one with create set to true, and createComponentSelf builds a views component for any signature.
 * The header is a 2-byte child count, written on store and discarded on load.
 */
package com.nortaro.sds.io;

import com.nortaro.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SDS2AnalysisOptionsComp extends StorableComponent
{

	public static final int SIGNATURE = BitStuff.encodeIntValue(
			"ALYO");

	public SDS2AnalysisOptionsComp(StorableComponent s2t)
	{
		super(SIGNATURE, s2t);
	}

	public SDS2ViewsComponent getViewComponent(int sig)
	{
		StorableComponent sc = getUniqueComponentBySignature(sig, true);
		SDS2ViewsComponent sub = (SDS2ViewsComponent) sc;
		return( sub );
	}

	protected StorableComponent createComponentSelf(int sig)
	{
		SDS2ViewsComponent sub = null;
		sub = new SDS2ViewsComponent(sig, this);
		return( sub );
	}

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
