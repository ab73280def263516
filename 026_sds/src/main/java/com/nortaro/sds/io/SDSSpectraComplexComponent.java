/*
 * Stores one spectrum record as child components: creation time, reference id, name and channel
 * values. createComponentSelf also accepts color, in-use and reserved children, which no accessor
 * here reads. Setters fetch a child with the flag set to true and replace its header bytes.
 * Getters fetch it with false and return null, an empty string or -1 when it is absent. The header
 * holds a two-byte child count.
 */
package com.nortaro.sds.io;

import com.nortaro.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public class SDSSpectraComplexComponent extends StorableComponent
{
	public static final int	SIGNATURE					= BitStuff.encodeIntValue("SPEC");

	public static final int	SIGNATURE_TIMESTAMP			= BitStuff.encodeIntValue("TSMP");
	public static final int	SIGNATURE_REFERENCE_ID		= BitStuff.encodeIntValue("RFID");
	public static final int	SIGNATURE_NAME				= BitStuff.encodeIntValue("SPNM");
	public static final int	SIGNATURE_COLOR				= BitStuff.encodeIntValue("SPCL");
	public static final int	SIGNATURE_IN_USE			= BitStuff.encodeIntValue("SPON");
	public static final int	SIGNATURE_RESERVED			= BitStuff.encodeIntValue("SPRV");
	public static final int	SIGNATURE_CHANNELS			= BitStuff.encodeIntValue("SPCH");


	public SDSSpectraComplexComponent(
		StorableComponent	inParent)
	{
		super(SIGNATURE, inParent);
	}


	public void setCreationDate(
		Date	when)
	{
		StorableComponent	timeStamp	= getUniqueComponentBySignature( SIGNATURE_TIMESTAMP, true);

		// The date is converted with javaToMacDate and kept as four unsigned bytes;
		// getCreationDate reverses both steps.
		timeStamp.setHeaderBytes( BitStuff.unsignedIntBytes( BitStuff.javaToMacDate(when) ) );
	}

	public Date getCreationDate()
	{
		Date				when	= null;
		StorableComponent	sc		= getUniqueComponentBySignature( SIGNATURE_TIMESTAMP, false);

		if (sc != null)
		{
			when	= BitStuff.macToJavaDate( BitStuff.decodeUnsignedIntValue( sc.getHeaderBytes() ) );
		}

		return when;
	}
	
	
	public void setName(
		String	inName)
	{
		StorableComponent	newName	= getUniqueComponentBySignature( SIGNATURE_NAME, true);

		newName.setHeaderBytes( inName.getBytes().clone() );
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

	
	public void setReferenceID(
		int	refID)
	{
		StorableComponent	refIDComp	= getUniqueComponentBySignature( SIGNATURE_REFERENCE_ID, true);

		refIDComp.setHeaderBytes( BitStuff.unsignedIntBytes(refID) );
	}

	public int getReferenceID()
	{
		int					refID	= -1;
		StorableComponent	sc		= getUniqueComponentBySignature( SIGNATURE_REFERENCE_ID, false);

		if (sc != null)
		{
			// The unsigned value is cast to int, so a stored 0xFFFFFFFF reads back as -1, the same
			// value returned when the child is absent.
			refID	= (int) BitStuff.decodeUnsignedIntValue( sc.getHeaderBytes() );
		}

		return refID;
	}

	
	public void setSpectrum(
		float[]	spectrum)
	{
		StorableComponent	sc	= getUniqueComponentBySignature( SIGNATURE_CHANNELS, true);

		// Each channel takes four bytes, with a float's raw bits placed at offset i*4. A 3-channel
		// spectrum therefore becomes a 12-byte header.
		byte[]	header		= new byte[ 4*spectrum.length ];
		
		for (int i=0; i < spectrum.length; i++)
		{
			int	intBits	= Float.floatToIntBits( spectrum[i] );

			BitStuff.intBytes(intBits, header, i*4);
		}

		sc.setHeaderBytes(header);
	}

	public float[] getSpectrum()
	{
		float[]	spectrum	= null;
		StorableComponent	sc	= getUniqueComponentBySignature( SIGNATURE_CHANNELS, false);

		if (sc != null)
		{
			byte[]	header	= sc.getHeaderBytes();
			
			if (header != null)
			{
				// Trailing bytes beyond a multiple of four are ignored, so a 10-byte header yields
				// two channels. Each value is rebuilt with encodeIntValue at the same offsets
				// setSpectrum used.
				spectrum	= new float[ header.length/4 ];
				
				for (int i=0; i < spectrum.length; i++)
				{
					int	intVal		= BitStuff.encodeIntValue(header, i*4);
					spectrum[i]		= Float.intBitsToFloat(intVal);
				}
			}
		}

		return spectrum;
	}

	
	/**
	 * Reports this component as not unique, like SDSSampleControlComplexComponent and
	 * SDSStepComplexComponent.
	 */
	protected boolean	isUnique()
	{
		return false;
	}

	
	protected StorableComponent	createComponentSelf(
		int	sig)
	{
		StorableComponent	sub	= null;
		
		if ( (sig == SIGNATURE_TIMESTAMP)
		||	 (sig == SIGNATURE_REFERENCE_ID)
		||	 (sig == SIGNATURE_NAME)
		||	 (sig == SIGNATURE_COLOR)
		||	 (sig == SIGNATURE_IN_USE)
		||	 (sig == SIGNATURE_RESERVED)
		||	 (sig == SIGNATURE_CHANNELS)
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
		// The child count is read and discarded. The returned 2 is the number of header bytes
		// consumed.
		IOStreamUtil.readUnsignedShort(is);

		return 2;
	}

	
	protected int	storeHeader(
		OutputStream	os)
		throws IOException
	{
		int	storedBytes	= 0;

		IOStreamUtil.writeUnsignedShort( os, getComponentCount() );
		storedBytes += 2;
		
		return storedBytes;
	}
}

/* END OF FILE SDSSpectraComplexComponent */
