/*
 * Keeps a fixed set of analysis flags in step with the experiment's thermal-cycling stages. The
 * constructor records the runtime class of each given flag and registers this object for stage
 * changes on the experiment's TC protocol. Each stage change asks the subclass whether the flags
 * belong, then adds them or strips them from the analysis protocol's flag list. Flags are matched
 * by runtime class, not by identity.
 */
package com.nortaro.sds.platform.experiment.service;

import com.nortaro.sds.platform.analysis.IAnalysisFlag;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * AbstractAnalysisFlagUpdater is responsible for managing additional analysis flags related to stage configurations.
 */
public abstract class AbstractAnalysisFlagUpdater implements PropertyChangeListener {
    protected IExperiment mExperiment;
    private List<IAnalysisFlag> mFlags;
    /**
     * Holds the runtime classes of the contributed flags, so any flag of one of these classes
     * counts as contributed, whoever created it.
     */
    private Set<Class> mFlagClasses = new HashSet<Class>();

    public AbstractAnalysisFlagUpdater(IExperiment experiment, List<IAnalysisFlag> flags) {
        mExperiment = experiment;
        mFlags = flags;
        for (IAnalysisFlag flag : mFlags) {
            mFlagClasses.add(flag.getClass());
        }
        ((IEventSource) mExperiment.getTCProtocol()).addPropertyChangeListener(TCProtocol.STAGES, this);
    }

    /**
     * @return true to add flags, false to remove
     */
    public abstract boolean toAddFlags();

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Evaluated on every stage event, whatever property value the event carries.
        boolean add = toAddFlags();
        if (add) {
            // Skipping the add when any matching flag is present keeps repeated stage events from
            // adding the same flags again.
            if (!containsContributedFlags()) {
                List<IAnalysisFlag> flags = mExperiment.getAnalysisProtocol().getAnalysisFlags();
                flags.addAll(mFlags);
                // The edited list is written back through the setter, so the protocol is given the
                // new list rather than relying only on the in-place change.
                mExperiment.getAnalysisProtocol().setAnalysisFlags(flags);
            }
        } else {
            // Only when at least one matching flag is present, which avoids a setter call when
            // there is nothing to remove.
            if (containsContributedFlags()) {
                List<IAnalysisFlag> flags = mExperiment.getAnalysisProtocol().getAnalysisFlags();
                removeFlags(flags);
                mExperiment.getAnalysisProtocol().setAnalysisFlags(flags);
            }
        }
    }

    /**
     * Removes every entry whose class is in mFlagClasses, through the iterator so the list can
     * change during the loop without a ConcurrentModificationException.
     */
    private void removeFlags(List<IAnalysisFlag> flags) {
        Iterator<IAnalysisFlag> iter = flags.iterator();
        while (iter.hasNext()) {
            IAnalysisFlag flag = iter.next();
            if (mFlagClasses.contains(flag.getClass())) {
                iter.remove();
            }
        }
    }

    /**
     * Returns true on the first match, so a single flag of any contributed class is enough, even
     * if the others are absent.
     */
    public boolean containsContributedFlags() {
        for (IAnalysisFlag flag : mExperiment.getAnalysisProtocol().getAnalysisFlags()) {
            if (mFlagClasses.contains(flag.getClass())) {
                return true;
            }
        }
        return false;
    }
}
