/*
 * Keeps string properties as children, one per signature, with each child's header bytes holding
 * the text, behind a 2-byte header that holds the child count. Any signature found on load becomes
 * a plain StorableComponent, so every property in the file is kept.
 */
package com.nortaro.sds.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/*
 * Storable wrapper for a generic set of string properties, one sub-component per signature.
 */
public class SDS2ViewsComponent extends StorableComponent
{
	public SDS2ViewsComponent(int signature, StorableComponent inParent)
	{
		super(signature, inParent);
	}

	// -----------------------------------------------------
	// Methods: Properties
	// -----------------------------------------------------

	public void setProperty(int sig, String name)
	{
		// A null value deletes every child with that signature instead of storing empty text.
		if (name == null)
			removeAllSubComponentsForSignature(sig);
		else
		{
			// Finds the child or creates it; the text is encoded with the platform default charset
			// that getProperty decodes with.
			StorableComponent sc = getUniqueComponentBySignature(sig, true);
			if (sc != null)
				sc.setHeaderBytes(name.getBytes().clone());
		}
	}

	public String getProperty(int sig)
	{
		String name = null;
		StorableComponent sc = getUniqueComponentBySignature(sig, false);
		if (sc != null)
			name = new String(sc.getHeaderBytes());
		// Null signals an absent property.
		return name;
	}

	// -----------------------------------------------------
	// Implementation
	// -----------------------------------------------------

	@Override protected StorableComponent createComponentSelf(int sig)
	{
		StorableComponent sub = null;

		sub = new StorableComponent(sig, this);

		return sub;
	}

	@Override protected int loadHeader(InputStream is, int componentSize) throws IOException
	{
		// 2 bytes holding the number of sub-components
		IOStreamUtil.readUnsignedShort(is);
		return 2;
	}

	@Override protected int storeHeader(OutputStream os) throws IOException
	{
		IOStreamUtil.writeUnsignedShort(os, getComponentCount());
		return 2;
	}
}
