package com.nortaro.watt.model.study;

import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.sds.platform.experimentworkflow.BiologicalReplicateGroup;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A biological replicate group of a study: a named, coloured group (as an experiment's) whose
 * members are technical replicates (sample/target pairs) of the study's experiments.
 */
public class BiologicalReplicate extends BiologicalReplicateGroup implements Comparable<BiologicalReplicate>
{
    private Set<IStudyResult> mReplicates = new LinkedHashSet<IStudyResult>();

    /**
     * Returns the live set of the group's technical replicates.
     */
    public Set<IStudyResult> getReplicates()
    {
        return mReplicates;
    }

    public void setReplicates(Collection<? extends IStudyResult> replicates)
    {
        mReplicates = new LinkedHashSet<IStudyResult>(replicates);
    }

    /** Orders groups by name. */
    public int compareTo(BiologicalReplicate other)
    {
        return String.valueOf(getName()).compareTo(String.valueOf(other.getName()));
    }

    public String toString()
    {
        return getName();
    }
}
