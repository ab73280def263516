package com.nortaro.sds.platform.analysis;

import java.util.Set;

public interface IFlagable 
{
    /**
     * Returns the flags.
     * @return the flags.
     */
    Set<IAnalysisFlag> getFlags();

    /**
     * Adds an analysis flag.
     * @param flag the analysis flag.
     *  Also see clearFlags
     * @return <code>true</code> if flag added; <code>false</code> otherwise.
     */
    boolean addFlag(IAnalysisFlag flag);

    /**
     * Removes an analysis flag.
     * @param flag the analysis flag.
     *  Also see clearFlags
     * @return <code>true</code> if flag removed; <code>false</code> otherwise.
     */
    boolean removeFlag(IAnalysisFlag flag);

    /**
     * Removes all flags.
     * Also see addFlag removeFlag
     */
    void clearFlags();

    /**
     * If well is omitted by filtering
     */
    boolean isOmittedByFiltering( );
}
