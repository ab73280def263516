package com.nortaro.algorithms.sds.expression.model.impl;

import com.nortaro.algorithms.sds.expression.model.IAssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.IWellAssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.IWellIdentifier;
import com.nortaro.algorithms.sds.expression.util.CheckParam;

import java.util.Comparator;

/**
 * WellAssayIdentifier is the id of an assay as described in IWellAssayIdentifier.<br>
 * This implementation provides compareTo==0 on empty("") fields if one of the
 * fields is empty.  This allows a WellAssayIdentifier to serve as an identifier
 * for a particular assay at a particular location, or for all assays at a similar location.<br>
 * This WellAssayIdentifier extends AssayIdentifier which matches on empty
 * fields in general.<br>
 * <br>
 * When one is created with empty("") string values for the fields, those fields are
 * considered wild and will match any other field in matching operations.<br>
 * <br>
 * */
public class WellAssayIdentifier extends AssayIdentifier implements IWellAssayIdentifier
{

    /**
     *  Comparator that compares with WildCarding on '' fields.
     */
    static public Comparator<IWellAssayIdentifier> COMPARATOR_WC =
            new Comparator<IWellAssayIdentifier>() {
                public int compare (IWellAssayIdentifier o1,
                                    IWellAssayIdentifier o2) {
                    // The assay fields are compared first; the well location is compared only when
                    // they match.
                    int result = AssayIdentifier.COMPARATOR_WC.compare(o1,o2);
                    if(result == 0) result = WellIdentifier.COMPARATOR_WC.compare(o1,o2);
                    return result;
                    }
                };

    /**
     *  Comparator that compares without wildcarding.
     */
    static public Comparator<IWellAssayIdentifier> COMPARATOR_FULL =
            new Comparator<IWellAssayIdentifier>() {
                public int compare (IWellAssayIdentifier o1,
                                    IWellAssayIdentifier o2) {
                    int result = AssayIdentifier.COMPARATOR_FULL.compare(o1,o2);
                    if(result == 0) result = WellIdentifier.COMPARATOR_FULL.compare(o1,o2);
                    return result;
                    }
                };

    protected final String mPlateName;
    protected final int mWellNumber;

    /**
     * Ctor.
     *
     * @param sample Sample name or "" for wildcard.
     * @param probe Probe name or "" for wildcard, can not be null.
     * @param task Task name or "" for wildcard, can not be null.
     * @param plate name or "" for wildcard, can not be null.
     * @param well number or -1 for wildcard.
     */
    public WellAssayIdentifier(String sample, String probe, String task, String plate, int well)
        {
        // A null sample is accepted here and becomes "?" in the superclass, while probe, task and
        // plate must be non-null.
        super(sample, probe,task);
        CheckParam.notNull(plate);
        mPlateName = plate;
        mWellNumber = well;
        }

    /**
     * Ctor.
     *
     * @param assayID the assay identifier to copy.
     * @param well location for the identifier; its plate name can not be null.
     */
    public WellAssayIdentifier (IAssayIdentifier assayID, IWellIdentifier well)
        {
        super(assayID);
        // Only the plate name is null-checked; the well number is copied exactly as given.
        mPlateName   = well.getPlateName();
        CheckParam.notNull(mPlateName);
        mWellNumber = well.getWellNumber();
        }

    /**
     * Ctor.
     *
     * @param assayID the assay identifier to copy.
     * @param plate plate name, can not be null.
     * @param well well number.
     */
    public WellAssayIdentifier (IAssayIdentifier assayID, String plate, int well)
        {
        super(assayID);
        CheckParam.notNull(plate);
        mPlateName   = plate;
        mWellNumber = well;
        }

    public WellAssayIdentifier(IWellAssayIdentifier id)
        {
        super(id);
        mPlateName   = id.getPlateName();
        CheckParam.notNull(mPlateName);
        mWellNumber = id.getWellNumber();
        }

    @Override
    public String getPlateName()
        {
        return mPlateName;
        }

    @Override
    public int getWellNumber()
        {
        return mWellNumber;
        }

    public static IWellAssayIdentifier wildCard(String sample, String probe)
        {
        // The empty plate and a well of -1 are the wildcard values named in the constructor
        // documentation, so this matches the sample and probe on any task and at any location.
        return new WellAssayIdentifier(sample,probe, "", "",-1);
        }

    public static IWellAssayIdentifier wildCard(String sample, String probe, String task)
        {
        return new WellAssayIdentifier(sample,probe, task, "",-1);
        }

    public static IWellAssayIdentifier wildCard(String sample, String detector, String task, String container)
        {
        return new WellAssayIdentifier(sample,detector,task,container,-1);
        }

    public static IWellAssayIdentifier wildCard(WellAssayIdentifier samdet, String container)
        {
        // This keeps the sample, probe and task from samdet, but replaces its plate with container
        // and sets the well to -1.
        return new WellAssayIdentifier(samdet,container,-1);
        }

    @Override
    public int hashCode()
        {
        // super.hashCode() first stores the assay-only hash in the shared cache field. That value
        // is then overwritten here with the hash that includes plate and well.
        if (mHashcode == 0)
            {
            int temp = super.hashCode();
            // The well number is left out, as a negative one equals every well on the plate.
            temp ^= mPlateName.hashCode();
            mHashcode = temp;
            }
        return mHashcode;
        }

    @Override
    public boolean equals (Object o)
        {
        if (this == o) return true;

        if (o instanceof IWellAssayIdentifier)
            return compareTo((IWellAssayIdentifier)o) == 0;
        else
            return false;
        }

    @Override
    public int compareTo(IAssayIdentifier other)
        {
        int result = super.compareTo(other);

        // When other is only an assay identifier, just the assay fields are compared, so this can
        // equal any assay identifier with matching sample, probe and task.
        if (result == 0 && other instanceof IWellAssayIdentifier)
            {
            // assay parts match; compare the well location with wildcarding
            final IWellAssayIdentifier iwai = (IWellAssayIdentifier)other;
            result = WellIdentifier.COMPARATOR_WC.compare(this,iwai);
            }

        return result;
        }

    public String toString() {
        final StringBuffer result = new StringBuffer(super.toString());

        // Produces e.g. "S1.P1.T1.Plate1.5", or "S1.P1.Plate1.5" when the task is empty.
        result.append("."+mPlateName + '.' + mWellNumber);
        return result.toString();
        }
}
