/*
 * Flags wells whose Ct error codes include one from 200 to 299, with its ID, acronym, name and
 * description all read as localized messages from the keys held in its fields.
 */
package com.nortaro.sds.experiment.gex.analysis;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.util.Iterator;
import java.util.List;

public class BaselineAlgoFailedFlag extends AbstractCtAlgoFailedFlag
{
    private static final I18nHelper i18nHelper = new I18nHelper(BaselineAlgoFailedFlag.class);

    private String BAF = "BaselineAlgoFailedFlag.BAF";

    private String BLFAIL = "BaselineAlgoFailedFlag.BLFAIL";

    private String NAME = "BaselineAlgoFailedFlag.Baseline_Algorithm_Failed";

    private String DESCRIPTION = "BaselineAlgoFailedFlag.DESCRIPTION";

    @Override
    public String getId()
    {
        return i18nHelper.getMessage(BAF);
    }

    public String getAcronym()
    {
        return i18nHelper.getMessage(BLFAIL);
    }

    public String getName()
    {
        return i18nHelper.getMessage(NAME);
    }

    public String getDescription()
    {
        return i18nHelper.getMessage(DESCRIPTION);
    }

    protected boolean containsFlag(List<Integer> _errorCodes)
    {
        // Stops at the first code in range; an empty list gives false. For [105, 250] the second
        // code returns true, while [199, 300] returns false.
        for (Iterator<Integer> i = _errorCodes.iterator(); i.hasNext();)
        {
            int errorCode = i.next();
            if (errorCode >= 200 && errorCode < 300)
            {
                return true;
            }
        }
        return false;
    }

}
