/*
 * Detector holds one detector's record: its name, a reporter and quencher dye pair, record-keeping
 * fields (owner, dates, comments, public flag, id), and the probe and primer mix quantities with
 * their units. Equality, hashing and ordering all rest on the same four fields: name, reporter
 * dye, quencher dye and comments. The name and reporter setters pass their values through
 * ValidateUtils. A null quencher is accepted only when the reporter already stored is SYBR or
 * OTHER, so the reporter must be set before the quencher. clone and copy produce shallow
 * duplicates, and copy also clears the id so the duplicate is a new record.
 */
package com.nortaro.sds.platform.reagent;

import com.nortaro.core.abid.ABID;
import com.nortaro.sds.platform.hibernate.ABIDType;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.validation.BusinessRuleViolationException;
import com.nortaro.sds.platform.validation.ValidateUtils;

import java.awt.Color;
import java.io.Serializable;
import java.util.Date;

/**
 * Detector is the version controlled Record-Keeping class and Allele is not
 */

public class Detector implements IDetector, Cloneable, Serializable, Comparable<IDetector>
{
	private static final String SEPARATOR = "\n"; // separates the fields of the unique string used for equality and ordering

	/**
	 * SYBR and OTHER are read from localized messages once, when the class loads, so the reporter
	 * names that allow a null quencher are the translated strings of that moment.
	 */
	public static final String SYBR = I18nHelper.getMessage(Detector.class, "Detector.SYBR");

	public static final String OTHER = I18nHelper.getMessage(Detector.class, "Detector.OTHER");

	/**
	 * NAME_MAX is passed along with the name to ValidateUtils.validateRequiredName in both the
	 * three-argument constructor and setName; the reporter dye name is validated without it.
	 */
	static final int NAME_MAX = 100;

  private ABID mId;
  private Color mColor;
  private String mAssayId;
	private String mName;
	private String mQuencherDyeName;
	private String mReporterDyeName;
	private boolean mPublic;
	/**
	 * The mix factors keep these starting values until their setters replace them; getUMMFactor
	 * and setUMMFactor read and write mMasterMixFactor.
	 */
	private double mProbePrimerMixFactor = 20.0;
	private double mReverseMixFactor = 125.0;
	private double mMasterMixFactor = 2.0;
	/**
	 * A new detector is DetectorType.DEFAULT until setType changes it.
	 */
	private DetectorType mType = DetectorType.DEFAULT;
	private double taqmanProbeInitialConcentration = TAQMAN_PROBE_INITIAL_CONCENTRATION_DEFAULT;
	private double taqmanProbeConcentration = TAQMAN_PROBE_CONCENTRATION_DEFAULT;
	private String taqmanProbeInitialConcentrationUnits = PICOMOLE_PER_MICROLITRE;
	private double taqmanProbeFinalQuantity = TAQMAN_PROBE_FINAL_QTY_DEFAULT;
	private double forwardPrimerInitialConcentration = FORWARD_PRIMER_INITIAL_CONCENTRATION_DEFAULT;
	private String forwardPrimerInitialConcentrationUnits = PICOMOLE_PER_MICROLITRE;
	private double forwardPrimerFinalQuantity = FORWARD_PRIMER_FINAL_QTY_DEFAULT;
	private double reversePrimerInitialConcentration = REVERSE_PRIMER_INITIAL_CONCENTRATION_DEFAULT;
	private String reversePrimerInitialConcentrationUnits = PICOMOLE_PER_MICROLITRE;
	private double reversePrimerFinalQuantity = REVERSE_PRIMER_FINAL_QTY_DEFAULT;
	private String mComments;
	private Date mLastModifiedDate;
	private String mOwner;
	private Date mCreatedOnDate;

	public Detector()
	{
		mCreatedOnDate = new Date(); // the created date is set by the constructor
	}

	/**
	 * Fields are assigned directly rather than through setters, so the quencher is stored exactly
	 * as given: it is not trimmed and not checked against the reporter, and null is accepted
	 * whatever the reporter is.
	 */
	public Detector(String inName, String inReporterDyeName, String inQuencherDyeName)
	{
		mName = ValidateUtils.validateRequiredName(inName, NAME_MAX);
		mReporterDyeName = ValidateUtils.validateRequiredName(inReporterDyeName);
		mQuencherDyeName = inQuencherDyeName;
	}

	@Override public void setAssayId(String id)
	{
		this.mAssayId = id;
	}

	@Override public String getAssayId()
	{
		return mAssayId;
	}

	public void setColor(Color inColor){
		mColor = inColor;
	}
	
	public Color getColor(){
		return mColor;
	}
	

	/**
	 * The quencher is appended after a hyphen only when it is non-null. For example, FAM with
	 * NFQ-MGB gives "FAM-NFQ-MGB", and VIC with a null quencher gives "VIC".
	 */
	public String getDyeNames()
    {
        return getReporterDyeName() + (getQuencherDyeName() == null? "": "-" + getQuencherDyeName() );
    }

