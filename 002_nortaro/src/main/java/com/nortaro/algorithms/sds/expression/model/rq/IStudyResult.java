/*
 * Study-level result for one assay identifier, carrying bit flags. It holds delta Ct statistics, a
 * mean Ct, target and calibrator well collections, and one relative quantitation result per
 * calibrator name.
 */
package com.nortaro.algorithms.sds.expression.model.rq;

import com.nortaro.algorithms.sds.expression.model.IAssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.IBitFlags;
import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.algorithms.sds.expression.model.IStats;

import java.util.Collection;
import java.util.Set;

/**
 * A study replicate
 * <p/>
 * On the same device/plate/assay
 */
public interface IStudyResult extends IAssayIdentifier, IBitFlags
{
    void setDeltaCTStats(IStats stats);

    IStats getDeltaCTStats();

    void setCTMean(double ctMean);

    /**
     * @return the mean Ct under this probe/sample combination
     */
    double getCTMean();

    /**
     * StudyResult returns the result previously stored under that calibrator name, or null if
     * there was none.
     */
    IRelativeQuantitation setRQResult(String calibrator, IRelativeQuantitation rqr);

    /**
     * StudyResult never returns null here: an unknown calibrator yields a shared result whose
     * values are all NaN.
     */
    IRelativeQuantitation getRQResult(String calibrator);

    Set<String> getCalibratorStringSet();

    String getWechser();

    Collection<? extends IGexValue> getTargetWells();

    Collection<? extends IGexValue> getCalibratorWells();

    void setCalibratorWells(Collection<? extends IGexValue> calibratorWells);

    void setTargetWells(Collection<? extends IGexValue> targetWells);
}
