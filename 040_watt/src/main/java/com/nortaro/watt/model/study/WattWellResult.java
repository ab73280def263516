/*
 * A per-well expression value that also holds an ordered set of analysis flags and a modification
 * date. It reports itself omitted when the inherited manual omit state is set or when any of its
 * flags has omitting enabled, so filtering can hide a well without changing its manual setting.
 */
package com.nortaro.watt.model.study;

import com.nortaro.algorithms.sds.expression.model.impl.GexValue;
import com.nortaro.algorithms.sds.expression.model.impl.WellAssayIdentifier;
import com.nortaro.sds.platform.analysis.IAnalysisFlag;
import com.nortaro.sds.platform.analysis.IFlagable;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.log4j.Logger;

public class WattWellResult extends GexValue implements IFlagable
{
    private static final String CLASS_NAME = WattWellResult.class.getName();

    private static final Logger log = Logger.getLogger(CLASS_NAME);

    public static final String[] FLAGS_STRINGS =
    {
        "Omitted",
        "Not Expressed",
        "Grubbs",
        "Low Delta CT"
    };

    /**
     * The LinkedHashSet keeps insertion order for getFlagsString and rejects a flag that is
     * already present.
     */
    private Set<IAnalysisFlag> mAnalyFlags = new LinkedHashSet<IAnalysisFlag>();

    protected Date mDateModified;

    public WattWellResult(String aSample, String aProbe, String aPlate, String task, int aWell, double aCt)
    {
        super(aSample, aProbe, aPlate, task, aWell, aCt);
    }

    public WattWellResult(WellAssayIdentifier identifier)
    {
        super(identifier);
    }

    public Set<IAnalysisFlag> getFlags()
    {
        return mAnalyFlags;
    }

    public Date getDateModified()
    {
        return mDateModified;
    }

    public void setDateModified(Date aDateModified)
    {
        mDateModified = aDateModified;
    }

    public String getFlagsString()
    {
        StringBuffer flags = new StringBuffer();
        for (IAnalysisFlag flag : mAnalyFlags)
        {
            flags.append(flag.getAcronym() + ", ");
        }
        // Each acronym is followed by ", ", and the last two characters are cut, so flags A and B
        // become "A, B". With no flags the result is "".
        return mAnalyFlags.size() == 0 ? "" : flags.substring(0, flags.length() - 2);
    }

    /**
     * Returns false when the flag is already in the set; removeFlag likewise returns false when
     * the flag is absent.
     */
    public boolean addFlag(IAnalysisFlag flag)
    {
        return mAnalyFlags.add(flag);
    }

    public boolean removeFlag(IAnalysisFlag flag)
    {
        return mAnalyFlags.remove(flag);
    }

    public void clearFlags()
    {
        mAnalyFlags.clear();
    }

    @Override
    public boolean isOmitted()
    {
        // Combines both sources, so a filtered well reads as omitted even though isOmittedManually
        // stays false.
        return super.isOmitted() || isOmittedByFiltering();
    }

    public boolean isOmittedManually()
    {
        return super.isOmitted();
    }

    /**
     * True as soon as any flag has omitting enabled; no flags gives false.
     */
    public boolean isOmittedByFiltering()
    {
        for (IAnalysisFlag flag : mAnalyFlags)
        {
            if (flag.isOmitEnabled())
            {
                return true;
            }
        }
        return false;
    }

}
