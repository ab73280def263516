/*
 * Represents one sample control as a set of small child components, one per property, each holding
 * its value in its header bytes. Setters fetch the child with the flag set to true and overwrite
 * its bytes. Getters fetch it with false and fall back to a default when the child is missing or,
 * for the numeric and flag values, its bytes have an unexpected length. createComponentSelf builds
 * a plain StorableComponent for each of the six property signatures and returns null for any
 * other. The header carries only a two-byte child count.
 */
package com.nortaro.sds.io;

import com.nortaro.sds.tools.BitStuff;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SDSSampleControlComplexComponent extends StorableComponent
{
	static final int SIGNATURE				= BitStuff.encodeIntValue("CNTL");
	static final int SIGNATURE_COLOR		= BitStuff.encodeIntValue("COLR");
	static final int SIGNATURE_ACRONYM		= BitStuff.encodeIntValue("ACRO");
	static final int SIGNATURE_NAME			= BitStuff.encodeIntValue("CYCR");
	static final int SIGNATURE_COMMAND_NUMBER	= BitStuff.encodeIntValue("CMMD");
	static final int SIGNATURE_DYE_INDEX		= BitStuff.encodeIntValue("CDYI");
	static final int SIGNATURE_IS_EDITABLE		= BitStuff.encodeIntValue("CEDT");


	public SDSSampleControlComplexComponent(
		StorableComponent	inParent)
	{
		super(SIGNATURE, inParent);
	}


	public void setAcronym(
		String	acronym)
	{
		StorableComponent	ac	= getUniqueComponentBySignature( SIGNATURE_ACRONYM, true);
		// The text is encoded with the platform default charset, the same charset getAcronym uses
		// to decode it.
		ac.setHeaderBytes( acronym.getBytes().clone() );
	}

	public String getAcronym()
	{
		String			acronym	= "";
		StorableComponent	sc	= getUniqueComponentBySignature( SIGNATURE_ACRONYM, false);

		if (sc != null)
		{
			acronym	= new String( sc.getHeaderBytes() );
		}

		return acronym;
	}

	
	public void setColor(
		Color	c)
	{
		StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_COLOR, true);
		if (sc != null) {
		    // For example, red 200, green 0, blue 255 is stored as the unsigned values 200, 200,
		    // 0, 0, 255, 255.
		    byte[] rgb = new byte[6];
			// each channel is stored as two identical bytes
		    rgb[0] = BitStuff.encodeUnsignedByteValue(c.getRed());
		    rgb[1] = rgb[0];
		    rgb[2] = BitStuff.encodeUnsignedByteValue(c.getGreen());
		    rgb[3] = rgb[2];
		    rgb[4] = BitStuff.encodeUnsignedByteValue(c.getBlue());
		    rgb[5] = rgb[4];
			
		    sc.setHeaderBytes(rgb);
		}
	}

	public Color getColor()
	{
		// Red is returned when no color child exists. Only the first byte of each pair is read
		// back.
		Color c = Color.red;
		StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_COLOR, false);
		
		if (sc != null) {
			byte[] rgb = sc.getHeaderBytes();
			c = new Color(BitStuff.decodeUnsignedByteValue(rgb[0]),
						  BitStuff.decodeUnsignedByteValue(rgb[2]),
						  BitStuff.decodeUnsignedByteValue(rgb[4]));
		}

		return c;
	}

	
	public void setControlCommand(int ctrl)
	{
		StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_COMMAND_NUMBER, true);
		sc.setHeaderBytes(BitStuff.unsignedShortBytes(ctrl));
	}

	public int getControlCommand()
	{
		// -1 is returned when the child is missing or its header is not exactly two bytes long.
		int ctrl	= -1;
		StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_COMMAND_NUMBER, false);
		
		if (sc != null) {
			byte[] header = sc.getHeaderBytes();
			
			if ( (header != null) && (header.length == 2) ) {
				ctrl	= BitStuff.decodeUnsignedShortValue(header);
			}
		}

		return ctrl;
	}


	public void setDyeIndex(int index)
	{
		StorableComponent sc	= getUniqueComponentBySignature(SIGNATURE_DYE_INDEX, true);
		sc.setHeaderBytes(BitStuff.unsignedShortBytes(index));
	}

	public int getDyeIndex()
	{
		// Uses the same -1 fallback and two-byte length rule as getControlCommand.
		int index	= -1;
		StorableComponent sc	= getUniqueComponentBySignature(SIGNATURE_DYE_INDEX, false);
		
		if (sc != null) {
			byte[] header = sc.getHeaderBytes();
			
			if ( (header != null) && (header.length == 2) ) {
				index	= BitStuff.decodeUnsignedShortValue(header);
			}
		}

		return index;
	}

	
	public void setEditable(boolean flag)
	{
		StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_IS_EDITABLE, true);
		
		byte[] b = new byte[1];
		b[0] = (byte) (flag ? 0xFF : 0x0);
		sc.setHeaderBytes(b);
	}

	public boolean isEditable()
	{
		// The result is true when the child is absent or its header is not one byte long. Any
		// nonzero byte, not only 0xFF, reads as true.
		boolean flag	= true;
		StorableComponent sc	= getUniqueComponentBySignature(SIGNATURE_IS_EDITABLE, false);
		
		if (sc != null) {
			byte[] b = sc.getHeaderBytes();
			
			if ( (b != null) && (b.length == 1) ) {
				flag	= b[0] != 0;
			}
		}

		return flag;
	}

	
	public void setName(
		String	name)
	{
		StorableComponent	nc	= getUniqueComponentBySignature( SIGNATURE_NAME, true);

		nc.setHeaderBytes( name.getBytes().clone() );
	}

	public String getName()
	{
		String			name	= "";
		StorableComponent	sc	= getUniqueComponentBySignature( SIGNATURE_NAME, false);

		if ( (sc != null) && (sc.getHeaderBytes() != null) )
		{
			name	= new String( sc.getHeaderBytes() );
		}
		
		return name;
	}

	
	/**
	 * Reports this component as not unique. The list component fetches several of them at once
	 * with getComponentsBySignature.
	 */
	protected boolean	isUnique()
	{
		return false;
	}

	
	protected StorableComponent	createComponentSelf(
		int	sig)
	{
		StorableComponent	sub	= null;

		if ( (sig == SIGNATURE_COLOR)
		||	 (sig == SIGNATURE_ACRONYM)
		||	 (sig == SIGNATURE_NAME)
		||	 (sig == SIGNATURE_COMMAND_NUMBER)
		||	 (sig == SIGNATURE_DYE_INDEX)
		||	 (sig == SIGNATURE_IS_EDITABLE)
		)
		{
			sub	= new StorableComponent(sig, this);
		}

		return sub;
	}

	
	protected int	loadHeader(
		InputStream	is,
		int			componentSize
	) throws IOException
	{
		// The stored child count is read and discarded. The returned 2 is the number of header
		// bytes consumed.
		IOStreamUtil.readUnsignedShort(is);

		return 2;
	}

	
	protected int	storeHeader(
		OutputStream	os
	) throws IOException
	{
		int	storedBytes	= 0;

		// The count written comes from the children currently held, not from any value read
		// earlier.
		IOStreamUtil.writeUnsignedShort( os, getComponentCount() );
		storedBytes += 2;
		
		return storedBytes;
	}
	
}
