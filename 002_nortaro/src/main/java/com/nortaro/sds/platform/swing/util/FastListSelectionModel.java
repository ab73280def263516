package com.nortaro.sds.platform.swing.util;

import javax.swing.DefaultListSelectionModel;

/**
 * Selection model that disables event firing until all selection operations are complete.
 * Model is updated immediately, events are fired later.
 */
public class FastListSelectionModel
        extends DefaultListSelectionModel {
    /**
     * While false, every fireValueChanged override swallows its event.
     */
    private boolean atomic = true;

    protected void fireValueChanged(boolean isAdjusting) {
        if (atomic) super.fireValueChanged(isAdjusting);
    }

    protected void fireValueChanged(int firstIndex, int lastIndex, boolean isAdjusting) {
        if (atomic) super.fireValueChanged(firstIndex, lastIndex, isAdjusting);
    }

    protected void fireValueChanged(int firstIndex, int lastIndex) {
        if (atomic) super.fireValueChanged(firstIndex, lastIndex);
    }

    /**
     * Clears and then sets the selection for the given indices
     */
    public void setSelectedIndices(int[] indices) {
        if (indices != null && indices.length > 0) {
            // Events are suppressed while clearing and adding one interval per index. Listeners
            // then get one event instead of one per index.
            atomic = false;
            clearSelection();
            for (int i = 0; i < indices.length; i++)
                addSelectionInterval(indices[i], indices[i]);
            setAnchorSelectionIndex(indices[0]);
            atomic = true;
            // The changed range is not tracked, so the event covers 0 to Integer.MAX_VALUE.
            fireValueChanged(0, Integer.MAX_VALUE, false);
        } else
            clearSelection();
    }
}
