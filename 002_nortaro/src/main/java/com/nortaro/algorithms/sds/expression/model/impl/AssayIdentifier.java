package com.nortaro.algorithms.sds.expression.model.impl;

import com.nortaro.algorithms.sds.expression.model.IAssayIdentifier;
import com.nortaro.algorithms.sds.expression.util.CheckParam;

import java.util.Comparator;

/**
 * AssayIdentifier is the id of an assay as described in IAssayIdentifier consisting
 * of sample name, probe name and task.  This implementation provides compareTo==0
 * on empty("") fields if one of the fields is empty.  This allows
 * an AssayIdentifier to serve as an identifier for all assays with a similar sample and probe
 * regardless of the task name.<br>
 * <br>
 * When one is created with empty("") string values for the fields, those fields are
 * considered wild and will match any other field in matching operations.<br>
 *  <br>
 */
public class AssayIdentifier implements IAssayIdentifier, Comparable<IAssayIdentifier>
{

    /**
     * Comparator that compares with WildCarding on '' fields.
     */
    public static Comparator<IAssayIdentifier> COMPARATOR_WC =
            new Comparator<IAssayIdentifier>() {
                public int compare(IAssayIdentifier o1,
                                   IAssayIdentifier o2) {
                    // Fields are compared in a fixed order (sample, then probe, then task) and the
                    // first non-zero result decides, so sorted lists group by sample first.
                    int result = compareWC(o1.getSampleName(),o2.getSampleName());
                    if(result == 0) result = compareWC(o1.getProbeName(),o2.getProbeName());
                    if(result == 0) result = compareWC(o1.getTaskName(),o2.getTaskName());
                    return result;
                }
            };

    /**
     * Comparator that compares with no WildCarding.
     */
    public static Comparator<IAssayIdentifier> COMPARATOR_FULL =
            new Comparator<IAssayIdentifier>() {
                public int compare(IAssayIdentifier o1,
                                   IAssayIdentifier o2) {
                    // No wildcarding here: every field must be non-null, and an empty string is an
                    // ordinary value that sorts before any non-empty one.
                    int result = o1.getSampleName().compareTo(o2.getSampleName());
                    if(result == 0) result = o1.getProbeName().compareTo(o2.getProbeName());
                    if(result == 0) result = o1.getTaskName().compareTo(o2.getTaskName());
                    return result;
                }
            };
    protected String mSampleName;
    protected final String mProbeName;
    protected final String mTaskName;
    protected int mHashcode;

    /**
     * An AssayIdentifier always has non-null sampleName, probeName, task strings.<br>
     * However, they may be empty "" to indicate 'wild'.<br>
     * This constructor sets the task name to "" indicating wildCard of the task.<br>
     * Use this constructor when matching with a wild card is desireable.
     *
     * @param sample name of the sample, can not be null.
     * @param probe  name of the probe, can not be null.
     */
    public AssayIdentifier(String sample, String probe) {
        CheckParam.notNull(sample);
        CheckParam.notNull(probe);
        mSampleName = sample;
        mProbeName = probe;
        // An empty task is a wildcard, so this identifier equals any assay with the same sample
        // and probe, whatever its task.
        mTaskName = "";
    }

    /**
     * An AssayIdentifier always has non-null sampleName, probeName, task strings.<br>
     * However, they may be empty "" to indicate 'wild'.<br>
     * A null sample name is replaced by "?".
     *
     * @param probe name of the probe can not be null.
     * @param task  name of the task task can not be null.
     */
    public AssayIdentifier(String sample, String probe, String task) {
        CheckParam.notNull(probe);
        CheckParam.notNull(task);
        // "?" is an ordinary literal, not a wildcard: it matches only "?" or an empty sample name.
        mSampleName = sample == null ? "?" : sample;
        mProbeName = probe;
        mTaskName = task;
    }

    /**
     * Copy ctor.
     *
     * @param ri the assay identifier to copy.
     */
    public AssayIdentifier(IAssayIdentifier ri) {
        mSampleName = ri.getSampleName();
        mProbeName = ri.getProbeName();
        mTaskName = ri.getTaskName();
        // The checks run after copying, so a source whose getters return null is rejected before
        // this object can be used.
        CheckParam.notNull(mSampleName);
        CheckParam.notNull(mProbeName);
        CheckParam.notNull(mTaskName);
    }

    public String getProbeName() {
        return mProbeName;
    }

    public String getSampleName() {
        return mSampleName;
    }

    /**
     * The cached hash is not reset here, so change the sample name only before hashCode is first
     * called or while the object is not a hash key.
     */
    public void setSampleName(String name) {
        mSampleName = name;
    }

    public String getTaskName() {
        return mTaskName;
    }

    /**
     * Hash of sample, probe and task names, cached after the first call.
     */
    public int hashCode() {
        // Zero doubles as the "not computed" marker. If the XOR really is 0 it is recomputed on
        // every call with the same result; for example, sample "A", probe "A" and task "" give 0.
        if (mHashcode == 0) {
            int temp = 0;
            temp ^= mSampleName.hashCode();
            temp ^= mProbeName.hashCode();
            temp ^= mTaskName.hashCode();
            mHashcode = temp;
        }
        return mHashcode;
    }

    public boolean equals(Object o) {
        if (this == o) return true;

        // Equality uses the wildcard comparison, so an empty field on either side counts as equal.
        if (o instanceof IAssayIdentifier)
            return compareTo((IAssayIdentifier)o) == 0;
        else
            return false;
    }

    /**
     * WildCard compare similar to COMPARATOR_WC comparator.
     *
     * @param other the other thing to compare to.
     * @return 0 iff equal
     */
    public int compareTo(IAssayIdentifier other) {
        return COMPARATOR_WC.compare(this,other);
    }

    /**
     * The identity check handles the same instance. Otherwise an empty string on either side
     * matches anything, and two non-empty strings compare normally.
     */
    public static int compareWC(String s1, String s2) {
        if(s1 == s2) return 0;

        if(s1.length() == 0 || s2.length() == 0) {
            return 0;
        } else
            return s1.compareTo(s2);
    }

    public String toString() {
        String result = getSampleName() + '.' + getProbeName();

        // The task is appended only when it is set, e.g. "S1.P1" versus "S1.P1.T1".
        if (mTaskName.length() > 0)
            result += '.' + mTaskName;

        return result;
    }
}
