/*
 * Identifies one well's assay by sample and probe, inherited from SimpleAssayIdentifier, plus a
 * plate name and a well number. Equality, ordering and both comparators settle the assay part
 * through the parent class first. Only on a tie do they compare plate and well through
 * SimpleWellIdentifier's comparators. A well number of 0 acts as a wildcard in the wildcard
 * comparison, so hashCode leaves the well out to stay consistent with equals.
 */
package com.nortaro.algorithms.sds.model.impl;

import com.nortaro.algorithms.sds.model.IAssayIdentifier;
import com.nortaro.algorithms.sds.model.IWellAssayIdentifier;
import com.nortaro.algorithms.sds.model.IWellIdentifier;

import java.util.Comparator;

public class SimpleWellAssayIdentifier extends SimpleAssayIdentifier implements IWellAssayIdentifier {

    /**
     * Orders by the assay wildcard comparator and, on a tie, by the well wildcard comparator,
     * which ignores the well number unless both numbers are positive; the raw cast lets that
     * IWellIdentifier comparator take these arguments.
     */
    public static Comparator<IWellAssayIdentifier> COMPARATOR_WC = new Comparator<IWellAssayIdentifier>() {

        @Override
        public int compare(IWellAssayIdentifier o1, IWellAssayIdentifier o2) {
            int result = SimpleAssayIdentifier.COMPARATOR_WC.compare(o1, o2);
            if (result == 0){
            	result = ((Comparator) SimpleWellIdentifier.COMPARATOR_WC).compare(o1, o2);
            }
            return result;
        }
    };

    /**
     * Uses the same two steps but with the full comparators, so well 0 no longer matches other
     * wells: once the assay part ties, plate P1 wells 0 and 5 compare as -5.
     */
    public static Comparator<IWellAssayIdentifier> COMPARATOR_FULL = new Comparator<IWellAssayIdentifier>() {

        @Override
        public int compare(IWellAssayIdentifier o1, IWellAssayIdentifier o2) {
            int result = SimpleAssayIdentifier.COMPARATOR_FULL.compare(o1, o2);
            if (result == 0){
            	result = ((Comparator) SimpleWellIdentifier.COMPARATOR_FULL).compare(o1, o2);
            }
            return result;
        }
    };

	protected final String mPlateName;
	protected final int mWellNumber;

	// wildcard
	public SimpleWellAssayIdentifier(String sample, String probe){
		super(sample, probe);
		mPlateName = "";
		mWellNumber = 0;
	}

	public SimpleWellAssayIdentifier(String aSampleName, String aProbeName, String aPlateName) {
		super(aSampleName, aProbeName);
		assert aPlateName != null;
		mPlateName = aPlateName;
		mWellNumber = 0;
	}

	public SimpleWellAssayIdentifier(String sample, String probe, String plate, int well) {
		super(sample, probe);
		assert plate != null;
		mPlateName = plate;
		mWellNumber = well;
	}
	
	/**
	 * Sample and probe come from assayID, while plate and well come from wellID; the plate name
	 * must not be null.
	 */
	public SimpleWellAssayIdentifier(IAssayIdentifier assayID, IWellIdentifier wellID){
		super(assayID);
        mPlateName = wellID.getPlateName();
        assert mPlateName != null;
        mWellNumber = wellID.getWellNumber();
	}

	public SimpleWellAssayIdentifier(IWellAssayIdentifier id) {
		super(id.getSampleName(), id.getProbeName());
        mPlateName = id.getPlateName();
        assert mPlateName != null;
		mWellNumber = id.getWellNumber();
	}

	public String getPlateName(){
	    return mPlateName;
	}

	public int getWellNumber(){
	    return mWellNumber;
	}

	public static IWellAssayIdentifier wildCard(String sample, String probe){
		return new SimpleWellAssayIdentifier(sample, probe, "", 0);
	}

	public static IWellAssayIdentifier wildCard(String sample, String detector, String container){
		return new SimpleWellAssayIdentifier(sample, detector, container, 0);
	}
	
	/**
	 * Keeps the sample and probe of samdet, swaps in the given plate and sets well 0, the well
	 * wildcard.
	 */
	public static IWellAssayIdentifier wildCard(SimpleWellAssayIdentifier samdet, String container){
		return new SimpleWellAssayIdentifier(samdet.getSampleName(), samdet.getProbeName(), container, 0);
	}

    @Override
    public int hashCode() {
        // The hash is cached in mHashcode, where 0 means not yet computed, so a hash that works
        // out to 0 is recomputed on every call.
        if (mHashcode == 0){
            int temp =  super.hashCode();
            // The well number is left out, as well 0 equals every well on the plate.
            temp ^= mPlateName.hashCode();
            mHashcode = temp;
        }
        return mHashcode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if(o instanceof IWellAssayIdentifier) {
            if( compareTo((IWellAssayIdentifier) o) == 0 ) return true;
        }
        return false;
    }

    @Override
    public int compareTo(IAssayIdentifier other) {
        int result = super.compareTo(other);
        // Plate and well are compared only when the assay part ties and the other object carries
        // them; a plain IAssayIdentifier is compared by assay alone.
        if(result == 0 && other instanceof IWellAssayIdentifier){
        	IWellAssayIdentifier iwai = (IWellAssayIdentifier)other;
            result = ((Comparator) SimpleWellIdentifier.COMPARATOR_WC).compare(this, iwai);
        }
        return result;
    }

	@Override
    public String toString(){
	    // Appends plate and well to the parent text; for example, plate P1 well 5 adds "P1.5".
	    StringBuffer result = new StringBuffer(super.toString());
	    result.append(mPlateName + "." + mWellNumber);
	    return result.toString();
	}

}
