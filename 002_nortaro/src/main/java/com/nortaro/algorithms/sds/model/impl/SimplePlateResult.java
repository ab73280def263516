package com.nortaro.algorithms.sds.model.impl;

import com.nortaro.algorithms.sds.model.IPlateResult;
import com.nortaro.algorithms.sds.model.IWellResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * Equality and hashcode of this object is all
 * based on the collection of IWellResults held
 * within. So that means that any extraneous data
 * gets ignored, for computing equality and also
 * hashcode
 *
 */
public class SimplePlateResult implements IPlateResult
{
	public static final String CVSheader = 
		"$Header: /projects/aztec/src/java/com.nortaro.sds.platform/" +
		"src/com/nortaro/sds/component/model/impl/SimplePlateResult.java,v 1.4 2006/03/03 20:05:13 devuser Exp $";

	private static final String CLASS_NAME = SimplePlateResult.class.getName();
	private static final boolean DEBUG = false;
	private static final boolean CHECK = false;

	//    Names of properties exposed:
	private static final String PROP_PLATE = "plate";
	private static final String PROP_WELLS = "wells";

	//    Member data:
	protected String mName;
	protected List<IWellResult> mWells;

    public SimplePlateResult(String aName)
	{
		this.setName(aName);
	}

	public void setName(String aName)
	{
		// A null name is ignored and the previous name is kept. The constructor with null leaves
		// mName null.
		if (aName != null)
			mName = aName;
	}

	public String getName()
	{
		return mName;
	}

    /**
     * Always NaN in this class.
     */
    public double getCtAvg() {
        return Double.NaN;
    }

    public double getCtStandardError() {
        return Double.NaN;
    }


    /**
     * The list is stored by reference, so the caller and this object share it. The assert only
     * runs with assertions enabled.
     */
    public void setWells(List<IWellResult> aCollection)
	{
		assert (aCollection != null) : "collection cannot be null.";
		if (aCollection != mWells)
		{
			mWells = aCollection;
		}
	}

    /**
	 * Returns the backing list for this plate component.
	 * @return java.util.List: the backing list for this plate component.
	 */
	public List<IWellResult> getList()
	{
		// The list is created on first use, so getList never returns null. equals and hashCode
		// call it too, so comparing can create the list.
		if (mWells == null)
		{
			mWells = new ArrayList<IWellResult>();
		}
		return mWells;
	}

	/**
	 * Null entries are skipped and duplicates collapse. HashSet gives no ordering.
	 */
	public Collection<String> getProbeNames()
	{
		Collection<String> result = new HashSet<String>();
		for (IWellResult myResult : this.getList())
		{
			if (myResult != null)
			{
				result.add(myResult.getProbeName());
			}
		}

		return result;
	}

	public Collection<String> getSampleNames()
	{
		Collection<String> result = new HashSet<String>();
		for (IWellResult myResult : this.getList())
		{
			if (myResult != null)
			{
				result.add(myResult.getSampleName());
			}
		}
		return result;
	}

	/**
	 * Adds aWell to the list if it's not already
	 * present. Return true if it was successful.
	 * @param aWell IWellResult to add.
	 * @return boolean: true if aWell was successfully added.
	 */
	public boolean add(IWellResult aWell)
	{
		assert (aWell != null) : "well cannot be null.";

		boolean result = false;
		// contains uses IWellResult.equals and scans the whole list, so adding n wells costs about
		// n²/2 comparisons. A duplicate is not added and false is returned.
		if (!this.getList().contains(aWell))
		{
			result = this.getList().add(aWell);
		}

		return result;
	}


	/**
	 * The hash follows the list's contents and order, and the name is ignored. Changing the list
	 * after storing this in a hashed collection leaves it under the old hash.
	 */
	public int hashCode()
	{
		// quick, dirty, and simple hashcode technique
		int result;

		result = this.getList().hashCode();

		return result;
	}

	/**
	 * Overrides super method.
	 * 
	 * @param aObject Object to compare this object to.
	 * @return boolean: true if object compared is equivalently valued.
	 */
	public boolean equals(Object aObject)
	{
		boolean result;
		if (this == aObject)
		{
			result = true;
		} else if (aObject instanceof SimplePlateResult)
		{
			// good to go
			SimplePlateResult other = (SimplePlateResult) aObject;

			// Equal when the lists hold equal wells in the same order, whatever the names.
			// Subclass instances can be equal too.
			return this.getList().equals(other.getList());
		} else
		{
			result = false;
		}
		return result;
	}

}
