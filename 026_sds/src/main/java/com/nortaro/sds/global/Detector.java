/*
 * Represents one detector as a mutable, serializable value holding a name, reporter and quencher
 * dyes, color, owner, group, task, comments, assay ID and two dates. Every quencher passes through
 * getCorrectQuencherName, so the non-fluorescent quencher is stored and returned as an empty
 * string. Ordering, compatibility, equality and hashing compare names without regard to case,
 * while most descriptive fields are compared exactly. Most setters throw IllegalArgumentException
 * on null input.
 */
package com.nortaro.sds.global;

import java.util.Date;

/**
 *  A detector: name, reporter and quencher dyes, and descriptive data.
 */
public class Detector
   implements java.io.Serializable, Comparable
{
	public static final String NON_FLUORESCENT_QUENCHER = "Non Fluorescent";

	public static final String DEFAULT_GROUP = "Default";

	private java.awt.Color mColor;
	private Date mCreationDate;
	private Date mModificationDate;
	private String mComments;
	private String mDescription;
	private String mDetectorGroup;
	private String mName;
	private String mOwner;
	private String mQuencher;
	private String mReporter;
	private String mTask;
	private String mAssayID;

	/**
	 * Starts every field at a non-null value: empty strings, red, the Default group and the
	 * current time for both dates. The shorter constructors chain here, so any field they leave
	 * unset is still not null when equals dereferences it.
	 */
	public Detector()
	{
		mColor = java.awt.Color.red;
		mCreationDate = new Date();
		mModificationDate = new Date();
		mComments = new String();
		mDescription = new String();
		mDetectorGroup = DEFAULT_GROUP;
		mName = new String();
		mOwner = new String();
		mQuencher = new String();
		mReporter = new String();
		mTask = new String();
		mAssayID = new String();
	}

	public Detector(String inName)
	{
		this();
		mName = inName;
	}

	public Detector(String inName, String inDescription)
	{
		this();
		mName = inName;
		mDescription = inDescription;
	}

	/**
	 * Values are stored as passed, without the setters' null checks. The group stays Default and
	 * the assay ID stays empty.
	 */
	public Detector(String inName,
					String inDescription,
					boolean inIsActiveInMasterMix,
					String inTask,
					String inReporter,
					String inQuencher,
					String inComments,
					java.awt.Color inColor,
					String inOwner,
					Date inCreationDate,
					Date inModificationDate)
	{
		this();
		mName = inName;
		mDescription = inDescription;
		mTask = inTask;
		mReporter = inReporter;
		mQuencher = getCorrectQuencherName(inQuencher);
		mComments = inComments;
		mColor = inColor;
		mOwner = inOwner;
		mCreationDate = inCreationDate;
		mModificationDate = inModificationDate;
	}

	/**
	 * Does not chain to this(), so each field is copied explicitly. The Date and Color references
	 * are shared with the source rather than duplicated, and the quencher is normalized again.
	 */
	public Detector(Detector clone)
	{
		mName = clone.mName;
		mDetectorGroup = clone.mDetectorGroup;
		mDescription = clone.mDescription;
		mTask = clone.mTask;
		mReporter = clone.mReporter;
		mQuencher = getCorrectQuencherName(clone.mQuencher);
		mComments = clone.mComments;
		mColor = clone.mColor;
		mOwner = clone.mOwner;
		mCreationDate = clone.mCreationDate;
		mModificationDate = clone.mModificationDate;
		mAssayID = clone.mAssayID;
	}

	public void setColor(java.awt.Color c)
	{
		if (c == null)
		{
			throw new IllegalArgumentException("Color must not be null");
		}

		mColor = c;
	}

	public java.awt.Color getColor() { return mColor; }

	public void setComments(String s)
	{
		if (s == null)
		{
			throw new IllegalArgumentException("Comments must not be null");
		}

		mComments = s;
	}

	public String getComments() { return mComments; }

	/**
	 * Detectors with different names, ignoring case, are always compatible. Only detectors with
	 * the same name must also agree on reporter and normalized quencher. For example, "SNP1" with
	 * quencher "Non Fluorescent" and "snp1" with quencher "" are compatible when their reporters
	 * match, because both quenchers normalize to "".
	 */
	public boolean isCompatible(Detector otherDet)
	{
		boolean compatible = false;

		if (this.mName.equalsIgnoreCase(otherDet.mName))
		{
			// reporter and quenchers must match
			compatible = this.mReporter.equalsIgnoreCase(otherDet.mReporter) &&
			  getCorrectQuencherName(this.mQuencher).equalsIgnoreCase(getCorrectQuencherName(otherDet.mQuencher));
		}
		else
		{
			compatible = true;
		}

		return compatible;
	}

	public void setCreationDate(Date d)
	{
		if (d == null)
		{
			throw new IllegalArgumentException("Date must not be null");
		}

		mCreationDate = d;
	}

	public Date getCreationDate()
	{
		return mCreationDate;
	}

	public void setDescription(String s)
	{
		if (s == null)
		{
			throw new IllegalArgumentException("Description must not be null");
		}

		mDescription = s;
	}

	public String getDescription()
	{
		return mDescription;
	}

	public void setDetectorGroup(String detectorGroup)
	{
		// Unlike most setters, this one accepts null.
		mDetectorGroup =(detectorGroup);
	}

	public String getDetectorGroup()
	{
		return mDetectorGroup;
	}

	public static String getNonFluorescentQuencherName()
	{
		return NON_FLUORESCENT_QUENCHER;
	}

	public void setModificationDate(Date d)
	{
		if (d == null)
		{
			throw new IllegalArgumentException("Date must not be null");
		}

		mModificationDate = d;
	}

	public Date getModificationDate() { return mModificationDate; }

	public void setName(String s)
	{
		if (s == null)
		{
			throw new IllegalArgumentException("name must not be null");
		}

		if (s.equals(""))
		{
			throw new IllegalArgumentException("name must not be empty");
		}

		mName = s;
	}

	public String getName()
	{
		return mName;
	}

	public void setOwner(String s)
	{
		if (s == null)
		{
			throw new IllegalArgumentException("Owner must not be null");
		}

		mOwner = s;
	}

	public String getOwner()
	{
		return mOwner;
	}

	/**
	 * Both null and the non-fluorescent label are stored as "".
	 */
	public void setQuencher(String s)
	{
		mQuencher = getCorrectQuencherName(s);
	}

	public String getQuencher()
	{
		return getCorrectQuencherName(mQuencher);
	}

	public void setReporter(String s)
	{
		if (s == null)
		{
			throw new IllegalArgumentException("reporter must not be null");
		}

		if (s.equals(""))
		{
			throw new IllegalArgumentException("reporter must not be \"\"");
		}

		mReporter = s;
	}

	public String getReporter() {  return mReporter;   }

	/**
	 * Orders by name alone, ignoring case. Two detectors that differ only in reporter or dates
	 * compare as 0 even though equals returns false for them.
	 */
	public int compareTo(Object o)
	{
		Detector d = (Detector)o;
		return mName.compareToIgnoreCase(d.mName);
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof Detector))
		{
			return false;
		}

		Detector d = (Detector)o;

		// Group and assay ID play no part here. Dates are compared exactly, so two
		// default-constructed detectors created at different instants are unequal, while a copy
		// made by the copy constructor is equal to its source.
		return mName.equalsIgnoreCase(d.mName) &&
		  mReporter.equalsIgnoreCase(d.mReporter) &&
		  mOwner.equalsIgnoreCase(d.mOwner) &&
		  getCorrectQuencherName(mQuencher).equalsIgnoreCase(getCorrectQuencherName(d.mQuencher)) &&
		  mDescription.equals(d.mDescription) &&
		  mTask.equals(d.mTask) &&
		  mComments.equals(d.mComments) &&
		  mColor.equals(d.mColor) &&
		  mCreationDate.equals(d.mCreationDate) &&
		  mModificationDate.equals(d.mModificationDate);
	}

	/**
	 * Each character is upper-cased and then lower-cased, so names that match under
	 * equalsIgnoreCase hash the same; "Fam" and "FAM" give the same h. The description is hashed
	 * exactly, as equals compares it, so equal detectors share a hash.
	 */
	public int hashCode()
	{
		int h = 0;
		if (mName != null)
		{
			for (int i = 0; i < mName.length(); i++)
			{
				h = 31 * h + Character.toLowerCase(Character.toUpperCase(mName.charAt(i)));
			}
		}
		return 31 * h + (mDescription == null ? 0 : mDescription.hashCode());
	}

	public String toString()
	{
		return new StringBuffer()
		  .append("[Detector] - Name: ")
		  .append(mName.toLowerCase())
		  .append("; Desc: ")
		  .append(mDescription)
		  .toString();
	}

	// The non fluorescent quencher is stored as an empty name
	private static String getCorrectQuencherName(String dyeName)
	{
		// null gives "", "Non Fluorescent" gives "", and any other name is returned unchanged. The
		// match is case-sensitive, so "non fluorescent" is kept as it is.
		return dyeName == null ? "" : (dyeName.equals(NON_FLUORESCENT_QUENCHER) ? "" : dyeName);
	}

	public String getAssayID() {
		return mAssayID;
	}

	public void setAssayID(String mAssayID) {
		this.mAssayID = mAssayID;
	}
}
