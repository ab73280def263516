/*
 * Stores one boolean as a single-byte header. storeHeader writes 1 or 0, loadHeader treats any
 * nonzero byte as true, and each returns 1, the byte count it handled.
 */
package com.nortaro.sds.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BooleanComponent extends StorableComponent {

	public boolean mFlag;

	public BooleanComponent(int inSignature, StorableComponent inParent) {
		super(inSignature, inParent);
	}


// ====== RESOURCE PAIR METHODS FOR THIS CLASS

	protected int loadHeader (InputStream inArchive, int inComponentSize) throws IOException {

		// load a byte
		mFlag = inArchive.read() != 0;
		return 1;
	}


	protected int storeHeader (OutputStream inArchive) throws IOException {

		// save a byte
		inArchive.write(mFlag ? (byte)1 : (byte)0);
		return 1;
	}

}
