/*
 * Stores one double as the header through IOStreamUtil. loadHeader ignores the component size it
 * is given, and both methods return 8, the byte size of a double.
 */
package com.nortaro.sds.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DoubleComponent extends StorableComponent {

	public double					mDoubleValue;
	
	public DoubleComponent(int inSignature, StorableComponent inParent) {
		super(inSignature, inParent);
	}

	
// ====== RESOURCE PAIR METHODS FOR THIS CLASS
		
	protected int loadHeader (InputStream is, int componentSize) throws IOException {
		
		mDoubleValue = IOStreamUtil.readDouble(is);
		return 8;
	}


	protected int storeHeader (OutputStream os) throws IOException {
		
		IOStreamUtil.writeDouble(os,mDoubleValue);		
		return 8;
	}
		
}
