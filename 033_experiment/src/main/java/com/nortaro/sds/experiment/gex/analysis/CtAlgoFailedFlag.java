/*
 * Flags wells whose error codes include one from 400 to 499, unless ThresholdingAlgoFailedFlag
 * also reports a thresholding failure in the same list, in which case this flag is not set for
 * that entry. Its ID, acronym, name and description come from localized message keys.
 */
package com.nortaro.sds.experiment.gex.analysis;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.util.Iterator;
import java.util.List;

public class CtAlgoFailedFlag extends AbstractCtAlgoFailedFlag
{
    private static final I18nHelper i18nHelper = new I18nHelper(CtAlgoFailedFlag.class);

    private String CAF = "CtAlgoFailedFlag.CAF";

    private String CTFAIL = "CtAlgoFailedFlag.CTFAIL";

    private String CT_ALGORITHM_FAILED = "CtAlgoFailedFlag.CT_ALGORITHM_FAILED";

    private String DESCRIPTION = "CtAlgoFailedFlag.NAME";

    public String getId()
    {
        return i18nHelper.getMessage(CAF);
    }

    public String getAcronym()
    {
        return i18nHelper.getMessage(CTFAIL);
    }

    public String getName()
    {
        return i18nHelper.getMessage(CT_ALGORITHM_FAILED);
    }

    public String getDescription()
    {
        return i18nHelper.getMessage(DESCRIPTION);
    }

    protected boolean containsFlag(List<Integer> _errorCodes)
    {
        // Both tests see the same list; for example [410] is flagged only if
        // containsThresholdingFailed returns false for it.
        return containsCtFailed(_errorCodes) && 
            !ThresholdingAlgoFailedFlag.containsThresholdingFailed(_errorCodes);
    }

    private boolean containsCtFailed(List<Integer> _errorCodes)
    {
        for (Iterator<Integer> i = _errorCodes.iterator(); i.hasNext();)
        {
            int errorCode = i.next();
            // Returns on the first code in range; an empty list gives false.
            if (errorCode >= 400 && errorCode < 500)
            {
                return true;
            }
        }
        return false;
    }

}
