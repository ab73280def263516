/*
 * Groups spectra components under one parent. createComponentSelf builds an
 * SDSSpectraComplexComponent for the spectra signature and returns null for any other, and the
 * header holds a two-byte child count.
 */
package com.nortaro.sds.io;

import com.nortaro.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SDSPureDyeListComplexComponent extends StorableComponent {
	static final int SIGNATURE = BitStuff.encodeIntValue("DYES");

	int mDyeCount = 0;

	public SDSPureDyeListComplexComponent(StorableComponent inParent) {
		super(SIGNATURE, inParent);
	}

	protected StorableComponent createComponentSelf(int sig) {
		StorableComponent sub = null;
		if (sig == SDSSpectraComplexComponent.SIGNATURE) {
			sub = new SDSSpectraComplexComponent(this);
		}
		return sub;
	}

	protected int loadHeader(InputStream is, int componentSize) throws IOException {
		mDyeCount = IOStreamUtil.readUnsignedShort(is);
		return 2;
	}

	protected int storeHeader(OutputStream os) throws IOException {
		int storedBytes = 0;
		// The count written is the current number of children, not the mDyeCount read by
		// loadHeader.
		IOStreamUtil.writeUnsignedShort(os, getComponentCount());
		storedBytes += 2;
		return storedBytes;
	}
}
