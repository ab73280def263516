/*
 * Models a plate component that keeps a display color in its own header and holds two kinds of
 * children: a path string, kept as the header bytes of a Path sub-component, and a nested
 * SDS2MainComponent that holds the plate. Loading calls loadHeader for the 16-byte color header,
 * and children found in the stream are built through createComponentSelf. Storing writes the same
 * four ints in the same order.
 */
package com.nortaro.sds.io;

import com.nortaro.sds.tools.BitStuff;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * RQPl
 *
 */
public class SDS2RQPlateComponent extends StorableComponent
{
	// -----------------------------------------------------------
	// Constants
	// -----------------------------------------------------------
	private static final int VERSION = 1;
	public static final int SIGNATURE      = BitStuff.encodeIntValue("RQPl");
	public static final int SIGNATURE_PATH = BitStuff.encodeIntValue("Path");

	// -----------------------------------------------------------
	// Variables
	// -----------------------------------------------------------
	private Color m_Color = new Color(0,0,0);

	// -----------------------------------------------------------
	// Methods
	// -----------------------------------------------------------

	// ---------------------------------------------------
	// Methods: Constructor
	// ---------------------------------------------------

	public SDS2RQPlateComponent(StorableComponent inParent)
	{
		super(SIGNATURE, inParent);
	}

	// ---------------------------------------------------
	// Methods: Color
	// ---------------------------------------------------

	public void setColor(Color c)
	{
		m_Color = c;
	}

	public Color getColor()
	{
		return m_Color;
	}

	// ---------------------------------------------------
	// Methods: Component
	// ---------------------------------------------------

	public void setPath(String path)
	{
		// Passing true finds the single Path child or creates it. The text is encoded with the
		// platform default charset, which getPath also uses to decode it.
		StorableComponent pathComp = getUniqueComponentBySignature(SIGNATURE_PATH, true);
		pathComp.setHeaderBytes(path.getBytes().clone());
	}

	public String getPath()
	{
		// Stays empty when no Path child exists, so this getter returns an empty string rather
		// than null for a missing path.
		String path = "";
		StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_PATH, false);
		if (sc != null)
			path = new String(sc.getHeaderBytes());
		return path;
	}

	public void setPlate(SDS2MainComponent plateComponent)
	{
		addSubComponent(plateComponent);
	}

	public SDS2MainComponent getPlate()
	{
		// The cast holds for loaded files because createComponentSelf builds an SDS2MainComponent
		// for this signature.
		return (SDS2MainComponent) getUniqueComponentBySignature(SDS2MainComponent.SIGNATURE, false);
	}

	// -----------------------------------------------------------
	// Implementation
	// -----------------------------------------------------------


	@Override public boolean isUnique()
	{
		return false;
	}

	@Override protected StorableComponent createComponentSelf(int tag)
	{
		// Maps the two child signatures this component knows to their classes; any other tag falls
		// back to the base behaviour.
		if (tag == SDS2MainComponent.SIGNATURE)
			return new SDS2MainComponent(this);
		if (tag == SIGNATURE_PATH)
			return new StorableComponent(tag, this);
		return super.createComponentSelf(tag);
	}

	@Override protected int loadHeader(InputStream is, int componentSize) throws IOException
	{
		// The version int is read only to advance the stream and is not checked against VERSION.
		IOStreamUtil.readInt(is); // version
		int r = IOStreamUtil.readInt(is);
		int g = IOStreamUtil.readInt(is);
		int b = IOStreamUtil.readInt(is);
		m_Color = new Color(r, g, b);
		// Four 4-byte ints make the fixed 16-byte header, and this count must match what
		// storeHeader writes.
		return 16;
	}

	@Override protected int storeHeader(OutputStream os) throws IOException
	{
		IOStreamUtil.writeInt(os, VERSION);
		IOStreamUtil.writeInt(os, m_Color.getRed());
		IOStreamUtil.writeInt(os, m_Color.getGreen());
		IOStreamUtil.writeInt(os, m_Color.getBlue());
		return 16;
	}
}
