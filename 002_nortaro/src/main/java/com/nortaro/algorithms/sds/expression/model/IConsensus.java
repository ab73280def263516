/*
 * Combines an assay identifier and bit flags with stats, controlled stats, average and
 * standard-error weights, group info and a list of well assay identifiers.
 */
package com.nortaro.algorithms.sds.expression.model;

import java.util.List;

public interface IConsensus extends IAssayIdentifier, IBitFlags {

    public IStats getStats();

    public IStats getControlledStats();

    public void setStats(IStats value);

    public void setControlledStats(IStats controlValue);

    public double getAverageWeight();

    public double getStandardErrorWeight();

    public void setWeightInfo(double weight, boolean isStdErr);

    public String getGroupInfo();

    public List<? extends IWellAssayIdentifier> getList();

    public void setList(List<? extends IWellAssayIdentifier> list);
}
