package com.nortaro.algorithms.sds.model.impl;

import com.nortaro.algorithms.sds.model.IAssayIdentifier;

import java.util.Comparator;

/**
 * Two SimpleResultIDs can be compared with a simple "equals" test; the "hashcode" is based only on the mSampleName
 * and mProbeName.
 * However, for sorting purporses, use COMPARATOR_WC - this Comparator uses "wildcards" for one or more of the fields.
 */
public class SimpleAssayIdentifier implements IAssayIdentifier, Comparable<IAssayIdentifier>
{

	/**
	 * compareWC treats a zero-length name as equal to any other name.
	 */
	public static final String WILDCARD = "";

	public static Comparator<IAssayIdentifier> COMPARATOR_WC = new Comparator<IAssayIdentifier>()
	{
		/**
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		public int compare(IAssayIdentifier o1, IAssayIdentifier o2)
		{
			int result = compareWC(o1.getSampleName(), o2.getSampleName());
			if (result == 0)
			{
				result = compareWC(o1.getProbeName(), o2.getProbeName());
			}
			return result;
		}
	};

	/**
	 * This compares names plainly with no wildcard, so an empty name sorts before others.
	 */
	public static Comparator<IAssayIdentifier> COMPARATOR_FULL = new Comparator<IAssayIdentifier>()
	{

		public int compare(IAssayIdentifier o1, IAssayIdentifier o2)
		{
			int result = o1.getSampleName().compareTo(o2.getSampleName());
			if (result == 0)
			{
				result = o1.getProbeName().compareTo(o2.getProbeName());
			}
			return result;
		}
	};

	//	Member data:
	protected final String mSampleName;
	protected final String mProbeName;
	protected int mHashcode;

	public SimpleAssayIdentifier(String sampleName, String probeName)
	{
		// The asserts only run with assertions enabled.
		assert sampleName != null;
		assert probeName != null;

		mSampleName = sampleName;
		mProbeName = probeName;
	}

	public SimpleAssayIdentifier(IAssayIdentifier ri)
	{
		mSampleName = ri.getSampleName();
		mProbeName = ri.getProbeName();

		assert mSampleName != null;
		assert mProbeName != null;
	}

	public String getProbeName()
	{
		return mProbeName;
	}

	public String getSampleName()
	{
		return mSampleName;
	}

	public int hashCode()
	{
		// The hash is cached lazily, and 0 means not yet computed, so a hash of exactly 0 is
		// recomputed on each call. XOR makes equal sample and probe names hash to 0: "A","A" gives
		// 0.
		if (mHashcode == 0)
		{
			int temp = 0;
			temp ^= mSampleName.hashCode();
			temp ^= mProbeName.hashCode();
			mHashcode = temp;
		}
		return mHashcode;
	}

	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (o instanceof IAssayIdentifier)
		{
			if (COMPARATOR_FULL.compare(this, (IAssayIdentifier) o) == 0)
			{
				return true;
			} else
			{
				return false;
			}
		}
		return false;
	}

	/**
	 * Identifiers with an empty name compare as equal to any identifier here. "a"
	 * and "b" both match "", yet still differ from each other.
	 */
	public int compareTo(final IAssayIdentifier other)
	{
		return COMPARATOR_WC.compare(this, other);
	}

	static int compareWC(String s1, String s2)
	{
		// The same reference, including both null, returns 0 before the length check. A single
		// null throws NullPointerException.
		if (s1 == s2)
		{
			return 0;
		}
		if (s1.length() == 0 || s2.length() == 0)
		{
			return 0;
		}
		return s1.compareTo(s2);
	}

	public String toString()
	{
		return getSampleName() + "." + getProbeName();
	}
}