	@Override public ABID getId()
	{
		return mId;
	}

	public void setName(String inName)
	{
		this.mName = ValidateUtils.validateRequiredName(inName, NAME_MAX);
	}

	@Override
	public String getName()
	{
		return mName;
	}

	public void setProbePrimerMixFactor(double probePrimerMixFactor)
	{
		this.mProbePrimerMixFactor = probePrimerMixFactor;
	}

	public void setReverseMixFactor(double reverseMixFactor)
	{
		this.mReverseMixFactor = reverseMixFactor;
	}

	public void setUMMFactor(double uMMFactor)
	{
		this.mMasterMixFactor = uMMFactor;
	}

	@Override
	public double getProbePrimerMixFactor()
	{
		return mProbePrimerMixFactor;
	}

	@Override
	public double getReverseMixFactor()
	{
		return mReverseMixFactor;
	}

	@Override
	public double getUMMFactor()
	{
		return mMasterMixFactor;
	}

	public void setPublic(boolean isPublic)
	{
		this.mPublic = isPublic;
	}

	@Override public boolean isPublic()
	{
		return mPublic;
	}

	/**
	 * @param inQuencherDyeName The quencher dye name (or null for no quencher)
	 */
	public void setQuencherDyeName(String inQuencherDyeName)
	{
		// The reporter is compared ignoring case against the localized SYBR and OTHER strings. If
		// the reporter is still null, neither comparison matches, so a null quencher throws
		// BusinessRuleViolationException.
		if (inQuencherDyeName == null)
		{
			// only SYBR and other reporters may have no quencher
			if (SYBR.equalsIgnoreCase(mReporterDyeName) || OTHER.equalsIgnoreCase(mReporterDyeName))
			{
				this.mQuencherDyeName = inQuencherDyeName;
			}
			else
			{
				throw new BusinessRuleViolationException(I18nHelper.getMessage(Detector.class, "Detector.NULL_QUENCHER"));
			}
		}
		else
		{
			// Surrounding whitespace is removed, so " NFQ-MGB " is stored as "NFQ-MGB" and counts
			// as equal to it in equals.
			this.mQuencherDyeName = inQuencherDyeName.trim();
		}
	}

	public String getQuencherDyeName()
	{
		return mQuencherDyeName;
	}

	public void setReporterDyeName(String inReporterDyeName)
	{
		this.mReporterDyeName = ValidateUtils.validateRequiredName(inReporterDyeName);
	}

	public String getReporterDyeName()
	{
		return mReporterDyeName;
	}

	public String getComments()
	{
		return mComments;
	}

	public void setComments(String comments)
	{
		this.mComments = comments;
	}

	public String getOwner()
	{
		return mOwner;
	}

	public void setOwner(String owner)
	{
		this.mOwner = owner;
	}

	public Date getCreatedOnDate()
	{
		return mCreatedOnDate;
	}

	public void setCreatedOnDate(Date createdOnDate)
	{
		this.mCreatedOnDate = createdOnDate;
	}

	public Date getLastModifiedDate()
	{
		return mLastModifiedDate;
	}

	public void setLastModifiedDate(Date lastModifiedDate)
	{
		this.mLastModifiedDate = lastModifiedDate;
	}

