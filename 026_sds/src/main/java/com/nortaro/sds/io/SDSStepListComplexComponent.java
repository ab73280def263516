/*
 * Models a step-list component whose stored body is a two-byte child count followed by nested step
 * components. The base loader parses those children through createComponentSelf, and getStepArray
 * filters them back out by signature.
 */
package com.nortaro.sds.io;

import com.nortaro.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SDSStepListComplexComponent extends StorableComponent {
	
	final static int SIGNATURE = BitStuff.encodeIntValue("STPS");
			
	// ==========================================================================
	
	public SDSStepListComplexComponent(StorableComponent inParent) {
		super(SIGNATURE, inParent);
	}

	// ==========================================================================
	// public interface
	// ==========================================================================
	
	public StorableComponent[] getStepArray() {
		// Returns an empty array rather than null when there are no step children.
		return getComponentsBySignature(SDSStepComplexComponent.SIGNATURE);
	}
	
	// ==========================================================================
	// aux routines
	// ==========================================================================
	
	protected StorableComponent createComponentSelf(int sig) {
		StorableComponent sub = null;
		// Only step signatures are built here. Any other child gets null, so the base loader skips
		// its bytes whatever the preserving flag says.
		if (sig == SDSStepComplexComponent.SIGNATURE) {
			sub = new SDSStepComplexComponent(this);
		}
		return sub;
	}

	protected int loadHeader(InputStream is, int componentSize) throws IOException {
		// On read the count is not needed, because the base loop parses children until the
		// component's byte size is used up.
		IOStreamUtil.readUnsignedShort(is); // this is the number of sub-components which we ignore
		return 2;
	}

	protected int storeHeader(OutputStream os) throws IOException {
		// Writes the count of all children, not only the steps.
		IOStreamUtil.writeUnsignedShort(os, getComponentCount());
		return 2;
	}
	
}
