package com.nortaro.sds.platform.reagent;

import com.nortaro.core.abid.ABID;

import java.awt.Color;

/**
 * Allele is a simple wrapper class around Detector.
 * The wrapped Detector, if any, is kept in step with the name and dye names set on the Allele.
 */


public class Allele implements IAllele
{
	private IDetector mDetector;

	private String mName;
	private String mReporterDyeName;
	private String mQuencherDyeName;
	private Color mColor;
	private ABID mId;

	public Allele(){

	}

	/**
	 * A null detector leaves name and dyes null; the colour is never taken from the detector.
	 */
	public Allele(IDetector inDetector){
		this.mDetector = inDetector;
		if(inDetector != null){
			mName = inDetector.getName();
			mReporterDyeName = inDetector.getReporterDyeName();
			mQuencherDyeName = inDetector.getQuencherDyeName();
		}
	}

	/**
	 * Neither the detector nor the id is copied, so the copy builds its own detector on first
	 * getDetector(). mDetector is still null, so the setters below reach no detector and the dye
	 * order does not matter.
	 */
	public Allele(IAllele inAllele){
		this();
		setName(inAllele.getName());
		setQuencherDyeName(inAllele.getQuencherDyeName());
		setReporterDyeName(inAllele.getReporterDyeName());
		setColor(inAllele.getColor());
	}



	/** Intentionally does nothing. */
	private void setDetector(IDetector inDetector)
	{
	}

	/**
	 * @return the wrapped detector, creating one from the allele's name and dye names if there is none yet
	 */
	public IDetector getDetector()
	{
		// Built lazily from the current fields. The Detector constructor validates the name and
		// reporter, so call this only once both are set. From then on, the setters forward every
		// change to it.
		if(mDetector == null){
			mDetector = new Detector(mName, mReporterDyeName, mQuencherDyeName);
		}
		return mDetector;
	}

	public void setName(String inName)
	{
		this.mName = inName;
		if(mDetector != null){
			mDetector.setName(mName);
		}
	}

	public String getName()
	{
		return mName;
	}

	/**
	 * @param inQuencherDyeName The quencher dye name (or null for no quencher)
	 */
	public void setQuencherDyeName(String inQuencherDyeName)
	{
		// "NFQ" is stored as "NFQ-MGB", the same name as AlleleFactory.DEFAULT_QUENCHER_DYE.
		if("NFQ".equals(inQuencherDyeName)){
			inQuencherDyeName = "NFQ-MGB";
		}
		mQuencherDyeName = inQuencherDyeName;
		if(mDetector != null){
			mDetector.setQuencherDyeName(mQuencherDyeName);
		}
	}

	/**
	 * @return The quencher dye name (or null for no quencher)
	 */
	public String getQuencherDyeName()
	{
		return mQuencherDyeName;
	}

	public void setReporterDyeName(String inReporterDyeName)

	{
		mReporterDyeName = inReporterDyeName;
		if(mDetector != null){
			mDetector.setReporterDyeName(mReporterDyeName);
		}
	}

	public String getReporterDyeName()
	{
		return mReporterDyeName;
	}

	public Color getColor()
	{
		return mColor;
	}

	public void setColor(Color inColor){
		mColor = inColor;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}

		if (!(obj instanceof Allele))
		{
			return false;
		}

		Allele other = (Allele) obj;

		// Colour, id and detector are ignored; the detector is kept in step with the name and
		// dye names, which are compared.
		return (
			(mName == null ? other.mName == null : mName.equals(other.mName)) &&
				(mReporterDyeName == null ? other.mReporterDyeName == null : mReporterDyeName.equals(other.mReporterDyeName)) &&
				(mQuencherDyeName == null ? other.mQuencherDyeName == null : mQuencherDyeName.equals(other.mQuencherDyeName))
		);
	}

	@Override
	public int hashCode()
	{
		int result = (mName == null ? 0 : mName.hashCode());
		result = 17 * result + (mReporterDyeName == null ? 0 : mReporterDyeName.hashCode());
		result = 17 * result + (mQuencherDyeName == null ? 0 : mQuencherDyeName.hashCode());
		return result;
	}

	/**
	 * @return a simple string of the dye names e.g. "VIC" or "FAM-BHQ"
	 */
	@Override
	public String getDyeNames()
	{
		// A null quencher gives the reporter alone, e.g. "VIC"; otherwise the form is
		// "FAM-NFQ-MGB".
		return getReporterDyeName() + (getQuencherDyeName() == null? "": "-" + getQuencherDyeName() );
	}

	public void setId(ABID id)
	{
		mId = id;
	}

	public ABID getId()
	{
		return mId;
	}
}