	/**
	 * Object.clone copies fields one by one. Reference fields such as the Date objects, Color and
	 * ABID are shared with the clone, not duplicated. Because the class implements Cloneable, the
	 * catch branch is not expected to run.
	 */
	public Object clone()
	{
		try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.getMessage());
        }
	}

	/**
	 * Clearing the id makes the copy a separate record rather than a second reference to the
	 * stored one. Every other field, including the dates, carries over from the clone.
	 */
	public IDetector copy(boolean inIsPublic)
	{
		final Detector result = (Detector) clone();
		result.setId(null);
		result.setPublic(inIsPublic);
		return result;
	}

	/**
	 * The check is instanceof, not an exact class match, so a subclass instance can be equal to a
	 * Detector. Id, colour, type, owner, dates and all quantities play no part in equality.
	 */
	public boolean equals(Object inOther)
	{
		if (inOther == this)
		{
			return true;
		}
		if (!(inOther instanceof Detector))
		{
			return false; // includes null comparison
		}

		Detector second = (Detector) inOther;
		return areEqual(getUniqueString(this), getUniqueString(second));
	}

	/**
	 * The string is built from interface getters, so compareTo can pass any IDetector. A null
	 * field becomes the text "null" through StringBuilder.append.
	 */
	private static String getUniqueString(IDetector det)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(det.getName());
		sb.append(SEPARATOR);
		sb.append(det.getReporterDyeName());
		sb.append(SEPARATOR);
		sb.append(det.getQuencherDyeName());
		sb.append(SEPARATOR);
		sb.append(det.getComments());

		return sb.toString();
	}

	/**
	 * Uses the same four fields as equals, so equal detectors hash alike. Example: name "A" (65)
	 * and reporter "B" (66), with a null quencher and null comments, give 65, then 17*65+66=1171,
	 * then 19907, then 338419. Long strings overflow int and wrap silently.
	 */
	public int hashCode()
	{
		int result = (mName == null ? 0 : mName.hashCode());
		result = 17 * result + (mReporterDyeName == null ? 0 : mReporterDyeName.hashCode());
		result = 17 * result + (mQuencherDyeName == null ? 0 : mQuencherDyeName.hashCode());
		result = 17 * result + (mComments == null ? 0 : mComments.hashCode());
		return result;
	}

	/**
	 * @return a simple string of the detector name e.g. "EV_43415"
	 */
	public String toString()
	{
		return mName;
	}

	public void setId(ABID inId)
	{
		this.mId = inId;
	}


	public void setIdStr(String idStr)
	{
		// The id is rebuilt from its string form by ABIDType.createABID; getIdStr gives back that
		// form through toString, or null when there is no id.
		mId = ABIDType.createABID(idStr);
	}

	public String getIdStr()
	{
		return mId == null ? null : mId.toString();
	}

	/**
	 * When called from equals, both arguments are freshly built strings, so the result comes from
	 * String.equals.
	 */
	private boolean areEqual(Object inFirst, Object inSecond)
	{
		if (inFirst == inSecond)
		{
			return true;
		}
		if (inFirst == null && inSecond == null)
		{
			return true;
		}
		if (inFirst == null || inSecond == null)
		{
			return false;
		}
		return inFirst.equals(inSecond);
	}

	@Override
	public DetectorType getType()
	{
		return mType;
	}

	public void setType(DetectorType type)
	{
		this.mType = type;
	}

	/**
	 * The units are held in separate fields and are never used to convert these values, so
	 * changing a unit leaves the stored number as it was.
	 */
	public void setTaqmanProbeInitialConcentration(double taqmanProbeInitialQuantity)
	{
		this.taqmanProbeInitialConcentration = taqmanProbeInitialQuantity;
	}

	public void setTaqmanProbeConcentration(double taqmanProbeQuantity)
	{
		this.taqmanProbeConcentration = taqmanProbeQuantity;
	}

	public void setTaqmanProbeInitialConcentrationUnits(String units)
	{
		this.taqmanProbeInitialConcentrationUnits = units;
	}

	public void setTaqmanProbeFinalQuantity(double taqmanProbeFinalQuantity)
	{
		this.taqmanProbeFinalQuantity = taqmanProbeFinalQuantity;
	}

	public double getTaqmanProbeInitialConcentration()
	{
		return taqmanProbeInitialConcentration;
	}

	@Override public double getTaqmanProbeConcentration()
	{
		return taqmanProbeConcentration;
	}

	public String getTaqmanProbeInitialConcentrationUnits()
	{
		return taqmanProbeInitialConcentrationUnits;
	}

	public double getTaqmanProbeFinalQuantity()
	{
		return taqmanProbeFinalQuantity;
	}

	public void setForwardPrimerInitialConcentration(double forwardPrimerInitialConcentration)
	{
		this.forwardPrimerInitialConcentration = forwardPrimerInitialConcentration;
	}

	public void setForwardPrimerInitialConcentrationUnits(String units)
	{
		this.forwardPrimerInitialConcentrationUnits = units;
	}

	public void setForwardPrimerFinalQuantity(double forwardPrimerFinalQuantity)
	{
		this.forwardPrimerFinalQuantity = forwardPrimerFinalQuantity;
	}

	public double getForwardPrimerInitialConcentration()
	{
		return forwardPrimerInitialConcentration;
	}

	public String getForwardPrimerInitialConcentrationUnits()
	{
		return forwardPrimerInitialConcentrationUnits;
	}

	public double getForwardPrimerFinalQuantity()
	{
		return forwardPrimerFinalQuantity;
	}

	public void setReversePrimerInitialConcentration(double reversePrimerInitialConcentration)
	{
		this.reversePrimerInitialConcentration = reversePrimerInitialConcentration;
	}

	public void setReversePrimerInitialConcentrationUnits(String units)
	{
		this.reversePrimerInitialConcentrationUnits = units;
	}

	public void setReversePrimerFinalQuantity(double reversePrimerFinalQuantity)
	{
		this.reversePrimerFinalQuantity = reversePrimerFinalQuantity;
	}

	public double getReversePrimerInitialConcentration()
	{
		return reversePrimerInitialConcentration;
	}

	public String getReversePrimerInitialConcentrationUnits()
	{
		return reversePrimerInitialConcentrationUnits;
	}

	public double getReversePrimerFinalQuantity()
	{
		return reversePrimerFinalQuantity;
	}

	@Override public int compareTo(IDetector anotherDetector)
	{
		// The strings are compared lexicographically, so detectors sort by name first, then by
		// reporter, quencher and comments. The newline separator sorts below letters, so "A" comes
		// before "AB", because '\n' (10) is less than 'B' (66).
		return getUniqueString(this).compareTo(getUniqueString(anotherDetector));
	}
}
