/*
 * Stores one long as the header through IOStreamUtil, ignoring the given component size on load.
 * Both methods return 8, the byte size of a long.
 */
package com.nortaro.sds.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LongComponent extends StorableComponent {

	public long					mLongValue;

	public LongComponent(int inSignature, StorableComponent inParent) {
		super(inSignature, inParent);
	}


// ====== RESOURCE PAIR METHODS FOR THIS CLASS

	protected int loadHeader (InputStream is, int componentSize) throws IOException
	{
		mLongValue = IOStreamUtil.readLong(is);
		return 8;
	}


	protected int storeHeader (OutputStream os) throws IOException
	{
		IOStreamUtil.writeLong(os,mLongValue);
		return 8;
	}
}
