/*
 * Pairs one marker with one task string and maps that task to a display colour. The task is
 * normally one of the five constants. Two tasks are equal when both their task strings and their
 * markers match, with nulls allowed on either side; the id plays no part in equality. Ids are set
 * only from inside the package.
 */
package com.nortaro.sds.platform.reagent;

import com.nortaro.sds.platform.swing.util.ColorUtilities;

import java.awt.Color;

public class MarkerTask implements Cloneable {
    public static final String NTC = "NTC";
    public static final String UNKNOWN = "UNKNOWN";
    public static final String PC_ALLELE_1 = "PC_ALLELE_1";
    public static final String PC_ALLELE_2 = "PC_ALLELE_2";
    public static final String PC_ALLELE_BOTH = "PC_ALLELE_BOTH";

    private int mId;
    private IMarker mMarker;
    private String mTask;

    public MarkerTask() {
    }

    public MarkerTask(final IMarker marker, final String task) {
        mMarker = marker;
        mTask = task;
    }

    @Override
    public Object clone() {
        try {
            // Shallow copy, so the clone shares the same IMarker reference as this task.
            return (MarkerTask) super.clone();
        } catch (final CloneNotSupportedException e) {
            // The class implements Cloneable, so this branch is not reached in practice.
            throw new InternalError(e.getMessage());
        }
    }

    @Override
    public boolean equals(final Object obj) {
        boolean result = true;

        if (this == obj) {
            result = true;
        } else if (!(obj instanceof MarkerTask)) {
            result = false;
        } else {
            final MarkerTask markerTask = (MarkerTask) obj;
            // Because the id is ignored here, a stored task and a new unsaved task with the same
            // marker and task are equal, and MarkerTaskList's contains and remove depend on that.
            result = ((mTask == null) ? markerTask.mTask == null : mTask.equals(markerTask.mTask))
                     && ((mMarker == null) ? markerTask.mMarker == null : mMarker.equals(markerTask.mMarker));
        }
        return result;
    }

    public int getId() {
        return mId;
    }

    public IMarker getMarker() {
        return mMarker;
    }

    public String getTask() {
        return mTask;
    }

    void setId(final int id) {
        mId = id;
    }

    public void setMarker(final IMarker marker) {
        mMarker = marker;
    }

    public void setTask(final String task) {
        mTask = task;
    }

    /**
     * The task must not be null, or equals throws. All three positive-control tasks share
     * LIGHT_PC_COLOR; for example, "PC_ALLELE_2" gives that colour. Any unmatched string gives
     * null.
     */
    public static final Color getColor(final String task) {
        if (task.equals(UNKNOWN)) {
            return ColorUtilities.LIGHT_UNK_COLOR;
        } else if (task.equals(NTC)) {
            return ColorUtilities.LIGHT_NTC_COLOR;
        } else if (task.equals(PC_ALLELE_1) || task.equals(PC_ALLELE_2) || task.equals(PC_ALLELE_BOTH)) {
            return ColorUtilities.LIGHT_PC_COLOR;
        } else {
            return null;
        }
    }

    public Color getColor() {
        return getColor(mTask);
    }

    @Override
    public String toString() {
        // Throws if no marker is set; otherwise it gives the marker's text, then a dot, then the
        // task, such as "<marker>.NTC".
        return new String(getMarker().toString() + "." + getTask());
    }
}
