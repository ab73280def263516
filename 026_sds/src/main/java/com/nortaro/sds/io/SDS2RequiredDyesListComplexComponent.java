/*
 * Stores a list of dye names under a header that holds the child count. Each name is one aDye
 * child whose header is the name's bytes. addDye appends a child, getDyes decodes all of them back
 * into strings, and on load createComponentSelf rebuilds each aDye child.
 */
package com.nortaro.sds.io;

import com.nortaro.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * RqDy - This component describes a list of dye names.  Each name results in
 * the allocation of a StorableComponent where the header is the name of the dye.
 *
 *
 */
public class SDS2RequiredDyesListComplexComponent extends StorableComponent
{
	// -----------------------------------------------------
	// Constants
	// -----------------------------------------------------

	public static final int SIGNATURE     = BitStuff.encodeIntValue("RqDy");
	public static final int SIGNATURE_DYE = BitStuff.encodeIntValue("aDye");

	// -----------------------------------------------------
	// Methods: Constructor
	// -----------------------------------------------------

	public SDS2RequiredDyesListComplexComponent(StorableComponent inParent)
	{
		super(SIGNATURE, inParent);
	}

	// -----------------------------------------------------
	// Methods: Dye(s)
	// -----------------------------------------------------

	public Enumeration getDyes()
	{
		StorableComponent[] dyeArray = getComponentsBySignature(SIGNATURE_DYE);
		Vector dyes = new Vector();
		// Names are decoded with the platform default charset, matching how addDye encodes them,
		// and come back in the order the lookup returns the children.
		for(int i=0; i<dyeArray.length; i++)
			dyes.addElement(new String(dyeArray[i].getHeaderBytes()));
		return dyes.elements();
	}

	public void addDye(String aDye)
	{
		// A null from createComponent means no child was made, and the name is then dropped
		// without an error.
		StorableComponent sc = createComponent(SIGNATURE_DYE);
		if (sc != null)
			sc.setHeaderBytes(aDye.getBytes());
	}

	// -----------------------------------------------------
	// Implementations
	// -----------------------------------------------------

	@Override protected StorableComponent createComponentSelf(int sig)
	{
		StorableComponent sub = null;

		if (sig == SIGNATURE_DYE)
			sub = new StorableComponent(SIGNATURE_DYE, this)
			{
				// Reports itself as non-unique, since the list holds several children with the
				// same aDye signature.
				@Override public boolean isUnique() { return false; }
			};

		return sub;
	}

	@Override protected int loadHeader(InputStream is, int componentSize) throws IOException
	{
		// The stored count is skipped; the actual dyes are the children read after the header.
		IOStreamUtil.readUnsignedShort(is); // dye count
		return 2;
	}

	@Override protected int storeHeader(OutputStream os) throws IOException
	{
		IOStreamUtil.writeUnsignedShort(os, getComponentCount());
		return 2;
	}
}
