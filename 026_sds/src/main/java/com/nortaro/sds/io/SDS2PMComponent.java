/*
 * Stores one locus entry, its name and its confidence value, in child components keyed by
 * signature rather than in fields of this object. The name child's header bytes hold the string in
 * the platform default charset. The confidence child is a DoubleComponent built by
 * createComponentSelf. This component's own header is empty, so loading and storing happen through
 * the children.
 */
package com.nortaro.sds.io;

import com.nortaro.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SDS2PMComponent  extends StorableComponent {
	
	public static int SIGNATURE = BitStuff.encodeIntValue("PMth");
	public static int SIGNATURE_NAME = BitStuff.encodeIntValue("PMNM");
	public static int SIGNATURE_CONFIDENCE = BitStuff.encodeIntValue("PMCF");
	
	private String mLocusName = "";
	
	public SDS2PMComponent (StorableComponent inParent) {
		super(SIGNATURE, inParent);
	}

	public void setConfidenceValue (double d) {
		DoubleComponent dc;
		// Passing true creates the confidence child when it is absent. The cast relies on
		// createComponentSelf building a DoubleComponent for this signature.
		dc = (DoubleComponent)this.getUniqueComponentBySignature(SIGNATURE_CONFIDENCE, true);
		dc.mDoubleValue = d;
	}
	
	public double getConfidenceValue () {
		DoubleComponent dc;
		dc = (DoubleComponent)this.getUniqueComponentBySignature(SIGNATURE_CONFIDENCE, false);
		// Gives 0.0 when no value was ever set; hasConfidenceValue tells that case apart from a
		// stored zero.
		return (dc == null)? 0.0 : dc.mDoubleValue;
	}	
	
	public void setName (String str) {
		mLocusName = str;
		this.setProperty(SIGNATURE_NAME, mLocusName);
	}

	public String getName () {
		// Gives null when there is no name child, and also overwrites the cached mLocusName with
		// that result.
		mLocusName = this.getProperty(SIGNATURE_NAME);
		return mLocusName;
	}
	
	
	/**
	 * Stores the string as the header of the subcomponent with the given
	 * signature; a null string removes those subcomponents.
	 */
	public void setProperty(int signature, String theHeader)
	{
		StorableComponent theStorableComponent = null;
		
		if ( theHeader == null )
		{
			// Remove all subcomponents for signature
			this.removeAllSubComponentsForSignature( signature );

			return;
		}

		theStorableComponent = this.getUniqueComponentBySignature(signature, true);

		if ( null != theStorableComponent )
		{
			// The string is encoded with the platform default charset, which is the same charset
			// getProperty uses to decode it.
			theStorableComponent.setHeaderBytes( theHeader.getBytes().clone() );
		}
	}

	/**
	 * This method is used to get the property associated with
	 * the signature
	 */
	public String getProperty(int signature)
	{
		String theHeader = null;
		
		StorableComponent theStorableComponent = this.getUniqueComponentBySignature( signature, false );


		if ( null != theStorableComponent )
		{
			theHeader = new String( theStorableComponent.getHeaderBytes() );
		}
		
		return theHeader;
	}	
	
	public boolean hasConfidenceValue () {
		return (null != this.getUniqueComponentBySignature(SIGNATURE_CONFIDENCE, false));
	}	
	
	protected boolean isUnique()
	{
		return false;
	}	
	
	protected StorableComponent createComponentSelf(int signature) 
	{
		StorableComponent theSub = null;
			
		if ( signature == SIGNATURE_CONFIDENCE )
		{
			theSub = new DoubleComponent(signature, this);
		}
		else
		{
			// Any other signature, the name included, gets a plain StorableComponent whose header
			// bytes carry the value.
			theSub = new StorableComponent(signature, this);
		}
				
		return theSub;
	}	

		
	protected int loadHeader(InputStream is, int componentSize)
	throws IOException
	{
		// The header takes zero bytes both ways, so all data lives in the children.
		return 0;
	}
	
	protected int storeHeader(OutputStream os)
	throws IOException
	{
		return 0;
	}
}
