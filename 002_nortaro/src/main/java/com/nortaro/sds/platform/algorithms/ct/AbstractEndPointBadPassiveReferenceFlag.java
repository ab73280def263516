/*
 * Flags a well when any signal value of the plate's passive reference dye, taken from the
 * multicomponent data, is below 500. Omitted wells are skipped.
 */
package com.nortaro.sds.platform.algorithms.ct;

import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.analysis.IFlagable;
import com.nortaro.sds.platform.analysis.NumericFlagCriteria;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IWell;

import java.util.Map;

public abstract class AbstractEndPointBadPassiveReferenceFlag extends AbstractBadPassiveReferenceFlag
{
	@Override
	protected void init()
	{
		super.init();

		// The comparison is strict: a value of 499.9 satisfies it, while 500.0 does not.
		mFlagCriteria = new NumericFlagCriteria(500.0, NumericFlagCriteria.Operator.LESS_THAN);
        mOmitEnabled = true;
	}
    
    public String getAttribute()
    {
        return I18nHelper.getMessage(AbstractEndPointBadPassiveReferenceFlag.class, "AbstractEndPointBadPassiveReferenceFlag.ATTRIBUTE");
    }

    public void doFlagging(IFlagable[] flagables, Map metrics)
    {
		// Returns without flagging when the array is empty or its first item is not a well,
		// because the reference dye name is read from the first well's plate.
		if (flagables.length == 0 || !(flagables[0] instanceof IWell))
		{
			return;
		}

        MulticomponentData data = (MulticomponentData) metrics.get(MulticomponentData.class);

        String refDye = ((IWell) flagables[0]).getPlate().getPassiveReferenceDye();

        if (data != null && refDye != null)
        {
            float[][][] dyeData = data.getSignalData();

            // The first index of the signal data also indexes flagables, so both must list the
            // wells in the same order.
            for (int i = 0; i < dyeData.length; i++)
            {
				if (!((IWell) flagables[i]).isOmitted())
				{
					int dyeIndex = data.getIndexByDye(i, refDye);

					if (dyeIndex != -1)
					{
						// For a trace of 620, 480, 510 the loop flags the well at 480 and stops.
						for (float value : dyeData[i][dyeIndex])
						{
							if (getCriteria().isSatisfied(value))
							{
								flagables[i].addFlag(this);
								break;
							}
						}
					}
				}
            }
        }
    }

}
