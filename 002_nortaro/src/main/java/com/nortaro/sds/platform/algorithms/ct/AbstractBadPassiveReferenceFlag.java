/*
 * Shared base for the bad passive reference flags. It fixes the BADROX acronym, reads the name and
 * description from localized messages, applies to wells and is never the last analysis step. The
 * subclasses supply the criteria and doFlagging.
 */
package com.nortaro.sds.platform.algorithms.ct;

import com.nortaro.sds.platform.analysis.AbstractAnalysisFlag;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IWell;

public abstract class AbstractBadPassiveReferenceFlag extends AbstractAnalysisFlag
{
    @Override
    public String getAcronym()
    {
        return "BADROX";
    }

    public String getName()
    {
        return I18nHelper.getMessage(AbstractBadPassiveReferenceFlag.class, "AbstractBadPassiveReferenceFlag.NAME");
    }

    public String getDescription()
    {
        return I18nHelper.getMessage(AbstractBadPassiveReferenceFlag.class, "AbstractBadPassiveReferenceFlag.DESCRIPTION");
    }

    public Class getFlagableType()
    {
        return IWell.class;
    }

    public boolean isLastAnalysisStep()
	{
		return false;
	}
}
