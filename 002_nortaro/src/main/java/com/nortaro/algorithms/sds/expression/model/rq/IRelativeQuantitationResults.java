/*
 * Read view of relative quantitation results at three levels: per study, per plate consensus and
 * per well expression value. It also holds the omitted wells and the probe, sample and calibrator
 * name lists.
 */
package com.nortaro.algorithms.sds.expression.model.rq;

import com.nortaro.algorithms.sds.expression.ISAResults;
import com.nortaro.algorithms.sds.expression.model.IAssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.IConsensus;
import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.algorithms.sds.expression.model.IWellAssayIdentifier;

import java.util.List;

public interface IRelativeQuantitationResults extends ISAResults
{
    List<? extends IStudyResult> getStudyResults();

    List<? extends IConsensus> getPlateResults();

    List<? extends IGexValue> getWellResults();

    List<? extends IGexValue> getOmittedWells();

    /**
     * Returns every well result matching the identifier rather than one.
     */
    List<? extends IGexValue> getWellResultsFor(IWellAssayIdentifier wellAssayIdentifier);

    /**
     * In RelativeQuantitationResults these single lookups create and store an empty entry when
     * none exists.
     */
    IGexValue getWellResult(IWellAssayIdentifier wai);

    IConsensus getPlateResult(IWellAssayIdentifier wai);

    IStudyResult getStudyResult(IAssayIdentifier aai);

    List<String> getProbeNames();

    List<String> getSampleNames();

    List<String> getCalibratorNames();

}
