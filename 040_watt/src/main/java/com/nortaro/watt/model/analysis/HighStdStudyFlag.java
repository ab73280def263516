/*
 * Flags every well of a replicate group whose Ct standard deviation passes a numeric criterion,
 * which by default is strictly greater than 0.5. It expects the metrics map to hold the replicate
 * groups under ReplicateGroup.class and the study under WattStudy.class. All matching wells are
 * collected first and then handed to the study in one call.
 */
package com.nortaro.watt.model.analysis;

import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.sds.platform.analysis.AbstractAnalysisFlag;
import com.nortaro.sds.platform.analysis.IFlagable;
import com.nortaro.sds.platform.analysis.NumericFlagCriteria;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.watt.model.study.WattStudy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HighStdStudyFlag extends AbstractAnalysisFlag
{
    /**
     * Default cutoff; with GREATER_THAN a spread of exactly 0.5 is not flagged, but 0.51 is.
     */
    private static double DEFAULT_THRESHOLD = 0.5d;

    /**
     * Replaces the inherited criteria with the numeric cutoff, and starts the flag enabled with
     * omission enabled.
     */
    protected void init() {
        super.init();
        mFlagCriteria = new NumericFlagCriteria(DEFAULT_THRESHOLD, NumericFlagCriteria.Operator.GREATER_THAN);
        setEnabled( true);
        setOmitEnabled( true);
    }

    public String getAcronym() {
        return "HIGHSD";
    }

    public String getId() {
        return "SHSD";
    }

    public String getName() {
        return I18nHelper.getMessage( HighStdStudyFlag.class, "HighStdStudyFlag.NAME");
    }

    /**
     * The flagables argument is not used; wells come only from the replicate groups, so every well
     * of a flagged group is flagged, not just the outlying ones.
     */
    public void doFlagging(IFlagable[] flagables, Map metrics)
    {	Set<ReplicateGroup> groups= (Set<ReplicateGroup>) metrics.get(ReplicateGroup.class);
        WattStudy study = (WattStudy)metrics.get(WattStudy.class);
        List<IGexValue> wells = new ArrayList<IGexValue> ();
        
        for( ReplicateGroup grp : groups)
        {	if( mFlagCriteria.isSatisfied(new Double(grp.getCtStdDev())))
            {	List<IGexValue> list = grp.getWellList();
                for( IGexValue well : list)
                    wells.add(well);
            }
        }
        // Flags are applied through the study in one call for all collected wells, not well by
        // well.
        study.addFlagtoWells(wells, this);
    }

    public String getAttribute() {
        return I18nHelper.getMessage(HighStdStudyFlag.class, "HighStdStudyFlag.ATTR");
    }

    public String getDescription() {
        return I18nHelper.getMessage(HighStdStudyFlag.class, "HighStdStudyFlag.DESCR");
    }

    /**
     * Ties this flag to RqBasedFlagging rather than to the Rn-based or Ct flagging used by the
     * other study flags.
     */
    public Class getMetricsGeneratingClass() {
        return RqBasedFlagging.class;
    }

    public Class getFlagableType() {
        return IWell.class;
    }
    
    public boolean isLastAnalysisStep() {
        return false;
    }  
}
