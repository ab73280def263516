package com.nortaro.algorithms.sds.expression.model.rq;

/**
 * One ddCt result, the fold change (RQ) derived from it, and that fold change's lower and upper
 * bounds.
 */
public interface IRelativeQuantitation
{

    double getDDCt();

    double getRQ();

    double getRQMin();

    double getRQMax();

    /**
     * calculate the percent knockdown based on this library member knocking down expression of the (probe,calibrator) vs (probe, sample)
     *
     * @return the percent knockdown, positive meaning this is knocking down, negative meaning this is knocking up
     */
    double getPercentKnockdown();
}
