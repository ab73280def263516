/*
 * Names a well by plate name and well number and supplies three orderings for it. compareTo and
 * equals use the wildcard ordering, in which a well number of 0 or below matches any well. For
 * that reason hashCode uses only the plate name.
 */
package com.nortaro.algorithms.sds.model.impl;

import com.nortaro.algorithms.sds.model.IWellIdentifier;

import java.util.Comparator;

public class SimpleWellIdentifier implements IWellIdentifier, Comparable<IWellIdentifier> {

    public static Comparator<IWellIdentifier> COMPARATOR_WC = new Comparator<IWellIdentifier>() {

        @Override
        public int compare(IWellIdentifier o1, IWellIdentifier o2) {
            int result = SimpleAssayIdentifier.compareWC(o1.getPlateName(), o2.getPlateName());
            if(result == 0){
                int pn1 = o1.getWellNumber();
                int pn2 = o2.getWellNumber();
                // Wells are compared only when both numbers are positive; otherwise the plate
                // result stands, so plate P1 wells 0 and 7 give 0, while wells 3 and 7 give -4.
                if(pn1 > 0 && pn2 > 0){
                    result = pn1 - pn2;
                }
            }
            return result;
        }
    };

    public static Comparator<IWellIdentifier> COMPARATOR_FULL = new Comparator<IWellIdentifier>() {

        @Override
        public int compare(IWellIdentifier o1, IWellIdentifier o2) {
            // Exact ordering: plain string order on the plate, then the well difference, with no
            // wildcard.
            int result = o1.getPlateName().compareTo(o2.getPlateName());
            if(result == 0){
                result = o1.getWellNumber() - o2.getWellNumber();
            }
            return result;
        }
    };

    public static Comparator<IWellIdentifier> COMPARATOR_WELLNUMBER  = new Comparator<IWellIdentifier>() {

        @Override
        public int compare(IWellIdentifier o1, IWellIdentifier o2) {
            return o1.getWellNumber() - o2.getWellNumber();
        }
    };

	protected final String mPlateName;
	protected final int mWellNumber;
	protected int mHashcode;

	public SimpleWellIdentifier(String plateName, int wellNumber) {
	    assert plateName != null;
	    mPlateName = plateName;
	    mWellNumber = wellNumber;
	}

	public String getPlateName(){
	    return mPlateName;
	}

	public int getWellNumber(){
	    return mWellNumber;
	}

    @Override
    public int hashCode() {
        // The hash is cached on the first call, and 0 marks the cache as empty, so a plate name
        // whose hash is 0 is rehashed every time.
        if (mHashcode == 0){
            int temp =  mPlateName.hashCode();
            mHashcode = temp;
        }
        return mHashcode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if(o instanceof IWellIdentifier){
            if( compareTo((IWellIdentifier) o) == 0 ) return true;
        }
        return false;
    }

    @Override
    public int compareTo(IWellIdentifier other) {
        return COMPARATOR_WC.compare(this, other);
    }

	@Override
	public String toString(){
	    return mPlateName + "." + mWellNumber;
	}

}
