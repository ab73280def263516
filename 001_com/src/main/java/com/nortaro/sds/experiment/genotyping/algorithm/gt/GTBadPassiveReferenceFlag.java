/*
 * Bad passive reference flag for end-point genotyping data, identified as "GTBPR", whose metrics
 * come from the normalization step.
 */
package com.nortaro.sds.experiment.genotyping.algorithm.gt;

import com.nortaro.sds.experiment.genotyping.algorithm.normalization.INormalization;
import com.nortaro.sds.platform.algorithms.ct.AbstractEndPointBadPassiveReferenceFlag;

public class GTBadPassiveReferenceFlag extends AbstractEndPointBadPassiveReferenceFlag {

    public String getId() {
        return "GTBPR";
    }

    public Class getMetricsGeneratingClass() {
        return INormalization.class;
    }
}
