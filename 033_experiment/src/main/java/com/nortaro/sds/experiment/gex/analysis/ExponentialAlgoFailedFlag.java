/*
 * Flags wells whose error codes include one from 100 to 199, and adds NTC and blocked-IPC task
 * filters to the inherited filter list at init. Its doFlagging replaces the base loop: it first
 * finds out whether markers are in use, then gathers for each well the set of detector names whose
 * entry matches and is not masked, and hands those sets to the inherited
 * processByMarkerOrDetectecor.
 */
package com.nortaro.sds.experiment.gex.analysis;

import com.nortaro.sds.platform.analysis.BlockedIPCFlagFilter;
import com.nortaro.sds.platform.analysis.IFlagable;
import com.nortaro.sds.platform.analysis.MetricsMapWithWellList;
import com.nortaro.sds.platform.analysis.NTCFlagFilter;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IWell;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExponentialAlgoFailedFlag extends AbstractCtAlgoFailedFlag
{
    private static final I18nHelper i18nHelper = new I18nHelper(ExponentialAlgoFailedFlag.class);

    private String EAF = "ExponentialAlgoFailedFlag.EAF";

    private String EXPFAIL = "ExponentialAlgoFailedFlag.EXPFAIL";

    private String EXPONENTIAL_ALGORITHM_FAILED = "ExponentialAlgoFailedFlag.EXPONENTIAL_ALGORITHM_FAILED";

    private String DESCRIPTION = "ExponentialAlgoFailedFlag.DESCRITION";

    @Override
    protected void init()
    {
        // The base setup runs first, and the two filters are appended after whatever it placed in
        // mTaskedBasedFlagFilters.
        super.init();
        mTaskedBasedFlagFilters.add(NTCFlagFilter.INSTANCE);
        mTaskedBasedFlagFilters.add(BlockedIPCFlagFilter.INSTANCE);
    }

    public String getId()
    {
        return i18nHelper.getMessage(EAF);
    }

    public String getAcronym()
    {
        return i18nHelper.getMessage(EXPFAIL);
    }

    public String getName()
    {
        return i18nHelper.getMessage(EXPONENTIAL_ALGORITHM_FAILED);
    }

    public String getDescription()
    {
        return i18nHelper.getMessage(DESCRIPTION);
    }

    public void doFlagging(IFlagable[] _flagables, Map _metrics)
    {
        MetricsMapWithWellList mapList = (MetricsMapWithWellList) _metrics.get("errorCodes");
        if(mapList != null)
        {
            List<List<Integer>> errorCodes = (List<List<Integer>>) mapList.getMetricsMap().get("errorCodes");
            if(errorCodes != null)
            {
                // The same isMarkerUsed value drives both the masking of entries and the
                // processing of the counts.
                boolean isMarkerUsed = isMarkerUsed(_flagables);
                Set[] counts = setupCountByWell(_flagables, mapList, errorCodes, isMarkerUsed);
                processByMarkerOrDetectecor(_flagables, isMarkerUsed, counts);
            }
        }
    }

    private Set[] setupCountByWell(IFlagable[] _flagables, MetricsMapWithWellList mapList,
        List<List<Integer>> errorCodes, boolean isMarkerUsed)
    {
        // One set per flagable, in the same order as _flagables; wells with no matching entry keep
        // an empty set.
        Set[] counts = new Set[_flagables.length];
        for(int i=0;i<counts.length;i++)
        {
            // A set keeps each detector name once, so repeated entries for one well and detector
            // count once; a well with matching entries for detectors A and B ends with {A, B}.
            counts[i] = new HashSet();
        }

        int size = errorCodes.size();
        for(int i=0; i < size; i++)
        {
            if(getCriteria().isSatisfied(containsFlag(errorCodes.get(i))))
            {
                Integer wellIndex = mapList.getWells().get(i);
                String detectorName = mapList.getDetectorNames().get(i);
                IWell well = (IWell) _flagables[wellIndex.intValue()];
                // Entries that toMask accepts for this well and detector are left out of the
                // counts entirely.
                if (!(toMask(well, detectorName, isMarkerUsed)))
                {
                    counts[wellIndex.intValue()].add(detectorName);                    
                }
            }
        }
        return counts;
    }

    protected boolean containsFlag(List<Integer> _errorCodes)
    {
        for (Iterator<Integer> i = _errorCodes.iterator(); i.hasNext();)
        {
            int errorCode = i.next();
            // Returns on the first code from 100 to 199; [150] gives true, [99, 200] gives false.
            if (errorCode >= 100 && errorCode < 200)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Every well and detector are accepted here.
     */
    protected boolean acceptWell(IWell well, String detectorName) {
        return true;
    }

}
