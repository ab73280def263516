/*
 * Stores one int as the header through IOStreamUtil, ignoring the given component size on load.
 * Both methods return 4, the byte size of an int.
 */
package com.nortaro.sds.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntComponent extends StorableComponent {

	public int							mIntValue;

	public IntComponent(int inSignature, StorableComponent inParent) {
		super(inSignature, inParent);
	}


// ====== RESOURCE PAIR METHODS FOR THIS CLASS

	protected int loadHeader (InputStream is, int componentSize) throws IOException {

		mIntValue = IOStreamUtil.readInt(is);
		return 4;
	}


	protected int storeHeader (OutputStream os) throws IOException {

		IOStreamUtil.writeInt(os,mIntValue);
		return 4;
	}
}
