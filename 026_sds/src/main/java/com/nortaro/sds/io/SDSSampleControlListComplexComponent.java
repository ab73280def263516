/*
 * Holds a list of sample controls. createComponentSelf builds an SDSSampleControlComplexComponent
 * for the control signature and returns null for others, and the header is a two-byte child count.
 */
package com.nortaro.sds.io;

import com.nortaro.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SDSSampleControlListComplexComponent extends StorableComponent {
	static final int SIGNATURE = BitStuff.encodeIntValue("SMCT");

	
	public SDSSampleControlListComplexComponent(StorableComponent inParent) {
		super(SIGNATURE, inParent);
	}

	/**
	 * The elements are typed as StorableComponent, so callers must cast them to
	 * SDSSampleControlComplexComponent to use its accessors.
	 */
	public StorableComponent[] getSampleControlComplexComponentArray() {
		return getComponentsBySignature(SDSSampleControlComplexComponent.SIGNATURE);
	}

	protected StorableComponent createComponentSelf(int sig) {
		StorableComponent sub = null;
		if (sig == SDSSampleControlComplexComponent.SIGNATURE) {
			sub = new SDSSampleControlComplexComponent(this);
		}
		return sub;
	}

	protected int loadHeader(InputStream is, int componentSize) throws IOException {
		// The count is read and discarded; storeHeader rewrites it from getComponentCount.
		IOStreamUtil.readUnsignedShort(is);
		return 2;
	}

	protected int storeHeader(OutputStream os) throws IOException {
		int storedBytes = 0;

		IOStreamUtil.writeUnsignedShort(os, getComponentCount());
		storedBytes += 2;

		return storedBytes;
	}
}
