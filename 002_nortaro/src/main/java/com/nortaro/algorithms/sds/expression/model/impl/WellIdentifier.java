/*
 * Identifies a well by plate name and well number, and orders such identifiers three ways. The
 * natural ordering and equals both go through COMPARATOR_WC. There a negative well number on
 * either side matches any well whose plate name compares equal. hashCode therefore uses the plate
 * name alone, so identifiers that compare equal also hash alike. COMPARATOR_FULL compares plate
 * names with String.compareTo and always compares well numbers, so a negative number sorts before
 * the wells it would match.
 */
package com.nortaro.algorithms.sds.expression.model.impl;

import com.nortaro.algorithms.sds.expression.model.IWellIdentifier;
import com.nortaro.algorithms.sds.expression.util.CheckParam;

import java.util.Comparator;

public class WellIdentifier implements IWellIdentifier, Comparable<IWellIdentifier>
{
    /**
     * Plate names are compared first by AssayIdentifier.compareWC. Well numbers are compared only
     * when both are non-negative, so on equal plates (P1,-1) vs (P1,7) gives 0, while (P1,3) vs
     * (P1,7) gives -4.
     */
    public static Comparator<IWellIdentifier> COMPARATOR_WC = new Comparator<IWellIdentifier>()
    {
        public int compare(IWellIdentifier o1, IWellIdentifier o2)
        {
            int result = AssayIdentifier.compareWC(o1.getPlateName(), o2.getPlateName());
            if (result == 0)
            {
                int wellNumber1 = o1.getWellNumber();
                int wellNumber2 = o2.getWellNumber();
                if (wellNumber1 >= 0 && wellNumber2 >= 0)
                    result = wellNumber1 - wellNumber2;
            }
            return result;
        }
    };

    public static Comparator<IWellIdentifier> COMPARATOR_FULL = new Comparator<IWellIdentifier>()
    {
        public int compare(IWellIdentifier o1, IWellIdentifier o2)
        {
            int result = o1.getPlateName().compareTo(o2.getPlateName());
            if (result == 0)
                result = o1.getWellNumber() - o2.getWellNumber();
            return result;
        }
    };

    public static Comparator<IWellIdentifier> COMPARATOR_WELLNUMBER = new Comparator<IWellIdentifier>()
    {
        public int compare(IWellIdentifier o1, IWellIdentifier o2)
        {
            return o1.getWellNumber() - o2.getWellNumber();
        }
    };

    public static final WellIdentifier WILDCARD = new WellIdentifier("", -1);

    protected final String mPlateName;
    protected final int mWellNumber;

    /**
     * Lazily cached hash, where zero means not yet computed, so a plate name whose hash is zero is
     * recomputed on every call.
     */
    protected int mHashcode;


    public WellIdentifier(String plateName, int wellNumber)
    {
        CheckParam.notNull(plateName);
        mPlateName = plateName;
        mWellNumber = wellNumber;
    }

    public String getPlateName()
    {
        return mPlateName;
    }

    public int getWellNumber()
    {
        return mWellNumber;
    }

    @Override
    public int hashCode()
    {
        if (mHashcode == 0)
        {
            // The well number is left out, as a negative one equals every well on the plate.
            int temp = mPlateName.hashCode();
            mHashcode = temp;
        }
        return mHashcode;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;

        // Equality follows COMPARATOR_WC, so an identifier with a negative well number equals each
        // well on a matching plate, and any IWellIdentifier implementation can compare equal to
        // this one.
        if (o instanceof IWellIdentifier)
            return compareTo((IWellIdentifier) o) == 0;

        return false;
    }


    public int compareTo(IWellIdentifier other)
    {
        return COMPARATOR_WC.compare(this, other);
    }

    @Override
    public String toString()
    {
        // Renders as plate, dot, well number, e.g. "P1.5", or "P1.-1" for a negative number.
        return mPlateName + "." + mWellNumber;
    }

}
