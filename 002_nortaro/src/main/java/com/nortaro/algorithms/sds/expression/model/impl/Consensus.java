/*
 * Holds the summary for one group of replicate assays: an identifier copied from another assay id,
 * stats for raw and controlled values, the member wells, a weight and flags. Stats start as
 * SimpleStats.NONE and the list starts empty, so the getters return non-null values before any
 * setter runs, and the stats and list setters reject null.
 */
package com.nortaro.algorithms.sds.expression.model.impl;

import com.nortaro.algorithms.sds.expression.model.IAssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.IConsensus;
import com.nortaro.algorithms.sds.expression.model.IStats;
import com.nortaro.algorithms.sds.expression.model.IWellAssayIdentifier;
import com.nortaro.algorithms.sds.expression.util.CheckParam;

import java.util.Collections;
import java.util.List;

/**
 * Consensus class.<br>
 * Not thread safe.<br>
 * <br>
 */
public class Consensus extends AssayIdentifier implements IConsensus
{
    protected IStats stats;
    protected IStats controlledStats;
    /**
     * Starts as the shared empty list, which cannot be modified; replace it through setList rather
     * than adding to it.
     */
    protected List<? extends IWellAssayIdentifier> list = Collections.emptyList();
    protected double wavg;
    protected boolean validStdDev;
    protected int flags;

    public Consensus(IAssayIdentifier id)
        {
        super(id);
        stats = SimpleStats.NONE;
        controlledStats = SimpleStats.NONE;
        }

    public IStats getStats()
        {
        return stats;
        }

    public IStats getControlledStats()
        {
        return controlledStats;
        }

    public void setStats(IStats stats)
        {
        CheckParam.notNull(stats);
        this.stats = stats;
        }

    public void setControlledStats(IStats stats)
        {
        CheckParam.notNull(stats);
        this.controlledStats = stats;
        }

    public void setWeightInfo(double wavg, boolean validStdDev)
        {
        this.wavg = wavg;
        this.validStdDev = validStdDev;
        }

    public double getAverageWeight()
        {
        // Clamps the weight to at least 1: a stored 0.4 or NaN gives 1, while 2.5 gives 2.5.
        return wavg > 1 ? wavg : 1;
        }

    public double getStandardErrorWeight()
        {
        // Zero when setWeightInfo marked the standard deviation invalid, otherwise the clamped
        // average weight.
        return validStdDev ? getAverageWeight() : 0;
        }

    public String getGroupInfo()
        {
        return toString();
        }

    public List<? extends IWellAssayIdentifier> getList()
        {
        return list;
        }

    public void setList (List<? extends IWellAssayIdentifier> list)
        {
        CheckParam.notNull(list);
        this.list = list;
        }

    public int getFlags()
        {
        return flags;
        }

    public void setFlags(int setThese) {
        // Flags accumulate by OR and are never cleared here: setting 0b01 then 0b10 leaves 0b11.
        flags |= setThese;
        }
}
